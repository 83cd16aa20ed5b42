/*
 * Answers the bridge method systemVersion with the Android release string Build.VERSION.RELEASE,
 * JSON-encoded, passed single-quoted to the callback if one is given, and returned.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import android.os.Build;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

/**
 * 直接返回 Android 系统版本号
 *
 */
public class SystemVersion extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "systemVersion";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        // The release string needs no context, yet an empty string is still returned once the web
        // view has been collected.
        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
        if (iyyActWebView == null) {
            return "";
        }
        if (callback != null) {
            callback.invokeCallback("'" + AppJsonParser.toJson(Build.VERSION.RELEASE) + "'");
        }
        return AppJsonParser.toJson(Build.VERSION.RELEASE);
    }

}
