/*
 * Keeps named web views and web dialogs for one Activity. Every showWebView overload fills its
 * missing arguments with -1 and ends in the nine-argument version. That version either adds a
 * SingleWebView to rootView or shows a SingleWebDialog through the support fragment manager, and
 * records it under actName. closeWebView and destroy later look entries up by that name to remove
 * views and dismiss dialogs.
 */
package com.yy.yywebbridgesdk.ui.singlewebviewcontrol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理在Activity中显示的WebView和WebView对话框.
 */
public class SingleWebViewController implements ISingleWebViewController {
    //所在的Activity
    Activity activity;
    //所要控制的添加显示的内容
    RelativeLayout rootView;
    /**
     * Both maps are keyed by actName. A later show with the same name replaces the entry and
     * closes the earlier view or dialog.
     */
    HashMap<String, SingleWebView> singleWebViewHashMap;
    HashMap<String, SingleWebDialog> singleWebDialogHashMap;

    public SingleWebViewController(Activity context, RelativeLayout rootView) {
        this.activity = context;
        this.rootView = rootView;
        singleWebViewHashMap = new HashMap<>();
        singleWebDialogHashMap = new HashMap<>();
    }


    @Override
    public void showWebView(String actName, WebUIType webUIType, String url, int width, int height) {
        // -1 margins on every side reach the nine-argument overload as "not set".
        showWebView(actName, webUIType, url, width, height, -1, -1);
    }

    @Override
    public void showWebView(String actName, WebUIType webUIType, String url) {
        showWebView(actName, webUIType, url, -1, -1, -1, -1, -1, -1);
    }

    @Override
    public void showWebView(String actName, WebUIType webUIType, String url, int width, int height, int marginRight,
                            int marginBottom) {
        showWebView(actName, webUIType, url, width, height, -1, -1, marginRight, marginBottom);
    }

    @Override
    public void showWebView(String actName, WebUIType webUIType, String url, int width, int height, int marginLeft,
                            int marginTop, int marginRight, int marginBottom) {
        // A dialog only uses width and height, so all four margins are ignored for WEB_DIALOG.
        switch (webUIType) {
            case WEB_VIEW:
                // The new view is added to rootView before the replaced one is removed, so both
                // are attached for a moment.
                SingleWebView singleWebView = new SingleWebView(activity, rootView, url, width, height, marginLeft,
                        marginTop, marginRight, marginBottom);
                SingleWebView replacedWebView = singleWebViewHashMap.put(actName, singleWebView);
                if (replacedWebView != null) {
                    replacedWebView.remove();
                }
                break;
            case WEB_DIALOG:
                SingleWebDialog singleWebDialog = SingleWebDialog.newInstance(url, width, height);
                // With a plain Activity the dialog is created and stored but never shown; it then
                // has no fragment manager, so later close and destroy calls skip it.
                if (activity instanceof FragmentActivity) {
                    singleWebDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), actName);
                }
                SingleWebDialog replacedDialog = singleWebDialogHashMap.put(actName, singleWebDialog);
                // The new dialog has already been shown under the same actName tag before the old
                // one is dismissed here.
                if (replacedDialog != null && replacedDialog.getFragmentManager() != null) {
                    replacedDialog.dismiss();
                }
                break;
        }
    }

    @Override
    public void closeWebView(String actName) {
        // If the Activity is finishing or destroyed, nothing is closed and both entries stay in
        // the maps.
        if (checkActivityValid() && singleWebViewHashMap.get(actName) != null) {
            singleWebViewHashMap.get(actName).remove();
            singleWebViewHashMap.remove(actName);
        }

        if (checkActivityValid() && singleWebDialogHashMap.get(actName) != null) {
            // A dialog that no fragment manager holds (never shown, or already gone) is neither
            // dismissed nor removed from the map; one whose show is still pending is dismissed.
            if (singleWebDialogHashMap.get(actName).getFragmentManager() != null) {
                singleWebDialogHashMap.get(actName).dismiss();
                singleWebDialogHashMap.remove(actName);
            }
        }
    }

    @Override
    public void destroy() {
        // Unlike closeWebView, this does not check the Activity's state, so it also runs while the
        // Activity is finishing.
        for (Map.Entry<String, SingleWebView> webViewEntry : singleWebViewHashMap.entrySet()) {
            webViewEntry.getValue().remove();
        }

        for (Map.Entry<String, SingleWebDialog> webDialogEntry : singleWebDialogHashMap.entrySet()) {
            // Only a dialog that a fragment manager holds can be dismissed.
            if (webDialogEntry.getValue().getFragmentManager() != null) {
                webDialogEntry.getValue().dismiss();
            }
        }
    }

    /**
     * check the Activity is valid
     *
     * @return true if the Activity is valid,
     * false if it is null, finishing or destroyed
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean checkActivityValid() {
        final Activity activity = this.activity;
        if (null == activity) return false;

        if (activity.isFinishing()) return false;

        // isDestroyed exists only from API 17, so on older devices only the isFinishing check
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return false;
            }
        }

        return true;
    }

}
