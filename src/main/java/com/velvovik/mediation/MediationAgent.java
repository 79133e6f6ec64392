/*
 * Base for a network's ad of one format, built on MediationUnit's status and price. initManager
 * sets the manager, price and network entry, and takes the format from the manager's owner.
 * beginRequest marks the unit as loading and calls requestAd. The network's load callbacks then
 * update the status and post onLoaded or onFailedToLoad to the load listener. Show callbacks go to
 * the content listener, which onAdClosed and onAdFailedToShow drop, and revenue callbacks record
 * the impression.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.content.Context;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.velvovik.internal.AdErrors;
import com.velvovik.internal.content.AdContentBase;
import com.velvovik.internal.content.AdEventDispatcher;
import com.velvovik.internal.content.AdImpression;
import com.velvovik.internal.mediation.BiddingContext;
import com.velvovik.internal.mediation.MediationManager;
import com.velvovik.internal.mediation.MediationUnitListener;
import com.velvovik.internal.services.SdkServices;
import com.velvovik.sdk.base.CASHandler;
import com.velvovik.sdk.nativead.NativeAdContent;

import kotlin.Unit;

/**
 * A network's ad of one format. The network's code calls the on* methods; the load listener hears
 * whether the ad loaded, and the content listener follows the impression that shows it.
 */
public abstract class MediationAgent extends MediationUnit {

    /**
     * Set from outside; each load result is posted to it through CASHandler, and nothing is posted
     * while it is null.
     */
    private MediationUnitListener loadListener;
    /**
     * The content being shown; it is cleared on close or show failure, and after that show events
     * from the network are dropped.
     */
    private AdContentBase contentListener;
    /**
     * Stays Interstitial when initManager finds neither a MediationManager nor a BiddingContext as
     * the owner.
     */
    private AdType adType = AdType.Interstitial;
    private String creativeIdentifier;
    private boolean showWithoutNetwork;
    private boolean waitForPayments;

    public MediationAgent(String placementId) {
        super(placementId, null);
    }

    /**
     * Loads the ad; the network answers with onAdLoaded or onAdFailedToLoad.
     */
    public abstract void requestAd();

    public void showAd(Activity activity) {
        // Default for an agent that does not override showing: the show fails at once with the
        // not-ready error.
        onAdNotReadyToShow();
    }

    public void disposeAd() {
        // Status 3 is idle, so isAdCached turns false and the unit is no longer treated as
        // loading.
        setStatusCode(3);
    }

    @Override
    public boolean isAdCached() {
        // Only status 0 counts; a loading, idle or failed agent has no ad.
        return getStatusCode() == 0;
    }

    public void initManager(MediationUnitListener manager, double cpm, MediationInfo info) {
        setManager(manager);
        setCpm(cpm);
        setNetworkInfo(info);
        // An agent that loads to bid has its bidding unit as manager; the unit's owner has the
        // format.
        Object owner = manager instanceof MediationUnit
                ? ((MediationUnit) manager).getManager() : manager;
        if (owner instanceof MediationManager) {
            adType = ((MediationManager) owner).getAdType();
        } else if (owner instanceof BiddingContext) {
            adType = ((BiddingContext) owner).getAdType();
        }
    }

    public AdType getAdType() {
        return adType;
    }

    public MediationUnitListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(MediationUnitListener listener) {
        loadListener = listener;
    }

    public AdContentBase getContentListener() {
        return contentListener;
    }

    public void setContentListener(AdContentBase listener) {
        contentListener = listener;
    }

    public String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    public void setCreativeIdentifier(String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    public boolean isShowWithoutNetwork() {
        return showWithoutNetwork;
    }

    public boolean getShowWithoutNetwork() {
        return showWithoutNetwork;
    }

    public void setShowWithoutNetwork(boolean value) {
        showWithoutNetwork = value;
    }

    /**
     * An agent that waits for payments records its impression when the network reports revenue.
     */
    public boolean isWaitForPayments() {
        return waitForPayments;
    }

    public boolean getWaitForPayments() {
        return waitForPayments;
    }

    public void setWaitForPayments(boolean value) {
        waitForPayments = value;
    }

    public ContextService getContextService() {
        return SdkServices.INSTANCE.getContextService();
    }

    public Context getContext() {
        return getContextService().getContext();
    }

    public Activity findActivity() {
        // Throws ActivityNotFoundException when no activity is tracked or the tracked one is
        // finishing.
        return getContextService().getActivity();
    }

    public AdsSettings getAdSettings() {
        return CAS.getSettings();
    }

    public String getUserID() {
        return SdkServices.INSTANCE.getUserId();
    }

    @Override
    public void beginRequest() {
        // super runs first, so the status is 2 and the error is empty before requestAd; a network
        // that answers inside requestAd then moves the unit from loading to its result.
        super.beginRequest();
        requestAd();
    }

    /**
     * Runs onRequestMainThread on the UI thread; a throw there fails the load.
     */
    public void requestMainThread() {
        CASHandler.INSTANCE.main(() -> {
            try {
                onRequestMainThread();
            } catch (Throwable e) {
                // Error code 0 gives status 30 through statusOf, with the usual ERROR_DELAY
                // because the delay is -1.
                onAdFailedToLoad(e.toString(), 0);
            }
        });
    }

    public void onRequestMainThread() {
    }

    public void destroyMainThread(Object target) {
        if (target == null) return;
        CASHandler.INSTANCE.main(() -> onDestroyMainThread(target));
    }

    public void onDestroyMainThread(Object target) {
    }

    // Load events

    public void onAdLoaded() {
        onRequestSuccess();
    }

    /**
     * The ad is ready, newly loaded or found cached by a waterfall pass: the load listener hears it.
     */
    @Override
    public void onRequestSuccess() {
        super.onRequestSuccess();
        // Read into a local so the posted task uses the listener set now, even if setLoadListener
        // changes it before the post runs.
        MediationUnitListener listener = loadListener;
        if (listener != null) CASHandler.INSTANCE.post(() -> listener.onLoaded(this));
    }

    public void onNativeAdLoaded(NativeAdContent ad) {
        onAdLoaded();
    }

    public void onAdFailedToLoad(int errorCode) {
        // A delay of -1 becomes the default ERROR_DELAY of 10000 ms in setErrorDelay.
        onAdFailedToLoad(AdErrors.describe(errorCode), errorCode, -1);
    }

    public void onAdFailedToLoad(String message, int errorCode) {
        onAdFailedToLoad(message, errorCode, -1);
    }

    public void onAdFailedToLoad(String message, int errorCode, long delay) {
        // The status is updated before the listener hears of it; a null message falls back to the
        // code's description, e.g. code 3 gives status 33.
        onRequestFailed(message == null ? AdErrors.describe(errorCode) : message, errorCode, delay);
        MediationUnitListener listener = loadListener;
        if (listener != null) CASHandler.INSTANCE.post(() -> listener.onFailedToLoad(this));
    }

    @Override
    public void onRequestTimeout() {
        // Only a loading agent times out; once a load result has arrived, the timeout is ignored
        // and the listener is not told again.
        if (getStatusCode() != 2) return;
        super.onRequestTimeout();
        MediationUnitListener listener = loadListener;
        if (listener != null) CASHandler.INSTANCE.post(() -> listener.onFailedToLoad(this));
    }

    // Impression events

    public void onAdShown() {
        AdContentBase listener = contentListener;
        if (listener != null) listener.markShown(this);
    }

    public void onAdClicked() {
        AdContentBase listener = contentListener;
        if (listener != null) new AdEventDispatcher(listener.callback).post(0, Unit.INSTANCE);
    }

    public void onAdCompleted() {
        AdContentBase listener = contentListener;
        if (listener != null) listener.markClosed();
    }

    /**
     * The ad is spent once it closes: the agent takes a new request.
     */
    public void onAdClosed() {
        // The status turns idle before the content hears of it, so the agent can be requested
        // again; the listener is cleared, so a repeated close reaches nobody.
        setStatusCode(3);
        AdContentBase listener = contentListener;
        contentListener = null;
        if (listener != null) listener.onShowing(this);
    }

    public void onAdFailedToShow(Throwable error) {
        AdContentBase listener = contentListener;
        contentListener = null;
        // Cleared before notifying, so a second failure or a later close does not reach the same
        // content.
        if (listener != null) listener.onLoadFailed(this, error);
    }

    public void onAdNotReadyToShow() {
        onAdFailedToShow(new IllegalStateException(AdErrors.describe(1001)));
    }

    /**
     * Revenue of the impression in USD.
     */
    public void onAdRevenuePaid(double revenue, int priceAccuracy) {
        // Revenue per impression times 1000 gives the CPM: 0.0025 USD gives a cpm of 2.5.
        setCpm(revenue * 1000.0);
        setPriceAccuracy(priceAccuracy);
        onAdRevenuePaid();
    }

    /**
     * Records the impression of an agent that waited for its payment.
     */
    public void onAdRevenuePaid() {
        AdContentBase listener = contentListener;
        // Nothing is recorded without a content, or when the content's state already has the 2 bit
        // set.
        if (listener == null || (listener.getState() & 2) == 2) return;
        AdImpression data = new AdImpression(this);
        listener.recordImpression(this, data);
        // The impression data goes out as event 6 after the content records it.
        new AdEventDispatcher(listener.callback).post(6, data);
    }
}
