// Stand-in for the Google Mobile Ads SDK interstitial: with no network, loadAd loads at once, and
// show() closes the ad later on the main looper, as a person closing it would.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    /**
     * The request is ignored and loading never fails here, unlike the SDK, which fetches an ad for
     * it and may report a failure.
     */
    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        Handler(Looper.getMainLooper()).post { adListener?.onAdClosed() }
    }
}
