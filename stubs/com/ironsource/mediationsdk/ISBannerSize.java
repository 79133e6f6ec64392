/*
 * Stand-in for the IronSource SDK's banner size in dp (the SDK is not served here): a preset that
 * may be adaptive within its container.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize(320, 90);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);

    private final int width;
    private final int height;
    private boolean adaptive;
    private ISContainerParams containerParams;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
        containerParams = new ISContainerParams(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public ISContainerParams getContainerParams() {
        return containerParams;
    }

    public void setContainerParams(ISContainerParams params) {
        containerParams = params;
    }
}
