package com.yy.yywebbridgesdk.ui.purewebview;

import android.webkit.WebViewClient;

/**
 * The web view client of a bridged web view; callers override onPageStarted and onPageFinished.
 */
public class YYActWebViewClient extends WebViewClient {
}
