/*
 * Keeps one shared ad helper for the process. set() builds the singleton around a context, which
 * creates and preloads an interstitial; get() returns it, or builds one with no context that loads
 * nothing if set() was never called. loadAds() fills an activity's banner, and closing the
 * interstitial always requests the next one.
 */
package com.velletia.aniidr;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {

    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private static AdsManager mInstance;

    /**
     * Replaces any earlier instance, so each call creates and loads a fresh interstitial.
     */
    public static void set(Context c) {

        mInstance = new AdsManager(c);

    }

    public static AdsManager get() {
        if (mInstance == null) {
            mInstance = new AdsManager(null);
        }
        return mInstance;
    }

    public static void loadAds(Context c) {

        // Expects c to be an Activity whose layout contains R.id.adView; the banner is hidden if
        // its load fails.
        final AdView  adView = (AdView) ((Activity)c).findViewById(R.id.adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdsManager(Context c) {
        mContext = c;
        initInterstitial();
    }

    public void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
        }
    }

    private void initInterstitial() {
        if (null != mContext) {
            mInterstitialAd = new InterstitialAd(mContext);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }

    }


    private void requestNewInterstitial() {
        if (null != mInterstitialAd) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

    }

}
