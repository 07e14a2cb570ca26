/*
 * Syncs the indicator once with the pager's current page, then forwards every later selection
 * through a page-change listener.
 */
package com.velletia.aniidr.share.ShareIndicator;

import android.support.v4.view.ViewPager;

/**
 * Makes a ShareIndicator follow a ViewPager's selected page.
 */
public class IndicatorBinder {

    public static void bind(final ShareIndicator indicator, ViewPager viewPager) {
        // Sets the starting page now, since the listener fires only on later changes.
        indicator.onPageSelected(viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
    }
}
