/*
 * Callback that WebFragment invokes each time its web view finishes loading a page.
 */
package com.yy.yywebbridgesdk.ui.singlewebviewcontrol.webFragment;

import android.webkit.WebView;

public interface IWebViewEventListener {

    public void onPageFinished(WebView view, String url);

}
