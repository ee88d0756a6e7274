/*
 * Starts MainActivity before each test, switches tabs by checking a radio button, and then feeds
 * URLs to that tab's WebViewClient. Each result is read either from the next started activity or
 * from the URL that the view loaded in place. The cart and user tabs share most of their routes,
 * so assertRoutesLikeCart holds those, and each test adds what its own tab does differently. The
 * SHOP prefix matters, because one test expects a pattern found at the very start of a URL to
 * count as no match.
 */
package com.dalleria.m;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The links that each tab's page follows. */
@RunWith(RobolectricTestRunner.class)
public class TabLinksTest {

    private static final String SHOP = "https://m.shop.example/";

    private MainActivity activity;

    @Before
    public void startMain() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Drops any activity started during startup, such as the loading screen, so assertOpened
        // sees only launches caused by links.
        shadowOf(activity).clearNextStartedActivities();
    }

    private WebView tab(int button, int webView) {
        ((RadioGroup) activity.findViewById(R.id.rg_item)).check(button);
        // Runs anything the tab change queued before the web view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(webView);
    }

    private static void follow(WebView webView, String url) {
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }

    private void assertOpened(Class<?> screen, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    private void assertReloaded(WebView webView, String url, String loaded) {
        follow(webView, url);
        assertEquals(loaded, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Both screens receive the link unchanged in their "url" extra.
     */
    private void assertOpensDetailAndChat(WebView webView) {
        follow(webView, SHOP + "goods-12.html");
        assertOpened(DetailActivity.class, SHOP + "goods-12.html");
        follow(webView, SHOP + "chat/v5kf.html");
        assertOpened(ChatActivity.class, SHOP + "chat/v5kf.html");
    }

    /** The routes that the cart and user tabs share: screens, the shop tab and other apps. */
    private void assertRoutesLikeCart(WebView webView, String page) {
        assertEquals(SHOP + page + "?display=none", shadowOf(webView).getLastLoadedUrl());
        assertOpensDetailAndChat(webView);
        assertTabShown(webView, SHOP + "index.html", 0);
        // A link outside the shop is handed to another app as an ACTION_VIEW intent that carries
        // the same URI.
        String pay = "https://mapi.alipay.com/pay?id=9";
        follow(webView, pay);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(pay), intent.getData());
        // Any other shop page is reloaded in place with "?display=none" appended.
        assertReloaded(webView, SHOP + "order.html", SHOP + "order.html?display=none");
    }

    private void assertTabShown(WebView webView, String url, int page) {
        follow(webView, url);
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());
    }

    @Test
    public void shopTabRoutesLinksAndTidiesEachPage() {
        WebView shop = tab(R.id.rb_shop, R.id.wv_shop);
        assertOpensDetailAndChat(shop);
        // A link that already has a query gets "&display=none" instead of "?display=none".
        assertReloaded(shop, SHOP + "news.html?id=3", SHOP + "news.html?id=3&display=none");

        // Network images stay blocked while a page loads; once it finishes they are unblocked and
        // a script hides the element with id chat_img.
        assertTrue(shop.getSettings().getBlockNetworkImage());
        shadowOf(shop).getWebViewClient().onPageFinished(shop, SHOP + "news.html");
        assertEquals("javascript:document.getElementById('chat_img').hidden=true;", shadowOf(shop).getLastLoadedUrl());
        assertFalse(shop.getSettings().getBlockNetworkImage());
    }

    @Test
    public void shopTabFirstMatchWins() {
        // This URL matches both the goods and the chat patterns; goods is checked first, so the
        // detail screen opens.
        follow(tab(R.id.rb_shop, R.id.wv_shop), SHOP + "goods-12.html?from=v5kf");
        assertOpened(DetailActivity.class, SHOP + "goods-12.html?from=v5kf");
    }

    @Test
    public void shopTabIgnoresMatchAtIndexZeroAndAddsQuestionMark() {
        // Without the SHOP prefix the goods pattern sits at index 0, which the test expects to
        // count as no match, so the link is only reloaded with "?display=none".
        assertReloaded(tab(R.id.rb_shop, R.id.wv_shop), "goods-12.html", "goods-12.html?display=none");
    }

    @Test
    public void classifyTabOpensChatOrGoodsList() {
        WebView classify = tab(R.id.rb_classify, R.id.wv_classify);
        assertEquals(SHOP + "classify.html?display=none", shadowOf(classify).getLastLoadedUrl());
        follow(classify, SHOP + "chat/v5kf.html");
        assertOpened(ChatActivity.class, SHOP + "chat/v5kf.html");
        // List links open their own screen with display=none added, after "&" when a query exists
        // and after "?" when it does not.
        follow(classify, SHOP + "list.html?cat=2");
        assertOpened(GoodsListActivity.class, SHOP + "list.html?cat=2&display=none");
        follow(classify, SHOP + "list.html");
        assertOpened(GoodsListActivity.class, SHOP + "list.html?display=none");
    }

    @Test
    public void cartTabRoutesLinksToScreensTabsAndOtherApps() {
        WebView cart = tab(R.id.rb_cart, R.id.wv_cart);
        assertRoutesLikeCart(cart, "cart.html");
        // In the cart tab classify.html switches the pager to page 1, while the user tab reloads
        // it in place.
        assertTabShown(cart, SHOP + "classify.html", 1);
    }

    @Test
    public void userTabRoutesLikeCartButReloadsClassify() {
        WebView user = tab(R.id.rb_user, R.id.wv_user);
        assertRoutesLikeCart(user, "member.html");
        assertReloaded(user, SHOP + "classify.html", SHOP + "classify.html?display=none");
    }
}
