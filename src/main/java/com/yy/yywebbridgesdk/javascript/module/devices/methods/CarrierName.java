/*
 * Answers the bridge method carrierName with the text DeviceModule.getIsTypeName gives for the web
 * view's context. The text is JSON-encoded, passed single-quoted to the callback when one exists,
 * and returned as well.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.javascript.module.devices.DeviceModule;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

/**
 * 获取运营商名称
 *
 */
public class CarrierName extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "carrierName";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        // A collected web view leaves no context to query, so the method returns an empty string
        // without calling back.
        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
        if (iyyActWebView == null) {
            return "";
        }
        if (callback != null) {
            // getIsTypeName is queried separately here and again for the return value.
            callback.invokeCallback("'" + AppJsonParser.toJson(DeviceModule.getIsTypeName(iyyActWebView.getActContext())) + "'");
        }
        return AppJsonParser.toJson(DeviceModule.getIsTypeName(iyyActWebView.getActContext()));
    }

}
