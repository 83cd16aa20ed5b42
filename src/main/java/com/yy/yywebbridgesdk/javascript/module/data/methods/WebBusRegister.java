/*
 * Serves the JS bridge call webBusRegister, which registers a web view as a named web bus
 * component. The webid and the list of method names from the JSON param go to
 * WebBusCoreImpl.registerWebComponent. With them goes a WebComponentProxy that runs a JS function
 * in the web view when the bus invokes it. A successful registration stores the webid so that
 * methodDestory can unregister it when this method object is torn down.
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
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebBusRegister extends AbstractActApiMethod {

    /**
     * Matches a dotted identifier path such as app.bus.onEvent. Any other character, such as a
     * parenthesis, space or semicolon, fails the match, so only a function reference is spliced
     * into the script.
     */
    private static final Pattern JS_FUNCTION_PATH =
            Pattern.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

    /**
     * Set only on a successful registration. A later success overwrites it, so only the latest
     * webid is unregistered on destroy.
     */
    String mWebId;

    @Override
    public String methodName() {
        return "webBusRegister";
    }

    @Override
    public String invoke(String param, IActApiModule.IJSCallback callback,
                         WeakReference<IYYActWebView> iyyActWebViewWeakReference) {
        Log.i(methodName(), "param:" + param);
        ResultData resultData = new ResultData();

        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("webid") && jsonObject.has("methods")) {
                String webId = jsonObject.optString("webid");
                JSONArray jsonArray = jsonObject.optJSONArray("methods");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                resultData.code = WebBusCoreImpl.instance().registerWebComponent(webId, list, new WebComponentProxy() {
                    @Override
                    public void invokeJsMethod(String methodName, JSONObject param) {
                        if (methodName == null || !JS_FUNCTION_PATH.matcher(methodName).matches()) {
                            Log.e("webBusRegister", "invalid js method name:" + methodName);
                            return;
                        }
                        // The web view is held weakly; once it has been collected, the call is
                        // dropped without an error.
                        IYYActWebView iyyActWebView = iyyActWebViewWeakReference.get();
                        if (iyyActWebView != null) {
                            // quote the JSON text as a JS string literal so quotes and backslashes survive
                            iyyActWebView.loadJavaScript("javascript:" + methodName + "(JSON.parse(" + JSONObject.quote(param.toString()) + "))");
                        }
                    }
                });
                if (resultData.code == WebComponentProxy.YYWebNotificationSucceed) {
                    mWebId = webId;
                }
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


    @Override
    public void methodDestory() {
        super.methodDestory();
        // mWebId is still null here if no registration succeeded.
        WebBusCoreImpl.instance().unRegisterWebComponent(mWebId);
    }
}
