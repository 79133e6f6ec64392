package com.velvovik.mediation;

import android.os.SystemClock;

import com.velvovik.internal.mediation.MediationUnitListener;
import com.velvovik.internal.services.SdkServices;

/**
 * One place in a waterfall or a bidding round: the network it stands for, its price and its state.
 * statusCode: 0 ready, 1 waiting for its agent, 2 loading, 3 idle, 30 to 39 failed with error code
 * 0 to 9, 40 timed out, 41 not ready or expired.
 */
public class MediationUnit {

    /**
     * Keeps a failed unit out of the rest of its waterfall pass, which resumes at that unit.
     */
    public static final long ERROR_DELAY = 10_000L;

    private String placementId;
    private MediationInfo networkInfo;
    private MediationUnitListener manager;
    /**
     * Starts idle (3) with no error delay, so a new unit takes a request at once.
     */
    private int statusCode = 3;
    private String error = "";
    private double cpm;
    private int priceAccuracy;
    /**
     * Measured against elapsedRealtime, so a change of the wall clock does not move it; 0 means no
     * delay.
     */
    private long errorDelayUntil;

    public MediationUnit(String placementId, MediationInfo networkInfo) {
        this.placementId = placementId;
        this.networkInfo = networkInfo;
    }

    public String getPlacementId() {
        return placementId;
    }

    public MediationInfo getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(MediationInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public String getNetwork() {
        // A unit without network info reports an empty network name, not null.
        return networkInfo == null ? "" : networkInfo.getNet();
    }

    public MediationUnitListener getManager() {
        return manager;
    }

    public void setManager(MediationUnitListener manager) {
        this.manager = manager;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        // Kept non-null, so the error can be logged or compared without a check.
        this.error = error == null ? "" : error;
    }

    public double getCpm() {
        return cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    /**
     * 0 floor, 1 bid, 2 undisclosed.
     */
    public int getPriceAccuracy() {
        return priceAccuracy;
    }

    public void setPriceAccuracy(int priceAccuracy) {
        this.priceAccuracy = priceAccuracy;
    }

    public MediationPrivacy getPrivacySettings() {
        return SdkServices.INSTANCE.getPrivacy();
    }

    /**
     * A plain unit holds no ad; BiddingUnit reports whether it holds a bid.
     */
    public boolean isAdCached() {
        return false;
    }

    /**
     * A unit that is loading, or waits out an error delay, takes no request.
     */
    public boolean isRequestAllowed() {
        return statusCode != 2 && SystemClock.elapsedRealtime() >= errorDelayUntil;
    }

    /**
     * The unit takes no request for delay ms: a negative delay is the usual wait after an error
     * (ERROR_DELAY) and 0 none.
     */
    public void setErrorDelay(String message, int status, long delay) {
        setError(message);
        statusCode = status;
        // Example: a delay of -1 at elapsed 5,000 ms blocks requests until 15,000 ms.
        errorDelayUntil = SystemClock.elapsedRealtime() + (delay < 0 ? ERROR_DELAY : delay);
    }

    public void beginRequest() {
        statusCode = 2;
        error = "";
    }

    public void onRequestSuccess() {
        statusCode = 0;
        error = "";
    }

    public void onRequestFailed(String message, int errorCode, long delay) {
        setErrorDelay(message, statusOf(errorCode), delay);
    }

    public void onRequestTimeout() {
        // Only a loading unit times out; a timeout that comes after success or failure leaves the
        // state alone.
        if (statusCode == 2) {
            setErrorDelay("Timeout", 40, -1);
        }
    }

    /**
     * Error codes 0 to 9 give statuses 30 to 39, and 1001 (not ready or expired) gives 41.
     */
    public static int statusOf(int errorCode) {
        if (errorCode >= 0 && errorCode < 10) return 30 + errorCode;
        if (errorCode == 1001) return 41;
        // Any other code, negatives included, falls back to 30, the same status as error code 0.
        return 30;
    }

    public void log(String message) {
        log(message, false);
    }

    public void log(String message, boolean verbose) {
        // Verbose lines print only in debug mode; the others always print.
        if (!verbose || SdkServices.INSTANCE.getDebugMode()) {
            android.util.Log.println(verbose ? android.util.Log.VERBOSE : android.util.Log.DEBUG, "CAS.AI",
                    "[" + (networkInfo == null ? placementId : networkInfo.getIdentifier()) + "] " + message);
        }
    }

    public void warning(String message) {
        android.util.Log.println(android.util.Log.WARN, "CAS.AI",
                "[" + (networkInfo == null ? placementId : networkInfo.getIdentifier()) + "] " + message);
    }
}
