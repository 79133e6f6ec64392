/*
 * Stand-in for the Vungle SDK's error (see VungleAds): a code and a message.
 */
package com.vungle.ads;

public class VungleError extends Exception {

    private final int code;

    public VungleError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
