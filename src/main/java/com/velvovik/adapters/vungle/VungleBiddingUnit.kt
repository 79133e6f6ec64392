/*
 * Builds and sends an OpenRTB-style bid request for a Vungle placement, then creates the agent
 * that renders the winning markup. bid first checks configuration, connectivity and SDK
 * initialization. When the SDK config knows the placement, it also checks that the placement's
 * format matches the requested type and that the placement takes part in header bidding. Only then
 * does it fetch a bidding token, write the JSON body with JSONStringer and POST it. initAgent
 * picks the agent class from the type and the native flag and passes along the stored markup.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.internal.services.SdkServices
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.internal.ConfigManager

import org.json.JSONException
import org.json.JSONStringer

class VungleBiddingUnit(
    type: Int,
    data: MediationInfo,
    placementId: String,
    private val appId: String,
    private val publisherId: String,
    private val endPointId: String
) : BiddingUnit(type, data, placementId) {

    // Flag 8 marks a native ad served through the banner format
    private val isNative = (type and 8) == 8

    @Throws(JSONException::class)
    override fun bid(request: BidRequest) {
        if (endPointId.isEmpty()) {
            return onRequestFailed("Endpoint is not configured properly", 6, -1)
        }
        if (publisherId.isEmpty()) {
            return onRequestFailed("PublisherId is not configured properly", 6, -1)
        }
        if (!CASHandler.isNetworkConnected()) {
            return onRequestFailed("Not connection", 2, -1)
        }
        // Unlike the checks above, which pass an error code, an uninitialized SDK is reported
        // through onBidRequestFailed.
        if (!VungleAds.isInitialized()) {
            onBidRequestFailed("Not initialized")
            return
        }

        val placement = ConfigManager.getPlacement(placementId)
        // A placement the SDK config does not know skips the format checks and goes straight to
        // the token request.
        if (placement != null) {
            // Type 1 is banner, 2 interstitial, 4 rewarded
            val isHeaderBidding = when (type) {
                2 -> placement.isInterstitial
                4 -> placement.isRewardedVideo
                // For example, a banner request sized as a medium rectangle needs the placement to
                // be an MREC. The native flag takes priority over the size.
                1 -> {
                    if (isNative) placement.isNative
                    else if (request.adSize == AdSize.MEDIUM_RECTANGLE)
                        placement.isMREC
                    else placement.isBanner
                }
                else -> {
                    return onRequestFailed("Invalid placement format", 6, -1)
                }
            }
            if (!isHeaderBidding) {
                return onRequestFailed("Invalid placement format", 6, -1)
            }
            if (!placement.headerBidding) {
                return onRequestFailed("Placement is not bidding", 6, -1)
            }
        }

        val token = VungleAds.getBiddingToken(request.context)

        // A token shorter than ten characters is treated like a missing one, so a 9-character
        // token fails with code 2.
        if (token.isNullOrEmpty() || token.length < 10) {
            return onRequestFailed("Bid token is empty", 2, -1)
        }

        // JSONStringer writes in order and throws on a key outside an open object, so the calls
        // must nest. createBody opens the root and createImp opens the impression. ext and then
        // one format object go inside the impression before endImp closes it. App and user come
        // next, and the final endObject closes the root.
        request.createBody(1).apply {
            request.createImp(placementId, "Vungle", VungleAds.getSdkVersion(), this)
            key("ext").`object`()
                .key("vungle").`object`()
                .key("bid_token").value(token)
                .endObject().endObject()
            // Native requests carry the native asset request, plus api and battr arrays that each
            // hold 5.
            if (isNative || type == 8) {
                key("native").`object`().apply {
                    request.appendNativeAd(true, this)
                    key("api").array().value(5)
                        .endArray()
                    key("battr").array().value(5)
                        .endArray()
                }.endObject()
            } else if (type == 1) {
                key("banner").`object`().apply {
                    request.appendBanner(this)
                }.endObject()
                // Banner impressions also carry an empty video object.
                key("video").`object`()
                    .endObject()
            } else {
                // Interstitial and rewarded requests describe a skippable, linear MP4 video of up
                // to 60 seconds, together with the screen size.
                key("video").`object`().apply {
                    request.appendScreenSize(this)
                    key("mimes").array().value("video/mp4")
                        .endArray()
                    key("protocols").array().value(2)
                        .value(5).endArray()
                    key("skip").value(1)
                    key("skipmin").value(6)
                    key("skipafter").value(5)
                    key("minduration").value(0)
                    key("maxduration").value(60)
                    key("linearity").value(1)
                    key("minbitrate").value(250)
                    key("maxbitrate").value(9999)
                    key("boxingallowed").value(1)
                    key("playbackmethod").array().value(1)
                        .value(2).value(3).value(4)
                        .endArray()
                    key("delivery").array().value(2).endArray()
                    key("pos").value(7)
                }.endObject()
            }
            request.endImp(this)
            request.createApp(appId, publisherId, this)
                .endObject()
            request.createUser(this).endObject()
        }.endObject()
            .apply {
                // The endpoint id is part of the URL path, which is why an empty id is rejected up
                // front. The setting "vungleBidUrl" replaces the address it is appended to.
                processPOSTRequest((SdkServices.metadata["vungleBidUrl"] as? String
                    ?: "https://rtb.ads.vungle.com/bid/t/") + endPointId, this.toString())
            }
    }

    override fun initAgent(): MediationAgent {
        // A null markup throws here at the non-null assertion.
        val adMarkup = this.adMarkup!!
        return when (type) {
            1 -> if (isNative) {
                VungleNativeAgent(this.placementId, adMarkup)
            } else {
                VungleBannerAgent(this.placementId, adMarkup)
            }
            2 -> {
                VungleBaseAgent(this.placementId, adMarkup)
            }
            4 -> {
                VungleRewardedAgent(this.placementId, adMarkup)
            }
            else -> throw NotImplementedError()
        }
    }
}
