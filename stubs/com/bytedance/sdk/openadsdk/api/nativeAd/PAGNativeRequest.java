/*
 * Stand-in for Pangle's PAGNativeRequest; the stand-in reads nothing of it.
 */
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeRequest {
}
