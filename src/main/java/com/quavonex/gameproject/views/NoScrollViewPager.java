/*
 * Keeps ViewPager's paging but turns off both of its touch paths, leaving touches to the pages'
 * own views.
 */
package com.quavonex.gameproject.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose page changes only through setCurrentItem: swipes are ignored.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so touches reach the child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so the pager itself never consumes a touch.
        return false;
    }
}
