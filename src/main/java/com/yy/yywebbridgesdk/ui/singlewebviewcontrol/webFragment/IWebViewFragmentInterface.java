/*
 * Operations WebFragment exposes on its embedded web view: reading and loading URLs, running
 * JavaScript and registering a page-load listener.
 */
package com.yy.yywebbridgesdk.ui.singlewebviewcontrol.webFragment;

import android.webkit.WebView;

/**
 * Describe：WebView Fragment的接口
 */
interface IWebViewFragmentInterface {

    //获取WebView中的yyActWebView
    public WebView getWebView();

    public String getUrl();

    //执行传入的javascript
    public void loadJavaScript(String javaScript);

    //设置URL
    public void setUrl(String url);

    public void setUrl(String url, boolean forceLoad);

    //设置监听器，在需要的时候进行操作；
    public void setWebViewEventLister(IWebViewEventListener listener);

    /**
     * Returns the listener set last, or null.
     */
    public IWebViewEventListener getWebViewEventLister();

}
