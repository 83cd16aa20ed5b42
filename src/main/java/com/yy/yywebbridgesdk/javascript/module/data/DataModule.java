/*
 * Implements the bridge module named data. It maps method names to IActApiMethod handlers,
 * starting with four web-bus methods that the constructor registers, and dispatches invoke calls
 * to them. Each handler gets the parameter text, the callback and a weak reference to the web view
 * passed at construction. Names without a handler go to the optional not-found listener; if there
 * is no listener either, the result is an empty string.
 */
package com.yy.yywebbridgesdk.javascript.module.data;

import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.javascript.module.INotFoundMethodListener;
import com.yy.yywebbridgesdk.javascript.module.data.methods.WebBusCallBack;
import com.yy.yywebbridgesdk.javascript.module.data.methods.WebBusInvoke;
import com.yy.yywebbridgesdk.javascript.module.data.methods.WebBusRegister;
import com.yy.yywebbridgesdk.javascript.module.data.methods.WebBusUnRegister;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;
import com.yy.yywebbridgesdk.utils.FP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataModule implements IActApiModule{
    private static final String TAG = "DataModule";

    public static final String MODULE_NAME = "data";
    /**
     * A plain HashMap shared by addMethods, invoke and moduleDestory without locking.
     */
    private Map<String, IActApiMethod> methodMap = new HashMap<>();
    private WeakReference<IYYActWebView> mIyyActWebView = null;
    private INotFoundMethodListener iNotFoundMethodListener;

    public DataModule(IYYActWebView pureWebView, INotFoundMethodListener notFoundMethodListener) {
        // Held weakly so the module does not keep the web view alive; handlers may receive a
        // cleared reference.
        mIyyActWebView = new WeakReference<IYYActWebView>(pureWebView);
        iNotFoundMethodListener = notFoundMethodListener;
        registDefaultMethods();
    }

    public void registDefaultMethods() {
        addMethods(new ArrayList<IActApiMethod>(){{
            add(new WebBusCallBack());
            add(new WebBusInvoke());
            add(new WebBusRegister());
            add(new WebBusUnRegister());
        }});
    }

    @Override
    public String moduleName() {
        return MODULE_NAME;
    }

    @Override
    public String invoke(String name, String param, IJSCallback cb) {
        // An empty string is returned when nothing handles the name; JavaScriptInterface.invoke
        // turns that into ResultData(-1).
        String returnValue = "";
        IActApiMethod apiMethod = methodMap.get(name);
        if (null != apiMethod) {
            returnValue = apiMethod.invoke(param, cb, mIyyActWebView);
        } else if (iNotFoundMethodListener != null) {
            returnValue = iNotFoundMethodListener.invoke(MODULE_NAME, name, param, cb, mIyyActWebView);
        }
        return returnValue;
    }

    @Override
    public void addMethods(List<IActApiMethod> apiMethodList) {
        if (!FP.empty(apiMethodList)) {
            for (IActApiMethod m : apiMethodList) {
                // A method registered under an existing name replaces the old one, and the old one
                // is destroyed first. For example, adding a method with the same name as a default
                // web-bus method destroys that default.
                if (methodMap.containsKey(m.methodName())) {
                    methodMap.remove(m.methodName()).methodDestory();
                }
                methodMap.put(m.methodName(), m);
            }
        }
    }

    @Override
    public void moduleDestory() {
        // Destroys every handler and then empties the map. After that, every name goes to the
        // not-found listener, or returns an empty string if there is no listener.
        for (Map.Entry<String, IActApiMethod> entity : methodMap.entrySet()) {
            entity.getValue().methodDestory();
        }
        methodMap.clear();
    }
}
