/*
 * Drives LoadingActivity on Robolectric's paused main looper, where the clock moves only when
 * idleFor advances it, so the Runnable that LoadingActivity posts with a delay can be checked both
 * before and after it runs. The first two tests cover both values of the IS_FIRST_LOAD preference
 * in the "dalleria" file. The third test checks that GuideActivity writes false to that same flag,
 * which is the state the second test sets by hand.
 */
package com.dalleria.m;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loading screen and the first-run guide it opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Advancing the looper by millis runs each task that falls due by then; 2000 reaches
     * DELAY_MILLIS, so the preference check and finish have both run.
     */
    private static LoadingActivity loadFor(long millis) {
        LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return loading;
    }

    @Test
    public void loadingScreenOpensGuideOnFirstRunAfterAWhileAndCloses() {
        // At 1000 of the 2000 ms nothing has run yet, so the screen must still be open; one more
        // second reaches the delay.
        LoadingActivity loading = loadFor(1000);
        assertFalse(loading.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(loading.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunSkipsGuide() {
        // commit writes synchronously, so the delayed read in LoadingActivity already sees false
        // and no guide is started.
        RuntimeEnvironment.getApplication().getSharedPreferences("dalleria", Context.MODE_PRIVATE)
                .edit().putBoolean("IS_FIRST_LOAD", false).commit();
        LoadingActivity loading = loadFor(2000);
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void tappingTiyanOnThirdPageStoresFirstLoadDoneAndCloses() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third and last page, where the test taps iv_tiyan.
        pager.setCurrentItem(2);
        guide.findViewById(R.id.iv_tiyan).performClick();
        assertFalse(guide.getSharedPreferences("dalleria", 0).getBoolean("IS_FIRST_LOAD", true));
        assertTrue(guide.isFinishing());
    }
}
