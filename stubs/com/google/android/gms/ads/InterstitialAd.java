// Stand-in for Google Mobile Ads (not served, not rebuilt): an interstitial that never fills, so show
// does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdSlot mSlot = new AdSlot();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mSlot.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        mSlot.load();
    }

    public void show() {
    }
}
