/*
 * Stand-in for DT Exchange's SDK (com.fyber.inneractive.sdk.external), which is not served here:
 * only what the DT Exchange adapter and agents call. The SDK starts with a non-empty app id, else
 * fails with UNKNOWN_APP_ID. A spot requested with a non-empty id, or loaded from a non-empty
 * markup, fills; an empty one fails with INVALID_INPUT, and a request before the start with
 * SDK_NOT_INITIALIZED. An impression's revenue is taken from the spot's id: its last four digits
 * are the price in US cents of CPM. Callbacks come on the main thread; the banner is a plain View.
 */
package com.fyber.inneractive.sdk.external

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

private val main = Handler(Looper.getMainLooper())

enum class InneractiveErrorCode {
    CONNECTION_ERROR, CONNECTION_TIMEOUT, ERROR_CONFIGURATION_MISMATCH, ERROR_CONFIGURATION_NO_SUCH_SPOT,
    INVALID_INPUT, IN_FLIGHT_TIMEOUT, LOAD_TIMEOUT, NO_FILL, SDK_NOT_INITIALIZED,
    SDK_NOT_INITIALIZED_OR_CONFIG_ERROR, SPOT_DISABLED, UNKNOWN_APP_ID, UNSUPPORTED_SPOT
}

object InneractiveAdManager {

    fun interface OnInitializedListener {
        fun onSdkInitialized(error: InneractiveErrorCode?)
    }

    private var initialized = false

    fun initialize(context: Context, appId: String, listener: OnInitializedListener) {
        main.post {
            initialized = appId.isNotEmpty()
            listener.onSdkInitialized(if (initialized) null else InneractiveErrorCode.UNKNOWN_APP_ID)
        }
    }

    fun wasInitialized(): Boolean = initialized

    /**
     * Every setter here has an empty body, so log level, mediation name and version, user data,
     * consent, COPPA and mute settings are dropped, while DT Exchange acts on them.
     */
    fun setLogLevel(level: Int) {}
    fun setMediationName(name: String) {}
    fun setMediationVersion(version: String) {}
    fun setUserParams(config: InneractiveUserConfig) {}
    fun setUserId(id: String) {}
    fun setGdprConsent(consent: Boolean) {}
    fun setGdprConsentString(consent: String) {}
    fun setUSPrivacyString(value: String?) {}
    fun currentAudienceIsAChild() {}
    fun currentAudienceAppliesToCoppa() {}
    fun setMuteVideo(muted: Boolean) {}
}

class InneractiveUserConfig {

    enum class Gender { MALE, FEMALE }

    fun setAge(age: Int) {}
    fun setGender(gender: Gender) {}

    companion object {
        fun ageIsValid(age: Int): Boolean = age in 1..120
    }
}

class InneractiveAdRequest(val spotId: String)

class ImpressionData(val creativeId: String, val pricing: Pricing) {
    class Pricing(val value: Double, val currency: String)
}

object InneractiveAdSpotManager {
    fun get(): InneractiveAdSpotManager = this
    fun createSpot(): InneractiveAdSpot = InneractiveAdSpot()
}

/**
 * One ad request and the unit controllers that present its answer.
 */
class InneractiveAdSpot internal constructor() {

    interface RequestListener {
        fun onInneractiveSuccessfulAdRequest(spot: InneractiveAdSpot?)
        fun onInneractiveFailedAdRequest(spot: InneractiveAdSpot?, code: InneractiveErrorCode?)
    }

    var requestListener: RequestListener? = null
    var selectedUnitController: InneractiveUnitController? = null
        private set
    private val controllers = ArrayList<InneractiveUnitController>()
    internal var impression: ImpressionData? = null
    val isReady: Boolean
        get() = impression != null

    fun addUnitController(controller: InneractiveUnitController) {
        controllers.add(controller)
        controller.spot = this
    }

    fun requestAd(request: InneractiveAdRequest) = answer(request.spotId)

    fun loadAd(markup: String) = answer(markup)

    private fun answer(id: String) {
        main.post {
            val error = when {
                !InneractiveAdManager.wasInitialized() -> InneractiveErrorCode.SDK_NOT_INITIALIZED
                id.isEmpty() -> InneractiveErrorCode.INVALID_INPUT
                else -> null
            }
            if (error != null) {
                requestListener?.onInneractiveFailedAdRequest(this, error)
            } else {
                // Revenue here comes from the id, not from an auction as in DT Exchange:
                // "spot_0250" gives 250 cents of CPM, so 0.0025 USD for this impression.
                val cents = id.takeLastWhile { it.isDigit() }.takeLast(4).toIntOrNull() ?: 0
                impression = ImpressionData("creative-$id", ImpressionData.Pricing(cents / 100.0 / 1000.0, "USD"))
                selectedUnitController = controllers.firstOrNull()
                requestListener?.onInneractiveSuccessfulAdRequest(this)
            }
        }
    }

    fun destroy() {
        requestListener = null
        impression = null
        selectedUnitController = null
        controllers.clear()
    }
}

open class InneractiveUnitController {

    class AdDisplayError(message: String) : Exception(message)

    internal var spot: InneractiveAdSpot? = null
}

interface InneractiveAdViewEventsListenerWithImpressionData {
    fun onAdImpression(spot: InneractiveAdSpot?)
    fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData)
    fun onAdClicked(spot: InneractiveAdSpot?)
    fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?)
    fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?)
    fun onAdEnteredErrorState(spot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?)
    fun onAdResized(spot: InneractiveAdSpot?)
    fun onAdExpanded(spot: InneractiveAdSpot?)
    fun onAdCollapsed(spot: InneractiveAdSpot?)
}

/**
 * Puts the spot's banner, a plain View, in a container; its impression is reported when the
 * container is attached to a window.
 */
class InneractiveAdViewUnitController : InneractiveUnitController() {

    var eventsListener: InneractiveAdViewEventsListenerWithImpressionData? = null

    fun bindView(container: ViewGroup) {
        val spot = spot
        val data = spot?.impression
        if (data == null) {
            eventsListener?.onAdEnteredErrorState(spot, AdDisplayError("The spot has no ad"))
            return
        }
        container.addView(View(container.context))
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                view.removeOnAttachStateChangeListener(this)
                eventsListener?.onAdImpression(spot, data)
            }

            override fun onViewDetachedFromWindow(view: View) {}
        })
    }
}

interface InneractiveFullscreenAdEventsListenerWithImpressionData {
    fun onAdImpression(spot: InneractiveAdSpot?)
    fun onAdImpression(spot: InneractiveAdSpot?, data: ImpressionData)
    fun onAdClicked(spot: InneractiveAdSpot?)
    fun onAdDismissed(spot: InneractiveAdSpot?)
    fun onAdWillCloseInternalBrowser(spot: InneractiveAdSpot?)
    fun onAdWillOpenExternalApp(spot: InneractiveAdSpot?)
    fun onAdEnteredErrorState(spot: InneractiveAdSpot?, error: InneractiveUnitController.AdDisplayError?)
}

interface InneractiveFullScreenAdRewardedListener {
    fun onAdRewarded(spot: InneractiveAdSpot?)
}

class InneractiveFullscreenVideoContentController

/**
 * Shows the spot's ad full screen: impression with its revenue, the reward of a video watched to
 * its end, then the dismiss; a spot without an ad enters the error state.
 */
class InneractiveFullscreenUnitController : InneractiveUnitController() {

    var eventsListener: InneractiveFullscreenAdEventsListenerWithImpressionData? = null
    private var rewardedListener: InneractiveFullScreenAdRewardedListener? = null

    fun addContentController(controller: InneractiveFullscreenVideoContentController) {}

    fun setRewardedListener(listener: InneractiveFullScreenAdRewardedListener) {
        rewardedListener = listener
    }

    fun show(activity: Activity) {
        val spot = spot
        val data = spot?.impression
        main.post {
            if (data == null) {
                eventsListener?.onAdEnteredErrorState(spot, AdDisplayError("The spot has no ad"))
            } else {
                spot.impression = null
                // Impression, reward and dismissal come in one post here, while in DT Exchange the
                // reward waits for the video's end and dismissal waits for the user.
                eventsListener?.onAdImpression(spot, data)
                rewardedListener?.onAdRewarded(spot)
                eventsListener?.onAdDismissed(spot)
            }
        }
    }
}
