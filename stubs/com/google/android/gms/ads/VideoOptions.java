/*
 * Part of the Google Mobile Ads stand-in (see MobileAds): the stand-in's media has no video, so
 * these options change nothing.
 */
package com.google.android.gms.ads;

public final class VideoOptions {

    final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static final class Builder {

        private boolean startMuted = true;

        public Builder setStartMuted(boolean value) {
            startMuted = value;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
