/*
 * Holds process-wide bridge setup: the first init call stores the app id and registers an optional
 * log writer, and any later call is ignored.
 */
package com.yy.yywebbridgesdk;

import com.yy.yywebbridgesdk.utils.log.Logger;

public class WebBridgeSdk {

    private static boolean mInit = false;

    private static String mAppId = "";

    public static synchronized void init(String appId, Logger.LogWriter logWirter) {
        if (mInit) return;
        mInit = true;
        mAppId = appId;
        if (logWirter != null) {
            Logger.addLogWriter(logWirter);
        }
    }

    public static String getAppId() {
        return mAppId;
    }
}
