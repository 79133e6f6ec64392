/*
 * Describes one mediation network entry by net, label, settings string and level, built directly
 * or from JSON, where missing fields become empty strings and 0. Identity uses only net and label,
 * so entries differing only in settings or lvl are equal and hash alike. key maps a format code
 * and an optional banner size to a prefixed key or null. The parsed MediationSettings is cached
 * lazily until freeMemory clears it.
 */
package com.velvovik.internal.mediation

import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationSettings
import com.cleversolutions.ads.AdSize
import org.json.JSONObject

internal class NetworkSettings(
    override val net: String = "",
    override val label: String = "",
    override val settings: String = "",
    override val lvl: Int = 0
) : MediationInfo {

    @Transient
    private var settingsCache: MediationSettings? = null

    constructor(json: JSONObject) : this(
        net = json.optString("net"),
        label = json.optString("label"),
        settings = json.optString("settings"),
        lvl = json.optInt("lvl", 0)
    )

    /**
     * For net "x", an empty label gives "x" and label "b" gives "x_b".
     */
    override val identifier: String
        get() = if (label.isEmpty()) net else net + '_' + label

    override fun equals(other: Any?): Boolean {
        return other is NetworkSettings
                && net == other.net
                && label == other.label
    }

    override fun hashCode(): Int {
        return net.hashCode() * 31 + label.hashCode()
    }

    override fun key(
        name: String,
        formatTypeCode: Int,
        adSize: AdSize?,
        isBannerMREC: Boolean,
        isBannerLeadboard: Boolean
    ): String? {
        return when (formatTypeCode) {
            // Checks run in order. A height of 250 with isBannerMREC gives "banner_<name>MREC". A
            // height of 90 with isBannerLeadboard and at least leaderboard width gives the LEAD
            // key. A height of 50 gives "banner_<name>". A height of 49 or below, or a null size,
            // gives null.
            1 -> {
                if (adSize == null) null
                else if (isBannerMREC && adSize.height > 249) "banner_${name}MREC"
                else if (isBannerLeadboard && adSize.height > 89 && adSize.width >= AdSize.LEADERBOARD.width) "banner_${name}LEAD"
                else if (adSize.height > 49) "banner_$name"
                else null
            }

            2 -> "inter_$name"
            4 -> "reward_$name"
            8 -> "native_$name"

            64 -> "openapp_$name"

            // Native flag combined with the banner flag
            9 -> "banner_native_$name"

            else -> null
        }
    }

    override fun freeMemory() {
        settingsCache = null
    }

    /**
     * Parses settings on the first call; later calls return the same object until freeMemory.
     */
    override fun readSettings(): MediationSettings {
        var cache = settingsCache
        if (cache == null) {
            cache = MediationSettings(settings)
            this.settingsCache = cache
        }
        return cache
    }

    override fun toString(): String {
        return identifier
    }
}
