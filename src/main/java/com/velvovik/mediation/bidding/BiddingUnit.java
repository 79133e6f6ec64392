package com.velvovik.mediation.bidding;

import android.os.SystemClock;

import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.velvovik.internal.AdErrors;
import com.velvovik.internal.bidding.BiddingManager;
import com.velvovik.internal.mediation.MediationUnitListener;
import com.velvovik.internal.services.HttpResponse;
import com.velvovik.internal.services.SdkServices;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationInfo;
import com.velvovik.mediation.MediationUnit;
import com.velvovik.sdk.base.CASHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A network's place in a bidding round. bid() asks the network for a price; the answer comes as
 * setBid followed by onRequestSuccess, or as onRequestFailed. The winner's agent then loads the
 * ad. type is the format flag: 1 banner, 2 interstitial, 4 rewarded, with 8 added for native.
 */
public abstract class BiddingUnit extends MediationUnit implements MediationUnitListener {

    /**
     * A bid is kept this long before it must be asked again.
     */
    private static final long BID_LIFETIME = 30 * 60 * 1000L;

    private final int type;
    private MediationAgent agent;
    private BidResponse bid;
    /**
     * The elapsedRealtime at which the bid arrived; with BID_LIFETIME it decides expiry.
     */
    private long bidTime;
    private String auctionId;
    private String demandSource;
    private String creativeIdentifier;
    private double lastPrice;
    private boolean floorApplied;
    /**
     * Set once a win notice is sent. setBid clears it, so each bid gets at most one notice.
     */
    private final AtomicBoolean impressionPending = new AtomicBoolean(false);

    public BiddingUnit(int type, MediationInfo data, String placementId) {
        super(placementId, data);
        this.type = type;
    }

    public abstract void bid(BidRequest request);

    /**
     * The agent that loads the won ad.
     */
    public abstract MediationAgent initAgent();

    public int getType() {
        return type;
    }

    public AdsSettings getAdSettings() {
        return CAS.getSettings();
    }

    public MediationAgent getAgent() {
        return agent;
    }

    public void setAgent(MediationAgent agent) {
        this.agent = agent;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public void setAuctionId(String auctionId) {
        this.auctionId = auctionId;
    }

    public String getDemandSource() {
        return demandSource;
    }

    public void setDemandSource(String demandSource) {
        this.demandSource = demandSource;
    }

    public String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    public void setCreativeIdentifier(String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public boolean getFloorApplied() {
        return floorApplied;
    }

    public void setFloorApplied(boolean floorApplied) {
        this.floorApplied = floorApplied;
    }

    public String getAdMarkup() {
        return bid == null ? null : bid.getAdm();
    }

    public BidResponse getBid() {
        return bid;
    }

    public void setBid(BidResponse response) {
        bid = response;
        bidTime = SystemClock.elapsedRealtime();
        // lastPrice keeps this price after a failure or disposeBid clears the bid.
        lastPrice = response.getPricePrecise();
        setCpm(lastPrice);
        impressionPending.set(false);
    }

    @Override
    public boolean isAdCached() {
        return bid != null;
    }

    public boolean isAdCachedAndNotExpired() {
        // Example: a bid set at 1,000 ms expires from 1,801,000 ms on.
        return isAdCached() && SystemClock.elapsedRealtime() - bidTime < BID_LIFETIME;
    }

    /**
     * True when the win notice of the current bid was already sent.
     */
    public boolean getAndSetImpressionPending() {
        return impressionPending.getAndSet(true);
    }

    /**
     * The network that serves the ad; a unit of another mediation names its own.
     */
    public String targetNetwork() {
        return getNetwork();
    }

    public String mediationName() {
        return getPlacementId();
    }

    public void initAgent(MediationAgent agent, MediationUnitListener manager) {
        agent.initManager(manager, getCpm(), getNetworkInfo());
        agent.setCreativeIdentifier(creativeIdentifier);
    }

    /**
     * For networks whose agent loads the ad to bid: the agent is kept as this unit's.
     */
    public void initAgentOnBidRequest(MediationAgent agent) {
        this.agent = agent;
        agent.initManager(this, getCpm(), getNetworkInfo());
    }

    public void setSelfLoadListenerFor(MediationAgent agent) {
        agent.setLoadListener(this);
    }

    /**
     * The floor price this network was given for the format, 0 when unknown.
     */
    public double findNetworkECPM(String network, int format) {
        MediationAdapter adapter = SdkServices.INSTANCE.getAdapters().findAdapter(network);
        if (adapter == null) return 0.0;
        // Bit 1 picks index 0, bit 2 index 1, anything else index 2; banner wins when both bits
        // are set. Example: format 9 reads index 0.
        int index = (format & 1) == 1 ? 0 : (format & 2) == 2 ? 1 : 2;
        return adapter.getAdTypeECPM()[index];
    }

    @Override
    public void onRequestSuccess() {
        super.onRequestSuccess();
        notifyResponse();
    }

    @Override
    public void onRequestFailed(String message, int errorCode, long delay) {
        // Cleared before the manager is told, so a failed unit never reports a cached ad.
        bid = null;
        super.onRequestFailed(message, errorCode, delay);
        notifyResponse();
    }

    public void onBidRequestFailed(String message) {
        onRequestFailed(message, 0, -1);
    }

    @Override
    public void onRequestTimeout() {
        // Checked before the bid is cleared, so a bid that already arrived is not thrown away.
        if (getStatusCode() != 2) return;
        bid = null;
        super.onRequestTimeout();
        notifyResponse();
    }

    @Override
    public void onLoaded(MediationAgent agent) {
        onRequestSuccess();
    }

    @Override
    public void onFailedToLoad(MediationAgent agent) {
        // The agent's status code is turned into an error code for the failure.
        onRequestFailed(agent.getError(), AdErrors.fromStatusCode(agent.getStatusCode()), -1);
    }

    private void notifyResponse() {
        // Only a BiddingManager hears responses. The call is posted to the SDK thread, so it never
        // runs inside the network's own callback.
        if (getManager() instanceof BiddingManager) {
            BiddingManager manager = (BiddingManager) getManager();
            CASHandler.INSTANCE.post(() -> manager.onUnitResponse(this));
        }
    }

    /**
     * Tells the network the result: the bid's win or loss URL is called with the clearing price.
     * Without a URL the notice is answered at once.
     */
    public void sendNotice(AuctionNotice notice) {
        JSONObject data = bid == null ? null : bid.getData();
        // A win reads nurl, a loss reads lurl.
        String url = data == null ? "" : data.optString(notice.isWon() ? "nurl" : "lurl");
        if (url.isEmpty()) {
            notice.response(null);
            return;
        }
        // Example: price 1.5 and code 102 turn ${AUCTION_PRICE} into 1.5 and ${AUCTION_LOSS} into
        // 102.
        String target = url.replace("${AUCTION_PRICE}", String.valueOf(notice.getPrice()))
                .replace("${AUCTION_LOSS}", String.valueOf(notice.getCode()));
        HttpResponse.Companion.send(target, null, notice::onReceiveHttpResponse);
    }

    /**
     * Posts an OpenRTB request and reads the first bid of the answer.
     */
    public void processPOSTRequest(String url, String body) {
        HttpResponse.Companion.send(url, body, response -> {
            JSONObject json = response.json();
            JSONArray seats = json == null ? null : json.optJSONArray("seatbid");
            // Only the first seat's first bid is read; any others are ignored.
            JSONArray bids = seats == null || seats.length() == 0 ? null : seats.optJSONObject(0).optJSONArray("bid");
            JSONObject first = bids == null || bids.length() == 0 ? null : bids.optJSONObject(0);
            if (first == null) {
                // An HTTP 204 answer maps to error code 3, every other failure to 0.
                onRequestFailed(response.getError() != null ? response.getError() : "No bid", response.getCode() == 204 ? 3 : 0, -1);
                return;
            }
            // optDouble gives NaN when the bid has no price; the currency defaults to USD.
            setBid(new BidResponse(first.optDouble("price"), first, json.optString("id"), first.optString("impid"),
                    json.optString("cur", "USD"), first.optString("adm")));
            // Null when the bid names no creative, not an empty string.
            creativeIdentifier = first.optString("crid", null);
            // setBid comes first, so the price is in place when the manager hears of the success.
            onRequestSuccess();
        });
    }

    public void disposeBid() {
        bid = null;
        // Back to idle (3); an error delay that is running still holds.
        setStatusCode(3);
    }

    public void disposeAd() {
        disposeBid();
        // The agent is dropped after it disposes its ad, so a later load needs a new agent.
        if (agent != null) {
            agent.disposeAd();
            agent = null;
        }
    }
}
