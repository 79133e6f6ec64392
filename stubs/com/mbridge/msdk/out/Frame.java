/*
 * Stand-in for Mintegral's Frame, named by the native listener; the stand-in sends none.
 */
package com.mbridge.msdk.out;

public class Frame {
}
