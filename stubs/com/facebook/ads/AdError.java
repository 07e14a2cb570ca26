// Stand-in for Facebook Audience Network (not served, not rebuilt): why a load failed.
package com.facebook.ads;

public class AdError {
}
