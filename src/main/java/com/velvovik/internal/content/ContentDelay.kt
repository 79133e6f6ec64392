/*
 * Handles timing for full-screen impressions. scheduleLauncherRestart may schedule a fallback that
 * abandons the pending impression, and it shares the current and restartJob fields with
 * ContentSettings. Two seconds later, the job acts only if the same ContentSettings instance is
 * still current. getRestartDelay combines SdkServices.getAdDelay with whatever remains of the
 * interstitial interval, measured from ContentSettings.lastInterstitialTime and treated as
 * milliseconds.
 */
package com.velvovik.internal.content

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log
import com.velvovik.internal.ActivityHelper
import com.velvovik.internal.bidding.BiddingLog
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.android.CAS
import kotlin.math.max

internal object ContentDelay {

    @Throws(PackageManager.NameNotFoundException::class)
    fun scheduleLauncherRestart(activity: Activity) {
        // Any earlier job is cancelled before the checks below can return early, so at most one
        // restart job exists at a time.
        cleanupLauncherRestart()

        val settings = ContentSettings.current ?: return
        // The job is scheduled only while the SDK is paused, the intent has the LAUNCHER category
        // and the activity uses singleTask launch mode.
        if (!SdkServices.isPaused()) return

        val intent = activity.intent ?: return
        val categories = intent.categories ?: return
        if (!categories.contains(Intent.CATEGORY_LAUNCHER)) return
        val activityInfo = ActivityHelper.getActivityInfo(activity, 0)

        if (activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) return
        // The captured settings are compared by identity. If reset cleared current, or a new
        // impression replaced it, the job does nothing.
        ContentSettings.restartJob = CASHandler.post(2000) {
            if (settings === ContentSettings.current) {
                ContentSettings.restartJob = null
                BiddingLog.log(
                    settings.controller.getAdTypeName(),
                    ": Restart launcher activity so impression failed",
                    Log.ERROR,
                    "CAS.AI"
                )
                // The agent is read before reset, because reset nulls it. finishAgent then
                // releases it and may request a new load.
                val showAgent = settings.agent
                settings.reset()
                settings.reportShowError(0, null)
                settings.finishAgent(showAgent)
            }
        }
    }

    fun currentAgent(): MediationAgent? = ContentSettings.current?.agent

    private fun cleanupLauncherRestart() {
        ContentSettings.restartJob?.cancel()
        ContentSettings.restartJob = null
    }

    fun getRestartDelay(): Int {
        val waitTime = SdkServices.getAdDelay()
        val interstitialInterval = CAS.settings.interstitialInterval
        if (interstitialInterval > 0) {
            val lastShowTime = ContentSettings.lastInterstitialTime.get()
            val interstitialAdWait = (interstitialInterval * 1000L
                    + lastShowTime - System.currentTimeMillis())
            // Example: a 30 s interval with the last show 10 s ago leaves 20000 ms. With
            // getAdDelay at 5000, the result is 20000. Once the interval has passed, waitTime is
            // returned alone.
            if (interstitialAdWait > 0L) return max(waitTime, interstitialAdWait.toInt())
        }
        return waitTime
    }
}
