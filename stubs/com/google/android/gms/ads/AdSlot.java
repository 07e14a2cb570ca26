// Stand-in for Google Mobile Ads (not served, not rebuilt): answers every load with "no fill" on the
// main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdSlot {
    private AdListener mAdListener;

    void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    void destroy() {
        mAdListener = null;
    }
}
