// Stand-in for Google Mobile Ads (not served, not rebuilt): a native express slot that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private final AdSlot mSlot = new AdSlot();
    private final VideoController mVideoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The options are dropped in this stub, whereas the real view applies them to the video ads it
     * loads.
     */
    public void setVideoOptions(VideoOptions videoOptions) {
    }

    public VideoController getVideoController() {
        return mVideoController;
    }

    public void setAdListener(AdListener adListener) {
        mSlot.setAdListener(adListener);
    }

    /**
     * The request is ignored, and the stub only posts onAdFailedToLoad with the no-fill code to
     * the main thread. The real view fetches an ad instead.
     */
    public void loadAd(AdRequest adRequest) {
        mSlot.load();
    }

    public void destroy() {
        mSlot.destroy();
    }
}
