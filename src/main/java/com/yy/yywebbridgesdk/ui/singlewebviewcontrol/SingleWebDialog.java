/*
 * Shows a URL in a YYActWebView inside a DialogFragment. The static factories store the URL and an
 * optional dp size in the argument bundle, and onCreate turns them into pixel sizes. onCreateView
 * then builds the web view, centred at that size. onStart stretches the dialog window to the
 * screen size, so the transparent web view floats over the screen. onDismiss detaches and destroys
 * the web view, after which setUrl does nothing and getUrl returns null.
 */
package com.yy.yywebbridgesdk.ui.singlewebviewcontrol;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.yylove.activityui.R;
import com.yy.yywebbridgesdk.ui.purewebview.WebViewBuilder;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;
import com.yy.yywebbridgesdk.utils.DimensionUtil;

/**
 * 浮在界面上面的一个WebView对话框.
 */
public class SingleWebDialog extends DialogFragment {
    /**
     * Argument keys shared by the factories and onCreate.
     */
    public static final String WEB_WIDTH = "web_width";
    public static final String WEB_HEIGHT = "web_height";
    public static final String WEB_OPEN_URL = "web_open_url";
    public static final int WEB_DEFAULT_WIDTH = 250;//默认宽 dp
    public static final int WEB_DEFAULT_HEIGHT = 300;//默认高 dp

    int width;
    int height;
    String actId;
    String openUrl;

    ViewGroup rootView;
    YYActWebView pureWebView;

    /**
     * Stores no size, so onCreate reads 0 for both and falls back to full width and the default
     * height.
     */
    public static SingleWebDialog newInstance(String url) {
        SingleWebDialog webWindow = new SingleWebDialog();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_OPEN_URL, url);
        webWindow.setArguments(bundle);
        return webWindow;
    }

    public static SingleWebDialog newInstance(String url, int width, int height) {
        SingleWebDialog webWindow = new SingleWebDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(WEB_WIDTH, width);
        bundle.putInt(WEB_HEIGHT, height);
        bundle.putString(WEB_OPEN_URL, url);
        webWindow.setArguments(bundle);
        return webWindow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0, which the checks below treat as "not given".
        int w = getArguments().getInt(WEB_WIDTH);
        int h = getArguments().getInt(WEB_HEIGHT);
        openUrl = getArguments().getString(WEB_OPEN_URL);

        // Example: newInstance(url, 0, 200) gives width MATCH_PARENT and a height of 200 dp in
        // pixels, while newInstance(url) gives MATCH_PARENT by 300 dp; a zero or negative width
        // means full width, not WEB_DEFAULT_WIDTH.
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

    @Override
    public void onStart() {
        super.onStart();
        //点击对话框外部不会关闭对话框
        getDialog().setCanceledOnTouchOutside(false);
        // Sizing the window to the whole screen lets the centred web view keep its own size inside
        // it.
        getDialog().getWindow().setLayout(DimensionUtil.getScreenWidth(getActivity()), DimensionUtil.getScreenHeight(getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_web_dialog, container);
        pureWebView = WebViewBuilder.buildDefaultYYWebView(getActivity(), openUrl, null, null, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Centring only takes effect when the parent is a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        pureWebView.setLayoutParams(params);
        //设置webView的透明度
        pureWebView.setBackgroundColor(Color.TRANSPARENT);
        // A web view may have no background drawable, hence the check.
        if (pureWebView.getBackground() != null) {
            pureWebView.getBackground().setAlpha(0);
        }
        rootView.addView(pureWebView);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null checks make a second dismiss, or one before the view exists, a no-op.
        if (pureWebView != null && rootView != null) {
            rootView.removeView(pureWebView);
            pureWebView.destroyForce();
            pureWebView = null;
        }
    }

    /**
     * Passes true as the force flag to YYActWebView.setUrl; does nothing before onCreateView or
     * after dismissal.
     */
    public void setUrl(String url) {
        if (pureWebView != null) {
            pureWebView.setUrl(url, true);
        }
    }

    public String getUrl() {
        if (pureWebView != null) {
            return pureWebView.getUrl();
        }
        return null;
    }
}
