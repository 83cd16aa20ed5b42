/*
 * Answers the bridge method systemName with the fixed text Android, JSON-encoded, sent
 * single-quoted to the callback if one is given, and returned.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

/**
 * Android直接返回 Android
 *
 */
public class SystemName extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "systemName";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        // Unlike the other device methods here, it never reads the weak web view reference, so it
        // still answers after the web view is gone.
        if (callback != null) {
            callback.invokeCallback("'" + AppJsonParser.toJson("Android") + "'");
        }
        return AppJsonParser.toJson("Android");
    }

}
