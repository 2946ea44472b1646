// Stand-in for the Google Mobile Ads SDK class of this name: no ad service is reached here.
package com.google.android.gms.ads

/**
 * Only onAdClosed exists here; the SDK's AdListener also has other callbacks such as onAdLoaded
 * and onAdFailedToLoad.
 */
abstract class AdListener {
    open fun onAdClosed() {}
}
