/*
 * Carries one native ad's text, image URLs and NativeAd object; toString prints title, cover URL,
 * icon URL and body, leaving out callToAction and the ad.
 */
package com.velletia.aniidr.ads;

import com.facebook.ads.NativeAd;

public class FacebookAdBean {
    public String title;
    public String body;
    public String iconUrl;
    public String coverImageUrl;
    public String callToAction;
    public NativeAd nativeAd;

    @Override
    public String toString() {
        return "FacebookNativeAdBean:[title:" + title +
                " coverImgUrl:" + coverImageUrl +
                " iconForAdUrl:" + iconUrl +
                " body:" + body +
                "]";
    }
}
