/*
 * Robolectric tests, at xhdpi (density 2), of SingleWebViewController and WebFragment. The
 * controller shows named pages either inline in a RelativeLayout root or as a SingleWebDialog
 * fragment tagged with the name. Sizes and margins are given in dp and checked in px, and the
 * pages are closed by name or all at once by destroy. Dialogs go through the fragment manager, so
 * the main looper is idled before any check on them. The WebFragment test adds the fragment to the
 * activity's content and checks its page's URL, size, finish callback and script.
 */
package com.yy.yywebbridgesdk;

import static com.yy.yywebbridgesdk.TestSupport.activity;
import static com.yy.yywebbridgesdk.TestSupport.lastScript;
import static com.yy.yywebbridgesdk.TestSupport.rootOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.ui.purewebview.YYActWebView;
import com.yy.yywebbridgesdk.ui.singlewebviewcontrol.SingleWebDialog;
import com.yy.yywebbridgesdk.ui.singlewebviewcontrol.SingleWebViewController;
import com.yy.yywebbridgesdk.ui.singlewebviewcontrol.WebUIType;
import com.yy.yywebbridgesdk.ui.singlewebviewcontrol.webFragment.WebFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class SingleWebViewTest {

    private final FragmentActivity activity = activity();

    private <T extends android.support.v4.app.Fragment> T add(T fragment, String tag) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).commit();
        // Executes the commit now, so the fragment's view, and its page, exist when add returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /** The fragment manager wraps a fragment's view, so the page is looked up in the tree. */
    private static WebView pageIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView page = pageIn(((ViewGroup) view).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private static void assertSize(View view, int width, int height) {
        assertEquals(width, view.getLayoutParams().width);
        assertEquals(height, view.getLayoutParams().height);
    }

    @Test
    public void controllerShowsAWebViewAndADialogThenClosesThem() {
        RelativeLayout root = rootOf(activity);
        SingleWebViewController controller = new SingleWebViewController(activity, root);

        // The size is 100 by 50 dp, then come the left, top, right and bottom margins of 5, 6, 7
        // and 8 dp. Each value is expected doubled in px.
        controller.showWebView("view", WebUIType.WEB_VIEW, "https://example.com/v", 100, 50, 5, 6, 7, 8);
        YYActWebView view = (YYActWebView) root.getChildAt(0);
        assertEquals("https://example.com/v", shadowOf(view).getLastLoadedUrl());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertSize(view, 200, 100);
        assertEquals(List.of(10, 12, 14, 16), List.of(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin));

        controller.showWebView("dialog", WebUIType.WEB_DIALOG, "https://example.com/d", 200, 150);
        // The dialog is added through a fragment transaction, so the looper must run before the
        // tag can be found.
        ShadowLooper.idleMainLooper();
        SingleWebDialog dialog = (SingleWebDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("https://example.com/d", dialog.getUrl());
        // 200 by 150 dp gives a 400 by 300 px page inside the dialog's view.
        assertSize(pageIn(dialog.getView()), 400, 300);

        controller.closeWebView("view");
        controller.closeWebView("dialog");
        ShadowLooper.idleMainLooper();
        assertEquals(-1, root.indexOfChild(view));
        assertFalse(dialog.isAdded());

        controller.showWebView("again", WebUIType.WEB_VIEW, "https://example.com/a");
        controller.showWebView("dialog2", WebUIType.WEB_DIALOG, "https://example.com/d2");
        ShadowLooper.idleMainLooper();
        // A single destroy is expected to remove both the inline page and the dialog fragment.
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(0, root.getChildCount());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("dialog2"));
    }

    @Test
    public void aNameShownAgainReplacesItsPageAndDestroySkipsAnUnshownDialog() {
        RelativeLayout root = rootOf(activity);
        SingleWebViewController controller = new SingleWebViewController(activity, root);
        controller.showWebView("same", WebUIType.WEB_VIEW, "https://example.com/1");
        controller.showWebView("same", WebUIType.WEB_VIEW, "https://example.com/2");
        // Showing the same name again inline replaces its page instead of adding a second one.
        assertEquals(1, root.getChildCount());
        controller.showWebView("same", WebUIType.WEB_DIALOG, "https://example.com/d1");
        ShadowLooper.idleMainLooper();
        controller.showWebView("same", WebUIType.WEB_DIALOG, "https://example.com/d2");
        ShadowLooper.idleMainLooper();
        // One close of the name leaves neither an inline page nor a fragment under that tag.
        controller.closeWebView("same");
        ShadowLooper.idleMainLooper();
        assertEquals(0, root.getChildCount());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("same"));

        // A plain Activity has no support fragment manager. The test has no assertion and passes
        // as long as showing a dialog and destroying there throw nothing.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        SingleWebViewController plainController = new SingleWebViewController(plain, rootOf(plain));
        plainController.showWebView("dialog", WebUIType.WEB_DIALOG, "https://example.com/d");
        plainController.destroy();
    }

    @Test
    public void webFragmentShowsAPageAndHearsItFinish() {
        WebFragment fragment = add(WebFragment.newInstance("https://example.com/f", 200, 150), "f");
        WebView page = fragment.getWebView();
        assertEquals("https://example.com/f", shadowOf(page).getLastLoadedUrl());
        // 200 by 150 dp at density 2 gives a 400 by 300 px page.
        assertSize(page, 400, 300);

        List<String> finished = new ArrayList<>();
        fragment.setWebViewEventLister((view, url) -> finished.add(url));
        // Calling the client's onPageFinished is expected to reach the listener with the URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/f");
        assertEquals(List.of("https://example.com/f"), finished);

        fragment.setUrl("https://example.com/g");
        assertEquals("https://example.com/g", shadowOf(page).getLastLoadedUrl());
        // setUrl with a false flag also loads the new URL.
        fragment.setUrl("https://example.com/h", false);
        assertEquals("https://example.com/h", shadowOf(page).getLastLoadedUrl());
        fragment.loadJavaScript("javascript:ping()");
        assertEquals("javascript:ping()", lastScript(page));

        WebFragment hidden = add(WebFragment.newInstance("https://example.com/i", true), "hidden");
        // A fragment made with true is expected to hold its page in an INVISIBLE parent.
        assertEquals(View.INVISIBLE, ((View) hidden.getWebView().getParent()).getVisibility());
    }
}
