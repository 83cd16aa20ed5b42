/*
 * Shows an activity page in a web view pinned to the bottom-right of a RelativeLayout parent and
 * keeps the page fed with the act's JSON data. createView builds the web view and stores a clone
 * of the act info. attachToRoot then resolves the size in pixels and adds the view. updateData
 * either pushes new data into the loaded page or switches the URL and resizes. Each page finish
 * calls the page's refreshAct function with the stored data and act name, so data set before a
 * reload still reaches the new page.
 */
package com.yy.yywebbridgesdk.ui.actViewContainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.javascript.IModuleApiFactory;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActInfo;
import com.yy.yywebbridgesdk.ui.purewebview.WebViewBuilder;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebChromeClient;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;
import com.yy.yywebbridgesdk.ui.purewebview.YYActWebViewClient;
import com.yy.yywebbridgesdk.utils.DimensionUtil;
import com.yy.yywebbridgesdk.utils.log.L;

import org.json.JSONException;
import org.json.JSONObject;

public class ActLoopWebViewContainer implements IActViewContainer {

    private static final String TAG = "ActWebViewContainer";

    private Context context;

    private ActInfo actInfo;

    private boolean isLandscape;

    private YYActWebView actWebView;

    private IModuleApiFactory moduleApiFactory;

    public ActLoopWebViewContainer(Context context, IModuleApiFactory moduleApiFactory){
        this.context = context;
        this.moduleApiFactory = moduleApiFactory;
    }

    @Override
    public void createView(ActInfo actInfo, Boolean isLandscape) {
        // Later updates write to the result of clone(), not to the caller's object.
        this.actInfo = actInfo.clone();
        this.isLandscape = isLandscape;
        actWebView = WebViewBuilder.buildYYWebViewByCustomWebClient(this.context, actInfo.url, new YYActWebChromeClient(), new YYActWebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The page background turns transparent as soon as loading starts.
                if(view != null){
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reads the stored act info at finish time, so name and data set by updateData
                // during loading are the ones sent.
                exeJs("refreshAct", ActLoopWebViewContainer.this.actInfo.jsonData, ActLoopWebViewContainer.this.actInfo.actName);
            }
        }, this.moduleApiFactory);
    }

    /**
     * Resolves the size in dip and stores it in pixels. URL w and h query values win when non-zero
     * and isUseUrlWidthHeight is set; otherwise a non-zero actInfo.w or h is used, falling back to
     * the URL value. For "?w=120&h=80" with the flag off, actInfo.w 200 and h 0, the size is 200
     * by 80 dip before conversion. actInfo.w and h must hold dip on entry.
     */
    public void updateActSize(){
        //url里的w、h参数优先，否则取actInfo里的宽高
        float urlW = 0;
        float urlH = 0;

        // A malformed number stops parsing there and keeps what was already read: with w valid and
        // h bad, w keeps its URL value and h stays 0.
        try {
            Uri parse = Uri.parse(this.actInfo.url);
            String width = parse.getQueryParameter("w");
            if(width != null){
                urlW = Float.parseFloat(width);
            }
            String height = parse.getQueryParameter("h");
            if(height != null){
                urlH=Float.parseFloat(height);
            }
        } catch (Exception e) {
            L.error(TAG, "parse url is error, the url is:" + this.actInfo.url);
        }
        if(urlW == 0 || !this.actInfo.isUseUrlWidthHeight){
            urlW = this.actInfo.w == 0 ? urlW : this.actInfo.w;
        }
        if(urlH == 0 || !this.actInfo.isUseUrlWidthHeight){
            urlH = this.actInfo.h == 0 ? urlH : this.actInfo.h;
        }
        this.actInfo.w = DimensionUtil.dipToPx(this.context,urlW);
        this.actInfo.h = DimensionUtil.dipToPx(this.context,urlH);
    }

    @Override
    public View getView() {
        return actWebView;
    }

    @Override
    public void attachToRoot(View parentView) {
        // The size is resolved before the view is added, because the layout params read actInfo.w
        // and h.
        updateActSize();
        // A parent that is not a RelativeLayout is ignored, and the view is not attached.
        if(parentView instanceof RelativeLayout) {
            if(actWebView != null) {
                RelativeLayout layout = (RelativeLayout) parentView;
                if(null != layout) {
                    layout.addView(actWebView, this.getAndroidLayoutParams(parentView));
                }else{
                    layout.addView(actWebView);
                }
            }
        }
    }

    /**
     * With right and bottom alignment, the margins are the parent's size minus the act's size: a
     * 1080 by 1920 parent and a 300 by 400 act give a right margin of 780 and a bottom margin of
     * 1520.
     */
    private RelativeLayout.LayoutParams getAndroidLayoutParams(View parentView) {
        // Without a context the view wraps its content.
        if (this.context == null) {
            return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            RelativeLayout.LayoutParams curLayoutParams;
            if (this.actInfo != null) {
                curLayoutParams = new RelativeLayout.LayoutParams(this.actInfo.w, this.actInfo.h);
            } else {
                curLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.dip2Px(100), DimensionUtil.dip2Px(200));
            }
            curLayoutParams.setMargins(0, 0, parentView.getWidth()-this.actInfo.w, parentView.getHeight()-this.actInfo.h);
            curLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            curLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            return curLayoutParams;
        }
    }

    @Override
    public void updateData(ActInfo actInfo) {
        String url = actInfo.url;
        String jsonStr = actInfo.jsonData;
        boolean isCompet = false;
        long priority = actInfo.showPriority;

        // The new name and data are kept either way, so a later page finish sends them. Same URL:
        // the data is pushed into the loaded page. A new URL: the page is reloaded, and
        // onPageFinished then pushes the new data.
        this.actInfo.actName = actInfo.actName;
        this.actInfo.jsonData = actInfo.jsonData;
        if (url.equals(this.actInfo.url)) {
            if (isCompet) {
                updateCompetRevenueAct(jsonStr, this.actInfo.actName);
            } else {
                exeJs("refreshAct", jsonStr, this.actInfo.actName);
            }
        } else {
            this.actInfo.url = url;
            this.actInfo.showPriority = priority;
            // The stored size is already in pixels; the new act's size in dip replaces it.
            this.actInfo.w = actInfo.w;
            this.actInfo.h = actInfo.h;
            updateActSize();
            // Layout params are rebuilt from the new size and the current parent before the new
            // URL loads.
            actWebView.setLayoutParams(getAndroidLayoutParams((View) actWebView.getParent()));
            actWebView.setUrl(url, true);
        }
    }

    /**
     * Calls a global JS function with one single-quoted string argument; null or empty data
     * becomes an empty string, and other data is trimmed and escaped. Data {"a":"x'y"} produces
     * refreshAct('{\"a\":\"x\'y\"}').
     */
    private void exeJs(String funName, String jsonArgs, String actName) {
        L.info("ActWebViewContainer", "[startWebByActName] exeJs funName=" + funName + ",actName=" + actName);
        if (actWebView != null) {
            if (TextUtils.isEmpty(jsonArgs))
                jsonArgs = "";

            actWebView.loadJavaScript("javascript:" + funName + "('" + escapeJsString(jsonArgs.trim()) + "')");
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\u003C"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Adds actId set to the act name and calls the page's updateGiftCompetition; JSON that does
     * not parse is logged and nothing is sent.
     */
    private void updateCompetRevenueAct(String json, String actName) {
        if (json != null) {
            try {
                //竞赛收益榜的才会调用
                L.debug(TAG, "updateCompetRevenueAct-----------------" + actName + ",json:" + json);
                JSONObject jo = new JSONObject(json);
                jo.put("actId", actName);
                exeJs("updateGiftCompetition", jo.toString(), actName);
            } catch (JSONException e) {
                L.error("WebViewController", "Empty Catch on updateCompetRevenueAct", e);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // createView must have run first, since the web view is not null-checked here.
        actWebView.setVisibility(visibility);
    }

    @Override
    public void onOrientationChange(boolean isLandscape) {
        // Only records the orientation; the layout is not changed here.
        this.isLandscape = isLandscape;
    }

    @Override
    public void destroy() {
        if (actWebView != null) {
            // The web view is destroyed first, then removed from its parent if that parent is a
            // ViewGroup.
            actWebView.destroyForce();
            if (actWebView.getParent() != null && actWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) actWebView.getParent()).removeView(actWebView);
            }
        }
    }
}
