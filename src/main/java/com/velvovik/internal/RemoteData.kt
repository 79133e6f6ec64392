/*
 * Parses a configuration JSON into mutable fields and merges two configurations. A missing key
 * gets a default that marks the value unset: an empty list or array, a null text or set, 0 for
 * some numbers, -1 for most intervals and 4 for analyticsMode. take uses the same defaults to find
 * unset values, so merge overwrites with every set value of other, while mergeWith only fills
 * values still unset. isFromCache and applied are not read from the JSON and are not touched by
 * merging.
 */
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

    /**
     * Array entries that are not objects are dropped; e.g. an array holding one object and one
     * number yields one NetworkSettings.
     */
    var networks: List<NetworkSettings> = json.optJSONArray("networks").objects().map { NetworkSettings(it) }
    /**
     * A floor entry that is not a number reads as -1.
     */
    var bannerFloors = json.optJSONArray("bannerFloors").floats()
    var interstitialFloors = json.optJSONArray("interstitialFloors").floats()
    var rewardedFloors = json.optJSONArray("rewardedFloors").floats()
    /**
     * mediationEnabled has no unset value. It defaults to true, merge always copies other's value
     * and mergeWith never changes it.
     */
    var mediationEnabled = json.optBoolean("mediationEnabled", true)
    var endlessPromo = json.optInt("endlessPromo")
    /**
     * A missing or empty string becomes null, which a merge treats as unset.
     */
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
    /**
     * An array that is present gives a set, even when empty, and an empty set counts as set in a
     * merge; duplicate entries collapse into one.
     */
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

    /**
     * This returns only the banner floors; the floors of the other formats are read from their own
     * fields.
     */
    val floors: FloatArray
        get() = bannerFloors

    /**
     * Takes every value that other has; its networks replace these with their floors.
     */
    fun merge(other: RemoteData) = take(other, true)

    /**
     * Takes from other only what this lacks.
     */
    fun mergeWith(other: RemoteData) = take(other, false)

    private fun take(other: RemoteData, replace: Boolean) {
        // Other's value wins when it is non-null and either this is a replacing merge or this
        // side's value is null.
        fun <T> pick(mine: T?, theirs: T?): T? = if (theirs != null && (replace || mine == null)) theirs else mine
        // E.g. merging flowMode 2 into -1 gives 2 for both kinds of merge; merging 2 into 5 gives
        // 2 for merge and 5 for mergeWith; merging -1 into 5 keeps 5.
        fun pick(mine: Int, theirs: Int, unset: Int): Int = if (theirs != unset && (replace || mine == unset)) theirs else mine
        // The networks and all three floor arrays are replaced together, so the floors stay with
        // their networks; other's floors are taken even when empty.
        if (other.networks.isNotEmpty() && (replace || networks.isEmpty())) {
            networks = other.networks
            bannerFloors = other.bannerFloors
            interstitialFloors = other.interstitialFloors
            rewardedFloors = other.rewardedFloors
        }
        if (replace) mediationEnabled = other.mediationEnabled
        endlessPromo = pick(endlessPromo, other.endlessPromo, 0)
        name = pick(name, other.name)
        admobAppId = pick(admobAppId, other.admobAppId)
        adUnitId = pick(adUnitId, other.adUnitId)
        countryCode = pick(countryCode, other.countryCode)
        countryIso3 = pick(countryIso3, other.countryIso3)
        consentCountry = pick(consentCountry, other.consentCountry)
        ipAddress = pick(ipAddress, other.ipAddress)
        affiliation = pick(affiliation, other.affiliation)
        storeId = pick(storeId, other.storeId)
        privacyPolicy = pick(privacyPolicy, other.privacyPolicy)
        tenjinKey = pick(tenjinKey, other.tenjinKey)
        keywords = pick(keywords, other.keywords)
        categories = pick(categories, other.categories)
        segments = pick(segments, other.segments)
        consentFlags = pick(consentFlags, other.consentFlags, 0)
        flowMode = pick(flowMode, other.flowMode, -1)
        sdkOption = pick(sdkOption, other.sdkOption, 0)
        analyticsMode = pick(analyticsMode, other.analyticsMode, 4)
        analyticsPercent = pick(analyticsPercent, other.analyticsPercent, -1)
        bannerRefreshInterval = pick(bannerRefreshInterval, other.bannerRefreshInterval, -1)
        interstitialInterval = pick(interstitialInterval, other.interstitialInterval, -1)
        trialAdFreeInterval = pick(trialAdFreeInterval, other.trialAdFreeInterval, -1)
    }

    private companion object {
        /**
         * A missing array gives an empty list or array, not null.
         */
        fun JSONArray?.objects(): List<JSONObject> =
            if (this == null) emptyList() else (0 until length()).mapNotNull { optJSONObject(it) }

        fun JSONArray?.floats(): FloatArray =
            if (this == null) FloatArray(0) else FloatArray(length()) { optDouble(it, -1.0).toFloat() }

        fun JSONObject.text(key: String): String? = optString(key).ifEmpty { null }

        fun JSONObject.strings(key: String): Set<String>? =
            optJSONArray(key)?.let { array -> (0 until array.length()).map { array.optString(it) }.toSet() }
    }
}
