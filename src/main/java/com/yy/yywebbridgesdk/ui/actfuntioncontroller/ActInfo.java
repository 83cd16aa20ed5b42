/*
 * Holds one activity's parameters as public, mutable fields: address, attached JSON, name, show
 * and run priorities, size, margins, drag flag, view container and a string extension map. The
 * constructors set only a subset of these. Every other field keeps its declared default:
 * showPriority 1, isUseUrlWidthHeight true, an empty extension map, and zero, false or null for
 * the rest. clone copies each field into a new instance. The copy gets its own HashMap holding the
 * same entries, but both objects point to the same container object.
 */
package com.yy.yywebbridgesdk.ui.actfuntioncontroller;

import com.yy.yywebbridgesdk.ui.actViewContainer.IActViewContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * activity的参数组装
 */
public class ActInfo {

    public ActInfo() {
    }

    /**
     * Leaves isLoopGroup false and disPriority 0, and keeps every other field at its declared
     * default.
     */
    public ActInfo(String url, String jsonData, String actName, long showPriority) {
        this.showPriority = showPriority;
        this.actName = actName;
        this.url = url;
        this.jsonData = jsonData;
    }

    /**
     * Same as the four-argument form, and additionally sets the loop-group flag and the run
     * priority.
     */
    public ActInfo(String url, String jsonData, String actName, long showPriority, boolean isLoopGroup, int disPriority) {
        this.showPriority = showPriority;
        this.actName = actName;
        this.url = url;
        this.jsonData = jsonData;
        this.isLoopGroup = isLoopGroup;
        this.disPriority = disPriority;
    }

    //活动名称
    public String actName;
    //活动地址
    public String url;
    //容器
    public IActViewContainer iActViewContainer;
    //活动宽
    public int w;
    //活动高
    public int h;
    //右间距
    public int rightMargin;
    //底部间距
    public int bottomMargin;
    //展示优先级
    public long showPriority = 1;
    //是否使用url中配置的宽高
    public boolean isUseUrlWidthHeight = true;
    //附带的json数据
    public String jsonData;
    //是否可拖拽
    public boolean canDrag;
    //扩展参数
    public Map<String, String> extendMap = new HashMap<>();

    public boolean isLoopGroup;
    // 活动执行优先级
    public int disPriority;
    // 比赛标识
    public boolean isCompet;


    /**
     * Builds the copy with the no-argument constructor instead of super.clone. Cloneable is
     * therefore not needed, and no CloneNotSupportedException can arise.
     */
    @Override
    public ActInfo clone() {
        ActInfo actInfo = new ActInfo();
        actInfo.actName = actName;
        actInfo.url = url;
        // The container reference is shared, not duplicated. Changes made through the copy's
        // container are visible through the original.
        actInfo.iActViewContainer = iActViewContainer;
        actInfo.w = w;
        actInfo.h = h;
        actInfo.rightMargin = rightMargin;
        actInfo.bottomMargin = bottomMargin;
        actInfo.showPriority = showPriority;
        actInfo.isUseUrlWidthHeight = isUseUrlWidthHeight;
        actInfo.jsonData = jsonData;
        actInfo.canDrag = canDrag;
        // Putting the entries into the copy's own map means later puts or removes on either map do
        // not affect the other. The String values themselves are shared.
        actInfo.extendMap.putAll(extendMap);
        actInfo.isLoopGroup = isLoopGroup;
        actInfo.disPriority = disPriority;
        actInfo.isCompet = isCompet;
        return actInfo;
    }
}
