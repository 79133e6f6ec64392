/*
 * Forwards the full screen events and paid events of one AdMob ad to its MediationAgent, making
 * one agent call per event. The same instance can be set as both the content callback and the paid
 * listener.
 */
package com.velvovik.adapters.admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnPaidEventListener
import com.velvovik.mediation.MediationAgent

/**
 * Hands the show and paid events of an AdMob full screen ad to its agent.
 */
internal class AdMobFullScreenCallback(private val agent: MediationAgent) : FullScreenContentCallback(),
    OnPaidEventListener {

    override fun onAdShowedFullScreenContent() {
        agent.onAdShown()
    }

    override fun onAdClicked() {
        agent.onAdClicked()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        // The AdMob error is reduced to its message and wrapped in an Exception for the agent.
        agent.onAdFailedToShow(Exception(error.message))
    }

    override fun onAdDismissedFullScreenContent() {
        agent.onAdClosed()
    }

    override fun onPaidEvent(value: AdValue) {
        agent.reportPaidRevenue(value)
    }
}
