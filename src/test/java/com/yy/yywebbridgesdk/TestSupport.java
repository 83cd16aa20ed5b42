/*
 * Test helpers shared by the bridge tests under Robolectric. They build a fully set-up
 * FragmentActivity and give it a RelativeLayout root. They fetch the object a WebView registered
 * under "AndroidJSInterfaceV2" through its shadow and call it as a page would, always with the
 * callback name "cb". The remaining helpers advance the main looper's clock, read the last
 * evaluated script, find the first ImageView in a root, and record listener calls as strings in
 * call order.
 */
package com.yy.yywebbridgesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.javascript.JavaScriptInterface;
import com.yy.yywebbridgesdk.javascript.apiModule.AbstractActApiMethod;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActInfo;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.IActEventListener;
import com.yy.yywebbridgesdk.ui.purewebview.IYYActWebView;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** What the tests share: an activity, a page's bridge, the main looper's clock, recorded events. */
public final class TestSupport {

    /**
     * setup() drives the activity through create, start and resume and makes it visible, so views
     * placed in it are attached to a live window.
     */
    public static FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    public static RelativeLayout rootOf(Activity activity) {
        RelativeLayout root = new RelativeLayout(activity);
        // Making the root the whole content view attaches whatever the tests add to it to the
        // activity's window.
        activity.setContentView(root);
        return root;
    }

    /** The interface that the page sees as window.AndroidJSInterfaceV2. */
    public static JavaScriptInterface bridge(WebView page) {
        // The shadow returns null when nothing is registered under that name, and call() then
        // fails on the null bridge.
        return (JavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidJSInterfaceV2");
    }

    /** What the page gets back from window.AndroidJSInterfaceV2.invoke(module, method, params, "cb"). */
    public static String call(WebView page, String module, String method, String params) {
        // The callback name is fixed, so any callback script the bridge posts afterwards targets
        // 'cb'.
        return bridge(page).invoke(module, method, params, "cb");
    }

    /** A caller's method that answers with its name and the page's params. */
    public static IActApiModule.IActApiMethod method(final String name) {
        // methodName() is the key the module looks the method up by. invoke() ignores the callback
        // and the view, so method("hello") called with {"a":1} returns hello:{"a":1}.
        return new AbstractActApiMethod() {
            @Override
            public String methodName() {
                return name;
            }

            @Override
            public String invoke(String param, IActApiModule.IJSCallback cb, WeakReference<IYYActWebView> view) {
                return name + ":" + param;
            }
        };
    }

    public static void idle(long millis) {
        // This advances the main looper's clock by millis and runs every task due by then,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String lastScript(WebView page) {
        // Returns null if the page has evaluated no script yet.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The controller's switch button: the one ImageView in the root. */
    public static ImageView switchButton(RelativeLayout root) {
        // Scans the children by index and returns the first ImageView, or null if the root has
        // none.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ImageView) {
                return (ImageView) root.getChildAt(i);
            }
        }
        return null;
    }

    /** The listener's calls, as "show:A", "open:A", "close:A", "dismiss:A". */
    public static class Events implements IActEventListener {
        /**
         * Entries are appended in the order the listener is called, so tests can compare the whole
         * sequence.
         */
        public final List<String> list = new ArrayList<>();

        @Override
        public void showActComponent(ActInfo actInfo) {
            list.add("show:" + actInfo.actName);
        }

        @Override
        public void dismissActComponent(ActInfo actInfo) {
            list.add("dismiss:" + actInfo.actName);
        }

        @Override
        public void onOpenAct(ActInfo actInfo) {
            list.add("open:" + actInfo.actName);
        }

        @Override
        public void onCloseAct(ActInfo actInfo) {
            list.add("close:" + actInfo.actName);
        }
    }
}
