/*
 * Answers the bridge method appVersion with the app's version name without its snapshot part, read
 * through VersionUtil from the web view's context. The JSON-encoded name goes single-quoted to the
 * callback if one is given and is also returned.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;
import com.yy.yywebbridgesdk.utils.VersionUtil;

import java.lang.ref.WeakReference;

/**
 * 获得 App 的版本号
 *
 */
public class AppVersion extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "appVersion";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        // With the web view already collected, an empty string is returned and the callback is
        // never called.
        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
        if (iyyActWebView == null) {
            return "";
        }
        String appVersion = VersionUtil.getLocalVer(iyyActWebView.getActContext()).getVersionNameWithoutSnapshot();
        if (callback != null) {
            callback.invokeCallback("'" + AppJsonParser.toJson(appVersion) + "'");
        }
        return AppJsonParser.toJson(appVersion);
    }

}
