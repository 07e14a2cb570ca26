/*
 * Feeds the share dialog's pages to a ViewPager. The page count and each page view come from the
 * ShareDialog, and the view itself serves as the page key.
 */
package com.velletia.aniidr.share;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of the share dialog: each page is the grid view the dialog built for it.
 */
public class SharePagerAdapter extends PagerAdapter {
    private ShareDialog dialog;

    public SharePagerAdapter(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a page matches its key only by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = dialog.getPageView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
