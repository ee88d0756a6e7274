/*
 * Opens each web screen with a "url" extra and calls its WebViewClient and WebChromeClient by hand
 * through Robolectric shadows, since no real page loads here. Each link is fed to
 * shouldOverrideUrlLoading, and the result is read either from the next started activity or from
 * the last URL the view was told to load. assertLoadsWithDialog holds the dialog rules that the
 * detail and goods list screens share. The tests also cover each screen's own link routes and the
 * JavaScript object named "android", whose back method closes the screen.
 */
package com.dalleria.m;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail, goods list and chat screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLinksTest {

    private static final String SHOP = "https://m.shop.example/";

    /**
     * setup runs create, start and resume, so the initial URL has already been loaded when this
     * returns.
     */
    private static <T extends Activity> T open(Class<T> screen, String url) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("url", url)).setup().get();
    }

    private static WebView follow(Activity activity, int webView, String url) {
        WebView view = activity.findViewById(webView);
        // True means the screen handled the link itself instead of letting the WebView navigate to
        // it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        return view;
    }

    private static void assertOpened(Activity activity, Class<?> screen, String extra, String value) {
        // getNextStartedActivity takes the next queued launch off the queue, so consecutive calls
        // check consecutive launches in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    private static void assertReloaded(Activity activity, int webView, String url, String loaded) {
        assertEquals(loaded, shadowOf(follow(activity, webView, url)).getLastLoadedUrl());
    }

    private static void assertBackCloses(Activity activity, int webView) throws Exception {
        // Fetches the object registered under "android" and calls its back method reflectively, as
        // page script would; setAccessible also covers a class that is not public.
        Object android = shadowOf((WebView) activity.findViewById(webView)).getJavascriptInterface("android");
        Method back = android.getClass().getMethod("back");
        back.setAccessible(true);
        back.invoke(android);
        assertTrue(activity.isFinishing());
    }

    /**
     * The page settings, and one loading dialog at a time, shown from page start to the page's
     * finish, to a redirect's start, or to the screen's close.
     */
    private static void assertLoadsWithDialog(Class<? extends Activity> screen, int webView, String url) {
        // The controller is kept so the activity can later be taken through pause, stop and
        // destroy.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(screen, new Intent().putExtra("url", url)).setup();
        WebView view = controller.get().findViewById(webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertTrue(view.getSettings().getDomStorageEnabled());
        // Two starts in a row stand for a redirect: the second must dismiss the first dialog and
        // show a new one, so only one dialog is up at a time.
        client.onPageStarted(view, url, null);
        Dialog redirected = ShadowDialog.getLatestDialog();
        client.onPageStarted(view, url, null);
        assertFalse(redirected.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The text view shows the message that was passed to createLoadingDialog.
        assertEquals("加载中...", ((TextView) dialog.findViewById(R.id.tv_loading)).getText().toString());
        client.onPageFinished(view, url);
        assertFalse(dialog.isShowing());
        // This page is left loading when the screen is destroyed, and its dialog must not stay
        // showing.
        client.onPageStarted(view, url, null);
        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void detailLoadsWithProgressAndDialogAndRoutesLinks() throws Exception {
        assertLoadsWithDialog(DetailActivity.class, R.id.wv_detail, SHOP + "goods-7.html");
        DetailActivity detail = open(DetailActivity.class, SHOP + "goods-7.html");
        WebView view = detail.findViewById(R.id.wv_detail);

        // ProgressWebView adds its bar as its first child, at index 0.
        ProgressBar progress = (ProgressBar) view.getChildAt(0);
        // A value below 100 shows the bar at that value, and exactly 100 hides it.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());

        follow(detail, R.id.wv_detail, SHOP + "chat/v5kf.html");
        assertOpened(detail, ChatActivity.class, "url", SHOP + "chat/v5kf.html");
        // A goods link that already has a query gets "&display=none" appended and is loaded in
        // place, so the screen stays open.
        assertReloaded(detail, R.id.wv_detail, SHOP + "goods-8.html?c=1", SHOP + "goods-8.html?c=1&display=none");
        assertFalse(detail.isFinishing());
        // The shop index opens MainActivity with action "index" and the detail screen finishes;
        // cart.html does the same with action "cart".
        follow(detail, R.id.wv_detail, SHOP + "index.html");
        assertOpened(detail, MainActivity.class, "action", "index");
        assertTrue(detail.isFinishing());

        DetailActivity other = open(DetailActivity.class, SHOP + "goods-7.html");
        follow(other, R.id.wv_detail, SHOP + "cart.html");
        assertOpened(other, MainActivity.class, "action", "cart");
        assertTrue(other.isFinishing());
        assertBackCloses(open(DetailActivity.class, SHOP + "goods-7.html"), R.id.wv_detail);
    }

    @Test
    public void pageFinishedWithoutStartClosesNoDialog() {
        DetailActivity detail = open(DetailActivity.class, SHOP + "goods-7.html");
        WebView view = detail.findViewById(R.id.wv_detail);
        // A finish with no start before it must not create a dialog.
        shadowOf(view).getWebViewClient().onPageFinished(view, SHOP + "goods-7.html");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goodsListRoutesLinksWithoutCartBranch() throws Exception {
        // This list URL already carries display=none, the form in which the classify tab passes it
        // on.
        assertLoadsWithDialog(GoodsListActivity.class, R.id.wv_goods_list, SHOP + "list.html?cat=2&display=none");
        GoodsListActivity list = open(GoodsListActivity.class, SHOP + "list.html?cat=2&display=none");

        follow(list, R.id.wv_goods_list, SHOP + "goods-3.html");
        assertOpened(list, DetailActivity.class, "url", SHOP + "goods-3.html");
        follow(list, R.id.wv_goods_list, SHOP + "chat/v5kf.html");
        assertOpened(list, ChatActivity.class, "url", SHOP + "chat/v5kf.html");
        // Unlike the detail screen, this screen reloads cart.html in place with "?display=none"
        // instead of opening MainActivity.
        assertReloaded(list, R.id.wv_goods_list, SHOP + "cart.html", SHOP + "cart.html?display=none");
        follow(list, R.id.wv_goods_list, SHOP + "index.html");
        assertOpened(list, MainActivity.class, "action", "index");
        assertTrue(list.isFinishing());
        // A list URL without a query is accepted as well.
        assertBackCloses(open(GoodsListActivity.class, SHOP + "list.html"), R.id.wv_goods_list);
    }

    @Test
    public void chatHidesHeadAfterEachPageAndBackCloses() {
        ChatActivity chat = open(ChatActivity.class, SHOP + "chat/v5kf.html");
        WebView view = chat.findViewById(R.id.wv_chat);
        assertEquals(SHOP + "chat/v5kf.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getChildAt(0) instanceof ProgressBar);
        // After each finished page the chat screen calls the page's hide() function through a
        // javascript: URL.
        shadowOf(view).getWebViewClient().onPageFinished(view, SHOP + "chat/v5kf.html");
        assertEquals("javascript:hide()", shadowOf(view).getLastLoadedUrl());
        chat.findViewById(R.id.b_back).performClick();
        assertTrue(chat.isFinishing());
    }
}
