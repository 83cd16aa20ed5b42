/*
 * Answers the bridge method deviceMac with the Wi-Fi MAC address that NetworkUtils.getWifiMacAddr
 * reads from the web view's context. The address is JSON-encoded, sent single-quoted to the
 * callback if present, and returned.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;
import com.yy.yywebbridgesdk.utils.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * 返回当前网络连接的Mac地址
 */
public class DeviceMac extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "deviceMac";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        // An already collected web view yields an empty string and no callback.
        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
        if (iyyActWebView == null) {
            return "";
        }
        // The address is read once and reused for both the callback and the return value, so both
        // carry the same text.
        String deviceMac = NetworkUtils.getWifiMacAddr(iyyActWebView.getActContext());
        if (callback != null) {
            callback.invokeCallback("'" + AppJsonParser.toJson(deviceMac) + "'");
        }
        return AppJsonParser.toJson(deviceMac);
    }

}
