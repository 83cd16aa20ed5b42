/*
 * WebView subclass that holds the JavaScript bridge registered under ANDROID_JSINTERFACE_V2 and
 * routes module and method additions to it. It records the last non-javascript url passed to
 * loadUrl, which lets setUrl skip reloading the same page. Scripts are executed on the main
 * thread, and a posted task is used when the caller is on another thread. destroyForce blanks the
 * page, hides the view, releases the bridge and runs WebView.destroy after a delay.
 */
package com.yy.yywebbridgesdk.ui.purewebview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.yy.yywebbridgesdk.javascript.JavaScriptInterface;
import com.yy.yywebbridgesdk.javascript.apiModule.IActApiModule;
import com.yy.yywebbridgesdk.utils.log.L;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YYActWebView extends WebView implements IYYActWebView {
    private static final String TAG = "YYActWebView";
    /**
     * Name under which addJavascriptInterface exposes the bridge object to page scripts.
     */
    public static final String ANDROID_JSINTERFACE_V2 = "AndroidJSInterfaceV2";
    /**
     * Set by addYYActWebJavascriptInterface. While it is null, every module and method call on
     * this view is ignored.
     */
    JavaScriptInterface mJSInterface;
    /**
     * Records the extra interface objects by name. destroyForce clears it.
     */
    Map<String, Object> mOtherJsInterFaceMap = new HashMap<>();
    /**
     * Last url passed to loadUrl that does not start with "javascript:". It can also become null,
     * because loadUrl(null) is recorded too.
     */
    String mCurrentUrl;

    public YYActWebView(Context context) {
        this(context, null);
    }

    public YYActWebView(Context context, AttributeSet attrs) {
        this(context, attrs, getDefaultStyle(context));
    }

    public YYActWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Resolves the id of the platform's webViewStyle attribute. getIdentifier returns 0 if the
     * lookup fails.
     */
    protected static int getDefaultStyle(Context context) {
        return context.getResources().getIdentifier("webViewStyle", "attr", "android");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YYActWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        Log.i(TAG, "init");
        // Making the background transparent, and zeroing the drawable's alpha when one exists,
        // lets the views behind show through the page.
        setBackgroundColor(Color.TRANSPARENT);
        if (getBackground() != null) {
            getBackground().setAlpha(0);
        }
    }

    @Override
    public void setUrl(String url, boolean foreSet) {
        Log.i(TAG, "setUrl: " + url);
        if (url == null) {
            return;
        }
        // For example, with mCurrentUrl set to "a", setUrl("a", false) loads nothing, setUrl("b",
        // false) loads b, and setUrl("a", true) reloads a. A null url is ignored in every case.
        if (foreSet) {
            this.loadUrl(url);
        } else if (!url.equals(mCurrentUrl)) {
            this.loadUrl(url);
        }
    }

    @Override
    public Activity getActContext() {
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        } else {
            return null;
        }
    }

    @Override
    public void loadUrl(String url) {
        // A javascript: url runs in the loaded page, so the current url stays as it is.
        if (url == null || !url.startsWith("javascript:")) {
            mCurrentUrl = url;
        }
        Log.i(TAG, "mCurrentUrl: " + mCurrentUrl);
        super.loadUrl(url);
    }

    @Override
    public void loadJavaScript(final String javaScript) {
        Log.i(TAG, "loadJavaScript");
        // Called off the main thread, the script is posted to this view's message queue and runs
        // later on the UI thread. Called on the main thread, it runs immediately.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJs(javaScript);
        } else {
            YYActWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJs(javaScript);
                }
            });
        }
    }

    public void evaluateJs(String javaScript) {
        // evaluateJavascript exists from KitKat (API 19). On API 18 and below the script goes
        // through loadUrl, which leaves mCurrentUrl unchanged only when the string starts with
        // "javascript:".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            loadUrl(javaScript);
        } else {
            try {
                evaluateJavascript(javaScript, null);
            } catch (Exception e) {
                L.error(TAG, e.toString());
                // If evaluateJavascript throws, the error is logged and the same string is sent
                // through loadUrl instead.
                loadUrl(javaScript);
            }
        }
    }

    /**
     * Registers the bridge with the page and keeps it for the module methods below. A later call
     * replaces the stored reference.
     */
    public void addYYActWebJavascriptInterface(JavaScriptInterface javaScriptInterface, String name) {
        addJavascriptInterface(javaScriptInterface, name);
        mJSInterface = javaScriptInterface;
    }

    @SuppressLint("JavascriptInterface")
    public void addOtherJavascriptInterface(String name, Object javascriptInterface) {
        // A null name is ignored. Using a name again replaces the map entry for that name.
        if (name != null) {
            mOtherJsInterFaceMap.put(name, javascriptInterface);
            addJavascriptInterface(javascriptInterface, name);
        }
    }

    public void removeOtherJavascriptInterface(String name) {
        if (name != null) {
            mOtherJsInterFaceMap.remove(name);
            removeJavascriptInterface(name);
        }
    }

    @Override
    public void addApiModule(IActApiModule module) {
        if (mJSInterface != null) {
            mJSInterface.addApiModule(module);
        }
    }

    @Override
    public void removeApiModule(String moduleName) {
        if (mJSInterface != null) {
            mJSInterface.removeApiModule(moduleName);
        }
    }

    @Override
    public void addUiModuleMethods(List<IActApiModule.IActApiMethod> methodList) {
        // The module is looked up by the fixed name "ui". If the interface has no module with that
        // name, the list is dropped.
        if (mJSInterface != null && mJSInterface.getModule("ui") != null) {
            mJSInterface.getModule("ui").addMethods(methodList);
        }
    }

    @Override
    public void addDataModuleMethods(List<IActApiModule.IActApiMethod> methodList) {
        if (mJSInterface != null && mJSInterface.getModule("data") != null) {
            mJSInterface.getModule("data").addMethods(methodList);
        }
    }

    @Override
    public void addDevicesModuleMethods(List<IActApiModule.IActApiMethod> methodList) {
        if (mJSInterface != null && mJSInterface.getModule("device") != null) {
            mJSInterface.getModule("device").addMethods(methodList);
        }
    }

    @Override
    public void addOtherModuleMethods(String moduleName, List<IActApiModule.IActApiMethod> methodList) {
        if (mJSInterface != null && mJSInterface.getModule(moduleName) != null) {
            mJSInterface.getModule(moduleName).addMethods(methodList);
        }
    }

    /**
     * The steps run in this order: load a blank page, hide the view, release the bridge and remove
     * child views. WebView.destroy is then deferred, while the extra-interface map is cleared
     * right away, before destroy runs.
     */
    public void destroyForce() {
        this.getSettings().setBuiltInZoomControls(true);
        // This call does not go through the loadUrl override, so mCurrentUrl still holds the last
        // real url.
        this.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        this.setVisibility(GONE);
        if (mJSInterface != null) {
            mJSInterface.release();
        }
        removeAllViews();
        // destroy runs after the zoom controls timeout. An exception thrown there is logged and
        // not rethrown.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    destroy();
                } catch (Exception e) {
                    L.error(TAG, e.toString());
                }
            }
        }, ViewConfiguration.getZoomControlsTimeout());
        mOtherJsInterFaceMap.clear();
    }
}
