/*
 * Stand-in for Chartboost's CacheError: why an ad did not load.
 */
package com.chartboost.sdk.events;

public class CacheError {

    /**
     * Chartboost's enum has more codes than these.
     */
    public enum Code {
        INTERNAL,
        INTERNET_UNAVAILABLE,
        NETWORK_FAILURE,
        NO_AD_FOUND,
        BANNER_DISABLED
    }

    private final Code code;
    private final Exception exception;

    public CacheError(Code code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }

    public Code getCode() {
        return code;
    }

    public Exception getException() {
        return exception;
    }
}
