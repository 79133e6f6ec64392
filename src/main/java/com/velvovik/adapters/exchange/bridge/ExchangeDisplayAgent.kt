/*
 * Full-screen agent for interstitial and rewarded bids. requestAd hands off to the main thread,
 * where an ExchangeDisplayAd is created for the current activity and loaded from the already won
 * config and response. Each DisplayAdListener callback is forwarded to the matching mediation
 * callback. disposeAd passes the display to destroyMainThread, which ends up in
 * onDestroyMainThread, and then drops the reference.
 */
package com.velvovik.adapters.exchange.bridge

import android.app.Activity
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.configuration.ExchangeBidConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.adapters.exchange.rendering.bidding.display.ExchangeDisplayAd
import com.velvovik.adapters.exchange.rendering.bidding.interfaces.DisplayAdListener
import com.velvovik.mediation.MediationAgent

internal class ExchangeDisplayAgent(
    id: String,
    private val bidResponse: ExchangeBidResponse,
    private val bidConfig: ExchangeBidConfig
) : MediationAgent(id), DisplayAdListener {

    private var display: ExchangeDisplayAd? = null

    /**
     * The ad counts as cached only while a display object exists and the base state agrees.
     */
    override fun isAdCached(): Boolean = display != null && super.isAdCached()

    // 1. ЛОГИКА ОБЪЕКТА: Вызывается в Main Thread
    // Создаем объект с текущей Activity и сразу загружаем ставку
    override fun onRequestMainThread() {
        val ctx = findActivity()
        display = ExchangeDisplayAd(ctx, this).apply {
            load(bidConfig, bidResponse)
        }
    }

    // 2. Загрузка выполняется в Main Thread
    override fun requestAd() {
        requestMainThread()
    }

    override fun onDestroyMainThread(target: Any) {
        // Targets of any other type, including null, are ignored.
        if (target is ExchangeDisplayAd) {
            target.destroy()
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        // Гарантируем удаление в Main Thread
        destroyMainThread(display)
        display = null
    }

    override fun showAd(activity: Activity) {
        // Without a display, showing reports not-ready instead.
        display?.show() ?: onAdNotReadyToShow()
    }

    override fun onDisplayLoaded() {
        onAdLoaded()
    }

    override fun onDisplayError(exception: ExchangeException) {
        onAdFailedToLoad(exception.message, exception.toMediationErrorCode())
    }

    override fun onDisplayShown() {
        onAdShown()
    }

    override fun onDisplayClicked() {
        onAdClicked()
    }

    override fun onDisplayDismissed() {
        // Rewarded ads report completion on dismissal, before closed. No other place in this agent
        // signals a reward.
        if (bidConfig.isRewarded)
            onAdCompleted()
        onAdClosed()
    }
}
