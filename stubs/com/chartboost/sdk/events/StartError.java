/*
 * Stand-in for Chartboost's StartError: why the SDK did not start.
 */
package com.chartboost.sdk.events;

public class StartError {

    private final String message;

    public StartError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
