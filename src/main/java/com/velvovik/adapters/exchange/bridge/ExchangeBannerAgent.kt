/*
 * Banner agent that shows a bid the bidding unit has already won, so no network load happens here.
 * requestAd hands off to the main thread. There onRequestMainThread builds the ExchangeAdView from
 * the stored config and response, sizes it, and reports the ad as loaded. Errors reach the agent
 * through BannerBidListener.onBidError and go out as mediation codes. disposeAd destroys the view
 * and drops the reference, so getView returns null afterwards.
 */
package com.velvovik.adapters.exchange.bridge

import android.view.ViewGroup
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.api.rendering.ExchangeAdView
import com.velvovik.adapters.exchange.configuration.ExchangeBidConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.adapters.exchange.rendering.bidding.listeners.BannerBidListener
import com.velvovik.adapters.exchange.rendering.utils.helpers.DensityHelper
import com.velvovik.mediation.MediationBannerAgent

internal class ExchangeBannerAgent(
    id: String,
    private val bidResponse: ExchangeBidResponse,
    private val bidConfig: ExchangeBidConfig
) : MediationBannerAgent(id), BannerBidListener {

    private var view: ExchangeAdView? = null

    override fun getView(): ExchangeAdView? = view

    override fun disposeAd() {
        super.disposeAd()
        view?.destroy()
        view = null
    }

    // 1. ЛОГИКА САЙЗА: Вызывается в Main Thread
    override fun onRequestMainThread() {
        val ctx = context

        // Создаем вью
        view = ExchangeAdView(ctx, this, bidConfig, bidResponse)

        // --- ВАЖНО: РАСЧЕТ РАЗМЕРА ---
        val bid = bidResponse.bid()
        // The bid's size is used only when both sides are positive. For example, a 320x50 bid
        // becomes layout params of dpToPx(320) by dpToPx(50). A missing bid or a zero or negative
        // side falls back to createLayoutParams.
        if (bid != null && bid.width() > 0 && bid.height() > 0) {
            // Конвертируем dp в пиксели
            val widthPx = DensityHelper.dpToPx(bid.width(), ctx)
            val heightPx = DensityHelper.dpToPx(bid.height(), ctx)

            // Ставим размер на вью
            view?.layoutParams = ViewGroup.LayoutParams(
                widthPx,
                heightPx
            )
        } else {
            // Fallback, если данных нет
            view?.layoutParams = createLayoutParams()
        }
        // Loaded is reported as soon as the view exists, without waiting for a render callback
        // from the view.
        onAdLoaded()
    }

    // 2. Создание вью выполняется в Main Thread
    override fun requestAd() {
        requestMainThread()
    }

    // --- ЛОГИКА ОТВЕТОВ ---

    override fun onBidImpression() {
        // Событие показа не требует обработки
    }

    override fun onBidError(exception: ExchangeException) {
        // The message may be null. The code comes from ExchangeErrorMapper.
        onAdFailedToLoad(exception.message, exception.toMediationErrorCode())
    }
}
