/*
 * Level-named shortcuts that pass each message to Logger.log with the matching android.util.Log
 * priority. Only the three-argument error passes a throwable; every other method passes null.
 */
package com.yy.yywebbridgesdk.utils.log;

import android.util.Log;

/**
 * The library's log; a tag is a String or the object that logs.
 */
public class L {

    public static void verbose(Object tag, String msg) {
        Logger.log(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(Object tag, String msg) {
        Logger.log(Log.DEBUG, tag, msg, null);
    }

    public static void info(Object tag, String msg) {
        Logger.log(Log.INFO, tag, msg, null);
    }

    public static void warn(Object tag, String msg) {
        Logger.log(Log.WARN, tag, msg, null);
    }

    public static void error(Object tag, String msg) {
        Logger.log(Log.ERROR, tag, msg, null);
    }

    /**
     * The throwable goes to every added LogWriter, and its stack trace is appended to the message
     * on a new line in the android log.
     */
    public static void error(Object tag, String msg, Throwable t) {
        Logger.log(Log.ERROR, tag, msg, t);
    }
}
