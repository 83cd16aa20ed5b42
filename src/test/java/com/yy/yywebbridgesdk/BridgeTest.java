package com.yy.yywebbridgesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.yy.yywebbridgesdk.javascript.JavaScriptInterface;
import com.yy.yywebbridgesdk.ui.purewebview.WebViewBuilder;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void pageCallReturnsResultAndPostsCallback() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YYActWebView webView = WebViewBuilder.buildDefaultYYWebView(activity, "https://example.com/", null, null, null);
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("AndroidJSInterfaceV2");

        assertEquals("\"Android\"", bridge.invoke("device", "systemName", "{}", "cb1"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(
                "javascript:try{window.YYApiCore.invokeWebMethod('cb1',JSON.parse('\"Android\"'))}"));
    }
}
