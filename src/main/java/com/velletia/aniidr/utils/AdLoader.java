/*
 * Builds a native ad for a placement, attaches a listener that copies a loaded ad's text and image
 * URLs into a bean, and passes the still unloaded ad to onAdLoadStart. Results arrive later
 * through onAdError or onNativeAdLoaded.
 */
package com.velletia.aniidr.utils;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.velletia.aniidr.ads.FacebookAdBean;

public class AdLoader {

    /**
     * onAdLoadStart is called before loadNativeAd returns; the other two are called from the ad's
     * own listener.
     */
    public interface AdLoadListener {
        void onAdLoadStart(Ad ad);

        void onAdError(Ad ad, AdError error);

        void onNativeAdLoaded(FacebookAdBean bean);
    }

    /**
     * Builds the native ad and hands it to onAdLoadStart; the caller starts the load.
     */
    public static void loadNativeAd(Context context, String placementId, final AdLoadListener listener) {
        // Final so the anonymous listener can read the ad's fields once it has loaded.
        final NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                listener.onAdError(ad, error);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FacebookAdBean bean = new FacebookAdBean();
                bean.title = nativeAd.getAdTitle();
                bean.body = nativeAd.getAdBody();
                NativeAd.Image icon = nativeAd.getAdIcon();
                // The icon and the cover can be absent, and their URLs are then null.
                bean.iconUrl = icon == null ? null : icon.getUrl();
                NativeAd.Image cover = nativeAd.getAdCoverImage();
                bean.coverImageUrl = cover == null ? null : cover.getUrl();
                bean.callToAction = nativeAd.getAdCallToAction();
                // The bean keeps the ad itself as well as the copied fields.
                bean.nativeAd = nativeAd;
                listener.onNativeAdLoaded(bean);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        // Called after the listener is attached, so a load started inside this callback reports
        // back through that listener.
        listener.onAdLoadStart(nativeAd);
    }
}
