/*
 * Drives a loop-mode controller with acts A, B and C and checks which URL the one shared page last
 * loaded. The checks follow the timer firing, switch-button taps, acts inserted by priority, and
 * acts being closed. Listener events are checked so that the opens, the closes and the final
 * dismiss arrive in order. Loop-group acts, built with the six-argument ActInfo and sharing one
 * URL, are checked through the data in the last injected script.
 */
package com.yy.yywebbridgesdk;

import static com.yy.yywebbridgesdk.TestSupport.activity;
import static com.yy.yywebbridgesdk.TestSupport.idle;
import static com.yy.yywebbridgesdk.TestSupport.lastScript;
import static com.yy.yywebbridgesdk.TestSupport.rootOf;
import static com.yy.yywebbridgesdk.TestSupport.switchButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.ui.actViewContainer.ActLoopWebViewContainer;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActControlBuilder;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActInfo;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.IActFunctionController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loop mode: every act is shown in the one container made for the first. Timer checks leave half a second of slack. */
@RunWith(RobolectricTestRunner.class)
public class LoopModeTest {

    private final FragmentActivity activity = activity();
    private final RelativeLayout root = rootOf(activity);
    private final TestSupport.Events events = new TestSupport.Events();
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, root, events
     * and controller.
     */
    private final IActFunctionController controller = new ActControlBuilder().userLoopModule()
            .setContext(activity).setRootView(root).setActEventListener(events)
            .setWebContainerFactory(type -> new ActLoopWebViewContainer(activity, null)).build();

    private static String url(String name) {
        return "https://example.com/" + name + ".html";
    }

    /**
     * Starts A, B and C with priorities 1, 2 and 3, then returns the first WebView under root,
     * which is the shared page, or null if none was attached.
     */
    private WebView startABC() {
        controller.startAct(new ActInfo(url("a"), "{}", "A", 1), 0);
        controller.startAct(new ActInfo(url("b"), "{}", "B", 2), 0);
        controller.startAct(new ActInfo(url("c"), "{}", "C", 3), 0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
        }
        return null;
    }

    private static String loaded(WebView page) {
        return shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void rotationLoadsTheNextActIntoTheSharedPage() {
        WebView page = startABC();
        // After three starts the page still shows A, the first act; the later acts wait their
        // turn.
        assertEquals(url("a"), loaded(page));

        idle(5500);
        assertEquals(url("b"), loaded(page));
    }

    @Test
    public void aTapResetsTheTimerAndStopHoldsTheAct() {
        WebView page = startABC();

        // A tap loads B at once. The next step, to C, comes one full timer period after the tap,
        // so the tap restarted the timer.
        switchButton(root).performClick();
        assertEquals(url("b"), loaded(page));
        idle(5500);
        assertEquals(url("c"), loaded(page));

        // After the stop, 30 s of idling leaves C loaded.
        controller.stopAutoExecuteLoopOperation();
        idle(30000);
        assertEquals(url("c"), loaded(page));
    }

    @Test
    public void anActPutBeforeTheShownOneKeepsTheRotationInOrder() {
        WebView page = startABC();
        switchButton(root).performClick();
        // E, with priority 2, goes before B, the shown act, giving A, E, B, C. The next tap still
        // moves from B to C.
        controller.startAct(new ActInfo(url("e"), "{}", "E", 2), 0);
        switchButton(root).performClick();
        assertEquals(url("c"), loaded(page));

        // D, with priority 0, is expected to load at once, and the next tap goes to A.
        controller.startAct(new ActInfo(url("d"), "{}", "D", 0), 0);
        assertEquals(url("d"), loaded(page));
        switchButton(root).performClick();
        assertEquals(url("a"), loaded(page));
    }

    @Test
    public void closingActsKeepsTheSharedPageUntilTheLast() {
        WebView page = startABC();

        // Closing the shown act moves the shared page on to B. Closing C, which is not shown,
        // leaves B loaded.
        controller.closeActByActName("A");
        assertSame(root, page.getParent());
        assertEquals(url("b"), loaded(page));
        controller.closeActByActName("C");
        assertEquals(url("b"), loaded(page));
        controller.closeActByActName("B");
        // Only closing the last act detaches the shared page, and it adds dismiss:B after its
        // close event.
        assertEquals(null, page.getParent());
        assertEquals(java.util.List.of("show:A", "open:A", "open:B", "open:C", "close:A", "close:C", "close:B", "dismiss:B"), events.list);
    }

    @Test
    public void closingLoopGroupMembersUpdatesThenRemovesTheCombinedAct() {
        // Two acts share one URL and the true flag, so they are expected on one page. The last
        // script is expected to carry a key named after each member.
        controller.startAct(new ActInfo(url("g"), "{\"n\":1}", "G1", 1, true, 1), 0);
        controller.startAct(new ActInfo(url("g"), "{\"n\":2}", "G2", 1, true, 2), 0);
        WebView page = (WebView) root.getChildAt(root.getChildCount() - 1);
        assertTrue(lastScript(page).contains("G1\\\":"));

        controller.closeActByActName("G1");
        assertTrue(lastScript(page).contains("G2\\\":"));
        assertFalse(lastScript(page).contains("G1\\\":"));

        controller.closeActByActName("G2");
        assertEquals(null, page.getParent());
        // The dismiss is reported under G1, the first member, even though G2 closed last.
        // startsWith leaves room for more text in the event.
        assertTrue(events.list.get(events.list.size() - 1).startsWith("dismiss:G1"));
    }
}
