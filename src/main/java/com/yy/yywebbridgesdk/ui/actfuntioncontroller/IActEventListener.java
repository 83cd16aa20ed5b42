/*
 * Callbacks for an activity being shown, dismissed, opened or closed. ActControlBuilder hands this
 * listener to the controller, and each callback receives that activity's ActInfo.
 */
package com.yy.yywebbridgesdk.ui.actfuntioncontroller;

public interface IActEventListener {
    void showActComponent(ActInfo actInfo);
    void dismissActComponent(ActInfo actInfo);

    /**
     * 点击活动
     *
     */
    void onOpenAct(ActInfo actInfo);

    /**
     * 活动关闭
     *
     */
    void onCloseAct(ActInfo actInfo);
}
