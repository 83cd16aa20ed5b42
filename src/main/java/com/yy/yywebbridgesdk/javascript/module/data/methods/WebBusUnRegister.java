/*
 * Serves the JS bridge call webBusUnRegister. When the JSON param has a webid, that component is
 * removed through the WebBusCoreImpl singleton, and the return value becomes the result code. The
 * serialized result is sent to the JS callback inside single quotes when a callback is given, and
 * returned.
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

public class WebBusUnRegister extends AbstractActApiMethod {

    @Override
    public String methodName() {
        return "webBusUnRegister";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        Log.i(methodName(), "param:" + param);
        // A missing webid or a parse error leaves the code at ResultData's default, and the reply
        // is still sent.
        ResultData resultData = new ResultData();

        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("webid")) {
                resultData.code = WebBusCoreImpl.instance().unRegisterWebComponent(jsonObject.optString("webid"));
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
