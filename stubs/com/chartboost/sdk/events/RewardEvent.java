/*
 * Stand-in for Chartboost's RewardEvent; the agents read nothing of it.
 */
package com.chartboost.sdk.events;

public class RewardEvent {
}
