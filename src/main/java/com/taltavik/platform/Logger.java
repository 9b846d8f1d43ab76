package com.taltavik.platform;

/**
 * Writes to standard output, filtered by a bit mask. Since logMask starts at 0, nothing prints
 * until enableAllLogs runs or logMask is set.
 */
public class Logger {

    public static short logMask = 0x0;


    /**
     * The method enables all types of log messages
     */
    public static void enableAllLogs(){
        // 0xFF covers all eight level bits, from 1 up to 128.
        logMask = 0xFF;
    }

    /**
     * <p> Utility to Log messages at a particular type </p> <br>
     *
     * @param message the message to log
     * @param logLevel the type of log message
     */
    public static void logAtLevel(String message,short logLevel){
        // Any shared bit passes this test. A combined level such as 3 passes but gets no prefix
        // from levelPrefix, so the message is printed after the text null.
        if((logMask & logLevel) != 0){
            String level = levelPrefix(logLevel);
            System.out.println(level + message);
        }
    }

    /**
     * Log the information message
     * @param message the message to log
     */
    public static void logInfo(String message){
        // Same as logAtLevel(message, 1).
        if((logMask & 1) != 0){
            String level = levelPrefix((short) 1);
            System.out.println(level + message);
        }
    }

    /**
     * Utility to determine the prefix for the level type in message.
     * @param logLevel the log type
     * @return the prefix in the message
     */
    private static String levelPrefix(short logLevel){

        final String infoPrefix = "[INFO] ";
        final String warnPrefix = "[WARNING] ";
        final String errorPrefix = "[ERROR] ";
        final String adManagerPrefix = "[AD_MANAGER] ";
        final String userHookPrefixA = "[USER_A] ";
        final String userHookPrefixB = "[USER_B] ";
        final String userHookPrefixC = "[USER_C] ";
        final String userHookPrefixD = "[USER_D] ";

        String level = null;

        // Each level is a single bit. Values 8 to 64 are user hooks and 128 is the ad manager; any
        // other value returns null.
        switch (logLevel){

            case 1:
                level = infoPrefix;
                break;

            case 2:
                level = warnPrefix;
                break;

            case 4:
                level = errorPrefix;
                break;

            case 128:
                level = adManagerPrefix;
                break;

            case 8:
                level = userHookPrefixA;
                break;

            case 16:
                level = userHookPrefixB;
                break;

            case 32:
                level = userHookPrefixC;
                break;

            case 64:
                level = userHookPrefixD;
                break;

        }

        return level;
    }

    /**
     * Log the Exception
     * @param TAG the tag to identify
     * @param exception the wrapper class
     */
    public static void logException(String TAG,Exception exception){
        logAtLevel("=========================Exception==============================",(short) 4);
        logAtLevel("TAG:\t" + TAG,(short) 4);
        logAtLevel("EXCEPTION:\t" + exception,(short) 4);
        logAtLevel("STACK_TRACE:\t",(short) 4);
        // printStackTrace writes to System.err and ignores logMask. With the mask at 0, only the
        // trace appears.
        exception.printStackTrace();
        logAtLevel("====================================================================",(short) 4);
    }
}
