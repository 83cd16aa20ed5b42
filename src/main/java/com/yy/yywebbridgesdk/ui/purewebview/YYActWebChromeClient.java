package com.yy.yywebbridgesdk.ui.purewebview;

import android.webkit.WebChromeClient;

/**
 * The chrome client of a bridged web view; callers may subclass it.
 */
public class YYActWebChromeClient extends WebChromeClient {
}
