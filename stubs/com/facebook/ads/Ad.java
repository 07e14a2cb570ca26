// Stand-in for Facebook Audience Network (not served, not rebuilt): an ad that can be loaded.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
