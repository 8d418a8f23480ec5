/*
 * Reads the Play Store install referrer and stores its UTM fields through AccountUtils.
 * startReferrerConnection builds a client and keeps it in a field so the asynchronous listener can
 * query and close it. On an OK response the referrer string is split into key=value pairs, and
 * utm_source, utm_campaign, utm_medium and the raw referrer are saved. The connection is then
 * ended and GameManager.updateUtmMedium is called. Other response codes are only logged.
 */
package app.fennetia.sdk

import android.content.Context
import android.util.Log
import app.fennetia.sdk.account.AccountUtils
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

class InstallReferrerHelper {
    /**
     * Assigned in startReferrerConnection before startConnection, so it is set by the time the
     * listener uses it.
     */
    private lateinit var referrerClient: InstallReferrerClient

    fun startReferrerConnection(context: Context) {
        referrerClient = InstallReferrerClient.newBuilder(context).build()

        referrerClient.startConnection(object : InstallReferrerStateListener {

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        // Connection established.
                        Log.d("InstallReferrer", "Response success")

                        try {
                            val response = referrerClient.installReferrer
                            val referrer = response.installReferrer

                            // For example, "utm_source=google&utm_medium=cpc" yields utmSource
                            // "google" and utmMedium "cpc", and leaves utmCampaign empty.
                            val params = referrer.split("&").toTypedArray()
                            var utmSource = ""
                            var utmCampaign = ""
                            var utmMedium = ""
                            for (param in params) {
                                try {
                                    // A pair without "=" has no index 1, and the caught
                                    // ArrayIndexOutOfBoundsException skips it. Values are stored
                                    // as they appear, without URL decoding.
                                    val key = param.split("=").toTypedArray()[0]
                                    val value = param.split("=").toTypedArray()[1]

                                    when (key) {
                                        "utm_source" -> utmSource = value
                                        "utm_campaign" -> utmCampaign = value
                                        "utm_medium" -> utmMedium = value
                                    }
                                } catch (e: ArrayIndexOutOfBoundsException) {
                                }
                            }

                            AccountUtils.instance.setSourceName(context, utmSource)
                            AccountUtils.instance.setCampaignName(context, utmCampaign)
                            AccountUtils.instance.setUtmMedium(context, utmMedium)
                            AccountUtils.instance.setInstallReferrer(context, referrer)
                            Log.d(
                                "InstallReferrer",
                                "utmSource = $utmSource, utmMedium = $utmMedium, urmCampaign = $utmCampaign, referrer = $referrer"
                            )

                            // Runs only after all four AccountUtils setters succeed;
                            // updateUtmMedium follows it.
                            referrerClient.endConnection()

                            GameManager.updateUtmMedium(context)
                        } catch (e: java.lang.Exception) {
                            Log.d("InstallReferrer", "${e}")
                            referrerClient.endConnection()
                        }
                    }
                    // For this code and the two below, nothing is stored and the connection is not
                    // ended.
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        // API not available on the current Play Store app.
                        Log.e("InstallReferrer", "API not available on the current Play Store app.")
                    }
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        // Connection couldn't be established.
                        Log.e("InstallReferrer", "Connection couldn't be established.")
                    }
                    InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR -> {
                        // The app is not allowed to bind to the service.
                        Log.e("InstallReferrer", "The app is not allowed to bind to the Service.")
                    }
                }
            }

            // Disconnects are ignored, and no reconnect is attempted.
            override fun onInstallReferrerServiceDisconnected() {
            }
        })
    }

    companion object
}
