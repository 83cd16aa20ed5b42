/*
 * Tests the page-to-page bus reached through the bridge's "data" module. A page registers a webid
 * with method names, and another page invokes one of them either by webid or as a broadcast
 * without one. The receiving page answers with webBusCallBack, and that answer is posted to the
 * invoker's 'cb' callback. Going by the asserted results, code 0 means done, 1 means no such
 * target, 2 means bad input and 4 means the webid is held by another page.
 */
package com.yy.yywebbridgesdk;

import static com.yy.yywebbridgesdk.TestSupport.activity;
import static com.yy.yywebbridgesdk.TestSupport.call;
import static com.yy.yywebbridgesdk.TestSupport.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.yy.yywebbridgesdk.ui.purewebview.WebViewBuilder;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The bus keeps its pages for the whole process, so each test registers webids of its own. */
@RunWith(RobolectricTestRunner.class)
public class WebBusTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity.
     */
    private final FragmentActivity activity = activity();

    private YYActWebView page() {
        return WebViewBuilder.buildDefaultYYWebView(activity, "https://example.com/", null, null, null);
    }

    private static String register(YYActWebView page, String webid, String method) {
        // The JSON is built by concatenation, so webid and method must not contain quotes or
        // backslashes.
        return call(page, "data", "webBusRegister", "{\"webid\":\"" + webid + "\",\"methods\":[\"" + method + "\"]}");
    }

    @Test
    public void pagesRegisterInvokeAnswerBroadcastAndUnregister() {
        YYActWebView p1 = page();
        YYActWebView p2 = page();
        assertEquals("{\"code\":0}", register(p1, "bus1", "app.onMsg"));

        call(p2, "data", "webBusInvoke", "{\"webid\":\"bus1\",\"method\":\"app.onMsg\",\"param\":{\"k\":1}}");
        // A targeted invoke adds webBusContext to the param. It is built as webid, method and a
        // count, here bus1_app.onMsg_1, and the whole object is passed to the method through an
        // escaped JSON.parse.
        assertEquals("javascript:app.onMsg(JSON.parse(\"{\\\"k\\\":1,\\\"webBusContext\\\":\\\"bus1_app.onMsg_1\\\"}\"))", lastScript(p1));

        String answer = "{\"webBusContext\":\"bus1_app.onMsg_1\",\"param\":{\"ok\":\"it's\"}}";
        call(p1, "data", "webBusCallBack", answer);
        // The answer reaches p2 through a main-looper post, so it shows up only after the looper
        // idles.
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:try{window.YYApiCore.invokeWebMethod('cb',JSON.parse(\"{\\\"ok\\\":\\\"it's\\\"}\"))}catch(e){if(console)console.log(e)}",
                shadowOf(p2).getLastLoadedUrl());
        p2.loadUrl("about:blank", Collections.emptyMap());
        // A second answer with the same context must not reach p2, so the last URL stays
        // about:blank.
        call(p1, "data", "webBusCallBack", answer);
        ShadowLooper.idleMainLooper();
        assertEquals("about:blank", shadowOf(p2).getLastLoadedUrl());

        // Without a webid the invoke is a broadcast, and no webBusContext is added to the param.
        call(p2, "data", "webBusInvoke", "{\"method\":\"app.onMsg\",\"param\":{\"all\":1}}");
        assertEquals("javascript:app.onMsg(JSON.parse(\"{\\\"all\\\":1}\"))", lastScript(p1));
        // A missing param is delivered as an empty object.
        call(p2, "data", "webBusInvoke", "{\"method\":\"app.onMsg\"}");
        assertEquals("javascript:app.onMsg(JSON.parse(\"{}\"))", lastScript(p1));

        assertEquals("{\"code\":0}", call(p1, "data", "webBusUnRegister", "{\"webid\":\"bus1\"}"));
        assertEquals("{\"code\":1}", call(p2, "data", "webBusInvoke", "{\"webid\":\"bus1\",\"method\":\"app.onMsg\"}"));
    }

    @Test
    public void busResultCodes() {
        YYActWebView p1 = page();
        YYActWebView p2 = page();
        // An empty webid and an empty methods list are both refused with code 2.
        assertEquals("{\"code\":2}", register(p1, "", "app.a"));
        assertEquals("{\"code\":2}", call(p1, "data", "webBusRegister", "{\"webid\":\"codes\",\"methods\":[]}"));
        assertEquals("{\"code\":0}", register(p1, "codes", "app.a"));
        // A webid already held by p1 is refused for p2 with code 4.
        assertEquals("{\"code\":4}", register(p2, "codes", "app.b"));
        assertEquals("{\"code\":1}", call(p2, "data", "webBusInvoke", "{\"webid\":\"nosuch\",\"method\":\"app.a\"}"));
        // A registered webid still gives code 1 for a method it did not register.
        assertEquals("{\"code\":1}", call(p2, "data", "webBusInvoke", "{\"webid\":\"codes\",\"method\":\"app.b\"}"));
    }

    @Test
    public void refusedRegisterKeepsTheOtherPagesComponent() {
        YYActWebView p1 = page();
        YYActWebView p2 = page();
        register(p1, "shared", "app.onMsg");
        assertEquals("{\"code\":4}", register(p2, "shared", "app.onMsg"));

        // Destroying the refused page must leave p1's registration in place, so an invoke from a
        // third page still reaches p1.
        p2.destroyForce();
        call(page(), "data", "webBusInvoke", "{\"webid\":\"shared\",\"method\":\"app.onMsg\"}");
        assertEquals("javascript:app.onMsg(JSON.parse(\"{\\\"webBusContext\\\":\\\"shared_app.onMsg_1\\\"}\"))", lastScript(p1));
    }

    @Test
    public void methodNameThatIsNoDottedIdentifierRunsNoScript() {
        YYActWebView p1 = page();
        // Registration accepts any method string, but invoking a name that is not a dotted
        // identifier evaluates nothing on p1.
        assertEquals("{\"code\":0}", register(p1, "evil", "alert(1);x"));

        call(page(), "data", "webBusInvoke", "{\"webid\":\"evil\",\"method\":\"alert(1);x\"}");
        assertNull(lastScript(p1));
    }
}
