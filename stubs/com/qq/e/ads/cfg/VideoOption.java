// Stand-in for the GDT (Tencent ads) SDK's VideoOption: how a native ad's video plays.
package com.qq.e.ads.cfg;

public class VideoOption {
    private VideoOption() {
    }

    /**
     * Every setter ignores its value, so the built option carries no settings, unlike GDT's.
     */
    public static class Builder {
        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enableDetailPage) {
            return this;
        }

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            return this;
        }

        public Builder setEnableUserControl(boolean enableUserControl) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
