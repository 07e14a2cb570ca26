/*
 * Hosts at most one CircleNavigator as its only child. setNavigator swaps it in, centred, and
 * onPageSelected forwards the page index to it; with no navigator set, page changes are ignored.
 */
package com.velletia.aniidr.share.ShareIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.velletia.aniidr.share.ShareIndicator.navigator.CircleNavigator;

/**
 * Page indicator of the share dialog. It shows its navigator centred and passes the selected
 * page on to it.
 */
public class ShareIndicator extends FrameLayout {
    private CircleNavigator mNavigator;

    public ShareIndicator(Context context) {
        super(context);
    }

    public ShareIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CircleNavigator navigator) {
        // Setting the same navigator again does nothing, so it is not removed and re-added.
        if (mNavigator == navigator) {
            return;
        }
        // Removing all views also drops the previous navigator; passing null leaves the indicator
        // empty.
        removeAllViews();
        mNavigator = navigator;
        if (navigator != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(navigator, params);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.setCurrentIndex(position);
        }
    }
}
