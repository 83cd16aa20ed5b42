/*
 * Collects, through chained setters, the settings needed to create an ActFunctionController, then
 * passes them to its constructor in build. Context, root view and web container factory are
 * required: build returns null if any of them is unset, so callers must check the result. The
 * interaction style defaults to switch mode and the mix loop duration to the controller's
 * auto-play interval. Each of the three style methods overwrites the previous choice, so the last
 * one called wins. The event listener is attached only when one was set.
 */
package com.yy.yywebbridgesdk.ui.actfuntioncontroller;

import android.content.Context;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.ui.actViewContainer.IWebContainerFactory;

/**
 * 控制控制器的构造
 */

public class ActControlBuilder {


    private Context context;
    private RelativeLayout rootView;
    private IWebContainerFactory iWebContainerFactory;
    // 1: 循环模式, 2: 切换模式, 3: 混合模式
    private int module = ActFunctionController.INTERACTIVE_STYLE_SWITCH;
    /**
     * Passed to the controller whichever style is chosen, and stays at
     * ActFunctionController.AUTO_PLAY_INTERVAL unless setMixLoopDuration is called.
     */
    private long mMixLoopDuration = ActFunctionController.AUTO_PLAY_INTERVAL;
    private boolean isLoopOnce = false;
    private IActEventListener listener;

    public ActControlBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ActControlBuilder setRootView(RelativeLayout rootView) {
        this.rootView = rootView;
        return this;
    }

    public ActControlBuilder setWebContainerFactory(IWebContainerFactory webContainerFactory) {
        this.iWebContainerFactory = webContainerFactory;
        return this;
    }

    public ActControlBuilder setLoopOnce(boolean loopOnce) {
        isLoopOnce = loopOnce;
        return this;
    }

    public ActControlBuilder setActEventListener(IActEventListener iActEventListener){
        this.listener = iActEventListener;
        return this;
    }

    /**
     * Each of the three style methods only overwrites module. After
     * userLoopModule().userSwitchModule(), switch mode is the one built.
     */
    public ActControlBuilder userSwitchModule() {
        module = ActFunctionController.INTERACTIVE_STYLE_SWITCH;
        return this;
    }

    public ActControlBuilder userLoopModule() {
        module = ActFunctionController.INTERACTIVE_STYLE_LOOP;
        return this;
    }

    public ActControlBuilder userMixModule() {
        module = ActFunctionController.INTERACTIVE_STYLE_MIX_SWITCH_AND_LOOP;
        return this;
    }

    public ActControlBuilder setMixLoopDuration(long mixLoopDuration) {
        mMixLoopDuration = mixLoopDuration;
        return this;
    }

    public IActFunctionController build() {
        // No exception is thrown for a missing dependency. The caller gets null and has to handle
        // it.
        if (context == null || rootView == null || iWebContainerFactory == null) {
            return null;
        }

        ActFunctionController actFunctionController =
                new ActFunctionController(context, rootView, module, mMixLoopDuration, isLoopOnce, iWebContainerFactory);
        // A null listener is never passed to the controller, so the controller keeps whatever
        // listener state it has by default.
        if (listener != null) {
            actFunctionController.setActEventListener(listener);
        }
        return actFunctionController;
    }
}
