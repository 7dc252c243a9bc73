// Stand-in for Google Mobile Ads' VideoOptions: the options only pass through to NativeAdOptions.
package ads;

public class AdConfig {

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
