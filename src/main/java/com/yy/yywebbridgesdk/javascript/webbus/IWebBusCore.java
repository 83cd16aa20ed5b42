/*
 * Contract for a message bus between native code and registered web components: register the
 * methods each accepts, send targeted or broadcast calls, and route replies back by context
 * string; every call returns an integer result code.
 */
package com.yy.yywebbridgesdk.javascript.webbus;

import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;

import java.util.List;

import org.json.JSONObject;

public interface IWebBusCore {
    /**
     * 注册web组件及其可接收的方法
     * @return 注册结果码
     */
    int registerWebComponent(String moduleStr, List<String> methodList, WebComponentProxy iWebProxy);

    int unRegisterWebComponent(String moduleStr);

    /**
     * 下发消息给js
     */
    int invokeToWeb(String module, String message, JSONObject param, IActApiModule.IJSCallback callback);

    int callBackToWeb(String context, String param);


    /**
     * 这里不支持callback
     */
    int invokeBroadcastToWeb(String message, JSONObject args);


}
