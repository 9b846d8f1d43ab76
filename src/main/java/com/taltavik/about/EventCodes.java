package com.taltavik.about;

public class EventCodes {

    public static int NONE_BASE = 0;

    public static int PRIMARY_FIRST = 201;
    public static int PRIMARY_SECOND = 202;
    public static int PRIMARY_THIRD = 203;
    public static int PRIMARY_FOURTH = 204;
    public static int PRIMARY_FIFTH = 205;

    public static int SECONDARY_FIRST = 301;
    public static int SECONDARY_SECOND = 302;
    public static int SECONDARY_THIRD = 303;
    public static int SECONDARY_FOURTH = 304;

    public static int INDEX_0 = 0;
    public static int INDEX_1 = 1;
    public static int INDEX_2 = 2;
    public static int INDEX_3 = 3;
    public static int INDEX_4 = 4;
    public static int INDEX_5 = 5;
    public static int INDEX_6 = 6;
    public static int INDEX_7 = 7;
    public static int INDEX_8 = 8;
    public static int INDEX_9 = 9;
    public static int INDEX_10 = 10;
    public static int INDEX_11 = 11;
    public static int INDEX_12 = 12;
    public static int INDEX_13 = 13;
    public static int INDEX_14 = 14;
    public static int INDEX_15 = 15;
    public static int INDEX_16 = 16;

    public static int DEFAULT_ZERO = 0;
    public static int TERTIARY_FIRST = 401;
    public static int TERTIARY_SECOND = 402;
    public static int TERTIARY_THIRD = 403;

    public static int QUINARY_FIRST = 501;
    public static int QUINARY_SECOND = 502;
    public static int QUINARY_THIRD = 503;

    public static final Integer BOXED_ONE = new Integer(1);
    public static final Integer BOXED_TWO = new Integer(2);
    public static final Integer BOXED_THREE = new Integer(3);
    public static final Integer BOXED_FOUR = new Integer(4);
    public static final Integer BOXED_SIX = new Integer(6);
    public static final Integer BOXED_SEVEN = new Integer(7);
    public static final Integer BOXED_NINE = new Integer(9);
    public static final Integer BOXED_TEN = new Integer(10);
}
