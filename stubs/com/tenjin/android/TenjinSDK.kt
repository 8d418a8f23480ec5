// Stand-in for the Tenjin SDK's install attribution (com.tenjin:tenjin-android-sdk, not served here):
// each ask answers the attribution a test gave (answerAttribution), an empty one by default. Nothing
// is sent.
package com.tenjin.android

import android.content.Context

class TenjinSDK private constructor() {

    /** Hands [callback] the install's attribution, keyed as the app stores it (campaign_name, ...). */
    fun getAttributionInfo(callback: (Map<String, String>) -> Unit) = callback(attribution)

    companion object {
        private val instance = TenjinSDK()
        private var attribution: Map<String, String> = emptyMap()

        @JvmStatic
        fun getInstance(context: Context): TenjinSDK = instance

        /** The attribution later asks answer (until another is given). */
        fun answerAttribution(data: Map<String, String>) {
            attribution = data
        }
    }
}
