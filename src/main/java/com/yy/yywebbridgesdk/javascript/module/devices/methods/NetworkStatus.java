/*
 * Answers the bridge method networkStatus with DeviceModule.getNetState for the web view's
 * context. The value is converted to its string form and JSON-encoded, then handed single-quoted
 * to the callback when there is one and returned.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.javascript.module.devices.DeviceModule;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

/**
 * 获取当前网络状态
 *
 */
public class NetworkStatus extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "networkStatus";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        // If the web view has been collected there is no context, so an empty string is returned
        // and nothing is called back.
        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
        if (iyyActWebView == null) {
            return "";
        }
        if (callback != null) {
            callback.invokeCallback("'" + AppJsonParser.toJson(DeviceModule.getNetState(iyyActWebView.getActContext()) + "") + "'");
        }
        return AppJsonParser.toJson(DeviceModule.getNetState(iyyActWebView.getActContext()) + "");
    }

}
