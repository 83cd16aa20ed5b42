/*
 * Bridges page JavaScript to native modules. The page calls invoke with a module name, a method
 * name, JSON parameter text and a callback name, and the call is routed through an
 * ApiModuleManager to the matching module. When a callback name is given, the module receives a
 * callback object whose calls are posted to the main thread. There a javascript: string calling
 * window.YYApiCore.invokeWebMethod is built and run in the WebView. The WebView is held weakly, so
 * callbacks that arrive after it has been collected are dropped. release removes the JavaScript
 * interface named AndroidJSInterfaceV2 from the WebView and destroys every registered module.
 */
package com.yy.yywebbridgesdk.javascript;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.yy.yywebbridgesdk.javascript.apiModule.ApiModuleManager;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.apiModule.INewJSCallback;
import com.yy.yywebbridgesdk.javascript.json.AppJsonParser;
import com.yy.yywebbridgesdk.utils.log.L;

import java.lang.ref.WeakReference;

public class JavaScriptInterface {

    private static final String TAG = "JavaScriptInterface";
    private WeakReference<WebView> webViewHolder = null;

    /**
     * Wraps the inserted data in JSON.parse, and the try/catch logs any script error to the
     * console instead of letting it escape.
     */
    public static final String INVOKE_WEB_METHOD = "javascript:try{window.YYApiCore.invokeWebMethod('%s',JSON.parse(%s))}catch(e){if(console)console.log(e)}";
    /**
     * Inserts the data as a raw JavaScript expression, so it must already be valid script, such as
     * an object literal.
     */
    public static final String INVOKE_WEB_METHOD_WITHOUT_JSON_PARSE =
            "javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}";

    /**
     * A null WebView leaves the holder null, so callbacks and release later skip all WebView work.
     */
    public JavaScriptInterface(WebView webView) {
        if (webView != null) {
            webViewHolder = new WeakReference<>(webView);
        }
    }

    private ApiModuleManager v2ApiModuleManager = new ApiModuleManager();

    public void addApiModule(IActApiModule apiModule) {
        v2ApiModuleManager.addModule(apiModule);
    }

    public void removeApiModule(String moduleName) {
        v2ApiModuleManager.removeModuleByName(moduleName);
    }

    public IActApiModule getModule(String name) {
        return v2ApiModuleManager.getModule(name);
    }

    /**
     * removeJavascriptInterface only exists from API 11, hence the version check; modules are
     * destroyed even when the WebView is already gone.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void release() {
        if (webViewHolder != null) {
            WebView webView = webViewHolder.get();
            if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("AndroidJSInterfaceV2");
            }
        }
        if (v2ApiModuleManager != null) {
            v2ApiModuleManager.release();
        }
    }

    /**
     * 调用 Module / Method 的具体实现，并返回结果
     * @param module 模块名
     * @param name   方法名
     * @param parameters 调用参数，Josn 明文格式
     * @param callback   回调名称
     * @return
     */
    @JavascriptInterface
    public String invoke(String module, String name, String parameters, String callback) {
        // Any Throwable from the module is logged and swallowed, so the page always gets a string
        // back.
        String result = null;
        try {
            IActApiModule apiModule = v2ApiModuleManager.getModule(module);
            if (apiModule != null) {
                result = apiModule.invoke(name, parameters, genJSCallback(callback));
                String log = String.format("module %s name %s params %s callback %s result %s",
                        module, name, parameters, callback, result);
                L.debug(TAG, log);
            }
        } catch (Throwable e) {
            L.error(TAG, "invoke module = " + module + ", name = " + name + ", parameters = " + parameters
                    + ", error happen e = " + e, e);
        }

        // A missing module, an exception, or a null or empty module result all collapse to the
        // serialized ResultData(-1).
        if ("".equals(result) || (null == result)) {
            result = AppJsonParser.toJson(new ResultData(-1));
        }

        return result;
    }

    /**
     * WebView must be driven from the UI thread, and bridge calls arrive on other threads, so
     * every callback is posted through this main-looper handler.
     */
    private Handler mtHandler = new Handler(Looper.getMainLooper());

    /**
     * 回调
     * @param cbName
     * @param jsonParam
     */
    private void invokeJSCallback(final String cbName, final String jsonParam) {
        mtHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webViewHolder != null) {
                    WebView webView = webViewHolder.get();
                    if (webView != null) {
                        try {
                            // Only the callback name goes through escapeJsString; jsonParam is
                            // placed into the template unchanged.
                            String invokeStr = String.format(INVOKE_WEB_METHOD, escapeJsString(cbName), jsonParam);
                            L.verbose(TAG, invokeStr);
                            webView.loadUrl(invokeStr);
                        } catch (Exception e) {
                            L.error(TAG, e.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * 回调，参数不经 JSON.parse 直接传给页面
     * @param cbName
     * @param jsonParam
     */
    private void invokeJSCallbackWithOutJsonParse(final String cbName, final String jsonParam) {
        mtHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webViewHolder != null) {
                    WebView webView = webViewHolder.get();
                    if (webView != null) {
                        try {
                            String invokeStr = String.format(INVOKE_WEB_METHOD_WITHOUT_JSON_PARSE,
                                    escapeJsString(cbName), jsonParam);
                            L.verbose(TAG, invokeStr);
                            // API 18 and below use loadUrl; newer versions use evaluateJavascript
                            // and fall back to loadUrl if it throws.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                webView.loadUrl(invokeStr);
                            } else {
                                try {
                                    webView.evaluateJavascript(invokeStr, null);
                                } catch (Exception e) {
                                    L.error(TAG, e.toString());
                                    L.info(TAG, "switch to call loadUrl");
                                    webView.loadUrl(invokeStr);
                                }
                            }
                        } catch (Exception e) {
                            L.error(TAG, e.toString());
                        }
                    }
                }
            }
        });
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '.' || c == '$') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * A null or empty name yields a null callback, so modules must cope with cb being null.
     * Otherwise the returned object implements INewJSCallback, offering both the JSON.parse path
     * and the raw path for the same name.
     */
    private IActApiModule.IJSCallback genJSCallback(final String callbackName) {
        if (callbackName == null || callbackName.length() <= 0) {
            return null;
        }

        return new INewJSCallback() {
            @Override
            public void invokeCallback(String data) {
                invokeJSCallback(callbackName, data);
            }

            @Override
            public void invokeCallbackWithoutJsonParse(String data) {
                invokeJSCallbackWithOutJsonParse(callbackName, data);
            }
        };
    }
}
