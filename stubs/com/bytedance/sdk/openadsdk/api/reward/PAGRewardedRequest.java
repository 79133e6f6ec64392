/*
 * Stand-in for Pangle's PAGRewardedRequest; the stand-in reads nothing of it.
 */
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardedRequest {
}
