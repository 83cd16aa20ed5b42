package com.yy.yywebbridgesdk.ui.singlewebviewcontrol;

/**
 * 管理在Activity中显示的WebView和WebView对话框.
 */
public interface ISingleWebViewController {
    /**
     * 显示WebView
     *
     * @param actName 显示的名字，关闭时用它来查找对应的WebView
     * @param url     显示的URL
     */
    void showWebView(String actName, WebUIType webUIType, String url);

    /**
     * 显示WebView
     *
     * @param actName 显示的名字，关闭时用它来查找对应的WebView
     * @param url     显示的URL
     * @param width   显示的宽度dp为单位@link {@link SingleWebView#WEB_DEFAULT_WIDTH}
     * @param height  显示的高度dp为单位@link {@link SingleWebView#WEB_DEFAULT_HEIGHT}
     */
    void showWebView(String actName, WebUIType webUIType, String url, int width, int height);

    /**
     * 显示WebView
     *
     * @param actName      显示的名字，关闭时用它来查找对应的WebView
     * @param url          显示的URL
     * @param width        显示的宽度dp为单位@link {@link SingleWebView#WEB_DEFAULT_WIDTH}
     * @param height       显示的高度dp为单位@link {@link SingleWebView#WEB_DEFAULT_HEIGHT}
     * @param marginRight  右边距dp为单位
     * @param marginBottom 底边距dp为单位，WEB_DIALOG下无效
     */
    void showWebView(String actName, WebUIType webUIType, String url, int width, int height, int marginRight, int marginBottom);

    /**
     * 显示WebView
     *
     * @param actName      显示的名字，关闭时用它来查找对应的WebView
     * @param url          显示的URL
     * @param width        显示的宽度dp为单位@link {@link SingleWebView#WEB_DEFAULT_WIDTH}
     * @param height       显示的高度dp为单位@link {@link SingleWebView#WEB_DEFAULT_HEIGHT}
     * @param margingLeft  左边距为dp为单位
     * @param marginTop    顶边距dp为单位，WEB_DIALOG下无效
     * @param marginRight  右边距dp为单位
     * @param marginBottom 底边距dp为单位，WEB_DIALOG下无效
     */
    void showWebView(String actName, WebUIType webUIType, String url, int width, int height, int margingLeft, int marginTop, int marginRight, int marginBottom);

    /**
     * 关闭WebView
     *
     * @param actName 显示时传入的名字
     */
    void closeWebView(String actName);

    /**
     * Activity销毁时需要调用该函数，释放所有显示中的WebView.
     */
    void destroy();
}
