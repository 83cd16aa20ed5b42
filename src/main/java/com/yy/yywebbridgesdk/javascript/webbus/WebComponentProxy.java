/*
 * Base for one web component endpoint on the bus. A subclass supplies invokeJsMethod to run a JS
 * function, while this class tracks the methods the component accepts and the callbacks waiting
 * for replies. invokeToWeb tags the arguments with a context when a callback is given and keeps
 * that callback under the context. callBackToWeb later looks the context up, removes it and passes
 * the quoted result to the callback.
 */
package com.yy.yywebbridgesdk.javascript.webbus;

import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.utils.FP;
import com.yy.yywebbridgesdk.utils.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebComponentProxy {
    /**
     * Result codes returned by the bus methods: 0 is success, and 1 to 4 each name one failure.
     */
    public static int YYWebNotificationSucceed = 0;
    public static int YYWebNotificationErrorNoRegister = 1;
    public static int YYWebNotificationErrorArgs = 2;
    public static int YYWebNotificationErrorOther = 3;
    public static int YYWebNotificationErrorWebIdExist = 4;

    protected abstract void invokeJsMethod(String method, JSONObject args);

    /**
     * Pending callbacks keyed by context string; an entry stays until a reply with that context
     * arrives.
     */
    private Map<String, IActApiModule.IJSCallback> mCallBackMap = new HashMap<>();

    private List<String> registerMethods = new ArrayList<>();

    private long mIndex;

    /**
     * Appends to the accepted methods and never replaces them; duplicates are kept.
     */
    public void registerMethods(List<String> registerMethods) {
        if (!FP.empty(registerMethods)) {
            this.registerMethods.addAll(registerMethods);
        }
    }

    public List<String> getRegisterMethods() {
        return registerMethods;
    }

    public void invokeToWeb(String funcName, JSONObject args, String context, IActApiModule.IJSCallback callback) {
        if (!FP.empty(context) && callback != null) {
            try {
                if (args == null) {
                    args = new JSONObject();
                }
                // The context goes to JS inside the args under webBusContext; callBackToWeb
                // matches replies on this same string.
                args.put("webBusContext", context);
            } catch (JSONException e) {
                L.error("invokeToWeb", "add context error");
            }
            mCallBackMap.put(context, callback);
        }
        invokeJsMethod(funcName, args);
    }

    /**
     * 1、判断存不存在这个任务
     * 2、回调
     */
    public void callBackToWeb(String context, String resultCode) {
        if (mCallBackMap.containsKey(context)) {
            // Removing the entry means a second reply with the same context finds nothing, so each
            // callback runs at most once.
            IActApiModule.IJSCallback tempCallBack = mCallBackMap.remove(context);
            if (tempCallBack != null) {
                // The result is quoted so the callback receives it as a JS string literal, with its
                // quotes, backslashes and line breaks escaped.
                tempCallBack.invokeCallback(JSONObject.quote(resultCode));
            }
        }
    }

    /**
     * Pre-increment: the first call returns 1, the next 2, and so on.
     */
    public long getIndex() {
        return ++mIndex;
    }
}
