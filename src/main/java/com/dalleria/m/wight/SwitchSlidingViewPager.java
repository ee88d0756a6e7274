package com.dalleria.m.wight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping and page-change animation can be switched off.
 */
public class SwitchSlidingViewPager extends ViewPager {

    private boolean canScroll = true;
    private boolean smoothScroll = true;

    public SwitchSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** False keeps swipes from moving pages: touch is neither taken nor intercepted. */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /** False makes setCurrentItem(int) switch pages without animation. */
    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, smoothScroll);
    }
}
