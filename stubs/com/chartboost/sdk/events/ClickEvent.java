/*
 * Stand-in for Chartboost's ClickEvent; the agents read nothing of it.
 */
package com.chartboost.sdk.events;

public class ClickEvent {
}
