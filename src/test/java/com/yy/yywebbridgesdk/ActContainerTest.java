/*
 * Robolectric tests of three act view containers: a plain web container, a loop web container and
 * a native view container. Each comes from a caller-supplied IWebContainerFactory and is driven by
 * an IActFunctionController over one activity's RelativeLayout root. A page load is simulated by
 * calling onPageFinished on the client the container installed, and the injected script is read
 * back through TestSupport.lastScript. A final test checks how UrlUtils splits w and h size
 * parameters off a URL.
 */
package com.yy.yywebbridgesdk;

import static com.yy.yywebbridgesdk.TestSupport.activity;
import static com.yy.yywebbridgesdk.TestSupport.lastScript;
import static com.yy.yywebbridgesdk.TestSupport.rootOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.yy.yywebbridgesdk.ui.actViewContainer.ActLoopWebViewContainer;
import com.yy.yywebbridgesdk.ui.actViewContainer.ActNativeViewContainer;
import com.yy.yywebbridgesdk.ui.actViewContainer.ActWebViewContainer;
import com.yy.yywebbridgesdk.ui.actViewContainer.IActViewContainer;
import com.yy.yywebbridgesdk.ui.actViewContainer.IWebContainerFactory;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActControlBuilder;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.ActInfo;
import com.yy.yywebbridgesdk.ui.actfuntioncontroller.IActFunctionController;
import com.yy.yywebbridgesdk.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ActContainerTest {

    private final FragmentActivity activity = activity();
    private final RelativeLayout root = rootOf(activity);

    /**
     * The builder passed in already carries its mode flags, such as userLoopModule, and this
     * helper adds the context, root and factory that every test shares.
     */
    private IActFunctionController controller(ActControlBuilder builder, IWebContainerFactory factory) {
        return builder.setContext(activity).setRootView(root).setWebContainerFactory(factory).build();
    }

    /**
     * Fires onPageFinished through the client the container set on the WebView, as a finished load
     * would. The cast fails if the container's view is not a WebView.
     */
    private static void pageFinished(View page) {
        WebView webView = (WebView) page;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
    }

    @Test
    public void webContainerSendsItsDataOnPageFinishAndAddsEarlyInterfaces() {
        Object extra = new Object();
        List<IActViewContainer> made = new ArrayList<>();
        // The factory records each container it returns, so the test can reach the page of the
        // first and of the second container made.
        IActFunctionController controller = controller(new ActControlBuilder(), type -> {
            ActWebViewContainer container = new ActWebViewContainer(activity, null);
            // The interface is added before the controller attaches the container, and the page is
            // then expected to have it registered.
            container.addOtherJavascriptInterface("extra", extra);
            made.add(container);
            return container;
        });
        controller.startAct(new ActInfo("https://example.com/a.html", "{\"v\":1}", "A", 1), 0);
        View page = made.get(0).getView();
        assertSame(extra, shadowOf((WebView) page).getJavascriptInterface("extra"));
        pageFinished(page);
        // refreshAct gets the act's JSON data with actId "A" appended. The quotes are
        // backslash-escaped because the JSON sits inside a single-quoted argument.
        assertEquals("javascript:refreshAct('{\\\"v\\\":1,\\\"actId\\\":\\\"A\\\"}')", lastScript((WebView) page));

        // A second start of act name "A" with new data reuses the first container. Its page sends
        // v:3 on the next finish, and the competition act below gets made.get(1).
        controller.startAct(new ActInfo("https://example.com/a2.html", "{\"v\":3}", "A", 1), 0);
        pageFinished(page);
        assertEquals("javascript:refreshAct('{\\\"v\\\":3,\\\"actId\\\":\\\"A\\\"}')", lastScript((WebView) page));

        ActInfo compet = new ActInfo("https://example.com/c.html", "{\"gift\":5}", "C", 2);
        // isCompet switches the script function from refreshAct to updateGiftCompetition.
        compet.isCompet = true;
        controller.startAct(compet, 0);
        pageFinished(made.get(1).getView());
        assertEquals("javascript:updateGiftCompetition('{\\\"gift\\\":5,\\\"actId\\\":\\\"C\\\"}')", lastScript((WebView) made.get(1).getView()));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void loopContainerSizesFromTheUrlInDpAndSendsItsData() {
        ActLoopWebViewContainer container = new ActLoopWebViewContainer(activity, null);
        controller(new ActControlBuilder().userLoopModule(), type -> container)
                .startAct(new ActInfo("https://example.com/l.html?w=100&h=50", "{\"v\":1}", "L", 1), 0);
        View page = container.getView();
        // w=100 and h=50 from the URL, at density 2, give layout params of 200 by 100 px.
        assertEquals(List.of(200, 100), List.of(page.getLayoutParams().width, page.getLayoutParams().height));

        pageFinished(page);
        // The loop container sends the data without an actId field, unlike the plain web container
        // above.
        assertEquals("javascript:refreshAct('{\\\"v\\\":1}')", lastScript((WebView) page));

        ActInfo next = new ActInfo("https://example.com/m.html", "{}", "M", 1);
        next.w = 60;
        next.h = 40;
        // updateData takes its size from the ActInfo's w and h fields: 60 by 40 dp becomes 120 by
        // 80 px.
        container.updateData(next);
        assertEquals(List.of(120, 80), List.of(page.getLayoutParams().width, page.getLayoutParams().height));
    }

    @Test
    public void nativeContainerAttachesTheViewWithTheActsSizeAndMargins() {
        View view = new View(activity);
        // A null URL with the native container factory shows the supplied View instead of a page.
        ActInfo act = new ActInfo(null, "{}", "N", 1);
        act.w = 120;
        act.h = 80;
        act.rightMargin = 5;
        act.bottomMargin = 6;
        controller(new ActControlBuilder(), type -> new ActNativeViewContainer(activity, view)).startAct(act, 0);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertSame(root, view.getParent());
        // The act's size and margins are expected on the view's RelativeLayout params, with the
        // view added directly to root.
        assertEquals(List.of(120, 80, 5, 6), List.of(lp.width, lp.height, lp.rightMargin, lp.bottomMargin));
    }

    @Test
    public void urlConfigGivesTheUrlWidthAndHeight() {
        UrlUtils.UrlEntity entity = UrlUtils.parserUrlConfig("index.html?w=100&h=20");
        assertEquals(List.of("index.html", 100, 20), List.of(entity.url, entity.width, entity.height));
        // A non-numeric w gives width 0 instead of an exception.
        assertEquals(0, UrlUtils.parserUrlConfig("index.html?w=wide&h=20").width);
    }
}
