/*
 * Starts MainActivity through Robolectric with an optional "action" extra and checks its tab
 * pager. The tests cover which page opens first, that checking a tab switches pages at once, that
 * swiping does nothing, how the checked tab is styled and that the first back press is consumed
 * with a hint. The loading-screen test resets a private static flag by reflection, because that
 * flag outlives each activity and the second start in the same test expects it cleared.
 */
package com.dalleria.m;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the tabs, opening on the cart tab and back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A null action still puts the "action" key with a null value; the tests expect that to open
     * the shop tab, like any action other than "cart".
     */
    private static MainActivity start(String action) {
        Intent intent = new Intent().putExtra("action", action);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.vp_content);
    }

    @Test
    public void startOpensShopTabAndLoadingScreenOncePerProcess() throws Exception {
        Field firstLoad = MainActivity.class.getDeclaredField("IS_FIRST_LOAD");
        firstLoad.setAccessible(true);
        // The field is static, so null is passed as the target; setting it to true restores the
        // state in which the loading screen is started.
        firstLoad.setBoolean(null, true);

        MainActivity activity = start(null);
        assertEquals(0, pager(activity).getCurrentItem());
        WebView shop = activity.findViewById(R.id.wv_shop);
        // The shop tab loads its page with "display=none" as the query.
        assertEquals("https://m.shop.example/index.html?display=none", shadowOf(shop).getLastLoadedUrl());
        assertEquals(LoadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // This is the same process, so the flag stays cleared after the first start and no loading
        // screen follows.
        MainActivity again = start(null);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchPagesWithoutAnimationNorSwipeAndStyleTheCheckedTab() {
        MainActivity activity = start(null);
        ViewPager pager = pager(activity);
        RadioGroup tabs = activity.findViewById(R.id.rg_item);
        int[] ids = {R.id.rb_classify, R.id.rb_cart, R.id.rb_user, R.id.rb_shop};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < ids.length; i++) {
            tabs.check(ids[i]);
            assertEquals(pages[i], pager.getCurrentItem());
            // A scroll offset equal to page times width shows that the page was reached without
            // animation, since a smooth scroll would still be moving. For example, cart is page 2,
            // so scrollX must be 2 × width right after the check.
            assertEquals(pages[i] * pager.getWidth(), pager.getScrollX());
        }

        // The loop ends on shop, so checking cart again lets both the checked and the unchecked
        // style be compared.
        tabs.check(R.id.rb_cart);
        assertTab(activity, R.id.rb_cart, R.color.colorPrimary, R.mipmap.ic_cart_light);
        assertTab(activity, R.id.rb_shop, R.color.text_default_color, R.mipmap.ic_shop_dark);

        long now = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        // A leftward drag from x 300 to 20 in steps of 20 would move a normal ViewPager to the
        // next page; with swiping off, the pager stays on page 2 at its exact offset.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 20; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 20, y, 0));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
    }

    private static void assertTab(MainActivity activity, int id, int color, int icon) {
        RadioButton tab = activity.findViewById(id);
        assertEquals(ContextCompat.getColor(activity, color), tab.getCurrentTextColor());
        // Index 1 of the compound drawables is the top one, where the tab icon sits; the shadow
        // reports which mipmap it was created from.
        Drawable top = tab.getCompoundDrawables()[1];
        assertEquals(icon, shadowOf(top).getCreatedFromResId());
    }

    @Test
    public void cartActionOpensCartTab() {
        MainActivity activity = start("cart");
        assertEquals(2, pager(activity).getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_cart)).isChecked());
    }

    @Test
    public void otherActionOpensShopTab() {
        assertEquals(0, pager(start("index")).getCurrentItem());
    }

    @Test
    public void firstBackShowsHintAndIsConsumed() {
        MainActivity activity = start(null);
        // True means the key was consumed, so the first back press neither finishes the activity
        // nor passes on.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
