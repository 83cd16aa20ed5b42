package com.yy.yywebbridgesdk.javascript.module;

import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;

/**
 * 处理模块中找不到的方法调用
 */
public interface INotFoundMethodListener {
    /**
     * 模块中找不到方法时调用
     * @param moduleName
     * @param methodName
     * @param params
     * @param jsCallback
     * @param iyyActWebViewWeakReference
     * @return
     */
    String invoke(String moduleName, String methodName, String params, IActApiModule.IJSCallback jsCallback,
        WeakReference<IYYActWebView> iyyActWebViewWeakReference);

}
