// Stand-in for Google Mobile Ads' NativeAdOptions: Builder.h(..) takes the video options, a() builds.
package com.google.android.gms.ads.nativead;

import ads.AdConfig;

public class NativeAdOptions {

    public static class Builder {
        public Builder h(AdConfig videoOptions) {
            return this;
        }

        public NativeAdOptions a() {
            return new NativeAdOptions();
        }
    }
}
