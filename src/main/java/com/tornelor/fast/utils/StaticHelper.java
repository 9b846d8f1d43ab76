package com.tornelor.fast.utils;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * The SDK's settings and shared state. The settings ship in additional_game_assets/fast.properties
 * (one line "NAME=value" per field below; lists comma-separated), read once by setup; a field
 * that the file does not name keeps the value given here.
 */
public class StaticHelper {
    /**
     * This path is read from the APK's assets.
     */
    static final String SETTINGS = "additional_game_assets/fast.properties";

    /** The context the SDK works in: the last Activity handed to setup, else the first context. */
    public static Context Ctx;
    private static boolean loaded;

    public static boolean APP, MOB, MON, DOC, MOV, MOVZERO, SFR, FUNPOINTS, GOLD;
    public static boolean REMOVE_GMG, MORE_GAME_DIALOG_ENABLED, BLOCK_ANY_URL, CHECK_PERMISSIONS;
    public static boolean DEBUG_ANALYTICS, DISABLE_ANALYTICS, DEBUG_INTERCEPTOR, DEBUG_NOTIFICATION, DEBUG_QUICK, DEBUG_VALIDATOR;
    /** Where the more-games popup shows, in percent of the screen (MORE_GAME_X -1: never). */
    public static int MORE_GAME_X = -1, MORE_GAME_Y = 0;
    public static int MORE_GAME_SHOW_AFTER, MORE_GAME_DELAY, GMG_TIME = 5000, ANIM_TIME = 200;
    public static int DAILY_FP, FIRST_FP;
    public static String ENGINE_CN, ENGINE_CS, FORCE_CN, FORCE_CHANNEL, FORCE_CS, MON_CHANNEL;
    public static String ANAL_VERSION = "", STORE_URL, STORE_PKG, STORE_CAMPAIGN, STORE_HEADER, STORE_WEBVIEW_URL = "";
    public static String[] URL_BLACK_LIST_PKG, URL_BLACK_LIST_URL, URL_WHITE_LIST;

    public static void setup(Context context) {
        // An Activity always replaces Ctx, while any other context only fills an empty Ctx.
        if (Ctx == null || context instanceof Activity) {
            Ctx = context;
        }
        // The settings are read once per process, and later calls only update Ctx.
        if (loaded) {
            return;
        }
        // loaded is set before reading, so a missing or broken file is never read again.
        loaded = true;
        Properties settings = new Properties();
        try (InputStream in = context.getAssets().open(SETTINGS)) {
            settings.load(in);
        } catch (IOException e) {
            // Without the file every field keeps its default value.
            System.out.println("FAST no settings: " + e);
        }
        for (String name : settings.stringPropertyNames()) {
            // Each key must match a public field name exactly, including case. Values are trimmed
            // first.
            String value = settings.getProperty(name).trim();
            try {
                // getField finds only public fields, so any other name is logged and skipped.
                Field field = StaticHelper.class.getField(name);
                Class<?> type = field.getType();
                // Only "true", in any case, gives a true boolean. Lists split on commas and keep
                // spaces, so "a, b" gives "a" and " b".
                field.set(null, type == boolean.class ? (Object) Boolean.parseBoolean(value)
                        : type == int.class ? (Object) Integer.parseInt(value)
                        : type == String[].class ? value.split(",") : value);
            } catch (ReflectiveOperationException | NumberFormatException e) {
                // A value that is not a valid int leaves that field at its default.
                System.out.println("FAST bad setting " + name + ": " + e);
            }
        }
    }

    /** Reads the settings through the context the SDK already has, if any. */
    public static void setup() {
        if (Ctx != null) {
            setup(Ctx);
        }
    }

    public static boolean hasContext() {
        return Ctx != null;
    }

    public static String currentVersion() {
        try {
            // The result is "" when Ctx is null or the package lookup fails.
            return Ctx.getPackageManager().getPackageInfo(Ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The fun points given every day. */
    public static int GetDailyFP() {
        return DAILY_FP;
    }

    /** The fun points given on the first reward. */
    public static int GetFirstFP() {
        return FIRST_FP;
    }
}
