/*
 * Shows a set of web activity panels ("acts") inside a RelativeLayout, one at a time, along with a
 * switch button and a translucent drag-guide column that it adds to the same root. startAct routes
 * each act by interactive mode. Switch and mix modes give each act its own container, while loop
 * mode shares the container created for the first act and can merge group acts into one combined
 * JSON act. webViewModuleMap (by name) and mModulePriorityList (display order, with
 * mCurrentShowActIndex as the shown entry) must stay in step, and adds and closes update both. A
 * main-looper Handler drives the auto-rotation timer and the delayed placement of the switch
 * button, and destroy removes the pending posts and tears the containers down.
 */
package com.yy.yywebbridgesdk.ui.actfuntioncontroller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.duowan.yylove.activityui.R;
import com.yy.yywebbridgesdk.ui.actViewContainer.ActWebViewContainer;
import com.yy.yywebbridgesdk.ui.actViewContainer.IWebContainerFactory;
import com.yy.yywebbridgesdk.utils.DimensionUtil;
import com.yy.yywebbridgesdk.utils.FP;
import com.yy.yywebbridgesdk.utils.log.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method changes views, and both runnables are posted to the main looper, so the view work
 * happens on the UI thread as Android requires.
 */
public class ActFunctionController implements IActFunctionController {

    private static final String TAG = "ActFunctionController";
    //轮询展示
    public static final int INTERACTIVE_STYLE_LOOP = 1;
    //切换
    public static final int INTERACTIVE_STYLE_SWITCH = 2;
    //切换和轮询
    public static final int INTERACTIVE_STYLE_MIX_SWITCH_AND_LOOP = 3;
    //默认间隔时间 单位毫秒
    public static final long AUTO_PLAY_INTERVAL = 5 * 1000;
    //单轮轮询还是正常轮询
    private boolean isLoopOnce = false;

    /**
     * Acts by name, the key used by every lookup, update and close. In loop mode, group members
     * are stored under the combined act's generated id instead of their own names.
     */
    private Map<String, ActInfo> webViewModuleMap = new HashMap<>();
    /**
     * Holds the same ActInfo objects as the map, in display order. mCurrentShowActIndex indexes
     * into this list, and -1 means nothing is shown.
     */
    private List<ActInfo> mModulePriorityList = new ArrayList<>();
    //当前展示的界面序号
    private int mCurrentShowActIndex = -1;
    private Context context;
    /**
     * Bound to the main looper, so the loop tick and the button placement both run on the UI
     * thread.
     */
    Handler handler;
    private ViewGroup viewRoot;
    /**
     * Read once in init and never updated by onOrientationChange, so drag handling and the
     * landscape flag passed to createView follow the orientation at construction.
     */
    private boolean isPortrait;
    /**
     * Translucent column shown during a drag to mark the track the panel may slide along. It
     * starts below the switch button's height and runs to the root's bottom.
     */
    private View linearRectView;
    private ImageView ivChange;
    IWebContainerFactory mIWebContainerFactory;

    private boolean isCanDrag = true;

    private IActEventListener mIActEventListener;

    //移动的位置
    int startY = -1;
    /**
     * Last raw touch point of a drag. A startY of -1 means no drag is in progress, so MOVE and UP
     * events are ignored.
     */
    int startX = -1;
    //控制模式
    private int mInteractiveModule = INTERACTIVE_STYLE_SWITCH;
    /**
     * Delay between automatic switches in milliseconds, also used as the first delay after
     * startAct.
     */
    private long mMixLoopDuration = AUTO_PLAY_INTERVAL;
    //初始化的标记位
    private boolean hadExecutedLoopRunnable = false;
    //单轮轮询展示完毕的标记位
    private boolean isFinishedOnceRoundLoop = false;
    /**
     * 52 dp
     */
    public static final int DEFAULT_PADDING_BOTTOM = DimensionUtil.dip2Px(52);

    /**
     * Initial right margin of the guide column; showRectLayout overwrites it with the dragged
     * view's margin.
     */
    public static final int DEFAULT_PADDING_RIGHT = DimensionUtil.dip2Px(0);

    public static final int WEB_DEFAULT_WIDTH = 100;

    public static final int WEB_DEFAULT_HEIGHT = 200;

    /**
     * 20 dp
     */
    public static final int DRAG_AREA_HEIGHT = DimensionUtil.dip2Px(20);

    /**
     * Auto-rotation tick: it advances to the next act, places the button and reposts itself with
     * mMixLoopDuration, so it runs until stopped. In loop-once mode, starting at index 0 with
     * three acts, ticks show 1, then 2, then 0 again (setting the flag), and the fourth tick ends
     * the timer.
     */
    private Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {

            if (isLoopOnce && isFinishedOnceRoundLoop) {
                Log.i(TAG, "isLoopOnce && isFinishedOnceRoundLoop");
                stopLooper();
            } else {
                Log.i(TAG, "not isLoopOnce && isFinishedOnceRoundLoop");
                // destroy nulls context and viewRoot, so a tick that still fires afterwards
                // neither switches nor reposts.
                if (null != context && null != viewRoot) {
                    selectNextShowAct();
                    changeButtonStyle();
                    startAutoExecuteLoopOperation(mMixLoopDuration);
                }
            }
        }
    };

    /**
     * Called from inside the tick, whose post has already been consumed, so the effect is that no
     * new post is made and rotation ends.
     */
    private void stopLooper() {
        if (null != handler && null != mLoopRunnable) {
            handler.removeCallbacks(mLoopRunnable);
        }
    }

    @Override
    public void startAutoExecuteLoopOperation(long delayTime) {
        // Clears a pending post first so that two timers do not run side by side.
        stopAutoExecuteLoopOperation();
        handler.postDelayed(mLoopRunnable, delayTime);
    }

    @Override
    public void stopAutoExecuteLoopOperation() {
        // Removes a pending loop post, whatever the mode.
        handler.removeCallbacks(mLoopRunnable);
    }

    /**
     * Switch mode with the 5-second default interval and loop-once off.
     */
    public ActFunctionController(Context context, RelativeLayout viewRoot, IWebContainerFactory iWebContainerFactory) {
        this.viewRoot = viewRoot;
        this.context = context;
        this.mIWebContainerFactory = iWebContainerFactory;
        init();
    }

    public ActFunctionController(Context context, RelativeLayout viewRoot, int interactiveModule, long mixLoopDuration, boolean isLoopOnce, IWebContainerFactory iWebContainerFactory) {
        this.viewRoot = viewRoot;
        this.context = context;
        this.mInteractiveModule = interactiveModule;
        this.mMixLoopDuration = mixLoopDuration;
        this.isLoopOnce = isLoopOnce;
        this.mIWebContainerFactory = iWebContainerFactory;
        init();
    }

    /**
     * Same as the six-argument form, with loop-once left false.
     */
    public ActFunctionController(Context context, RelativeLayout viewRoot, int interactiveModule, long mixLoopDuration, IWebContainerFactory iWebContainerFactory) {
        this.viewRoot = viewRoot;
        this.context = context;
        this.mInteractiveModule = interactiveModule;
        this.mMixLoopDuration = mixLoopDuration;
        this.mIWebContainerFactory = iWebContainerFactory;
        init();
    }

    /**
     * Must run after the constructor fields are set, since it reads context and adds views to
     * viewRoot.
     */
    public void init() {
        handler = new Handler(Looper.getMainLooper());
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The button is created first because initRect reads its layout height for the column's
        // top margin.
        initIVChange();
        initRect();

    }

    /**
     * Adds the hidden guide column to viewRoot, aligned right and bottom, matching the parent's
     * height below a top margin of one button height.
     */
    public void initRect() {
        Log.i(TAG, "initRect");
        linearRectView = new View(context);
        linearRectView.setBackgroundResource(R.color.black);
        linearRectView.setAlpha(0.5f);
        linearRectView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams linearRectViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearRectViewLP.rightMargin = DEFAULT_PADDING_RIGHT;
        linearRectViewLP.topMargin = ivChange.getLayoutParams().height;
        linearRectViewLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        linearRectViewLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        viewRoot.addView(linearRectView, linearRectViewLP);
    }

    /**
     * Creates the switch button, sized to the bitmap's pixel width and height, and wires a tap to
     * an immediate switch.
     */
    public void initIVChange() {
        Log.i(TAG, "initIVChange");
        ivChange = new ImageView(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.webview_active_change_btn);
        ivChange.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams ivChangeLayoutParameter = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivChangeLayoutParameter.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ivChangeLayoutParameter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        ivChangeLayoutParameter.width = bitmap.getWidth();//可根据原图按比例拉伸图片的宽度
        ivChangeLayoutParameter.height = bitmap.getHeight();//可根据原图按比例拉伸图片的高度
        // Stays hidden until changeButtonStyleInner finds more than one act to switch between.
        ivChange.setVisibility(View.GONE);

        viewRoot.addView(ivChange, ivChangeLayoutParameter);
        ivChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当使用了触屏事件并且间按钮的时候停止轮询
                stopAutoExecuteLoopOperation();
                // The switch happens right away. The timer is then restarted in the looping modes
                // unless loop-once has finished its round, so a tap also resets the countdown.
                selectNextShowAct();
                changeButtonStyle();
                if ((INTERACTIVE_STYLE_MIX_SWITCH_AND_LOOP == mInteractiveModule
                        || INTERACTIVE_STYLE_LOOP == mInteractiveModule) && !(isLoopOnce && isFinishedOnceRoundLoop)) {
                    Log.i(TAG, "ivChange.setOnClickListener startAutoExecuteLoopOperation");
                    startAutoExecuteLoopOperation(mMixLoopDuration);
                }
            }
        });
    }

    /**
     * A null actInfo is ignored. A name already known updates that act in place, and a new name is
     * added by priority.
     */
    @Override
    public void startAct(ActInfo actInfo, int viewContainerType) {
        Log.i(TAG, "startAct");

        if (actInfo == null) {
            return;
        }
        // Mix mode uses the per-act-container path of switch mode and differs only in also running
        // the timer.
        switch (mInteractiveModule) {
            case INTERACTIVE_STYLE_MIX_SWITCH_AND_LOOP:
            case INTERACTIVE_STYLE_SWITCH:
                createOrUpdateActView(actInfo, viewContainerType);
                break;

            case INTERACTIVE_STYLE_LOOP:
                createOrUpdateActViewWithLoopModule(actInfo, viewContainerType);
                break;

            default:
                break;
        }
        // The timer starts on the first startAct only. hadExecutedLoopRunnable is never cleared,
        // so later acts join the rotation already running.
        if (!hadExecutedLoopRunnable && (INTERACTIVE_STYLE_MIX_SWITCH_AND_LOOP == mInteractiveModule || INTERACTIVE_STYLE_LOOP == mInteractiveModule)) {
            hadExecutedLoopRunnable = true;
            startAutoExecuteLoopOperation(mMixLoopDuration);
        }

    }

    /**
     * Combined loop-group act, built lazily as {"actId": first member name plus current time in
     * ms, "data": {memberName: {"dispriority": n, "content": parsed JSON}}}. It is reset to null
     * only when the last loop-mode act closes.
     */
    private JSONObject mCombinateActInfo;

    /**
     * @param dispriority
     * @param actName
     * @param jsonStr
     * @return 0:error 1：combinate 2: close  3 not exsited
     */
    private int combinateActInfo(int dispriority, boolean isCreate, String actName, String jsonStr) {
        // Returns 1 after a member is added, replaced, or removed with others left. Returns 2 when
        // the last member is removed, 3 when the removed name is not in the group, and 0 when any
        // step throws, as with unparsable jsonStr. Example: for group {a, b}, removing b gives 1,
        // then removing a gives 2.
        int ret = 0;

        if (null == mCombinateActInfo) {
            mCombinateActInfo = new JSONObject();
            // The id comes from the first member: name "a" at time T gives "a" followed by T's
            // digits, and later members keep that id.
            String actId = actName + System.currentTimeMillis();
            try {
                mCombinateActInfo.put("data", new JSONObject());
                mCombinateActInfo.put("actId", actId);
            } catch (JSONException e) {
                L.error(TAG, "combinateActInfo jsonerror=" + e);
            }
            Log.i(TAG, "combinateActInfo aid=" + actId);
        }
        try {
            JSONObject data = mCombinateActInfo.getJSONObject("data");
            if (isCreate) {
                JSONObject subObj = null;
                // A repeated name reuses its own entry, so resending a member replaces its
                // priority and content instead of adding another.
                if (data.has(actName)) {
                    subObj = data.optJSONObject(actName);
                } else {
                    subObj = new JSONObject();
                    data.put(actName, subObj);
                }
                subObj.put("dispriority", dispriority);
                subObj.put("content", new JSONObject(jsonStr));
                ret = 1;
            } else {
                if (!data.has(actName)) {
                    return 3;
                } else {
                    // The combined object is kept even when data empties; closeLoopActByActName
                    // decides when to drop it.
                    data.remove(actName);
                    if (data.length() > 0) {
                        ret = 1;
                    } else {
                        ret = 2;
                    }
                }
            }
            Log.i(TAG, "group act size=" + data.length());
        } catch (Throwable e) {
            L.error(TAG, "combinateActInfo getdata=" + e + ",actName=" + actName);
            ret = 0;
        }

        return ret;
    }

    /**
     * Loop-mode add or update. For a group member, the caller's actInfo is changed in place so
     * that its name and data become the combined act's id and JSON; all members then share one
     * entry.
     */
    public void createOrUpdateActViewWithLoopModule(ActInfo actInfo, int viewContainerType) {
        if (actInfo.isLoopGroup) {
            int changeState = combinateActInfo(actInfo.disPriority, true, actInfo.actName, actInfo.jsonData);
            // Any result other than a successful merge (1) ends the call without touching the
            // views.
            if (changeState != 1) {
                return;
            }
            actInfo.actName = mCombinateActInfo.optString("actId");
            actInfo.jsonData = mCombinateActInfo.toString();
        }

        // A known act refreshes the container only when it is the one on screen. Otherwise only
        // the stored record changes, and selectNextShowAct pushes it into the container when
        // rotation brings it in.
        if (webViewModuleMap.containsKey(actInfo.actName)) {
            if (mModulePriorityList.get(mCurrentShowActIndex).actName.equals(actInfo.actName)) {
                webViewModuleMap.get(actInfo.actName).iActViewContainer.updateData(actInfo);
            } else {
                ActInfo webViewContainerModule = webViewModuleMap.get(actInfo.actName);
                webViewContainerModule.url = actInfo.url;
                webViewContainerModule.actName = actInfo.actName;
                webViewContainerModule.showPriority = actInfo.showPriority;
                webViewContainerModule.jsonData = actInfo.jsonData;
                webViewContainerModule.extendMap.putAll(actInfo.extendMap);
            }
        } else {
            // The stored record is a fresh ActInfo with the caller's fields copied in, so map and
            // list never hold the caller's object.
            ActInfo webViewContainerModule = new ActInfo();
            webViewContainerModule.url = actInfo.url;
            webViewContainerModule.actName = actInfo.actName;
            webViewContainerModule.showPriority = actInfo.showPriority;
            webViewContainerModule.jsonData = actInfo.jsonData;
            webViewContainerModule.extendMap.putAll(actInfo.extendMap);

            // Every act after the first reuses the shown act's container instead of getting its
            // own, so one view displays whichever act is current.
            if (!FP.empty(mModulePriorityList)) {
                webViewContainerModule.iActViewContainer = mModulePriorityList.get(mCurrentShowActIndex).iActViewContainer;

                webViewModuleMap.put(webViewContainerModule.actName, webViewContainerModule);
                for (int i = 0; i < mModulePriorityList.size(); i++) {
                    // Priority 0, or a priority lower than the head's, goes to the front and is
                    // shown at once. Otherwise the act goes before the first entry with an equal
                    // or higher priority, or at the end. Example: with [2, 5], a new 3 lands at
                    // index 1, a new 1 goes to index 0 and is shown, and a new 2 goes to index 0
                    // while the shown act stays on screen with its index moved up by one.
                    if (webViewContainerModule.showPriority == 0 || (i == 0 && webViewContainerModule.showPriority < mModulePriorityList.get(i).showPriority)) {
                        mModulePriorityList.add(0, webViewContainerModule);
                        mCurrentShowActIndex = 0;
                        webViewContainerModule.iActViewContainer.updateData(webViewContainerModule);
                        break;
                    } else if (webViewContainerModule.showPriority <= mModulePriorityList.get(i).showPriority) {
                        mModulePriorityList.add(i, webViewContainerModule);
                        // An act put at or before the shown one moves that one up by one.
                        if (i <= mCurrentShowActIndex) {
                            mCurrentShowActIndex++;
                        }
                        break;
                    } else if (i == mModulePriorityList.size() - 1) {
                        mModulePriorityList.add(webViewContainerModule);
                        break;
                    }
                }
            } else {

                // The first loop act creates the one shared container through the factory and
                // attaches it to viewRoot.
                webViewContainerModule.iActViewContainer = mIWebContainerFactory.createActViewContainer(viewContainerType);
                // createView takes a landscape flag, hence the negation.
                webViewContainerModule.iActViewContainer.createView(webViewContainerModule, !isPortrait);
                webViewContainerModule.iActViewContainer.attachToRoot(viewRoot);

                webViewModuleMap.put(webViewContainerModule.actName, webViewContainerModule);

                mModulePriorityList.add(webViewContainerModule);
                mCurrentShowActIndex = 0;
            }

            // showActComponent fires when the first act arrives, and onOpenAct fires for each new
            // act but not for updates. Both receive the caller's object, which for a group member
            // already carries the combined name.
            if (mModulePriorityList.size() == 1 && null != mIActEventListener) {
                mIActEventListener.showActComponent(actInfo);
            }
            if (null != mIActEventListener) {
                mIActEventListener.onOpenAct(actInfo);
            }
        }
    }

    /**
     * Switch and mix add or update. Each act gets its own container attached to viewRoot, and all
     * stay attached with only the current one visible.
     */
    public void createOrUpdateActView(ActInfo actInfo, int viewContainerType) {
        if (webViewModuleMap.containsKey(actInfo.actName)) {

            // Repositions the button when the URL differs from the stored one; compared before the
            // update, which stores the new url.
            boolean urlChanged = !actInfo.url.equals(webViewModuleMap.get(actInfo.actName).url);
            //将最新的actInfo数据更新到对应的容器中
            webViewModuleMap.get(actInfo.actName).iActViewContainer.updateData(actInfo);
            if (urlChanged) {
                changeButtonStyle();
            }

        } else {

            // The map and list hold this clone rather than the caller's object, and the container
            // is built around the clone.
            ActInfo webViewContainerModule = actInfo.clone();
            if (null != mIWebContainerFactory) {
                webViewContainerModule.iActViewContainer = mIWebContainerFactory.createActViewContainer(viewContainerType);
            } else {
                webViewContainerModule.iActViewContainer = new ActWebViewContainer(context, null);
            }
            webViewContainerModule.iActViewContainer.createView(webViewContainerModule, !isPortrait);
            webViewContainerModule.iActViewContainer.attachToRoot(viewRoot);

            webViewModuleMap.put(webViewContainerModule.actName, webViewContainerModule);
            // selectMaxPriorityShowAct looks the act up in the map, so the put must come first. It
            // also decides whether the new container is visible.
            selectMaxPriorityShowAct(webViewContainerModule.actName);
            changeButtonStyle();
            setDragView(webViewContainerModule);

            // Only the first act triggers showActComponent; every new act triggers onOpenAct.
            if (webViewModuleMap.size() == 1) {
                //回调业务层实现业务逻辑
                if (null != mIActEventListener) {
                    mIActEventListener.showActComponent(actInfo);
                }
            }
            if (null != mIActEventListener) {
                mIActEventListener.onOpenAct(actInfo);
            }

        }
    }

    /**
     * Lets the act's view be dragged by its top DRAG_AREA_HEIGHT strip, only in portrait and only
     * when the act's canDrag is set.
     */
    private void setDragView(final ActInfo actInfo) {
        if (actInfo == null || actInfo.iActViewContainer == null || actInfo.iActViewContainer.getView() == null || !actInfo.canDrag) {
            return;
        }
        View view = actInfo.iActViewContainer.getView();
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch to the view's own content.
                if (!isPortrait || !isCanDrag) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only a press within the top 20 dp starts a drag. Returning true below
                        // claims the gesture so MOVE and UP follow, while lower touches return
                        // false and reach the web content.
                        if (event.getY() > DRAG_AREA_HEIGHT) {
                            return false;
                        }
                        startY = (int) event.getRawY();
                        startX = (int) event.getRawX();

                        // The guide column takes the view's width and right margin to outline its
                        // track. The button is hidden until the drag ends.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        showRectLayout(v.getMeasuredWidth(), lp.rightMargin);
                        hideChangeButton();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (startY == -1) {
                            return false;
                        }

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
                        // A finger moving up 30 px lowers rawY by 30 and raises bottomMargin by
                        // 30. The clamp runs from 0 to the root's height minus the button's height
                        // and the view's height, so the view's top never enters the button-high
                        // strip at the top of the root.
                        int revise = (int) (layoutParams.bottomMargin + (startY - event.getRawY()));
                        if (revise < 0) {
                            revise = 0;
                        } else if (revise > (viewRoot.getHeight() - ivChange.getLayoutParams().height) - v.getHeight()) {
                            revise = (viewRoot.getHeight() - ivChange.getLayoutParams().height) - v.getHeight();
                        }

                        RelativeLayout.LayoutParams linearRectViewLP = (RelativeLayout.LayoutParams) linearRectView.getLayoutParams();
                        // Moving left raises rightMargin. The bounds run from the column's right
                        // margin to that plus the column's width minus the view's. With the column
                        // sized to the view on ACTION_DOWN, both bounds are equal once laid out,
                        // so the view keeps its column.
                        int step = (int) (layoutParams.rightMargin + (startX - event.getRawX()));
                        if (step < linearRectViewLP.rightMargin) {
                            step = linearRectViewLP.rightMargin;
                        } else if (step > linearRectViewLP.rightMargin + linearRectView.getMeasuredWidth() - v.getMeasuredWidth()) {
                            step = linearRectViewLP.rightMargin + linearRectView.getMeasuredWidth() - v.getMeasuredWidth();
                        }

                        layoutParams.setMargins(0, 0, step, revise);

                        // The start point follows each event, so the next MOVE applies only its
                        // own delta.
                        startY = (int) event.getRawY();
                        startX = (int) event.getRawX();
                        v.setLayoutParams(layoutParams);
                        v.requestLayout();

                        break;
                    case MotionEvent.ACTION_UP:
                        if (startY == -1) {
                            return false;
                        }
                        // Clearing startY ends the drag, so later MOVE events are ignored until a
                        // new press in the strip.
                        startY = -1;

                        hideRect();
                        // The button reappears beside the view's new position after the 500 ms
                        // delay.
                        changeButtonStyle();
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Sizes and places the guide column like the dragged view; its height and top margin come from
     * initRect.
     */
    public void showRectLayout(int width, int rightMargin) {
        // 让矩形可见，并设置它的宽度为传入的参数
        linearRectView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearRectView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.rightMargin = rightMargin;
        linearRectView.requestLayout();
    }

    public void hideRect() {
        // 让矩形不可见
        linearRectView.setVisibility(View.GONE);
    }


    private void hideChangeButton() {
        if (ivChange == null) {
            return;
        }
        ivChange.setVisibility(View.GONE);
    }

    /**
     * Hides the button now and places it 500 ms later, which lets the layout requested by the
     * caller run before measured sizes are read. Each call posts again, even while a post is
     * pending.
     */
    private void changeButtonStyle() {
        ivChange.setVisibility(View.GONE);
        handler.postDelayed(changeButtonStyleRunnable, 500);
    }

    private Runnable changeButtonStyleRunnable = new Runnable() {
        @Override
        public void run() {
			changeButtonStyleInner();
        }
    };

    /**
     * Puts the button just left of the shown act with top edges aligned. Example: act rightMargin
     * 0, width 300, bottomMargin 156 and height 600, with button height 60, give button margins
     * right 300 and bottom 696, so its top sits at 756 like the act's.
     */
    private void changeButtonStyleInner() {
        if (ivChange == null) {
            return;
        }
        if (mCurrentShowActIndex < 0) {
            return;
        }
        String actName = mModulePriorityList.get(mCurrentShowActIndex).actName;
        // With one act or none there is nothing to switch to, so the button stays hidden.
        if (webViewModuleMap == null || webViewModuleMap.size() <= 1 || webViewModuleMap.get(actName) == null || webViewModuleMap.get(actName).iActViewContainer == null || webViewModuleMap.get(actName).iActViewContainer.getView() == null || webViewModuleMap.get(actName).iActViewContainer.getView().getLayoutParams() == null) {
            ivChange.setVisibility(View.GONE);
            return;
        }
        View view = webViewModuleMap.get(actName).iActViewContainer.getView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webViewModuleMap.get(actName).iActViewContainer.getView().getLayoutParams();

        RelativeLayout.LayoutParams tempLP = (RelativeLayout.LayoutParams) ivChange.getLayoutParams();
        tempLP.setMargins(0, 0, layoutParams.rightMargin + view.getMeasuredWidth(), (layoutParams.bottomMargin + view.getMeasuredHeight()) - ivChange.getMeasuredHeight());
        ivChange.setLayoutParams(tempLP);
        ivChange.requestLayout();
        ivChange.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts a new switch-mode act by showPriority and decides what is visible. Priority 0 goes
     * first. Otherwise the act goes before the first entry whose nonzero priority is equal or
     * higher, so existing 0-priority entries stay ahead. Example: [0, 3, 5] with a new 4 gives
     * index 2, and a new 0 gives index 0.
     */
    private void selectMaxPriorityShowAct(String actName) {
        if (!webViewModuleMap.containsKey(actName)) {
            return;
        }
        ActInfo needAddModule = webViewModuleMap.get(actName);
        if (mModulePriorityList == null) {
            mModulePriorityList = new ArrayList<>();
        }
        int index = mModulePriorityList.size();
        for (int i = 0; i < mModulePriorityList.size(); i++) {
            if (needAddModule.showPriority == 0 || (mModulePriorityList.get(i).showPriority != 0 && mModulePriorityList.get(i).showPriority >= needAddModule.showPriority)) {
                index = i;
                break;
            }
        }

        // The first act is shown at index 0. An act landing after the shown one stays hidden and
        // the index is unchanged, while one landing at or before it takes over the screen and the
        // index moves to it.
        if (mCurrentShowActIndex < 0) {
            mCurrentShowActIndex = 0;
            needAddModule.iActViewContainer.setVisibility(View.VISIBLE);
        } else if (mCurrentShowActIndex < index) {
            needAddModule.iActViewContainer.setVisibility(View.GONE);
        } else {
            mModulePriorityList.get(mCurrentShowActIndex).iActViewContainer.setVisibility(View.GONE);
            needAddModule.iActViewContainer.setVisibility(View.VISIBLE);
            mCurrentShowActIndex = index;
        }
        // The insertion comes last, so the get above still reads the previously shown act.
        mModulePriorityList.add(index, needAddModule);
    }

    /**
     * Advances one step with wrap-around: with 3 acts, index 2 goes to 0.
     */
    private void selectNextShowAct() {
        if (mModulePriorityList.size() > 0 && mCurrentShowActIndex >= 0) {

            // 位置不存在异常，直接更新下一个位置
            int nextShowWebModulePos = (mCurrentShowActIndex + 1) % mModulePriorityList.size();
            // Both the current and next act must still be in the map; otherwise nothing changes.
            if (nextShowWebModulePos < mModulePriorityList.size() && mCurrentShowActIndex < mModulePriorityList.size() && webViewModuleMap.containsKey(mModulePriorityList.get(mCurrentShowActIndex).actName) && webViewModuleMap.containsKey(mModulePriorityList.get(nextShowWebModulePos).actName)) {
                // In loop mode both entries hold the same container, so hiding and then showing
                // leaves it visible and only its data changes.
                mModulePriorityList.get(mCurrentShowActIndex).iActViewContainer.setVisibility(View.GONE);
                mModulePriorityList.get(nextShowWebModulePos).iActViewContainer.setVisibility(View.VISIBLE);

                Log.i(TAG, "changeVisibleView currenindex=" + mCurrentShowActIndex + ",actname=" + mModulePriorityList.get(mCurrentShowActIndex).actName + ",nextpos=" + nextShowWebModulePos + ",nactname=" + mModulePriorityList.get(nextShowWebModulePos).actName);
                //如果展示到最后一个直接标记
                if (mCurrentShowActIndex == webViewModuleMap.size() - 1) {
                    // Leaving the last index marks a full round. Nothing in this class clears the
                    // flag, so a loop-once controller stays stopped.
                    isFinishedOnceRoundLoop = true;
                }

                mCurrentShowActIndex = nextShowWebModulePos;
                // Loop mode shares one container, so the act that rotates in is pushed into it.
                if (INTERACTIVE_STYLE_LOOP == mInteractiveModule) {
                    mModulePriorityList.get(mCurrentShowActIndex).iActViewContainer.updateData(mModulePriorityList.get(mCurrentShowActIndex));
                }
                Log.i(TAG, "selectNextShowAct isFinishedOnceRoundLoop: " + isFinishedOnceRoundLoop);
            }
        }


    }

    /**
     * A non-positive width or height leaves that side unchanged. New values are recorded on the
     * act, and the button is moved to follow.
     */
    @Override
    public void updateActWidthAndHeight(String actName, int width, int height) {

        if (webViewModuleMap == null || webViewModuleMap.get(actName) == null || webViewModuleMap.get(actName).iActViewContainer == null || webViewModuleMap.get(actName).iActViewContainer.getView() == null || webViewModuleMap.get(actName).iActViewContainer.getView().getLayoutParams() == null) {
            return;
        }
        View view = webViewModuleMap.get(actName).iActViewContainer.getView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (width > 0) {
            layoutParams.width = width;
            webViewModuleMap.get(actName).w = width;
        }
        if (height > 0) {
            layoutParams.height = height;
            webViewModuleMap.get(actName).h = height;
        }
        view.requestLayout();
        changeButtonStyle();
    }

    @Override
    public void updateActPosition(String actName, int x, int y) {

        if (webViewModuleMap == null || webViewModuleMap.get(actName) == null || webViewModuleMap.get(actName).iActViewContainer == null || webViewModuleMap.get(actName).iActViewContainer.getView() == null || webViewModuleMap.get(actName).iActViewContainer.getView().getLayoutParams() == null) {
            return;
        }
        View view = webViewModuleMap.get(actName).iActViewContainer.getView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Zero is a valid margin; only negative values leave an axis unchanged. Margins are
        // measured from the right and bottom, so the matching align rules are added.
        if (x >= 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.rightMargin = x;
            webViewModuleMap.get(actName).rightMargin = x;
        }
        if (y >= 0) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.bottomMargin = y;
            webViewModuleMap.get(actName).bottomMargin = y;
        }
        view.requestLayout();
        changeButtonStyle();
    }

    @Override
    public void onOrientationChange(boolean isLandscape) {
        // In loop mode every entry holds the same container, so it receives this call once per
        // act.
        Iterator<Map.Entry<String, ActInfo>> iter = webViewModuleMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ActInfo> entry = iter.next();
            if (entry.getValue() != null && entry.getValue().iActViewContainer != null) {
                entry.getValue().iActViewContainer.onOrientationChange(isLandscape);
            }
        }
    }

    /**
     * actId is the map key, meaning the act name or the combined loop id. The new JSON is stored
     * on that act and pushed to its container.
     */
    @Override
    public void resWebToServer(String json, String actId) {
        if (webViewModuleMap != null && webViewModuleMap.get(actId) != null) {
            ActInfo webViewContainerModule = webViewModuleMap.get(actId);
            webViewContainerModule.jsonData = json;
            webViewContainerModule.iActViewContainer.updateData(webViewContainerModule);
        }
    }

    @Override
    public void closeActByActName(String actName) {

        // An empty name or no acts means nothing to close.
        if (TextUtils.isEmpty(actName) || FP.empty(mModulePriorityList) || FP.empty(webViewModuleMap)) {
            return;
        }
        switch (mInteractiveModule) {
            case INTERACTIVE_STYLE_MIX_SWITCH_AND_LOOP:
                // The list update must come before the map removal, since it finds the act through
                // the map.
                updatePriorityListByRemove(actName);
                ActInfo closeActinfoMix = null;
                if (null != webViewModuleMap && null != webViewModuleMap.get(actName)) {
                    closeActinfoMix = webViewModuleMap.get(actName);
                    // Switch and mix acts own their containers, so each close destroys its
                    // container; notifyResetVisible then shows the new current act.
                    webViewModuleMap.remove(actName).iActViewContainer.destroy();
                    notifyResetVisible();
                    if (null != mIActEventListener) {
                        mIActEventListener.onCloseAct(closeActinfoMix);
                    }
                    // dismissActComponent fires when the last act goes.
                    if (webViewModuleMap.size() == 0 && null != mIActEventListener) {
                        mIActEventListener.dismissActComponent(closeActinfoMix);
                    }
                }
                break;

            // Same steps as mix mode.
            case INTERACTIVE_STYLE_SWITCH:
                updatePriorityListByRemove(actName);
                ActInfo closeActinfo = null;
                if (null != webViewModuleMap && null != webViewModuleMap.get(actName)) {
                    closeActinfo = webViewModuleMap.get(actName);
                    webViewModuleMap.remove(actName).iActViewContainer.destroy();
                    notifyResetVisible();
                    if (null != mIActEventListener) {
                        mIActEventListener.onCloseAct(closeActinfo);
                    }
                    if (webViewModuleMap.size() == 0 && null != mIActEventListener) {
                        mIActEventListener.dismissActComponent(closeActinfo);
                    }
                }
                break;

            case INTERACTIVE_STYLE_LOOP:
                // The acts share one container, which goes only with the last act.
                closeLoopActByActName(actName);
                break;

            default:
                break;
        }

    }

    /**
     * A name that is a map key closes that act. Otherwise it is treated as a loop-group member and
     * removed from the combined act, and results 3 and 0 leave realCloseActName empty so nothing
     * happens.
     */
    private void closeLoopActByActName(String actName) {
        String realCloseActName = "";
        if (webViewModuleMap.containsKey(actName)) {
            realCloseActName = actName;
        } else {
            int state = combinateActInfo(0, false, actName, "");
            // Result 2 means the group emptied, so the combined act itself closes. Result 1 means
            // members remain, so its JSON is rewritten and pushed only if it is on screen.
            if (state == 2) {
                realCloseActName = mCombinateActInfo.optString("actId");
            } else if (state == 1) {
                ActInfo loopInfo = webViewModuleMap.get(mCombinateActInfo.optString("actId"));
                loopInfo.jsonData = mCombinateActInfo.toString();
                if (loopInfo.actName.equals(mModulePriorityList.get(mCurrentShowActIndex).actName)) {
                    loopInfo.iActViewContainer.updateData(loopInfo);
                }
                return;
            }
        }

        if (!FP.empty(realCloseActName)) {
            // The list and the index are updated first, since that looks the act up in the map.
            updatePriorityListByRemove(realCloseActName);
            ActInfo needReomve = webViewModuleMap.remove(realCloseActName);
            // When the last act goes, the combined state is reset too, so the next group member
            // starts a fresh combined act with a new id.
            if (webViewModuleMap.size() == 0) {
                // The shared container is destroyed only with the last act. Otherwise it is
                // reloaded with whichever act is now current, since it may have been showing the
                // removed one.
                needReomve.iActViewContainer.destroy();
                mCombinateActInfo = null;
            } else {
                mModulePriorityList.get(mCurrentShowActIndex).iActViewContainer.updateData(mModulePriorityList.get(mCurrentShowActIndex));
            }
            if (null != mIActEventListener) {
                mIActEventListener.onCloseAct(needReomve);
            }
            // dismissActComponent fires once no act remains in the list.
            if (mModulePriorityList.size() == 0 && null != mIActEventListener) {
                mIActEventListener.dismissActComponent(needReomve);
            }
        }
    }

    /**
     * Removes the act from the display list and keeps mCurrentShowActIndex on the act that should
     * be shown.
     */
    private void updatePriorityListByRemove(String actName) {
        if (TextUtils.isEmpty(actName) || webViewModuleMap == null || !webViewModuleMap.containsKey(actName) || mModulePriorityList == null) {
            return;
        }

        ActInfo webViewModule = webViewModuleMap.get(actName);
        int needRemovePos = mModulePriorityList.indexOf(webViewModule);
        if (needRemovePos == -1) {
            return;
        }
        // When the shown act is removed, the next one slides into its index, wrapping to 0 past
        // the end (size 3 with index 2 removed gives index 0), or -1 when the list empties.
        if (mCurrentShowActIndex == needRemovePos) {
            if (mCurrentShowActIndex >= 0 && mCurrentShowActIndex < mModulePriorityList.size()) {
                mModulePriorityList.remove(mCurrentShowActIndex);
                if (mModulePriorityList.size() <= 0) {
                    mCurrentShowActIndex = -1;
                } else {
                    mCurrentShowActIndex = mCurrentShowActIndex % mModulePriorityList.size();
                }
            }
        } else if (mCurrentShowActIndex < needRemovePos) {
            // A removal after the shown act leaves its index valid.
            mModulePriorityList.remove(needRemovePos);
        } else {
            // A removal before the shown act shifts it down by one.
            mCurrentShowActIndex--;
            mModulePriorityList.remove(needRemovePos);
        }
        Log.i(TAG, " remove act pos=" + needRemovePos + ",actname=" + actName + ",mcurrent=" + mCurrentShowActIndex + ",size=" + mModulePriorityList.size() + ",actname=" + (mModulePriorityList.size() <= 0 ? "" : mModulePriorityList.get(mCurrentShowActIndex).actName));
    }

    /**
     * Shows only the current act and places the button beside it. The others are set INVISIBLE,
     * which unlike GONE keeps their layout space.
     */
    private void notifyResetVisible() {
        for (int i = 0; i < mModulePriorityList.size(); i++) {
            if (i == mCurrentShowActIndex) {
                mModulePriorityList.get(i).iActViewContainer.setVisibility(View.VISIBLE);
                changeButtonStyle();
            } else {
                mModulePriorityList.get(i).iActViewContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Cancels the pending button post, destroys each container, empties both collections, drops
     * context and root, and stops the timer. A tick that still runs finds context and viewRoot
     * null and does nothing.
     */
    @Override
    public void destroy() {
		handler.removeCallbacks(changeButtonStyleRunnable);

        for (Map.Entry<String, ActInfo> entry : webViewModuleMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().iActViewContainer != null) {
                entry.getValue().iActViewContainer.destroy();
            }
        }
        if (webViewModuleMap != null) {
            webViewModuleMap.clear();
        }
        if (mModulePriorityList != null) {
            mModulePriorityList.clear();
        }
        context = null;
        viewRoot = null;
        stopAutoExecuteLoopOperation();
    }

    public IActEventListener getActEventListener() {
        return mIActEventListener;
    }

    /**
     * Receives showActComponent, onOpenAct, onCloseAct and dismissActComponent. Every call site
     * checks for null, so leaving it unset skips the callbacks.
     */
    public void setActEventListener(IActEventListener activityHandler) {
        this.mIActEventListener = activityHandler;
    }
}
