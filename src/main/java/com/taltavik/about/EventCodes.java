/*
 * Holds named integer codes in separate numeric bands: screens in the 200s, layers in the 300s,
 * states in the 400s and three ordinal values in the 500s, plus animation indices and sound
 * identifiers. The animation values run from 0 to 16 and match the positions in
 * ScreenAssets.playerFramePaths, so one of them can be passed as the state to getPlayerFrames.
 */
package com.taltavik.about;

public class EventCodes {

    /**
     * NONE_BASE and DEFAULT_ZERO are both 0, the same value as ANIM_STAND, so a bare value cannot
     * show which group a code came from.
     */
    public static int NONE_BASE = 0;

    public static int SCREEN_HOME = 201;
    public static int SCREEN_SETTINGS = 202;
    public static int SCREEN_CREDITS = 203;
    public static int SCREEN_HOW_TO_PLAY = 204;
    public static int SCREEN_SPLASH = 205;

    public static int LAYER_DOG = 301;
    public static int LAYER_LEFT_FOOD = 302;
    public static int LAYER_CENTER_FOOD = 303;
    public static int LAYER_RIGHT_FOOD = 304;

    public static int ANIM_STAND = 0;
    public static int ANIM_SLAP = 1;
    public static int ANIM_SWALLOW = 2;
    public static int ANIM_MOUTH_OPENING = 3;
    public static int ANIM_CHEWING = 4;
    public static int ANIM_MOUTH_CLOSING = 5;
    public static int ANIM_PUNCH_FALL = 6;
    public static int ANIM_FACE_PUNCH = 7;
    public static int ANIM_FOOT_HURT = 8;
    public static int ANIM_GET_UP = 9;
    public static int ANIM_STOMACH_PUNCH = 10;
    public static int ANIM_HAND_ATTACK = 11;
    public static int ANIM_HAND_UP = 12;
    public static int ANIM_LISTEN = 13;
    public static int ANIM_TALK = 14;
    public static int ANIM_POINTING_LOOP = 15;
    public static int ANIM_HAND_DOWN = 16;

    public static int DEFAULT_ZERO = 0;
    public static int STATE_HOME = 401;
    public static int STATE_KITCHEN = 402;
    public static int STATE_LOADING = 403;

    public static int QUINARY_FIRST = 501;
    public static int QUINARY_SECOND = 502;
    public static int QUINARY_THIRD = 503;

    /**
     * Sound identifiers are boxed Integer objects rather than ints, and their numbering skips some
     * values, so they do not form a dense range for array indexing.
     */
    public static final Integer SOUND_ANGRY = new Integer(1);
    public static final Integer SOUND_BEFORE_FALLING = new Integer(2);
    public static final Integer SOUND_BODY_FALLS = new Integer(3);
    public static final Integer SOUND_CHEWING = new Integer(4);
    public static final Integer SOUND_FACE_PUNCH = new Integer(6);
    public static final Integer SOUND_FOOT_HURT = new Integer(7);
    public static final Integer SOUND_SLAP = new Integer(9);
    public static final Integer SOUND_SWALLOW = new Integer(10);
}
