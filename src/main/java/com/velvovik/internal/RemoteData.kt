package com.velvovik.internal

import com.velvovik.internal.mediation.NetworkSettings
import org.json.JSONArray
import org.json.JSONObject

/**
 * A manager's configuration, as the configuration server and the app's bundled file write it: the
 * networks with their floors per format, and the settings that apply to them. A number of -1, or a
 * missing text, leaves the current value.
 */
internal class RemoteData(json: JSONObject = JSONObject()) {

    var networks: List<NetworkSettings> = json.optJSONArray("networks").objects().map { NetworkSettings(it) }
    var bannerFloors = json.optJSONArray("bannerFloors").floats()
    var interstitialFloors = json.optJSONArray("interstitialFloors").floats()
    var rewardedFloors = json.optJSONArray("rewardedFloors").floats()
    var mediationEnabled = json.optBoolean("mediationEnabled", true)
    var endlessPromo = json.optInt("endlessPromo")
    var name: String? = json.text("name")
    var admobAppId: String? = json.text("admobAppId")
    var adUnitId: String? = json.text("adUnitId")
    var countryCode: String? = json.text("countryCode")
    var countryIso3: String? = json.text("countryIso3")
    var consentCountry: String? = json.text("consentCountry")
    var ipAddress: String? = json.text("ipAddress")
    var affiliation: String? = json.text("affiliation")
    var storeId: String? = json.text("storeId")
    var privacyPolicy: String? = json.text("privacyPolicy")
    var tenjinKey: String? = json.text("tenjinKey")
    var keywords: Set<String>? = json.strings("keywords")
    var categories: Set<String>? = json.strings("categories")
    var segments: Set<String>? = json.strings("segments")
    var consentFlags = json.optInt("consentFlags")
    var flowMode = json.optInt("flowMode", -1)
    var sdkOption = json.optInt("sdkOption")
    var analyticsMode = json.optInt("analyticsMode", 4)
    var analyticsPercent = json.optInt("analyticsPercent", -1)
    var bannerRefreshInterval = json.optInt("bannerRefreshInterval", -1)
    var interstitialInterval = json.optInt("interstitialInterval", -1)
    var trialAdFreeInterval = json.optInt("trialAdFreeInterval", -1)

    /**
     * True for a saved configuration young enough to use without asking the server.
     */
    var isFromCache = false
    var applied = false

    val floors: FloatArray
        get() = bannerFloors

    /**
     * Takes every value that other has; its networks replace these with their floors, unless
     * keepNetworks and this has networks of its own.
     */
    fun merge(other: RemoteData, keepNetworks: Boolean = false) {
        if (other.networks.isNotEmpty() && !(keepNetworks && networks.isNotEmpty())) {
            networks = other.networks
            bannerFloors = other.bannerFloors
            interstitialFloors = other.interstitialFloors
            rewardedFloors = other.rewardedFloors
        }
        mediationEnabled = other.mediationEnabled
        if (other.endlessPromo != 0) endlessPromo = other.endlessPromo
        other.name?.let { name = it }
        other.admobAppId?.let { admobAppId = it }
        other.adUnitId?.let { adUnitId = it }
        other.countryCode?.let { countryCode = it }
        other.countryIso3?.let { countryIso3 = it }
        other.consentCountry?.let { consentCountry = it }
        other.ipAddress?.let { ipAddress = it }
        other.affiliation?.let { affiliation = it }
        other.storeId?.let { storeId = it }
        other.privacyPolicy?.let { privacyPolicy = it }
        other.tenjinKey?.let { tenjinKey = it }
        other.keywords?.let { keywords = it }
        other.categories?.let { categories = it }
        other.segments?.let { segments = it }
        if (other.consentFlags != 0) consentFlags = other.consentFlags
        if (other.flowMode > -1) flowMode = other.flowMode
        if (other.sdkOption > 0) sdkOption = other.sdkOption
        if (other.analyticsPercent > -1) analyticsPercent = other.analyticsPercent
        analyticsMode = other.analyticsMode
        if (other.bannerRefreshInterval > -1) bannerRefreshInterval = other.bannerRefreshInterval
        if (other.interstitialInterval > -1) interstitialInterval = other.interstitialInterval
        if (other.trialAdFreeInterval > -1) trialAdFreeInterval = other.trialAdFreeInterval
    }

    /**
     * Fills in from other, a saved or bundled configuration: the networks of test data stay.
     */
    fun mergeWith(other: RemoteData) = merge(other, true)

    private companion object {
        fun JSONArray?.objects(): List<JSONObject> =
            if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }

        fun JSONArray?.floats(): FloatArray =
            if (this == null) FloatArray(0) else FloatArray(length()) { optDouble(it, -1.0).toFloat() }

        fun JSONObject.text(key: String): String? = optString(key).ifEmpty { null }

        fun JSONObject.strings(key: String): Set<String>? =
            optJSONArray(key)?.let { array -> (0 until array.length()).map { array.optString(it) }.toSet() }
    }
}
