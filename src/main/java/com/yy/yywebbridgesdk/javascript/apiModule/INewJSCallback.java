/*
 * Adds a callback path that hands data to the page without JSON parsing.
 */
package com.yy.yywebbridgesdk.javascript.apiModule;

/**
 * 非 Json 字符串回调
 */
public interface INewJSCallback extends IActApiModule.IJSCallback {
    void invokeCallbackWithoutJsonParse(String data);
}
