// Stand-in for Google Mobile Ads (not served, not rebuilt): a banner slot that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdSlot mSlot = new AdSlot();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        mSlot.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        mSlot.load();
    }
}
