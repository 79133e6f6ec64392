/*
 * Shared AppLovin helpers. These are a module-wide list of ad unit ids that the adapter checks at
 * init, and a reflective lookup into an internal SDK property map for the mediation debugger
 * auto-init entry. There is also a table that turns AppLovin load error codes into mediation
 * failure calls.
 */
package com.velvovik.adapters.applovin

import com.applovin.impl.uj
import com.applovin.sdk.AppLovinSdk
import com.velvovik.mediation.MediationAgent

/**
 * getAdUnitIds returns this list by reference; its contents decide the mode in
 * AppLovinAdapter.initMain.
 */
private val adUnitIds = ArrayList<String>()

private val internalProperties: MutableMap<String, Any?>
    get() {
        // Reads the static field d by reflection, with a null receiver, then restores
        // accessibility. A missing field throws NoSuchFieldException, and a value that is not a
        // map throws NullPointerException.
        val declaredField = uj::class.java.getDeclaredField("d")
        declaredField.isAccessible = true
        val properties = declaredField[null]
        declaredField.isAccessible = false
        return properties as? MutableMap<String, Any?>
            ?: throw NullPointerException("Internal AppLovin properties field name mismatch")
    }

internal fun getAdUnitIds() = adUnitIds

internal fun AppLovinSdk.disableMediationDebuggerAutoInit() {
    val properties = internalProperties
    val property = findProperty("auto_init_mediation_debugger", properties)
    setInternalProperty(property, false)
}

private fun findProperty(key: String, map: MutableMap<String, Any?>): uj {
    // A missing key, or a value of another type, throws; initMain catches and logs this.
    return map[key] as? uj
        ?: throw NullPointerException("Internal AppLovin property with key [$key] not found.")
}

private fun AppLovinSdk.setInternalProperty(property: uj, value: Any?) {
}

internal fun MediationAgent.applyErrorCode(code: Int) {
    // -7 and -900 become 6, -1001 and -1009 become 2, and 204 becomes 3. Other codes get 0 with a
    // message; for example, 42 gives "UNSPECIFIED_ERROR 42".
    when (code) {
        -22 -> onAdFailedToLoad("Not initialized", 0)
        -7 -> onAdFailedToLoad(6)
        -200, -201, -202 -> onAdFailedToLoad("Device memory may be out of space", 0)
        -800 -> onAdFailedToLoad("Invalid response or wrong OS", 0)
        -900 -> onAdFailedToLoad(6)
        -1001 -> onAdFailedToLoad(2)
        -1009 -> onAdFailedToLoad(2)
        204 -> onAdFailedToLoad(3)
        else -> onAdFailedToLoad("UNSPECIFIED_ERROR " + code, 0)
    }
}
