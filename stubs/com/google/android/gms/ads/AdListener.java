package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' listener (not served here). No ad ever loads, so no callback
 * is ever made.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
