/*
 * Stand-in for Chartboost's ClickError: why a click was not handled. The stand-in sends none.
 */
package com.chartboost.sdk.events;

public class ClickError {

    public enum Code {
        INTERNAL
    }

    private final Code code;

    public ClickError(Code code) {
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
