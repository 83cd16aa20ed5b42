package com.yy.yywebbridgesdk.javascript.apiModule;

import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 一个MODULE 包括多个功能的实现
 */
public interface IActApiModule {

    /**
     * 返回这个模块的名字
     * @return
     */
    String moduleName();

    /**
     * 调用module下某个method实现
     * @param name
     * @param param
     * @param cb
     * @return
     */
    String invoke(String name, String param, IJSCallback cb);

    /**
     * 添加多个方法
     * @param apiMethodList
     */
    void addMethods(List<IActApiMethod> apiMethodList);

    /**
     * 销毁模块
     */
    void moduleDestory();

    /**
     * 具体的某一个Method 的实现
     */
    public interface IActApiMethod {
        /**
         * 返回这个Method 的名称
         * @return
         */
        String methodName();

        /**
         * native invoke Method 的实现
         * @param param
         * @param cb
         * @param weakReferenceView
         * @return
         */
        String invoke(String param, IJSCallback cb, WeakReference<IYYActWebView> weakReferenceView);

        /**
         * 销毁method
         */
        void methodDestory();
    }

    public interface IJSCallback {
        /**
         * 调用 js sdk 里面的方法
         * @param data
         */
        void invokeCallback(String data);
    }
}
