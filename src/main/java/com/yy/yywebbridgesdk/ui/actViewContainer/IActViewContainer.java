/*
 * Lifecycle of one act display: createView builds it, attachToRoot adds it to a parent, updateData
 * refreshes it and destroy releases it, with visibility and orientation calls in between.
 */
package com.yy.yywebbridgesdk.ui.actViewContainer;

import android.view.View;

import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActInfo;

public interface IActViewContainer {
    public void createView(ActInfo actInfo, Boolean isLandscape);

    public View getView();

    public void attachToRoot(View rootView);

    void updateData(ActInfo actInfo);

    void setVisibility(int visible);

    /**
     * 更新容器的方向属性
     */
    void onOrientationChange(boolean isLandscape);

    public void destroy();
}
