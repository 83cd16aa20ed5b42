/*
 * Hosts a transparent YYActWebView in a Fragment and forwards its page-load events to an optional
 * listener. The factories store the URL, an optional dp size and an invisibility flag in the
 * argument bundle, and onCreate converts them into pixel sizes. onCreateView builds the web view
 * with a client whose onPageFinished calls the listener. It then centres the view in the inflated
 * layout and hides the layout when asked. The accessors act on that web view once it exists.
 */
package com.yy.yywebbridgesdk.ui.singlewebviewcontrol.webFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.duowan.yylove.activityui.R;
import com.yy.yywebbridgesdk.ui.purewebview.WebViewBuilder;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebChromeClient;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebViewClient;
import com.yy.yywebbridgesdk.utils.DimensionUtil;

/**
 * Describe：具体WebView界面的显示.
 */
public class WebFragment extends BaseWebFragment {
    public static final String WEB_WIDTH = "web_width";
    public static final String WEB_HEIGHT = "web_height";
    public static final String WEB_OPEN_URL = "web_open_url";
    public static final String IS_INVISIBLE = "is_invisible";
    public static final int WEB_DEFAULT_WIDTH = 250;//默认宽 dp
    public static final int WEB_DEFAULT_HEIGHT = 300;//默认高 dp

    int width;
    int height;
    String actId;
    String openUrl;

    ViewGroup rootView;
    YYActWebView yyActWebView;
    boolean isInVisible;

    private IWebViewEventListener mWebViewEventListener;

    public static WebFragment newInstance(String url) {
        WebFragment webWindow = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_OPEN_URL, url);
        webWindow.setArguments(bundle);
        return webWindow;
    }

    /**
     * Stores no size, so the fragment gets full width and the default 300 dp height.
     */
    public static WebFragment newInstance(String url, boolean isInVisible) {
        WebFragment webWindow = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_OPEN_URL, url);
        bundle.putBoolean(IS_INVISIBLE, isInVisible);
        webWindow.setArguments(bundle);
        return webWindow;
    }

    public static WebFragment newInstance(String url, int width, int height) {
        WebFragment webWindow = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(WEB_WIDTH, width);
        bundle.putInt(WEB_HEIGHT, height);
        bundle.putString(WEB_OPEN_URL, url);
        webWindow.setArguments(bundle);
        return webWindow;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as 0 or false. Example: newInstance(url, 0, 120) yields width
        // MATCH_PARENT and a height of 120 dp in pixels; any zero or negative height falls back to
        // 300 dp.
        int w = getArguments().getInt(WEB_WIDTH);
        int h = getArguments().getInt(WEB_HEIGHT);
        openUrl = getArguments().getString(WEB_OPEN_URL);
        isInVisible = getArguments().getBoolean(IS_INVISIBLE);

        if (w <= 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            width = DimensionUtil.dipToPx(getActivity(), w);
        }
        if (h <= 0) {
            height = DimensionUtil.dipToPx(getActivity(), WEB_DEFAULT_HEIGHT);
        } else {
            height = DimensionUtil.dipToPx(getActivity(), h);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false keeps the layout detached; the fragment manager attaches the returned
        // view.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_web_dialog, container, false);
        yyActWebView = WebViewBuilder.buildYYWebViewByCustomWebClient(getActivity(), openUrl, new YYActWebChromeClient(), new YYActWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The field is read at callback time, so a listener set after the view is built
                // still receives later page loads.
                if (null != mWebViewEventListener) {
                    mWebViewEventListener.onPageFinished(view, url);
                }
            }
        }, null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        yyActWebView.setLayoutParams(params);
        //设置webView的透明度
        yyActWebView.setBackgroundColor(Color.TRANSPARENT);
        if (yyActWebView.getBackground() != null) {
            yyActWebView.getBackground().setAlpha(0);
        }
        rootView.addView(yyActWebView);
        // The whole layout is hidden, but the web view is still created and loads openUrl.
        if (isInVisible) {
            rootView.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    @Override
    public String getUrl() {
        if (yyActWebView != null) {
            return yyActWebView.getUrl();
        }
        return null;
    }

    @Override
    public void setUrl(String url) {
        if (yyActWebView != null) {
            // Goes straight to loadUrl, while the two-argument form goes through
            // YYActWebView.setUrl with the force flag; both do nothing before onCreateView.
            yyActWebView.loadUrl(url);
        }
    }

    @Override
    public void setUrl(String url, boolean forceLoad) {
        if (yyActWebView != null) {
            yyActWebView.setUrl(url, forceLoad);
        }
    }

    @Override
    public WebView getWebView() {
        if (yyActWebView != null) {
            return yyActWebView;
        }

        return null;
    }

    @Override
    public void loadJavaScript(String javaScript) {
        // Only valid once onCreateView has built the web view.
        yyActWebView.loadJavaScript(javaScript);
    }

    @Override
    public void setWebViewEventLister(IWebViewEventListener listener) {
        mWebViewEventListener = listener;
    }

    @Override
    public IWebViewEventListener getWebViewEventLister() {
        // Returns whatever setWebViewEventLister stored, or null if nothing was set.
        if (null != mWebViewEventListener) {
            return mWebViewEventListener;
        }
        return null;
    }
}
