/*
 * Part of the AppLovin SDK stand-in (see com.applovin.sdk.AppLovinSdk): the activity of the SDK's
 * full screen ads, which the adapter looks for to tell that the SDK is there. The stand-in shows
 * no screen, so it is never started.
 */
package com.applovin.adview;

import android.app.Activity;

public final class AppLovinFullscreenActivity extends Activity {
}
