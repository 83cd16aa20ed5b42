/*
 * Shows an activity page in a web view pinned to the bottom-right of a RelativeLayout parent and
 * feeds it the act's JSON data with actId added. createView builds the web view and adds any
 * JavaScript interfaces registered before it existed. Each page finish calls updateData with the
 * same act info, which pushes the data into the page. attachToRoot resolves the size and adds the
 * view, and updateData either refreshes the loaded page or loads a new URL and resizes. The act
 * info passed in is kept and written to directly.
 */
package com.yy.yywebbridgesdk.ui.actViewContainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActWebViewContainer implements IActViewContainer {

    private static final String TAG = "ActWebViewContainer";

    private Context context;

    private ActInfo actInfo;

    private boolean isLandscape;

    private YYActWebView actWebView;
    private IModuleApiFactory moduleApiFactory;
    /**
     * JavaScript interfaces added before the web view exists, keyed by name; createView adds them
     * to the view, and destroy clears them.
     */
    private Map<String, Object> mCacheOtherJsInterFaceMap = new HashMap<>();

    public ActWebViewContainer(Context context, IModuleApiFactory moduleApiFactory){
        this.context = context;
        this.moduleApiFactory = moduleApiFactory;
    }

    @Override
    public void createView(final ActInfo actInfo, Boolean isLandscape) {
        Log.i(TAG, "createView");
        // Stores the caller's object, not a copy, so updateData writes url, priority, size and
        // data back into it.
        this.actInfo = actInfo;
        this.isLandscape = isLandscape;
        actWebView = WebViewBuilder.buildYYWebViewByCustomWebClient(this.context, actInfo.url, new YYActWebChromeClient(), new YYActWebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i(TAG, "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "onPageFinished");
                super.onPageFinished(view, url);
                // The captured act info is the stored object, so its URL matches and updateData
                // takes the refresh branch, sending the data into the page that just loaded.
                updateData(actInfo);
            }
        }, moduleApiFactory);
        // Runs once the web view exists, so each cached interface is added to it directly; the
        // cache is kept until destroy.
        Iterator<Map.Entry<String, Object>> iterator = mCacheOtherJsInterFaceMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> tempEntry = iterator.next();
            addOtherJavascriptInterface(tempEntry.getKey(), tempEntry.getValue());
        }
    }

    /**
     * Takes the URL w and h when they are non-zero and isUseUrlWidthHeight is set; otherwise it
     * takes non-zero act values, falling back to the URL values. The result is truncated to int
     * with no dip conversion, so "?w=120.7" with the flag set gives 120.
     */
    public void updateActSize(){
        //url里的w、h参数优先，否则取actInfo里的宽高
        float urlW = 0;
        float urlH = 0;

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
        this.actInfo.w = (int) urlW;
        this.actInfo.h = (int) urlH;
    }

    @Override
    public View getView() {
        return actWebView;
    }

    @Override
    public void attachToRoot(View parentView) {
        Log.i(TAG, "attachToRoot");
        // The size is resolved before the layout params read it.
        updateActSize();
        if(parentView instanceof RelativeLayout) {
            if(actWebView != null) {
                RelativeLayout layout = (RelativeLayout) parentView;
                layout.addView(actWebView, this.getAndroidLayoutParams());
            }
        }
    }

    /**
     * The act size is used only when both w and h are non-zero, otherwise 100 by 200 dip; the
     * margins come from the act info.
     */
    private RelativeLayout.LayoutParams getAndroidLayoutParams() {
        RelativeLayout.LayoutParams curLayoutParams;
        if (this.actInfo != null&& this.actInfo.w != 0 && this.actInfo.h != 0) {
            curLayoutParams = new RelativeLayout.LayoutParams(this.actInfo.w, this.actInfo.h);
        } else {
            curLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.dip2Px(100), DimensionUtil.dip2Px(200));
        }
        curLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        curLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        curLayoutParams.rightMargin= this.actInfo.rightMargin;
        curLayoutParams.bottomMargin= this.actInfo.bottomMargin;
        return curLayoutParams;
    }

    @Override
    public void updateData(ActInfo actInfo) {
        Log.i(TAG, "updateData");
        // A null act info is ignored.
        if(actInfo == null){
            return;
        }
        String url = actInfo.url;
        String jsonStr = actInfo.jsonData;
        long priority = actInfo.showPriority;
        this.actInfo.jsonData = jsonStr;

        // tempJsonStr stays empty when the data is null or not valid JSON, so the page receives
        // refreshAct('').
        String tempJsonStr = "";
        if (jsonStr != null) {
            try {
                JSONObject jo = new JSONObject(jsonStr);
                // actId comes from the stored act name, not from the incoming one.
                jo.put("actId", this.actInfo.actName);
                tempJsonStr = jo.toString();
            } catch (JSONException e) {
                L.error(this, "jsonData Error on onPageFinished: ", e);
            }
        }

        if (url.equals(this.actInfo.url)) {
            // On the competition path the JSON already carries actId and is parsed again; an empty
            // string fails to parse there, so nothing is sent.
            if (this.actInfo.isCompet) {
                updateCompetRevenueAct(tempJsonStr, this.actInfo.actName);
            } else {
                exeJs("refreshAct", tempJsonStr, this.actInfo.actName);
            }
        } else {
            // A new URL updates url and priority and recomputes the size from the new URL and the
            // stored w and h. The page then loads, is relaid out and gets refreshAct right away,
            // and onPageFinished later sends the data once more.
            this.actInfo.url = url;
            this.actInfo.showPriority = priority;
            updateActSize();
            actWebView.setUrl(this.actInfo.url, true);
            actWebView.setLayoutParams(getAndroidLayoutParams());
            exeJs("refreshAct", tempJsonStr, this.actInfo.actName);
        }
    }

    /**
     * Builds javascript:funName('...') from trimmed, escaped data; null or empty data sends an
     * empty string.
     */
    private void exeJs(String funName, String jsonArgs, String actName) {
        L.info("ActWebViewContainer", "[startWebByActName] exeJs funName=" + funName + ",actName=" + actName);
        if (actWebView != null) {
            if (TextUtils.isEmpty(jsonArgs))
                jsonArgs = "";

            actWebView.loadJavaScript("javascript:" + funName + "('" + escapeJsString(jsonArgs.trim()) + "')");
        }
    }

    /**
     * Escapes backslash, both quotes, CR, LF, U+2028, U+2029 and '<', so the data stays inside the
     * single-quoted literal and cannot close a script tag.
     */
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
     * Adds actId and calls the page's updateGiftCompetition; JSON that fails to parse is logged
     * and dropped.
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
        actWebView.setVisibility(visibility);
    }

    @Override
    public void onOrientationChange(boolean isLandscape) {
        // Only records the orientation.
        this.isLandscape = isLandscape;
    }

	/**
	 * A null name or object is ignored; without a web view the pair is cached for createView,
	 * replacing any earlier entry with the same name.
	 */
	public void addOtherJavascriptInterface(String interfaceName, Object object){
        if (interfaceName == null || object == null) {
            return;
        }
        if(actWebView != null) {
            actWebView.addOtherJavascriptInterface(interfaceName, object);
        } else {
            //webview未创建时先缓存，createView时再添加
            mCacheOtherJsInterFaceMap.put(interfaceName, object);
        }
    }

    public void removeOtherJavascriptInterface(String interfaceName){
        if(interfaceName == null){
            return;
        }
        if(actWebView != null) {
            actWebView.removeOtherJavascriptInterface(interfaceName);
        } else {
            // A cached entry is dropped, so createView does not add it.
            mCacheOtherJsInterFaceMap.remove(interfaceName);
        }
    }

    @Override
    public void destroy() {
        // The cache is cleared first, so a later createView adds no interfaces registered before
        // destroy.
        mCacheOtherJsInterFaceMap.clear();
        if (actWebView != null) {
            actWebView.destroyForce();
            if (actWebView.getParent() != null && actWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) actWebView.getParent()).removeView(actWebView);
            }
        }
    }
}
