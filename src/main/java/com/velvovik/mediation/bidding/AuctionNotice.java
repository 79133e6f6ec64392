package com.velvovik.mediation.bidding;

import com.velvovik.internal.services.HttpResponse;

import org.json.JSONObject;

/**
 * The result of a bidding round for one unit: code 0 is a win, any other a loss (102 lost to a
 * bid, 103 lost to the waterfall); price is the clearing price and network the other side.
 */
public class AuctionNotice {

    private final int code;
    private final double price;
    private final String network;

    public AuctionNotice(int code, double price, String network) {
        this.code = code;
        this.price = price;
        this.network = network;
    }

    public int getCode() {
        return code;
    }

    public double getPrice() {
        return price;
    }

    public String getNetwork() {
        return network;
    }

    public boolean isWon() {
        // Only code 0 is a win.
        return code == 0;
    }

    public void onReceiveHttpResponse(HttpResponse response) {
        response(response.json());
    }

    /**
     * Does nothing here. It takes null when the bid had no notice URL.
     */
    public void response(JSONObject jsonObject) {
    }
}
