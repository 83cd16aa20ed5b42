/*
 * Answers the bridge method appBuild with the app's build number, read through VersionUtil from
 * the web view's context. The number is turned into a string and JSON-encoded. It is then handed
 * single-quoted to the callback if there is one, and also returned.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;
import com.yy.yywebbridgesdk.utils.VersionUtil;

import java.lang.ref.WeakReference;

/**
 * App 的内部版本
 */
public class AppBuild extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "appBuild";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        // The web view is only weakly held. If it has been collected there is no context, so an
        // empty string comes back and no callback fires.
        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
        if (iyyActWebView == null) {
            return "";
        }
        String appVersion = String.valueOf(VersionUtil.getSvnBuildVersion(iyyActWebView.getActContext()));
        if (callback != null) {
            callback.invokeCallback("'" + AppJsonParser.toJson(appVersion) + "'");
        }
        return AppJsonParser.toJson(appVersion);
    }

}
