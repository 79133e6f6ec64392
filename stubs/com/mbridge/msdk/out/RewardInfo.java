/*
 * Stand-in for Mintegral's RewardInfo, handed to the close callbacks; the agents read nothing of it.
 */
package com.mbridge.msdk.out;

public class RewardInfo {
}
