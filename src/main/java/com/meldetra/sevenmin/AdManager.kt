/*
 * Holds one shared interstitial ad and the banner loading for the app's activities. When
 * ENABLE_TEST is set, every ad request is switched to test mode. setUpInterstitialAd must run
 * before showIntentAds, onBackPress or loadAd, because they read the lateinit ad, which otherwise
 * throws UninitializedPropertyAccessException. After a close, the ad is requested again so a new
 * one is ready for the next show.
 */
package com.meldetra.sevenmin

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

object AdManager {

    lateinit var ad : InterstitialAd
    /**
     * When true, both banner and interstitial requests register TEST_DEVICE as a test device;
     * MainActivity sets this to true in onCreate.
     */
    var ENABLE_TEST = false
    var TEST_DEVICE = "DE6C6D5B58A704567DE451A0A150C19D"
    fun setUpBanner(activity: Activity) {
        val adView = activity.findViewById<AdView>(R.id.adView)
        if (ENABLE_TEST)
            adView.loadAd(AdRequest.Builder().addTestDevice(TEST_DEVICE).build())
        else
            adView.loadAd(AdRequest.Builder().build())
    }

    fun setUpInterstitialAd(activity: Activity) {
        ad = InterstitialAd(activity)
        ad.adUnitId = activity.getString(R.string.AdmobFullScreenAdsID)
        loadAd()
        ad.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                loadAd()
            }
        }
    }

    /**
     * Shows a loaded interstitial and starts i only after it is closed; if no ad is loaded, the
     * activity starts at once. This listener replaces the one from setUpInterstitialAd.
     */
    fun showIntentAds(i: Intent, c: Context) {
        if (ad.isLoaded) {
            ad.show()
            ad.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    loadAd()
                    c.startActivity(i)
                }
            }
        } else
            c.startActivity(i)
    }

    /**
     * The first show comes on the sixth call, when adCount is 5; it resets to 0 and is then raised
     * to 1, so later shows come every fifth call.
     */
    fun onBackPress() {
        if (adCount > 4) {
            ad.show()
            adCount = 0
        }
        adCount++
    }

    internal fun loadAd() {
        if (ENABLE_TEST)
            ad.loadAd(AdRequest.Builder().addTestDevice(TEST_DEVICE).build())
        else
            ad.loadAd(AdRequest.Builder().build())
    }

    var adCount = 0
}
