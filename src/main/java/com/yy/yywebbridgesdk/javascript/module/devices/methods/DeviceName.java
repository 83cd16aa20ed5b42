/*
 * Answers the bridge method deviceName with the phone model from Build.MODEL, JSON-encoded, passed
 * single-quoted to the callback if one is given, and returned. The model does not come from the
 * web view, which is only checked for still being alive.
 */
package com.yy.yywebbridgesdk.javascript.module.devices.methods;

import android.os.Build;

import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

/**
 * 获取手机型号的方法
 */
public class DeviceName extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "deviceName";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
        if (iyyActWebView == null) {
            return "";
        }
        if (callback != null) {
            callback.invokeCallback("'" + AppJsonParser.toJson(getPhoneModelInfo()) + "'");
        }
        return AppJsonParser.toJson(getPhoneModelInfo());
    }

    /**
     * Starts from "unknown" and keeps it if formatting Build.MODEL throws. With %s, a null model
     * becomes the text "null" instead.
     */
    private String getPhoneModelInfo(){
        String phoneInfo = "unknown";
        try {
            phoneInfo = String.format("%s", Build.MODEL);
        } catch (Exception e) {

        }
        return phoneInfo;
    }

}
