/*
 * Builds OpenRTB-style JSON bid request bodies with a streaming JSONStringer, and starts a bid for
 * a bidding unit. Each append or create method writes one section into a stringer the caller
 * holds, and several of them deliberately leave objects open: createBody leaves the root open,
 * createImp leaves the imp object open until endImp, and createApp and createUser leave their
 * objects open for the caller to close. Values come from a per-request targeting snapshot,
 * SdkServices consent and connection state, CAS targeting options and the display metrics. The
 * auctionId and the floor are shared state: the same id names the request, its imp and the unit,
 * and reading a positive floor marks the unit.
 */
package com.velvovik.internal.bidding

import android.content.Context
import android.os.Build
import com.velvovik.internal.ErrorLog
import com.velvovik.internal.mediation.MediationTimeoutJob
import com.velvovik.internal.services.BidTargetingData
import com.velvovik.internal.services.SdkServices
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BiddingUnit
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.TargetingOptions
import com.cleversolutions.ads.android.CAS
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Locale
import java.util.UUID
import kotlin.math.roundToInt
import org.json.JSONStringer

internal class OpenRtbBidRequest(
    override val context: Context,
    override val adSize: AdSize?
) : MediationTimeoutJob(), BidRequest {

    /**
     * Generated once per instance, so the body id, the imp id and the unit's auctionId all carry
     * the same value.
     */
    override val auctionId: String = UUID.randomUUID().toString()
    /**
     * Taken once at construction, so every section of one request reads the same targeting values.
     */
    override val targeting: BidTargetingData = SdkServices.createBidTargeting()

    // Reading a positive floor marks the bound unit as having the floor applied
    override var floor = 0.0
        get() {
            // Any read has this side effect, including floorStr and appendImpInfo, so building a
            // request with a positive floor sets the flag; a floor of 0 leaves it untouched.
            if (field > 0) (unitRef?.get() as BiddingUnit?)?.floorApplied = true
            return field
        }

    /**
     * Falls back to an empty string when no advertising id is known.
     */
    override val advertId: String get() = targeting.advertId ?: ""
    /**
     * Rounds to at most two decimals with a '.' separator whatever the device locale; for example
     * 1.256 gives "1.26", 2.0 gives "2" and 0.5 gives "0.5".
     */
    override val floorStr: String
        get() = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
            .format(floor)

    /**
     * Opens the "app" object and returns without closing it, so the caller must add any further
     * fields and call endObject.
     */
    override fun createApp(id: String, publisherId: String, source: JSONStringer): JSONStringer =
        source
            .key("app").`object`()
            .key("id").value(id)
            .also {
                // An empty publisherId skips the publisher object entirely rather than writing an
                // empty id.
                if (publisherId.isNotEmpty())
                    it.key("publisher").`object`()
                        .key("id").value(publisherId).endObject()
            }
            .also { appendAppInfo(it) }

    override fun appendAppInfo(source: JSONStringer): JSONStringer {
        // The bundle comes from the application context, so it is the app's package name even if a
        // narrower context was passed in.
        source.key("bundle").value(context.applicationContext.packageName)
        targeting.storeUrl?.let {
            source.key("storeurl").value(it)
        }
        return source
            .key("privacypolicy").value(1)
            .also { targeting.appName?.let { name -> source.key("name").value(name) } }
            .also { targeting.appVersion?.let { ver -> source.key("ver").value(ver) } }
    }

    override fun createBody(tmax: Int): JSONStringer {
        // Starts the root object and returns it still open; the caller appends imp, app and user
        // sections and closes it.
        return JSONStringer().`object`()
            .key("id").value(auctionId).also {
                // The tmax argument is written under "at" only when positive; the "tmax" key
                // itself is always written by appendBodyInfo.
                if (tmax > 0) it.key("at").value(tmax)
            }.key("device")
            .`object`().also { appendDeviceInfo(it) }.endObject()
            .key("regs")
            .`object`().also { appendRegsInfo(it) }.endObject()
            .also(this::appendBodyInfo)
    }

    override fun appendBodyInfo(source: JSONStringer): JSONStringer {
        // Currency is fixed to USD, matching the bidfloorcur written in appendImpInfo.
        source.key("cur").array().value("USD").endArray()
            .key("tmax").value(4000)
        if (SdkServices.isTestMode) source.key("test").value(1)
        // Each block list is written only when non-null, so a null list omits the key while an
        // empty list writes an empty array.
        targeting.blockedCategories?.let { blocked ->
            source.key("bcat").array().also { for (key in blocked) it.value(key) }.endArray()
        }
        targeting.blockedAdvertisers?.let { blocked ->
            source.key("badv").array().also { for (key in blocked) it.value(key) }.endArray()
        }
        targeting.blockedApps?.let { blocked ->
            source.key("bapp").array().also { for (key in blocked) it.value(key) }.endArray()
        }
        return source
    }

    override fun appendDeviceInfo(source: JSONStringer): JSONStringer {
        // The geo object is always written, possibly empty when neither a country nor a location
        // is known.
        source.key("geo").`object`().also {
            var geoType = 0
            targeting.countryCode?.let { country ->
                it.key("country").value(country)
                // A country alone gives type 2; a location processed next overwrites this to 1, so
                // both present gives type 1 and neither omits "type".
                geoType = 2
            }
            CAS.targetingOptions.location?.let { loc ->
                it.key("lat").value(loc.latitude)
                    .key("lon").value(loc.longitude)
                    .key("accuracy").value(loc.accuracy)
                geoType = 1
            }
            if (geoType > 0) it.key("type").value(geoType)
        }.endObject()
        // ip, ipv6 and ifa are added only when non-null, while ua and carrier are written as-is,
        // null included.
        source.key("ua").value(targeting.userAgent)
            .key("dnt").value(0)
            .key("lmt").value(targeting.isLimitAdTracking)
            .also { targeting.ipAddress?.let { ip -> it.key("ip").value(ip) } }
            .also { targeting.ipv6Address?.let { ip -> it.key("ipv6").value(ip) } }
            .also { targeting.advertId?.let { id -> it.key("ifa").value(id) } }
            .key("devicetype").value(targeting.deviceType)
            .key("make").value(Build.MANUFACTURER)
            .key("model").value(Build.MODEL)
            .key("os").value("Android")
            .key("osv").value(Build.VERSION.RELEASE)
            .key("language").value(Locale.getDefault().language)
            .key("carrier").value(targeting.carrier)
            .key("connectiontype").value(SdkServices.connectionInfo.connectionType)
        val consent = SdkServices.consentSettings
        // The hashed device id is only sent when the tracking state is not 1, the same gate used
        // for the device ext and the user id.
        if (consent.trackingState != 1) {
            targeting.dpIdMd5?.let { dpid -> source.key("dpidmd5").value(dpid) }
        }
        val metrics = context.resources.displayMetrics
        source.key("w").value(metrics.widthPixels)
            .key("h").value(metrics.heightPixels)
            .key("pxratio").value(metrics.density)
            .key("ppi").value(metrics.densityDpi)
        // When the gate passes, ext is written even if vendorId is null, giving an empty object.
        if (consent.trackingState != 1) {
            source.key("ext").`object`()
                .also { ext -> targeting.vendorId?.let { ext.key("ifv").value(it) } }
                .endObject()
        }
        return source
    }

    override fun appendImpInfo(source: JSONStringer): JSONStringer {
        // The floor is truncated to cents here, not rounded: 1.256 becomes 125.6, floors to 125
        // and gives 1.25, while floorStr shows "1.26".
        return source
            .key("bidfloor").value(Math.floor(floor * 100.0) / 100.0)
            .key("bidfloorcur").value("USD")
            .key("secure").value(targeting.secureRequest)
    }

    override fun createImp(placementId: String, sdk: String?, sdkVersion: String?, source: JSONStringer): JSONStringer {
        // Opens the imp array and its single object; both stay open so banner or native fields can
        // be appended before endImp closes them.
        source.key("imp").array().`object`()
            .key("id").value(auctionId)
            .key("tagid").value(placementId)
        sdk?.let { source.key("displaymanager").value(it) }
        sdkVersion?.let { source.key("displaymanagerver").value(it) }
        return appendImpInfo(source)
    }

    override fun createUser(source: JSONStringer, vararg ext: kotlin.Pair<Any, Any?>): JSONStringer {
        source.key("user").`object`()

        val consent = SdkServices.consentSettings
        // The key is written first and a value must always follow it, so every branch below writes
        // exactly one value.
        if (consent.trackingState != 1) source.key("id").also {
            if (SdkServices.userId.isNotEmpty()) it.value(SdkServices.userId)
            else {
                // Uses the first non-null of advertising id, vendor id and hashed id; if all are
                // null the value is written as JSON null.
                val idValue: String? = targeting.advertId ?: targeting.vendorId
                ?: targeting.dpIdMd5
                it.value(idValue)
            }
        }
        appendDemographics(source)
        // Only this ext object is closed on return; the "user" object opened above stays open for
        // the caller.
        source.key("ext").`object`()
        // A null GDPR answer skips the consent field instead of writing "0".
        if (consent.regulation == "gdpr") consent.hasConsentGDPR("")?.run {
            source.key("consent").value(if (this) "1" else "0")
        }
        for (it in ext) {
            // Each pair's first element is cast to String, so a non-string key throws
            // ClassCastException mid-write.
            source.key(it.first as String).value(it.second)
        }
        return source.endObject()
    }

    override fun appendUserInfo(source: JSONStringer): JSONStringer {
        // Expects the caller to have already opened the user object; only the ext object opened
        // here is closed.
        appendDemographics(source)
        source.key("ext").`object`()
        val consent = SdkServices.consentSettings
        if (consent.regulation == "gdpr") consent.hasConsentGDPR("")?.run {
            source.key("consent").value(if (this) "1" else "0")
        }
        return source.endObject()
    }

    override fun appendRegsInfo(source: JSONStringer): JSONStringer {
        val settings = SdkServices.consentSettings
        // COPPA is written only when the settings return a definite answer; the ext with gdpr and
        // us_privacy is always written.
        settings.isAppliesCOPPA("")?.let {
            source.key("coppa").value(if (it) 1 else 0)
        }
        return source.key("ext").`object`().also { ext ->
            ext.key("gdpr").value(if (settings.isAppliesGDPR) 1 else 0)
            ext.key("us_privacy").value(settings.getUSPrivacy(""))
        }.endObject()
    }

    override fun appendScreenSize(source: JSONStringer): JSONStringer {
        val metrics = context.resources.displayMetrics
        source.key("w").value(metrics.widthPixels)
            .key("h").value(metrics.heightPixels)
        return source
    }

    override fun appendScreenSizeDP(source: JSONStringer): JSONStringer {
        val metrics = context.resources.displayMetrics
        // Converts pixels to density-independent units; 1080 px at density 2.625 is 411.43 and
        // rounds to 411.
        source.key("w").value((metrics.widthPixels / metrics.density).roundToInt())
            .key("h").value((metrics.heightPixels / metrics.density).roundToInt())
        return source
    }

    override fun appendNativeAd(bigSize: Boolean, source: JSONStringer): JSONStringer {
        // The native request is built in its own stringer and embedded below as a string value,
        // not as a nested object.
        val nativeObj = JSONStringer().`object`().key("native").`object`()
            .key("ver").value("1.2")
            .key("context").value(2)
            .key("contextsubtype").value(20)
            .key("plcmttype").value(11)
            .key("plcmtcnt").value(1)
            .key("aurlsupport").value(0)
            .key("privacy").value(1)
            .key("eventtrackers").array()
            .`object`().key("event").value(1)
            .key("methods").array().value(1).value(2)
            .endArray().endObject()
            .`object`().key("event").value(2)
            .key("methods").array().value(1).endArray()
            .endObject()
            .endArray()
            .key("assets").array().`object`().key("id").value(1).key("required").value(0)
            .key("title").`object`().key("len").value(140).endObject()
            .endObject()
            .`object`().key("id").value(2).key("required").value(0)
            .key("img").`object`().key("type").value(1).key("hmin").value(50).key("wmin").value(50)
            .endObject()
            .endObject()
            .`object`().key("id").value(3).key("required").value(0)
            .key("img").`object`().key("type").value(3).key("hmin").value(627).key("wmin").value(1115)
            .endObject()
            .endObject()
            .`object`().key("id").value(4).key("required").value(0)
            .key("data").`object`().key("type").value(1).key("len").value(25)
            .endObject()
            .endObject()
            .`object`().key("id").value(5).key("required").value(0)
            .key("data").`object`().key("type").value(2).key("len").value(140)
            .endObject()
            .endObject()
            .`object`().key("id").value(6).key("required").value(0)
            .key("data").`object`().key("type").value(3)
            .endObject()
            .endObject()
            .`object`().key("id").value(7).key("required").value(0)
            .key("data").`object`().key("type").value(4)
            .endObject()
            .endObject()
            .`object`().key("id").value(8).key("required").value(0)
            .key("data").`object`().key("type").value(6)
            .endObject()
            .endObject()
            .`object`().key("id").value(9).key("required").value(0)
            .key("data").`object`().key("type").value(11).key("len").value(25)
            .endObject()
            .endObject()
            .`object`().key("id").value(10).key("required").value(0)
            .key("data").`object`().key("type").value(12).key("len").value(25)
            .endObject()
            .endObject()
        // The optional video asset is appended while the assets array is still open, before the
        // closing calls in the return.
        if (bigSize) nativeObj.`object`().key("id").value(11).key("required").value(0)
            .key("video").`object`()
            .key("mimes").array().value("video/mp4").endArray()
            .key("minduration").value(5)
            .key("maxduration").value(60)
            .key("protocols").array()
            .value(2).value(3).value(5).value(6)
            .endArray()
            .endObject()
            .endObject()
        // endArray closes assets, then the two endObject calls close "native" and the outer object
        // before serializing.
        return source
            .key("request").value(nativeObj.endArray().endObject().endObject().toString())
            .key("ver").value("1.2")
    }

    override fun isValidUserIP(): Boolean {
        // True when either an IPv4 or an IPv6 address is known.
        return targeting.ipAddress != null || targeting.ipv6Address != null
    }

    override fun endImp(source: JSONStringer): JSONStringer {
        // Closes the imp object and array that createImp left open; calling it without createImp
        // unbalances the stringer.
        return source.endObject().endArray()
    }

    override fun appendBanner(content: JSONStringer): JSONStringer {
        return appendBanner(adSize, content)
    }

    /**
     * Maps any height to one of three fixed sizes: 250 or more gives 300x250, 90 to 249 gives
     * 728x90 (for example height 100), and anything lower gives 320x50; a null size writes
     * nothing.
     */
    override fun appendBanner(size: AdSize?, content: JSONStringer): JSONStringer {
        if (size != null) {
            when {
                size.height > 249 -> {
                    content.key("w").value(300)
                    content.key("h").value(250)
                }
                size.height > 89 -> {
                    content.key("w").value(728)
                    content.key("h").value(90)
                }
                else -> {
                    content.key("w").value(320)
                    content.key("h").value(50)
                }
            }
        }
        return content
    }

    fun placeBid(unit: BiddingUnit, floor: Double) {
        // The setter does not run the getter, so floorApplied is not set here; it is cleared next
        // so that only reads made during bidding set it.
        this.floor = floor
        unit.floorApplied = false
        scheduleRequest(unit)
        // The unit receives this request's auction id before bid is called with this request.
        unit.auctionId = auctionId
        unit.bid(this)
    }

    companion object {
        @JvmStatic
        fun appendDemographics(source: JSONStringer) {
            val options = CAS.targetingOptions
            // Gender values other than male and female write no gender key.
            if (options.gender == TargetingOptions.GENDER_MALE)
                source.key("gender").value("M")
            else if (options.gender == TargetingOptions.GENDER_FEMALE)
                source.key("gender").value("F")

            if (options.age > 0) {
                try {
                    val year = Calendar.getInstance().get(Calendar.YEAR)
                    // The birth year is the current year minus the age, so age 30 gives the
                    // current year minus 30; an age of 0 or less writes no yob.
                    source.key("yob").value(year - options.age)
                } catch (e: Throwable) {
                    ErrorLog.logError(e, "Calculate User year of birth failed: ", "CAS.AI", e)
                }
            }
        }
    }
}
