// Stand-in for the Google Mobile Ads SDK, which is not served here: only the members that the app
// calls. No ad is ever fetched: an InterstitialAd never loads, so isLoaded stays false.
package com.google.android.gms.ads

import android.content.Context
import android.util.Log

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationId: String) {
        Log.i("MobileAds", "initialize $applicationId: ads are not served")
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null

    val isLoaded: Boolean = false

    fun loadAd(request: AdRequest) {
        Log.i("InterstitialAd", "loadAd $adUnitId: no ad is served")
    }

    fun show() {
        Log.i("InterstitialAd", "show $adUnitId: no ad is loaded")
    }
}
