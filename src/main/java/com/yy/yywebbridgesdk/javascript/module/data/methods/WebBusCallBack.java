/*
 * Serves the JS bridge call webBusCallBack. It parses the JSON param, and when it has a
 * webBusContext key, passes that context and the optional param string (empty if absent) to the
 * WebBusCoreImpl singleton's callBackToWeb. The return value of that call becomes the result code.
 * The result is serialized to JSON, sent to the JS callback inside single quotes when a callback
 * is given, and returned.
 */
package com.yy.yywebbridgesdk.javascript.module.data.methods;

import android.util.Log;

import com.yy.yywebbridgesdk.javascript.ResultData;
import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.javascript.webbus.WebBusCoreImpl;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WebBusCallBack extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "webBusCallBack";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        Log.i(methodName(), "param:" + param);
        // If webBusContext is missing or param is not valid JSON, the code stays at whatever
        // ResultData's constructor set, and the reply is still sent.
        ResultData resultData = new ResultData();
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("webBusContext")) {
                resultData.code = WebBusCoreImpl.instance().callBackToWeb(jsonObject.optString("webBusContext"), jsonObject.optString("param", ""));
            }
        } catch (Throwable e) {
            Log.e(methodName(), "error=" + e);
        }
        String resultJson = AppJsonParser.toJson(resultData);
        if (null != callback) {
            callback.invokeCallback("'" + resultJson + "'");
        }
        return resultJson;
    }

}
