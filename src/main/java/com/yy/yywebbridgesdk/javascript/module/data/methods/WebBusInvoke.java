/*
 * Serves the JS bridge call webBusInvoke, forwarding a method call to web components through the
 * WebBusCoreImpl singleton. With both webid and method, the call goes to that one component and
 * the JS callback is passed along with it; with only method, it is broadcast. Failures are
 * reported back at once, while a success returns an empty string without using the callback here.
 */
package com.yy.yywebbridgesdk.javascript.module.data.methods;

import android.util.Log;

import com.yy.yywebbridgesdk.javascript.ResultData;
import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.javascript.webbus.WebBusCoreImpl;
import com.yy.yywebbridgesdk.javascript.webbus.WebComponentProxy;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WebBusInvoke extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "webBusInvoke";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        Log.i(methodName(), "param:" + param);
        ResultData resultData = new ResultData();
        // Starts at -1 so that a missing method key or a parse error is reported as a failure.
        resultData.code = -1;
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("webid") && jsonObject.has("method")) {
                resultData.code = WebBusCoreImpl.instance().invokeToWeb(jsonObject.optString("webid"),
                        jsonObject.optString("method"), jsonObject.optJSONObject("param"), callback);
            } else if (jsonObject.has("method")) {
                resultData.code = WebBusCoreImpl.instance().invokeBroadcastToWeb(
                        jsonObject.optString("method"), jsonObject.optJSONObject("param"));
            }
        } catch (Throwable e) {
            Log.e(methodName(), "error=" + e);
        }
        // Only a code other than YYWebNotificationSucceed is serialized and sent to the callback.
        // For example, -1 from a missing method key yields a JSON reply, while success returns ""
        // and leaves the callback to invokeToWeb.
        if (resultData.code != WebComponentProxy.YYWebNotificationSucceed) {
            String resultJson = AppJsonParser.toJson(resultData);
            if (null != callback) {
                callback.invokeCallback("'" + resultJson + "'");
            }
            return resultJson;
        }
        return "";
    }

}
