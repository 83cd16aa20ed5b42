package com.yy.yywebbridgesdk;

import static com.yy.yywebbridgesdk.TestSupport.activity;
import static com.yy.yywebbridgesdk.TestSupport.bridge;
import static com.yy.yywebbridgesdk.TestSupport.call;
import static com.yy.yywebbridgesdk.TestSupport.lastScript;
import static com.yy.yywebbridgesdk.TestSupport.method;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yy.yywebbridgesdk.javascript.IModuleApiFactory;
import com.yy.yywebbridgesdk.javascript.JavaScriptInterface;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.ui.purewebview.WebViewBuilder;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebChromeClient;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {

    private static final String URL = "https://example.com/";

    private final FragmentActivity activity = activity();

    private YYActWebView page() {
        return WebViewBuilder.buildDefaultYYWebView(activity, URL, null, null, null);
    }

    @Test
    public void sdkInitSendsLogLinesToTheWriterAndTheAppIdToTheUserAgent() {
        List<String> lines = new ArrayList<>();
        WebBridgeSdk.init("demoApp", (level, tag, msg, t) -> lines.add(tag + " " + msg));
        YYActWebView page = page();

        call(page, "device", "systemName", "{}");
        assertTrue(lines.contains("JavaScriptInterface module device name systemName params {} callback cb result \"Android\""));
        assertTrue(page.getSettings().getUserAgentString().contains(" APP/demoApp"));
    }

    @Test
    public void builderAppliesSettingsClientsAndTheFactoryMethods() {
        IModuleApiFactory factory = new IModuleApiFactory() {
            public List<IActApiModule.IActApiMethod> createUiModuleMethods() {
                return Collections.singletonList(method("hello"));
            }

            public List<IActApiModule.IActApiMethod> createDataModuleMethods() {
                return null;
            }

            public List<IActApiModule.IActApiMethod> createDevicesModuleMethods() {
                return null;
            }
        };
        YYActWebView page = WebViewBuilder.buildDefaultYYWebView(activity, URL, factory);

        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(page.getSettings().getUserAgentString().startsWith("Platform/Android"));
        assertEquals("hello:{\"a\":1}", call(page, "ui", "hello", "{\"a\":1}"));
        assertEquals("{\"code\":2}", call(page, "data", "webBusRegister", "{\"webid\":\"\",\"methods\":[\"a\"]}"));
        assertEquals("\"Android\"", call(page, "device", "systemName", "{}"));

        YYActWebChromeClient chrome = new YYActWebChromeClient();
        YYActWebViewClient client = new YYActWebViewClient();
        YYActWebView custom = WebViewBuilder.buildYYWebViewByCustomWebClient(activity, URL, chrome, client, factory);
        assertSame(client, shadowOf(custom).getWebViewClient());
        assertSame(chrome, shadowOf(custom).getWebChromeClient());
    }

    @Test
    public void pageCallReturnsResultAndPostsCallback() {
        YYActWebView page = page();

        assertEquals("\"Android\"", bridge(page).invoke("device", "systemName", "{}", "cb1"));
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
                "javascript:try{window.YYApiCore.invokeWebMethod('cb1',JSON.parse('\"Android\"'))}"));
    }

    @Test
    public void unknownModuleOrMethodGivesCodeMinusOne() {
        YYActWebView page = page();

        assertEquals("{\"code\":-1}", call(page, "nosuch", "systemName", "{}"));
        assertEquals("{\"code\":-1}", call(page, "device", "nosuch", "{}"));
        assertEquals("{\"code\":-1}", call(page, "ui", "nosuch", "{}"));
    }

    @Test
    public void callbackNameIsEscapedInTheScript() {
        YYActWebView page = page();

        bridge(page).invoke("device", "systemName", "{}", "a');x('");
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("invokeWebMethod('a\\u0027\\u0029\\u003bx\\u0028\\u0027',"));
    }

    @Test
    public void callerModulesAndTheNotFoundListener() {
        List<String> notFound = new ArrayList<>();
        IActApiModule pay = new IActApiModule() {
            final Map<String, IActApiMethod> methods = new HashMap<>();

            public String moduleName() {
                return "pay";
            }

            public String invoke(String name, String param, IJSCallback cb) {
                return methods.containsKey(name) ? methods.get(name).invoke(param, cb, null) : "";
            }

            public void addMethods(List<IActApiMethod> list) {
                for (IActApiMethod m : list) {
                    methods.put(m.methodName(), m);
                }
            }

            public void moduleDestory() {
            }
        };
        YYActWebView page = WebViewBuilder.builder(activity)
                .applyApiModule((module, name, params, cb, view) -> {
                    notFound.add(module + "." + name + params);
                    return "\"handled\"";
                })
                .addApiModule(pay)
                .addOtherModuleMethods("pay", Collections.singletonList(method("buy")))
                .build();

        assertEquals("buy:{}", call(page, "pay", "buy", "{}"));
        assertEquals("\"handled\"", call(page, "ui", "share", "{\"to\":1}"));
        assertEquals(Collections.singletonList("ui.share{\"to\":1}"), notFound);
        page.removeApiModule("pay");
        assertEquals("{\"code\":-1}", call(page, "pay", "buy", "{}"));
    }

    @Test
    public void actWebViewLoadsScriptsInterfacesAndDestroys() throws Exception {
        YYActWebView page = page();
        activity.setContentView(page);

        page.loadUrl("about:blank", Collections.emptyMap());
        page.setUrl(URL, false);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        page.setUrl(URL, true);
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());

        Thread worker = new Thread(() -> page.loadJavaScript("javascript:go()"));
        worker.start();
        worker.join();
        assertNull(lastScript(page));
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:go()", lastScript(page));

        Object extra = new Object();
        page.addOtherJavascriptInterface("extra", extra);
        assertSame(extra, shadowOf(page).getJavascriptInterface("extra"));
        page.removeOtherJavascriptInterface("extra");
        assertNull(shadowOf(page).getJavascriptInterface("extra"));

        JavaScriptInterface bridge = bridge(page);
        page.destroyForce();
        assertEquals("", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, page.getVisibility());
        assertNull(shadowOf(page).getJavascriptInterface("AndroidJSInterfaceV2"));
        assertEquals("{\"code\":-1}", bridge.invoke("device", "systemName", "{}", null));
    }
}
