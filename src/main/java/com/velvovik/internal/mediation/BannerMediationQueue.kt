/*
 * Keeps a last-in-first-out queue of weakly held banner views that are waiting for ad content from
 * this controller's manager. tryLoad enqueues a view and starts a request. notifyAdLoaded pops the
 * newest usable view and hands it the selected agent, or a Last Page agent as a fallback, then
 * requests again while views still wait. notifyLoadFailed tells matching views and keeps only
 * those with autoload enabled. cloneWithData moves the waiting views into a new queue before
 * disposing this one.
 */
package com.velvovik.internal.mediation

import android.content.Context
import android.util.Log
import com.velvovik.internal.RemoteData
import com.velvovik.internal.bidding.BiddingLog
import com.velvovik.internal.consent.ConsentLog
import com.velvovik.internal.content.BannerRefreshController
import com.velvovik.internal.impl.BannerAdView
import com.velvovik.internal.lastpagead.LastPageAdAgent
import com.velvovik.internal.lastpagead.LastPageAdHelper
import com.velvovik.internal.services.SdkServices
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import java.lang.ref.WeakReference

internal class BannerMediationQueue(
    type: AdType,
    data: RemoteData,
    floors: FloatArray,
    size: AdSize?
) : MediationController(type, data, floors, size) {

    /**
     * Views are held weakly, so a discarded view drops out at the next compaction; the last
     * element is always served first.
     */
    private val loadQueue = ArrayList<WeakReference<BannerAdView>>()

    override fun recreate(data: RemoteData, floors: FloatArray): MediationController {
        return cloneWithData(data, floors)
    }

    /**
     * Pops views newest first and re-enqueues each through tryLoad on the clone, which shares this
     * manager, so their order ends reversed there: [A, B, C] becomes [C, B, A]. dispose runs only
     * after the move, leaving this queue empty.
     */
    fun cloneWithData(data: RemoteData, floors: FloatArray): BannerMediationQueue {
        val clone = BannerMediationQueue(adType, data, floors, adSize)
        clone.manager = manager
        while (true) {
            val ref = loadQueue.removeLastOrNull() ?: break
            val view = ref.get() ?: continue
            clone.tryLoad(view, null)
        }
        dispose()
        return clone
    }

    override fun notifyAdLoaded() {
        super.notifyAdLoaded()

        var view: BannerAdView? = null
        // Pops from the tail, discarding cleared references and views whose size or manager no
        // longer match, until a usable view is found or the queue runs out.
        do {
            if (loadQueue.isEmpty()) {
                if (SdkServices.logEnabled) {
                    BiddingLog.log(getAdTypeName(), ": Ad Loaded but the Ad Container is not found", Log.DEBUG, "CAS.AI")
                }
                return
            }
            view = loadQueue.removeAt(loadQueue.lastIndex).get()
            if (view != null && (view.size != adSize || view.manager != manager)) {
                ConsentLog.log(
                    getAdTypeName(),
                    ": ",
                    "Invalid view removed from queue with size ${view.size} and manager ${view.manager?.managerID}",
                    Log.WARN,
                    "CAS.AI"
                )
                view = null
            }
        } while (view == null)

        var readyAgent = selectAgent()
        if (readyAgent == null) {
            val lastPageContent = manager?.lastPageAdContent
            // Without Last Page content, the view is queued again so a later load can fill it.
            if (lastPageContent == null) {
                BiddingLog.log(getAdTypeName(), ": Ad Loaded but the agent not found", Log.WARN, "CAS.AI")
                tryLoad(view, null)
                return
            }
            // The view has already left the queue, so returning here leaves it unqueued and
            // without a callback.
            val context = view.context ?: contextRef.get() as Context? ?: return
            readyAgent = LastPageAdAgent(context, lastPageContent, waterfallManager, LastPageAdHelper.instance())
        }

        // If the view throws while taking the content, the unit is reported as failed and the view
        // is queued again for another load.
        try {
            view.onAdContentReady(readyAgent, this)
        } catch (e: Throwable) {
            onUnitFailed(readyAgent, e)
            tryLoad(view, null)
            return
        }
        // Views still waiting trigger a fresh request, and loadingState is reset to 0 unless it is
        // 4.
        if (loadQueue.isNotEmpty()) {
            if (loadingState != 4) {
                loadingState = 0
            }
            requestAd()
        }
    }

    override fun requestAd() {
        // Compacts in place while keeping order: live views with the same manager are shifted down
        // and the tail is trimmed. For example, [A, cleared, B from another manager, C] ends with
        // min 2 and becomes [A, C]. The base request runs only if someone waits.
        var min = 0
        for (i in loadQueue.indices) {
            val ref = loadQueue[i]
            val view = ref.get()
            if (view != null && view.manager == manager) {
                if (min != i) loadQueue[min] = ref
                min++
            }
        }
        while (loadQueue.size > min) {
            loadQueue.removeAt(loadQueue.lastIndex)
        }
        if (loadQueue.isNotEmpty()) {
            super.requestAd()
        }
    }

    override fun autoRequest() {
        requestAd()
    }

    override fun notifyLoadFailed(errorCode: Int, state: Int) {
        super.notifyLoadFailed(errorCode, state)

        val error = AdError(errorCode)
        // Each matching view gets onAdContentNotReady. Only those with autoload enabled stay
        // queued, while cleared or mismatched entries are dropped without a callback.
        var min = 0
        for (i in loadQueue.indices) {
            val ref = loadQueue[i]
            val view = ref.get()
            if (view == null || view.manager != manager || view.size != adSize) continue
            view.onAdContentNotReady(error)
            if (view.isAutoloadEnabled) {
                if (min != i) loadQueue[min] = ref
                min++
            }
        }
        while (loadQueue.size > min) {
            loadQueue.removeAt(loadQueue.lastIndex)
        }
    }

    override fun getAdTypeName(): String {
        return "Banner$adSize"
    }

    fun tryLoad(container: BannerAdView, refreshController: BannerRefreshController?) {
        // First prunes cleared entries, entries of other managers and any earlier entry for this
        // container, so the container ends up once, at the tail.
        var min = 0
        for (i in loadQueue.indices) {
            val ref = loadQueue[i]
            val view = ref.get()
            if (view == null || view.manager != manager || view == container) continue
            if (min != i) loadQueue[min] = ref
            min++
        }
        while (loadQueue.size > min) {
            loadQueue.removeAt(loadQueue.lastIndex)
        }

        // On a size or manager mismatch the container is not queued and receives no callback.
        if (container.size != adSize) {
            BiddingLog.log(getAdTypeName(), ": Try load not match ad size", Log.WARN, "CAS.AI")
            return
        }
        val currentManager = manager
        if (currentManager == null || container.manager != currentManager) {
            BiddingLog.log(getAdTypeName(), ": Try load not match mediation manager", Log.WARN, "CAS.AI")
            return
        }
        refreshController?.markClosed()
        loadQueue.add(WeakReference(container))

        // When banners are disabled the container stays queued but gets AdError(1002) at once, and
        // no request is made.
        if (!currentManager.isEnabled(AdType.Banner)) {
            container.onAdContentNotReady(AdError(1002))
            return
        }

        // Stores the context used by the Last Page fallback in notifyAdLoaded.
        container.context?.let { contextRef.value = WeakReference(it) }
        if (loadingState != 4) {
            loadingState = 0
        }
        requestAd()
    }
}
