/*
 * Wraps a caller-supplied native view as an act container, pinning it to the bottom-right of a
 * RelativeLayout parent with the act's margins. createView only stores the act info and
 * orientation, and attachToRoot adds the view using that info. Data updates and orientation
 * changes are ignored, and destroy only detaches the view from its parent.
 */
package com.yy.yywebbridgesdk.ui.actViewContainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActInfo;

public class ActNativeViewContainer implements IActViewContainer {

    private Context context;

    View mView;

    private ActInfo actInfo;

    private boolean isLandscape;


    public ActNativeViewContainer(Context context,View view){
        this.context = context;
        mView = view;
    }

    @Override
    public void createView(ActInfo actInfo, Boolean isLandscape) {
        // The act info is stored as given, so the caller's later changes to that object reach the
        // next layout.
        this.actInfo = actInfo;
        this.isLandscape = isLandscape;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void attachToRoot(View parentView) {
        // A parent that is not a RelativeLayout is ignored.
        if(parentView instanceof RelativeLayout) {
            if(mView != null) {
                RelativeLayout layout = (RelativeLayout) parentView;
                layout.addView(mView, this.getAndroidLayoutParams());
            }
        }
    }

    /**
     * The act size is used only when both w and h are non-zero; 300 by 0 gives wrap-content in
     * both directions. The margins come from the act info, so createView must run before
     * attachToRoot.
     */
    private RelativeLayout.LayoutParams getAndroidLayoutParams() {
        int defaultW = ViewGroup.LayoutParams.WRAP_CONTENT;

        int defaultH = ViewGroup.LayoutParams.WRAP_CONTENT;
        boolean hasSize = this.actInfo != null && this.actInfo.w != 0 && this.actInfo.h != 0;
        int actW  = hasSize ? this.actInfo.w : defaultW;
        int actH = hasSize ? this.actInfo.h : defaultH;

        RelativeLayout.LayoutParams curLayoutParams = new RelativeLayout.LayoutParams(actW, actH);
        curLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        curLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        curLayoutParams.rightMargin= this.actInfo.rightMargin;
        curLayoutParams.bottomMargin= this.actInfo.bottomMargin;
        return curLayoutParams;
    }

    @Override
    public void updateData(ActInfo actInfo) {

    }

    @Override
    public void setVisibility(int visibility) {
        mView.setVisibility(visibility);
    }

    @Override
    public void onOrientationChange(boolean isLandscape) {

    }

    @Override
    public void destroy() {
        // Only detaches the view; this container still holds the view object.
        if (mView != null) {
            if (mView.getParent() != null && mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
    }
}
