/*
 * Stand-in for Chartboost's Mediation: names the mediation that requests the ads; the stand-in
 * reads nothing of it.
 */
package com.chartboost.sdk;

public class Mediation {

    public Mediation(String name, String libraryVersion, String adapterVersion) {
    }
}
