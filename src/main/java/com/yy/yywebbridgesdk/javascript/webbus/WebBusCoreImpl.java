/*
 * Keeps one process-wide registry from web component id to proxy and routes messages through it. A
 * component must be registered with a non-empty method list before invokeToWeb can reach it, and
 * only methods on that list are delivered. A targeted call builds a context string and leaves its
 * callback with the proxy; callBackToWeb later offers a reply with that context to every
 * registered proxy, and the one holding it fires. Broadcasts go to each proxy that listed the
 * method, with no context or callback. Results are the integer codes defined on WebComponentProxy.
 */
package com.yy.yywebbridgesdk.javascript.webbus;

import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.utils.FP;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class WebBusCoreImpl implements IWebBusCore {
    public static String TAG = "WebBusCoreImpl";

    private static WebBusCoreImpl mInstance = null;

    /**
     * webId -> 组件代理
     */
    private Map<String, WebComponentProxy> mWebProxyMap = new ConcurrentHashMap<>();


    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static WebBusCoreImpl instance() {
        synchronized (WebBusCoreImpl.class) {
            if (mInstance == null) {
                mInstance = new WebBusCoreImpl();
            }
            return mInstance;
        }
    }

    @Override
    public int registerWebComponent(String webId, List<String> method, WebComponentProxy iWebProxy) {
        // A null or empty id, a null proxy or an empty method list gives the argument-error code
        // before anything is stored.
        if (FP.empty(webId) || iWebProxy == null || FP.empty(method)) {
            return WebComponentProxy.YYWebNotificationErrorArgs;
        }

        //同一个webId不能重复注册
        if (mWebProxyMap.containsKey(webId)) {
            return WebComponentProxy.YYWebNotificationErrorWebIdExist;
        }

        mWebProxyMap.put(webId, iWebProxy);
        iWebProxy.registerMethods(method);
        return WebComponentProxy.YYWebNotificationSucceed;
    }

    @Override
    public int unRegisterWebComponent(String webId) {
        // An unknown id gives the argument-error code, not the no-register code; removal drops
        // only the map entry, so callbacks already held by the proxy stay there.
        if (FP.empty(webId) || !mWebProxyMap.containsKey(webId)) {
            return WebComponentProxy.YYWebNotificationErrorArgs;
        }
        mWebProxyMap.remove(webId);
        return WebComponentProxy.YYWebNotificationSucceed;
    }

    @Override
    public int invokeToWeb(String webId, String method, JSONObject param, IActApiModule.IJSCallback callback) {
        // An unknown id or a method the component did not register gives the no-register code.
        if (FP.empty(webId) || FP.empty(method) || !mWebProxyMap.containsKey(webId)
            || !mWebProxyMap.get(webId).getRegisterMethods().contains(method)) {
            return WebComponentProxy.YYWebNotificationErrorNoRegister;
        }

        WebComponentProxy webProxy = mWebProxyMap.get(webId);
        if (webProxy != null) {
            if (param == null) {
                param = new JSONObject();
            }
            // The context joins id, method and the proxy's next counter value with underscores: id
            // "chat" and method "show" on the third call give "chat_show_3".
            webProxy.invokeToWeb(method, param, webId + "_" + method + "_" + webProxy.getIndex(), callback);
        } else {
            return WebComponentProxy.YYWebNotificationErrorOther;
        }
        return WebComponentProxy.YYWebNotificationSucceed;
    }

    @Override
    public int invokeBroadcastToWeb(String method, JSONObject args) {
        if (FP.empty(method)) {
            return WebComponentProxy.YYWebNotificationErrorNoRegister;
        }
        if (args == null) {
            args = new JSONObject();
        }
        // Broadcasts pass an empty context and no callback, so the proxy adds no context to the
        // args and stores nothing.
        Iterator<Map.Entry<String, WebComponentProxy>> iterator = mWebProxyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WebComponentProxy> entry = iterator.next();
            if (entry.getValue().getRegisterMethods().contains(method) && mWebProxyMap.containsKey(entry.getKey())) {
                WebComponentProxy webProxy = mWebProxyMap.get(entry.getKey());
                if (webProxy != null) {
                    webProxy.invokeToWeb(method, args, "", null);
                }
            }
        }

        return WebComponentProxy.YYWebNotificationSucceed;
    }

    @Override
    public int callBackToWeb(String context, String param) {
        if (FP.empty(context)) {
            return WebComponentProxy.YYWebNotificationErrorOther;
        }

        // Each proxy receives the reply; only the one whose callback map holds this context acts
        // on it.
        Iterator<Map.Entry<String, WebComponentProxy>> iterator = mWebProxyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WebComponentProxy> entry = iterator.next();
            if (entry != null && entry.getValue() != null) {
                entry.getValue().callBackToWeb(context, param);
            }
        }

        return WebComponentProxy.YYWebNotificationSucceed;
    }
}
