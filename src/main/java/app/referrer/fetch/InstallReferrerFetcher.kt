/*
 * Reads the Play install referrer after confirming Google Play services is available, and reports
 * the outcome through FetchCallback as the raw referrer string, an error tag or an updating
 * signal. Play services failures are reported before the call returns, while referrer results
 * arrive later from the referrer client's listener on an IO coroutine. On a successful read, a
 * preferences flag gates a one-time block that may post a "newInstall" event built from the
 * referrer's query pairs plus device and timing fields. hasFetchedReferrer reads that flag and
 * markReferrerFetched sets it once the block completes without an exception.
 */
package app.referrer.fetch

import android.content.Context
import android.content.pm.PackageManager
import android.os.RemoteException
import android.util.ArrayMap
import android.util.Log
import app.iaa.AppResourceIds
import app.iaa.LinkManager
import app.referrer.protocal.ProtocolClient
import app.referrer.protocal.ProtocolEvent
import app.referrer.protocal.ProtocolRequestBuilder
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object InstallReferrerFetcher {

    /**
     * onReferrerError receives a short tag such as "no_play_services_SERVICE_MISSING" or
     * "install_referrer_FEATURE_NOT_SUPPORTED", not a readable message. onServiceUpdating covers
     * both a Play services update in progress and a disconnected referrer service.
     */
    interface FetchCallback {
        fun onReferrerReceived(referrer: String)
        fun onReferrerError(errorMessage: String)
        fun onServiceUpdating()
    }

    fun fetchReferrer(context: Context, fetchCallback: FetchCallback) {
        // Check if Google Play Services is available
        val resultCode = GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context)
        // Any status other than SUCCESS ends the call here without opening a referrer connection.
        if (resultCode != ConnectionResult.SUCCESS) {
            // The name is used only for the log line and the error tag, so an unlisted code gives
            // an empty name and the tag "no_play_services_".
            val service = when(resultCode) {
                ConnectionResult.SUCCESS -> "SUCCESS"
                ConnectionResult.SERVICE_MISSING -> "SERVICE_MISSING"
                ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> "SERVICE_VERSION_UPDATE_REQUIRED"
                ConnectionResult.SERVICE_DISABLED -> "SERVICE_DISABLED"
                ConnectionResult.SERVICE_INVALID -> "SERVICE_INVALID"
                ConnectionResult.SERVICE_UPDATING -> "SERVICE_UPDATING"
                else -> ""
            }
            Log.w(
                "InstallReferrerUtil",
                "Google Play Service $service"
            )
            // SERVICE_UPDATING goes to onServiceUpdating instead of the error path, so the caller
            // can treat it as temporary.
            if (resultCode == ConnectionResult.SERVICE_UPDATING) {
                fetchCallback.onServiceUpdating()
            } else {
                fetchCallback.onReferrerError("no_play_services_$service")
            }
            return
        }

        try {
            // A new scope is created on each call and is not stored, so nothing here can cancel
            // the launched work.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            scope.launch {
                val referrerClient = InstallReferrerClient.newBuilder(context).build()
                // startConnection returns at once, and the result comes later through
                // onInstallReferrerSetupFinished.
                referrerClient.startConnection(object : InstallReferrerStateListener {
                    override fun onInstallReferrerSetupFinished(responseCode: Int) {
                        // Response codes not listed in this when produce no callback at all.
                        when (responseCode) {
                            InstallReferrerClient.InstallReferrerResponse.OK -> {
                                try {
                                    // If reading the details throws, the connection is ended
                                    // before the exception is rethrown to the catches below, so
                                    // the client is closed on both the success and failure paths.
                                    val response = try {
                                        referrerClient.installReferrer
                                    } catch (e: Exception) {
                                        referrerClient.endConnection()
                                        throw e
                                    }
                                    val referrer = response.installReferrer
                                    val clickTime = response.referrerClickTimestampSeconds
                                    val installTime = response.installBeginTimestampSeconds
                                    val installVersion = response.installVersion
                                    // Every field needed later is copied out first, so the
                                    // connection can be closed before the slower work below.
                                    referrerClient.endConnection()

                                    Log.d("InstallReferrerUtil", "Install Referrer = $referrer")
                                    Log.d("InstallReferrerUtil", "Click Timestamp = $clickTime")
                                    Log.d("InstallReferrerUtil", "Install Timestamp = $installTime")

                                    // Process the referrer once
                                    if (!hasFetchedReferrer(context)) {
                                        try {
                                            // version stays empty when the package lookup fails,
                                            // and the event is then skipped unless installVersion
                                            // is also empty.
                                            var version = ""
                                            try {
                                                val info = context.packageManager.getPackageInfo(
                                                    context.packageName,
                                                    0
                                                )
                                                version = info.versionName
                                            } catch (e: PackageManager.NameNotFoundException) {
                                                e.printStackTrace()
                                            }

                                            // The event is posted only when the running app's
                                            // versionName equals the version reported for the
                                            // install. The flag is set either way, so after a
                                            // mismatch later calls skip this block.
                                            if (version == installVersion) {
                                                val params: MutableMap<String?, Any?> =
                                                    ArrayMap<String?, Any?>()
                                                params["appId"] = context.packageName
                                                // For language "en" and country "US" this gives
                                                // "en-US", and a locale with no country gives "en-".
                                                params["locale"] = Locale.getDefault().language + "-" + Locale.getDefault().country
                                                params["clickTime"] = clickTime
                                                params["installTime"] = installTime
                                                params["uuid"] = LinkManager.getAndroidId(context)
                                                params["installVersion"] = installVersion

                                                val referrers = referrer.split("&")
                                                    .toTypedArray()
                                                // For "utm_source=a%20b&x" this adds utm_source as
                                                // "a b" and drops "x", which has no '='. Only the
                                                // text between the first and second '=' is kept as
                                                // the value, and a key equal to an earlier entry,
                                                // such as appId, replaces it.
                                                for (i in referrers) {
                                                    val arr = i.split("=")
                                                        .toTypedArray()
                                                    if (arr.size > 1) {
                                                        params[URLDecoder.decode(arr[0])] =
                                                            URLDecoder.decode(arr[1])
                                                    }
                                                }

                                                val p =
                                                    ProtocolEvent("newInstall", params as Map<String, Any?>)
                                                // When getInstance returns null, the send is skipped
                                                // but the flag below is still set.
                                                ProtocolClient.getInstance(context)
                                                    ?.send(
                                                        ProtocolRequestBuilder().build(),
                                                        p
                                                    )
                                            }

                                            // Mark as done
                                            markReferrerFetched(context)
                                        } catch (e: Exception) {
                                            // A failure here is only logged, so the flag stays
                                            // unset, the next successful read runs this block
                                            // again, and the referrer is still delivered below.
                                            Log.e("InstallReferrerUtil", "OK/" + e.message)
                                        }
                                    }

                                    // The raw referrer is delivered on every successful read,
                                    // whether or not the event block ran.
                                    fetchCallback.onReferrerReceived(referrer)
                                } catch (e: RemoteException) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    fetchCallback.onReferrerError("install_referrer_RemoteException")
                                } catch (e: IllegalStateException) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    fetchCallback.onReferrerError("install_referrer_IllegalStateException")
                                } catch (e: Exception) {
                                    Log.e("InstallReferrerUtil", e.message.toString())
                                    // For example, a NullPointerException gives the tag
                                    // "install_referrer_NullPointerException".
                                    fetchCallback.onReferrerError("install_referrer_${e::class.java.simpleName}")
                                }
                            }

                            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> fetchCallback.onReferrerError(
                                "install_referrer_FEATURE_NOT_SUPPORTED"
                            )

                            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> fetchCallback.onReferrerError(
                                "install_referrer_SERVICE_UNAVAILABLE"
                            )

                            // A disconnected referrer service is reported the same way as a Play
                            // services update, not as an error.
                            InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> fetchCallback.onServiceUpdating()

                            InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR -> fetchCallback.onReferrerError(
                                "install_referrer_DEVELOPER_ERROR"
                            )
                        }
                    }

                    // Nothing is reported when the service drops after setup.
                    override fun onInstallReferrerServiceDisconnected() {
                    }
                })
            }
        } catch (e: SecurityException) {
            // These catches cover only building the scope and launching the coroutine. Failures
            // inside the listener are handled by its own catches.
            Log.e("InstallReferrerUtil",e.message.toString())
            fetchCallback.onReferrerError("install_referrer_SecurityException")
        } catch (e: Exception) {
            Log.e("InstallReferrerUtil",e.message.toString())
            fetchCallback.onReferrerError("install_referrer_${e::class.java.simpleName}")
        }
    }

    /**
     * A missing key reads as false, so a fresh install runs the one-time block.
     */
    fun hasFetchedReferrer(context: Context): Boolean {
        val prefs =
            context.getSharedPreferences(context.getString(AppResourceIds.prefsFile), Context.MODE_PRIVATE)
        return prefs
            .getBoolean(context.getString(AppResourceIds.referrerFetchedKey), false)
    }

    fun markReferrerFetched(context: Context) {
        val prefs =
            context.getSharedPreferences(context.getString(AppResourceIds.prefsFile), Context.MODE_PRIVATE)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a later hasFetchedReferrer in the same process already sees true.
        prefs.edit().putBoolean(context.getString(AppResourceIds.referrerFetchedKey), true).apply()
    }
}
