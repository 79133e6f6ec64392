/*
 * Stand-in for Chartboost's DismissEvent; the agents read nothing of it.
 */
package com.chartboost.sdk.events;

public class DismissEvent {
}
