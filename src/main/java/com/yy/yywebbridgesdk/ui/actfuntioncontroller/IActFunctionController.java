/*
 * Operations on the controller that ActControlBuilder.build returns: start an activity, pass JSON
 * back for an activity id, close, resize or move an activity by name, react to orientation,
 * control the auto loop, and destroy.
 */
package com.yy.yywebbridgesdk.ui.actfuntioncontroller;

public interface IActFunctionController {

    void startAct(ActInfo actInfo, int viewContainerType);

    void resWebToServer(String json, String actId);

    void closeActByActName(String activityName);

    void updateActWidthAndHeight(String actName, int w, int h);

    void updateActPosition(String actName, int x, int y);

    void onOrientationChange(boolean isLandscape);

    void startAutoExecuteLoopOperation(long duration);

    void stopAutoExecuteLoopOperation();

    void destroy();

}
