/*
 * Stand-in for the IronSource SDK's banner container size in dp (the SDK is not served here).
 */
package com.ironsource.mediationsdk;

public class ISContainerParams {

    private final int width;
    private final int height;

    public ISContainerParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
