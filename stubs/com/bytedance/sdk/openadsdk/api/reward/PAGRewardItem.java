/*
 * Stand-in for Pangle's PAGRewardItem, handed to onUserEarnedReward; the agents read nothing of it.
 */
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
}
