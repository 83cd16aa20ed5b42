/*
 * Dispatches bridge calls for the module named ui to methods registered by name, and passes
 * unknown names on to a not-found listener. addMethods fills the name-to-method map. invoke looks
 * a name up and runs that method with the weakly held web view. moduleDestory destroys every
 * registered method and empties the map, which all three share.
 */
package com.yy.yywebbridgesdk.javascript.module.ui;

import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.module.INotFoundMethodListener;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;
import com.yy.yywebbridgesdk.utils.FP;
import com.yy.yywebbridgesdk.utils.log.L;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于ui相关的库，供h5调用
 *
 */
public class UiModule implements IActApiModule {
    public static final String TAG = "UiModule";

    public static final String MODULE_NAME = "ui";

    /**
     * Held weakly so the module does not keep the web view alive; every registered method and the
     * listener are handed this same reference.
     */
    private WeakReference<IYYActWebView> mIyyActWebView = null;

    private Map<String,IActApiMethod> methodMap = new HashMap<>();

    private INotFoundMethodListener iNotFoundMethodListener;

    public UiModule(IYYActWebView iyyActWebView, INotFoundMethodListener iNotFoundMethodListener){
        mIyyActWebView = new WeakReference<>(iyyActWebView);
        this.iNotFoundMethodListener = iNotFoundMethodListener;

        registDefaultMethods();
    }

    /**
     * 注册默认的方法
     */
    private void registDefaultMethods(){
    }

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public String invoke(String method, String param, IJSCallback iJSCallback) {
        L.info(TAG,"invoke() called : method=" + method + " , param=" + param);
        // Registered methods come first. Only an unknown name reaches the listener, and with no
        // listener the call answers with an empty string.
        IActApiMethod mapApiMethod = methodMap.get(method);
        if(mapApiMethod != null){
            return mapApiMethod.invoke(param, iJSCallback, mIyyActWebView);
        }
        if(iNotFoundMethodListener != null){
            return iNotFoundMethodListener.invoke(MODULE_NAME,method,param,iJSCallback,mIyyActWebView);
        }
        return "";
    }

    @Override
    public void addMethods(List<IActApiMethod> apiMethodList) {
        if(!FP.empty(apiMethodList)){
            for (IActApiMethod apiMethod : apiMethodList){
                // A second method with an existing name replaces the first, whose methodDestory
                // runs before the new one is stored. For example, adding two methods named carrier
                // keeps only the latter.
                if(methodMap.containsKey(apiMethod.methodName())){
                    // 包含method,需要先销毁掉
                    IActApiMethod removedMethod = methodMap.remove(apiMethod.methodName());
                    removedMethod.methodDestory();

                }
                methodMap.put(apiMethod.methodName(), apiMethod);
            }
        }
    }

    @Override
    public void moduleDestory() {
        for(Map.Entry<String,IActApiMethod> entry : methodMap.entrySet()){
            entry.getValue().methodDestory();
        }
        // Clearing after destroying means a later invoke finds nothing and falls through to the
        // listener.
        methodMap.clear();
    }

}
