package com.yy.yywebbridgesdk.utils.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends each line of {@link L} to android.util.Log and to every writer added here.
 */
public class Logger {

    /**
     * Receives every log line; level is one of the android.util.Log priorities.
     */
    public interface LogWriter {
        void write(int level, String tag, String msg, Throwable t);
    }

    /**
     * Copy-on-write lets a writer be added while a line is being logged.
     */
    private static final List<LogWriter> sLogWriters = new CopyOnWriteArrayList<>();

    public static void addLogWriter(LogWriter logWriter) {
        sLogWriters.add(logWriter);
    }

    static void log(int level, Object tag, String msg, Throwable t) {
        // Any non-String tag is logged under its class's simple name.
        String tagName = tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
        // Writers get msg and t apart, without the trace appended.
        Log.println(level, tagName, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        for (LogWriter logWriter : sLogWriters) {
            // A writer that throws stops the rest and the caller's log call.
            logWriter.write(level, tagName, msg, t);
        }
    }
}
