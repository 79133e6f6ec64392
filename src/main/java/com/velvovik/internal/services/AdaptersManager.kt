package com.velvovik.internal.services

import com.velvovik.internal.RemoteData
import com.velvovik.internal.mediation.NetworkSettings
import com.velvovik.mediation.MediationAdapter

/**
 * The networks' adapters by network name: com.velvovik.adapters.<name>Adapter, made on first use.
 * A network without one maps to null. The empty name is Google Ads (AdMob).
 */
internal class AdaptersManager {

    val adapterMap = HashMap<String, MediationAdapter?>()
    private val settingsMap = HashMap<String, NetworkSettings>()

    fun findAdapter(net: String): MediationAdapter? = synchronized(adapterMap) {
        // The empty name is stored and looked up as "AdMob", so both spellings share one adapter.
        val name = net.ifEmpty { "AdMob" }
        // This uses containsKey, not a null check. A network with no adapter caches null and is
        // never looked up again.
        if (adapterMap.containsKey(name)) adapterMap[name] else create(name).also { adapterMap[name] = it }
    }

    fun getAdapter(net: String): MediationAdapter? = findAdapter(net)

    operator fun get(net: String): MediationAdapter? = findAdapter(net)

    private fun create(net: String): MediationAdapter? = try {
        // The class is found by reflection, so only adapters bundled with the app resolve.
        // Anything thrown counts as no adapter.
        val type = Class.forName("com.velvovik.adapters.${net}Adapter")
        try {
            // A constructor taking the network name is preferred. The no-argument constructor is
            // the fallback.
            type.getConstructor(String::class.java).newInstance(net)
        } catch (e: NoSuchMethodException) {
            type.getConstructor().newInstance()
        } as MediationAdapter
    } catch (e: Throwable) {
        null
    }

    fun setMuted(value: Boolean) {
        // Adapters are copied under the lock and notified outside it, so an adapter callback does
        // not hold up lookups.
        synchronized(adapterMap) { adapterMap.values.toList() }.forEach { it?.onMuteAdSoundsChanged(value) }
    }

    fun prepareNetwork(settings: NetworkSettings) {
        findAdapter(settings.net)?.let { tryApplySettings(settings, null, it) }
    }

    /**
     * The configuration entry last applied for the network.
     */
    fun findSettings(net: String): NetworkSettings = settingsMap[net] ?: NetworkSettings(net)

    companion object {
        /**
         * The entry's settings give the adapter its app id ("AppID") unless it has one.
         */
        fun tryApplySettings(config: NetworkSettings, remote: RemoteData?, adapter: MediationAdapter) {
            // The entry is recorded even when the adapter already has an app id, so findSettings
            // returns the latest one.
            SdkServices.adapters.settingsMap[config.net] = config
            if (adapter.appID.isEmpty()) {
                // An empty "AppID" falls back to the remote AdMob id, but only for "AdMob". Other
                // networks keep an empty id.
                adapter.appID = config.readSettings().optString("AppID")
                    .ifEmpty { if (config.net == "AdMob") remote?.admobAppId.orEmpty() else "" }
            }
        }
    }
}
