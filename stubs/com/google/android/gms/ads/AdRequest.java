package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request (not served here).
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
