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
    private int module = 2;
    private long mMixLoopDuration = 5 * 1000;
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

    public ActControlBuilder userSwitchModule() {
        module = 2;
        return this;
    }

    public ActControlBuilder userLoopModule() {
        module = 1;
        return this;
    }

    public ActControlBuilder userMixModule() {
        module = 3;
        return this;
    }

    public ActControlBuilder setMixLoopDuration(long mixLoopDuration) {
        mMixLoopDuration = mixLoopDuration;
        return this;
    }

    public IActFunctionController build() {
        if (context == null || rootView == null || iWebContainerFactory == null) {
            return null;
        }

        ActFunctionController actFunctionController =
                new ActFunctionController(context, rootView, module, mMixLoopDuration, isLoopOnce, iWebContainerFactory);
        if (listener != null) {
            actFunctionController.setActEventListener(listener);
        }
        return actFunctionController;
    }
}
