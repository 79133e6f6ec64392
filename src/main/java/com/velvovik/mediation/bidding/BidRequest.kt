/*
 * Describes one bid of a bidding round as BiddingUnit.bid() receives it: the context, ad size,
 * auction id, targeting, floor and advertising id to bid with, plus writers for the parts of an
 * OpenRTB request body. Each create, append and end method takes the JSONStringer being written
 * and returns a JSONStringer, so a unit can chain the calls to build its own body.
 */
package com.velvovik.mediation.bidding

import android.content.Context
import com.velvovik.internal.services.BidTargetingData
import com.cleversolutions.ads.AdSize
import org.json.JSONStringer

/**
 * One bid of a bidding round, with the parts of an OpenRTB request that a network's unit builds
 * its own request from.
 */
interface BidRequest {
    val context: Context
    val adSize: AdSize?
    val auctionId: String
    val targeting: BidTargetingData
    /**
     * floor is the only property a unit can reassign through this interface.
     */
    var floor: Double
    val floorStr: String
    val advertId: String

    /**
     * tmax is the OpenRTB limit on how long the bidder may take to answer.
     */
    fun createBody(tmax: Int): JSONStringer
    fun createApp(id: String, publisherId: String, source: JSONStringer): JSONStringer
    fun createImp(placementId: String, sdk: String?, sdkVersion: String?, source: JSONStringer): JSONStringer
    fun createUser(source: JSONStringer, vararg ext: Pair<Any, Any?>): JSONStringer
    fun endImp(source: JSONStringer): JSONStringer
    fun appendAppInfo(source: JSONStringer): JSONStringer
    fun appendBodyInfo(source: JSONStringer): JSONStringer
    fun appendDeviceInfo(source: JSONStringer): JSONStringer
    fun appendImpInfo(source: JSONStringer): JSONStringer
    fun appendUserInfo(source: JSONStringer): JSONStringer
    fun appendRegsInfo(source: JSONStringer): JSONStringer
    fun appendScreenSize(source: JSONStringer): JSONStringer
    fun appendScreenSizeDP(source: JSONStringer): JSONStringer
    fun appendNativeAd(bigSize: Boolean, source: JSONStringer): JSONStringer
    fun appendBanner(content: JSONStringer): JSONStringer
    fun appendBanner(size: AdSize?, content: JSONStringer): JSONStringer
    fun isValidUserIP(): Boolean
}
