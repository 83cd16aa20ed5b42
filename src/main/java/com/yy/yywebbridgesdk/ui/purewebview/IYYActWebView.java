/*
 * Contract that YYActWebView implements. It covers loading a url either forcibly or only when it
 * differs from the current one, running JavaScript, returning the hosting Activity, and adding or
 * removing API modules and their methods on the JavaScript bridge.
 */
package com.yy.yywebbridgesdk.ui.purewebview;

import android.app.Activity;

import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;

import java.util.List;

public interface IYYActWebView {
    /**
     * When foreSet is true, the url is loaded even if it is already the current one. When it is
     * false, loading is skipped if the url matches the last one loaded.
     */
    void setUrl(String url, boolean foreSet);

    /**
     * Returns null when the view was created with a Context that is not an Activity.
     */
    Activity getActContext();

    void loadJavaScript(String javaScript);

    void addApiModule(IActApiModule module);
    void removeApiModule(String moduleName);
    void addUiModuleMethods(List<IActApiModule.IActApiMethod> methodList);
    void addDataModuleMethods(List<IActApiModule.IActApiMethod> methodList);
    void addDevicesModuleMethods(List<IActApiModule.IActApiMethod> methodList);
    void addOtherModuleMethods(String moduleName, List<IActApiModule.IActApiMethod> methodList);
}
