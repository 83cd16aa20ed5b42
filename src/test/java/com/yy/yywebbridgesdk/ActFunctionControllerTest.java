/*
 * Robolectric tests of the act function controller in two modes. Switch mode shows one act page at
 * a time and a switch button moves between pages; mix mode rotates the acts on a timer. Each test
 * builds a controller over a RelativeLayout root, starts acts, and then reads which pages are
 * visible, their layout params, the injected scripts and the listener's events. TestSupport.idle
 * advances the looper's clock, so timers and delayed steps run in order with no real waiting.
 */
package com.yy.yywebbridgesdk;

import static com.yy.yywebbridgesdk.TestSupport.activity;
import static com.yy.yywebbridgesdk.TestSupport.idle;
import static com.yy.yywebbridgesdk.TestSupport.lastScript;
import static com.yy.yywebbridgesdk.TestSupport.rootOf;
import static com.yy.yywebbridgesdk.TestSupport.switchButton;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.ui.actViewContainer.ActWebViewContainer;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActControlBuilder;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActInfo;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.IActFunctionController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActFunctionControllerTest {

    private final FragmentActivity activity = activity();
    private final RelativeLayout root = rootOf(activity);
    /**
     * Records each listener callback as a string such as "open:A", in the order the callbacks
     * arrive.
     */
    private final TestSupport.Events events = new TestSupport.Events();
    /** Each act's page, by act name, as the caller's factory made them. */
    private final Map<String, WebView> pages = new LinkedHashMap<>();
    /**
     * Each container made by the factory appends here before calling through to its own
     * orientation handling.
     */
    private final List<String> orientations = new ArrayList<>();

    private IActFunctionController controller(ActControlBuilder builder) {
        return builder.setContext(activity).setRootView(root).setActEventListener(events)
                .setWebContainerFactory(type -> new ActWebViewContainer(activity, null) {
                    @Override
                    public void onOrientationChange(boolean isLandscape) {
                        orientations.add("landscape:" + isLandscape);
                        super.onOrientationChange(isLandscape);
                    }
                }).build();
    }

    /**
     * Starts a 120 by 90 act with dragging enabled, then maps the act name to any WebView that was
     * newly added to root. A start that adds no new page leaves the name unmapped.
     */
    private void start(IActFunctionController controller, String name, long priority) {
        ActInfo act = new ActInfo("https://example.com/" + name + ".html?w=120&h=90", "{\"v\":1}", name, priority);
        act.canDrag = true;
        controller.startAct(act, 0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView && !pages.containsValue(root.getChildAt(i))) {
                pages.put(name, (WebView) root.getChildAt(i));
            }
        }
    }

    private void startABC(IActFunctionController controller) {
        start(controller, "A", 1);
        start(controller, "B", 2);
        start(controller, "C", 3);
    }

    /** The names of the acts whose page is visible. */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        // The LinkedHashMap keeps start order, so shown() lists names in the order their acts were
        // first started.
        pages.forEach((name, page) -> {
            // A closed page that was detached from root does not count as shown, even if its
            // visibility is still VISIBLE.
            if (page.getVisibility() == View.VISIBLE && page.getParent() != null) {
                shown.add(name);
            }
        });
        return shown;
    }

    private RelativeLayout.LayoutParams layout(String name) {
        return (RelativeLayout.LayoutParams) pages.get(name).getLayoutParams();
    }

    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, 0, action, 10, y, 0);
    }

    @Test
    public void switchModeShowsSwitchesMovesDragsClosesAndDestroys() {
        IActFunctionController controller = controller(new ActControlBuilder().userSwitchModule());
        // A starts first with priority 2 and B second with priority 1. Only B is expected to be
        // shown, with one show event for the first act and one open event per act.
        start(controller, "A", 2);
        start(controller, "B", 1);
        assertEquals(List.of("B"), shown());
        assertEquals(List.of("show:A", "open:A", "open:B"), events.list);

        // After 600 ms of idling the switch button is expected to be visible, and a click moves
        // the display from B to A.
        idle(600);
        assertEquals(View.VISIBLE, switchButton(root).getVisibility());
        switchButton(root).performClick();
        assertEquals(List.of("A"), shown());

        controller.updateActWidthAndHeight("A", 150, 80);
        controller.updateActPosition("A", 10, 20);
        // updateActPosition's two numbers are expected in rightMargin and bottomMargin, so
        // positions count from the bottom-right corner.
        assertEquals(List.of(150, 80, 10, 20), List.of(layout("A").width, layout("A").height, layout("A").rightMargin, layout("A").bottomMargin));

        controller.resWebToServer("{\"v\":2}", "A");
        assertEquals("javascript:refreshAct('{\\\"v\\\":2,\\\"actId\\\":\\\"A\\\"}')", lastScript(pages.get("A")));
        controller.onOrientationChange(true);
        // Two entries show that the controller passes the orientation to both containers, A's and
        // B's.
        assertEquals(List.of("landscape:true", "landscape:true"), orientations);

        idle(600);
        // The finger goes down at y=5 and, 100 ms later, moves to y=-35, which is 40 px up. The
        // bottom margin is expected to go from 20 to 60.
        pages.get("A").dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5));
        idle(100);
        pages.get("A").dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, -35));
        pages.get("A").dispatchTouchEvent(touch(MotionEvent.ACTION_UP, -35));
        assertEquals(60, layout("A").bottomMargin);

        controller.closeActByActName("A");
        assertEquals(List.of("B"), shown());
        controller.closeActByActName("B");
        // Closing A gives only close:A. Closing B, the last act, also gives dismiss:B.
        assertEquals(List.of("show:A", "open:A", "open:B", "close:A", "close:B", "dismiss:B"), events.list);

        start(controller, "C", 1);
        controller.destroy();
        assertEquals(-1, root.indexOfChild(pages.get("C")));
        // Destroy is expected to detach C's page and load empty data into it.
        assertEquals("", shadowOf(pages.get("C")).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void newActGoesBeforeTheFirstNonZeroEqualOrHigherPriority() {
        IActFunctionController controller = controller(new ActControlBuilder().userSwitchModule());
        start(controller, "P0", 0);
        start(controller, "P3", 3);
        start(controller, "P7", 7);
        start(controller, "P5", 5);

        switchButton(root).performClick();
        switchButton(root).performClick();
        assertEquals(List.of("P5"), shown());
    }

    @Test
    public void newUrlMovesTheSwitchButton() {
        IActFunctionController controller = controller(new ActControlBuilder().userSwitchModule());
        start(controller, "A", 1);
        start(controller, "B", 2);
        idle(600);
        // The switch button's right margin is expected to equal the shown act's width: 120 from
        // A's URL, and 200 after A restarts with a wider URL.
        assertEquals(120, ((RelativeLayout.LayoutParams) switchButton(root).getLayoutParams()).rightMargin);

        controller.startAct(new ActInfo("https://example.com/A2.html?w=200&h=160", "{}", "A", 1), 0);
        idle(600);
        assertEquals(200, ((RelativeLayout.LayoutParams) switchButton(root).getLayoutParams()).rightMargin);
    }

    /** Timer checks leave half a second for the frames that move the looper's clock on. */
    @Test
    public void mixModeRotatesOnTheTimerAndATapKeepsItRotating() {
        IActFunctionController controller = controller(new ActControlBuilder().userMixModule().setMixLoopDuration(5000));
        startABC(controller);
        idle(5500);
        assertEquals(List.of("B"), shown());

        // 15 more seconds are three 5 s steps: C, A, then back to B.
        idle(15000);
        assertEquals(List.of("B"), shown());
        switchButton(root).performClick();
        // The tap moves on to C at once, and rotation continues from there to A.
        assertEquals(List.of("C"), shown());
        idle(5500);
        assertEquals(List.of("A"), shown());
    }

    @Test
    public void loopOnceStopsAfterOneRound() {
        IActFunctionController controller = controller(new ActControlBuilder().userMixModule().setLoopOnce(true));
        startABC(controller);
        // After one round through A, B and C, the display is expected back on A and to stay there
        // for a further 20 s.
        idle(15500);
        assertEquals(List.of("A"), shown());
        idle(20000);
        assertEquals(List.of("A"), shown());
    }
}
