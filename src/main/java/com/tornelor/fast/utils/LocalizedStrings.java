package com.tornelor.fast.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.Locale;

/**
 * The SDK's texts, by id: the string array "fast_strings" of the app's resources. Currency texts
 * come three times (plain, FUNPOINTS_OFFSET later for fun points, GOLD_OFFSET later for gold);
 * notification texts come as (title, text, action) triples.
 */
public class LocalizedStrings {
    public static final int TYPE_ALERT = 0, TYPE_LIVES_OFFER = 1, TYPE_LIVES_INFO = 2, TYPE_FIRST_REWARD = 3, TYPE_LIVES_CLAIM = 4,
            TYPE_PLAIN = 5, TYPE_CUSTOM = 6, TYPE_LIVES_TIMER = 7, TYPE_LIVES_BONUS = 8, TYPE_LIVES_GIFT = 9;

    public static final int ALERT_TITLE = 0, ALERT_MESSAGE = 1, ALERT_BUTTON = 2, ACCEPT_BUTTON = 3, DECLINE_BUTTON = 4,
            LIVES_INFO = 5, CONFIRM_BUTTON = 6, CANCEL_BUTTON = 7, OBB_DIALOG_TITLE = 8, CONTINUE_BUTTON = 9, QUIT_BUTTON = 10,
            OBB_DIALOG_MESSAGE = 11, OBB_DIALOG_DETAILS = 12, PERMISSION_DETAILS = 13;

    public static final int LIVES_TITLE = 14, LIFE_SINGLE = 15, LIVES_PLURAL = 16, DAILY_POINTS = 17, POINTS_NOTE = 18,
            FIRST_TITLE = 19, FIRST_POINTS = 20, REFILL_TEXT = 21, MINUTE_SINGLE = 22, MINUTES_PLURAL = 23, BONUS_TITLE = 24,
            GIFT_TITLE = 25;
    /**
     * For example, text 14 has its fun-points form at 26 and its gold form at 38.
     */
    public static final int FUNPOINTS_OFFSET = 12, GOLD_OFFSET = 24;

    /**
     * Each base is the title of a triple, with the text and action following. These bases are not
     * final.
     */
    public static int quickTitleBase = 50, quickTextBase = 51, quickActionBase = 52;
    public static int storeTitleBase = 59, storeTextBase = 60, storeActionBase = 61;
    static final int FUNPOINTS_MESSAGE = 86, DEFAULT_MESSAGE = 87, GMG_MESSAGE = 88;

    /** Languages by id: 7 is Georgian, whose dialogs order their buttons the other way. */
    static final String[] LANGUAGES = {"en", "es", "fr", "de", "it", "pt", "ru", "ka"};

    public static String getString(int id, Context context) {
        // The array is looked up by name on every call. The id is 0 when the array is absent, and
        // getStringArray then throws.
        int array = context.getResources().getIdentifier("fast_strings", "array", context.getPackageName());
        // An id beyond the end of the array throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(array)[id];
    }

    public static int getLanguageId() {
        // A language not in the list falls back to 0, which is English.
        return Math.max(0, Arrays.asList(LANGUAGES).indexOf(Locale.getDefault().getLanguage()));
    }

    public static int funPointsMessageKey(Context context) {
        return FUNPOINTS_MESSAGE;
    }

    public static int defaultMessageKey(Context context) {
        return DEFAULT_MESSAGE;
    }

    public static int gmgMessageKey(Context context) {
        return GMG_MESSAGE;
    }

}
