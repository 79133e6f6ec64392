/*
 * Stand-in for Chartboost's ShowEvent; the agents read nothing of it.
 */
package com.chartboost.sdk.events;

public class ShowEvent {
}
