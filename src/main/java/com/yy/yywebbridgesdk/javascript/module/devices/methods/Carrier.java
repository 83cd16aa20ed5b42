/*
 * Answers the bridge method carrier with the value of DeviceModule.getIsType for the web view's
 * context. That value is turned into a string by concatenation and JSON-encoded, then sent
 * single-quoted to the callback if one is given and returned.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.javascript.module.devices.DeviceModule;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

/**
 * 获取运营商类型
 *
 */
public class Carrier extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "carrier";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
        if (iyyActWebView == null) {
            return "";
        }
        if (callback != null) {
            // Concatenating with "" converts the getIsType result to its string form before JSON
            // encoding. The same lookup runs again for the return value below.
            callback.invokeCallback("'" + AppJsonParser.toJson(DeviceModule.getIsType(iyyActWebView.getActContext()) + "") + "'");
        }
        return AppJsonParser.toJson(DeviceModule.getIsType(iyyActWebView.getActContext()) + "");
    }

}
