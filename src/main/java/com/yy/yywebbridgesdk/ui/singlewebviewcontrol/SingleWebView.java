/*
 * Places a YYActWebView directly into a given RelativeLayout. Every constructor ends in the
 * nine-argument one, which builds the web view, converts the dp size and margins to pixels and
 * adds the view to the layout at once. The view is therefore on screen as soon as the object
 * exists. remove() undoes this and releases the web view.
 */
package com.yy.yywebbridgesdk.ui.singlewebviewcontrol;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.ui.purewebview.WebViewBuilder;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;
import com.yy.yywebbridgesdk.utils.DimensionUtil;

/**
 * 浮在Activity上面的一个具体WebView界面的显示.
 */
public class SingleWebView {
    private Context context;
    private RelativeLayout viewRoot;

    YYActWebView pureWebView;
    public static final int WEB_DEFAULT_WIDTH = 250;//默认宽 dp
    public static final int WEB_DEFAULT_HEIGHT = 300;//默认高 dp

    /**
     * -1 for every size and margin means the full size of the parent and no margins.
     */
    public SingleWebView(Context context, RelativeLayout viewRoot, String url) {
        this(context, viewRoot, url, -1, -1, -1, -1, -1, -1);
    }

    public SingleWebView(Context context, RelativeLayout viewRoot, String url, int width, int height) {
        this(context, viewRoot, url, width, height, -1, -1, -1, -1);
    }

    public SingleWebView(Context context, RelativeLayout viewRoot, String url, int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.context = context;
        this.viewRoot = viewRoot;
        initWebView(context, url, width, height, marginLeft, marginTop, marginRight, marginBottom);
    }

    private void initWebView(Context context, String url, int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        pureWebView = WebViewBuilder.buildDefaultYYWebView(context, url, null, null, null);

        int layoutWidth;
        // Unlike SingleWebDialog, 0 is a real size here: a width of 0 gives a zero-pixel view, and
        // only negative values mean MATCH_PARENT.
        if (width >= 0) {
            layoutWidth = DimensionUtil.dipToPx(context, width);
        } else {
            layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        int layoutHeight;
        if (height >= 0) {
            layoutHeight = DimensionUtil.dipToPx(context, height);
        } else {
            layoutHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        // A negative margin leaves that side at the layout params' default of 0.
        if (marginLeft >= 0) {
            layoutParams.leftMargin = DimensionUtil.dipToPx(context, marginLeft);
        }
        if (marginTop >= 0) {
            layoutParams.topMargin = DimensionUtil.dipToPx(context, marginTop);
        }
        if (marginRight >= 0) {
            layoutParams.rightMargin = DimensionUtil.dipToPx(context, marginRight);
        }
        if (marginBottom >= 0) {
            layoutParams.bottomMargin = DimensionUtil.dipToPx(context, marginBottom);
        }
        pureWebView.setLayoutParams(layoutParams);
        viewRoot.addView(pureWebView, layoutParams);
    }


    /**
     * A second call is a no-op, since pureWebView is nulled after the first.
     */
    public void remove() {
        if (pureWebView != null && viewRoot != null) {
            viewRoot.removeView(pureWebView);
            pureWebView.removeAllViews();
            pureWebView.destroyForce();
            pureWebView = null;
        }
    }
}
