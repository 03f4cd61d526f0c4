/* Stand-in for the Tencent GDT / Youlianghui SDK (com.qq.e): only the members this project calls, with plain behaviour. Not the real SDK. */
package com.qq.e.ads.cfg;

public class VideoOption {

    private final int autoPlayPolicy;
    private final boolean autoPlayMuted;
    private final boolean detailPageMuted;

    private VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
        autoPlayMuted = builder.autoPlayMuted;
        detailPageMuted = builder.detailPageMuted;
    }

    /** The stand-in's interstitial does not play a video whose policy is NEVER. */
    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    /** Values for Builder.setAutoPlayPolicy. */
    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int NEVER = 2;

        private AutoPlayPolicy() {
        }
    }

    public static final class Builder {
        private int autoPlayPolicy = AutoPlayPolicy.WIFI;
        private boolean autoPlayMuted = true;
        private boolean detailPageMuted;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            detailPageMuted = muted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
