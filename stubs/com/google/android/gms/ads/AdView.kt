// Stand-in for the Google Mobile Ads SDK banner: an empty view that keeps the request it is given.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var request: AdRequest? = null
        private set

    /**
     * Only keeps the request for tests to read; the SDK's AdView fetches and draws a banner for
     * it.
     */
    fun loadAd(request: AdRequest) {
        this.request = request
    }
}
