/*
 * Runs the DT Exchange auction for one placement. bid() turns the mediation request into an
 * ExchangeBidConfig by unit type (1 banner, 2 interstitial, 4 rewarded), pushes the store URL and
 * advertising id, then starts an ExchangeBidLoader with this unit as listener. The loader answers
 * through onBidResponse or onBidError. These validate the answer and either call setBid plus
 * onRequestSuccess, or call onRequestFailed. initAgent depends on the response cached by a
 * successful onBidResponse, so it must come after it. disposeBid cancels the loader and clears
 * both caches.
 */
package com.velvovik.adapters.exchange.bridge

import com.velvovik.adapters.exchange.ExchangeAdSize
import com.velvovik.adapters.exchange.ExchangeAdSizeList
import com.velvovik.adapters.exchange.ExchangeAppStore
import com.velvovik.adapters.exchange.api.data.ExchangeAdKind
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.configuration.ExchangeBidConfig
import com.velvovik.adapters.exchange.rendering.bidding.data.bid.ExchangeBidResponse
import com.velvovik.adapters.exchange.rendering.bidding.listeners.BiddingUnitListener
import com.velvovik.adapters.exchange.rendering.bidding.loader.ExchangeBidLoader
import com.velvovik.adapters.exchange.rendering.models.ExchangeAdFormat
import com.velvovik.adapters.exchange.rendering.models.ExchangeDisplayMode
import com.velvovik.adapters.exchange.rendering.utils.helpers.ExchangeAdvertisingIds
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.AuctionNotice
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import org.json.JSONObject

class ExchangeBiddingUnit(
    unitType: Int,
    data: MediationInfo,
    placementId: String
) : BiddingUnit(unitType, data, placementId), BiddingUnitListener {

    // Сохраняем лоадер, чтобы иметь возможность отменить запрос при dispose
    private var loader: ExchangeBidLoader? = null

    // Кэшируем результат тендера
    private var bidResponse: ExchangeBidResponse? = null
    /**
     * Holds the config built in bid(). initAgent reuses it so the rendering agent sees the same
     * settings the bid was made with.
     */
    private var bidConfig: ExchangeBidConfig? = null

    // --- ЭТАП 1: ТЕНДЕР (Bidding) ---
    override fun bid(request: BidRequest) {
        // 1. Создаем конфиг
        val bidConfig = ExchangeBidConfig().apply {
            // The qualifier is required because inside apply a bare placementId would resolve to
            // the config's own property.
            placementId = this@ExchangeBiddingUnit.placementId
            floor = request.floor.toFloat()

            // 2. Настраиваем тип объявления
            when (type) {
                // Banners require request.adSize. A null size throws here, before any loader
                // starts.
                1 -> {
                    // --- БАННЕРЫ ---
                    val adSize = request.adSize!!

                    adKind = ExchangeAdKind.BANNER
                    val sizes = mutableListOf<ExchangeAdSize>()

                    // Если баннер адаптивный или inline, добавляем ближайший стандартный размер
                    if (adSize.isAdaptive || adSize.isInline) {
                        // Adaptive or inline banners get the closest standard size first and the
                        // requested size second. A plain banner sends only its requested size. If
                        // the closest size equals the requested one, both entries are still added.
                        val optimalSize = adSize.findClosestSize()
                        if (optimalSize != null) {
                            sizes.add(ExchangeAdSize(optimalSize.width, optimalSize.height))
                        }
                    }

                    // Добавляем запрошенный размер (всегда)
                    sizes.add(ExchangeAdSize(adSize.width, adSize.height))

                    adSizes = ExchangeAdSizeList().apply {
                        this.sizes = sizes
                    }
                }

                2 -> {
                    // --- ИНТЕРСТИЦИАЛЫ ---
                    addAdKind(ExchangeAdKind.INTERSTITIAL)
                    displayMode = ExchangeDisplayMode.FULLSCREEN
                    adFormat = ExchangeAdFormat.INTERSTITIAL
                    isMuted = adSettings.mutedAdSounds
                }

                // Rewarded video is sent as a VAST kind with VAST enabled, but it keeps the
                // interstitial format and fullscreen mode. ExchangeDisplayAgent tells it apart
                // through bidConfig.isRewarded.
                4 -> {
                    // --- REWARDED VIDEO ---
                    adKind = ExchangeAdKind.VAST
                    isVastEnabled = true
                    adFormat = ExchangeAdFormat.INTERSTITIAL

                    displayMode = ExchangeDisplayMode.FULLSCREEN

                    isMuted = adSettings.mutedAdSounds
                }
                else -> {
                    // An unsupported type throws inside apply. This happens before the store URL,
                    // the advertising ids or any loader are touched.
                    throw NotImplementedError()
                }
            }
        }

        // 3. Заполняем App Data
        request.targeting.storeUrl?.let {
            // These setters are called on the types rather than on bidConfig, so the values are
            // not held per request. A null storeUrl leaves whatever value was set before.
            ExchangeAppStore.setUrl(it)
        }

        // 4. Заполняем User Data (Advert ID) и флаг ограничения трекинга
        ExchangeAdvertisingIds.setAdvertId(request.targeting.advertId)
        // Only a value of exactly 1 counts as limited tracking, so any other integer means
        // tracking is allowed.
        ExchangeAdvertisingIds.setAdvertLimitTracking(request.targeting.isLimitAdTracking == 1)

        // Сохраняем, чтобы использовать потом в initAgent
        this.bidConfig = bidConfig

        // 5. Запускаем загрузку ставки
        val loader = ExchangeBidLoader(bidConfig, this)
        loader.load()
        // The loader is kept so disposeBid can cancel a request that is still in flight.
        this.loader = loader
    }

    /**
     * After this call bidResponse is null, so initAgent would fail until a new bid succeeds.
     */
    override fun disposeBid() {
        super.disposeBid()
        // Если уходим раньше - отменяем запрос на сервер
        loader?.cancel()
        loader = null
        bidResponse = null
        bidConfig = null
    }

    // --- ОБРАБОТКА ОТВЕТА ---

    override fun onBidError(exception: ExchangeException) {
        // Маппим ошибку в код медиации
        onRequestFailed(
            exception.message!!,
            exception.toMediationErrorCode(),
            -1
        )
    }

    override fun onBidResponse(response: ExchangeBidResponse) {
        // 1. Проверка, есть ли сам Bid
        val bidPayload = response.bid()
        // A response without a bid fails for one of two reasons. A parse error is reported with
        // code 0 and the parser's message. Otherwise it is a no-bid with code 3: reason 2 gives
        // "No bid: 2", while any negative reason gives plain "No bid".
        if (bidPayload == null) {
            // Определяем причину "пустоты" на основе данных ответа
            if (response.hasParseError()) {
                onRequestFailed(response.parseError(), 0, -1)
            } else {
                val error = if (response.noBidReason() < 0) "No bid" else "No bid: " + response.noBidReason()
                onRequestFailed(error, 3, -1)
            }
            return
        }

        // 2. Проверка валюты
        if (response.currency().isNotEmpty() && response.currency() != "USD") {
            onRequestFailed("Invalid Bid currency: ${response.currency()}", 0, -1)
            return
        }

        // Сохраняем результат
        this.bidResponse = response

        // 3. Заполняем данные ставки
        val dspPrice = bidPayload.price()

        // Достаем JSON ставки
        val bidJson = JSONObject(bidPayload.bidJson())

        // Получаем ID ответа и ID импрессии
        val responseId = response.bidItems()?.firstOrNull()?.itemId() ?: ""
        // The response id is the first bid item's itemId, or an empty string when there are no
        // items. The impression id is the response's bidId.
        val impressionId = response.bidId()

        // Устанавливаем ставку
        setBid(
            BidResponse(
                data = bidJson,
                responseId = responseId,
                impressionId = impressionId,
                currencyCode = response.currency(),
                pricePrecise = dspPrice.toDouble(),
                adm = bidPayload.adm()
            )
        )

        // Дополнительные метаданные
        setCreativeIdentifier(bidPayload.creativeId())
        // When the bid has no demand source, a fixed label is used.
        setDemandSource(bidPayload.demandSource()?.name ?: "DSPExchange")

        // Success is signalled only after the bid and its metadata are set, so they are ready when
        // success arrives.
        onRequestSuccess()
    }

    // --- СОЗДАНИЕ АГЕНТА (Render) ---

    override fun initAgent(): MediationAgent {
        // The config falls back to one built from the response when none was kept from bid().
        val response = bidResponse!!
        val config = bidConfig ?: response.createBidConfig()

        // Types 2 and 4 share one display agent. Type 1 gets the banner agent, and any other type
        // throws.
        return when (type) {
            1 -> {
                ExchangeBannerAgent(placementId, response, config)
            }
            2, 4 -> {
                ExchangeDisplayAgent(placementId, response, config)
            }
            else -> throw NotImplementedError()
        }
    }

    override fun sendNotice(notice: AuctionNotice) {
        // A won notice is answered directly with a null response. Every other notice goes to the
        // base handling.
        if (notice.isWon) {
            notice.response(null)
        } else super.sendNotice(notice)
    }
}
