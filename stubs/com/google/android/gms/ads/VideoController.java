// Stand-in for Google Mobile Ads (not served, not rebuilt): no ad, so no video content.
package com.google.android.gms.ads;

public class VideoController {
    // No ad plays, so no video event is ever sent.
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
