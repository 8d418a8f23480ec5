/*
 * Sends a registration request until one succeeds: registerIfNeeded stops after a recorded success
 * and otherwise sends at once with a stored referrer, or first fetches one and stores the result.
 * Each send builds a JSON body from the app config plus stored referrer and timing data,
 * increments a persisted retry counter and hands the body to RegisterTask. A response whose
 * "success" is true sets the sent flag.
 */
package app.referrer.fetch

import android.content.Context
import android.util.Log
import app.iaa.AppResourceIds
import app.iaa.ConfigProvider
import app.request.RegisterTask
import org.json.JSONException
import org.json.JSONObject

object RegisterManager {

    /**
     * Set while a registration is sent, so only one is on its way at a time.
     */
    private var registrationInProgress = false

    private fun buildRequestBody(context: Context, retryCount: Int, utmFrom: String?): JSONObject {
        val requestBody = JSONObject(ConfigProvider.getConfigJson(context))

        val prefs =
            context.getSharedPreferences(context.getString(AppResourceIds.prefsFile), Context.MODE_PRIVATE)
        // A missing install time, read as the sentinel -1, falls back to the current time, so it
        // can differ between attempts.
        val installedTime = prefs.getLong(context.getString(AppResourceIds.installTimeKey), -1)
            .takeIf { it != -1L } ?: System.currentTimeMillis()
        val utmString = prefs.getString(context.getString(AppResourceIds.referrerKey), null)

        try {
            // With org.json, putting a null utmFrom removes the key instead of storing null.
            requestBody.put("utmFrom", utmFrom)
            requestBody.put("retryTime", retryCount)
            requestBody.put("installedTime", installedTime)
            utmString?.let { requestBody.put("utmString", it) }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.d("CommonLib", "Register: requestBody = $requestBody")

        return requestBody
    }

    private fun sendRegistration(context: Context, utmFrom: String?) {
        // Later calls return here while a request is pending, and only onRegistrationResponse
        // clears the flag.
        if (registrationInProgress) return
        registrationInProgress = true

        Log.d("CommonLib", "Register utmFrom = $utmFrom")

        val registerTask: RegisterTask =
            RegisterTask(object : RegisterTask.RegisterCallback {
                override fun onResult(result: JSONObject?) {
                    onRegistrationResponse(context, result)
                }
            })
        // The count is read and incremented before sending, so the first body carries retryTime 0.
        val requestBody =
            buildRequestBody(context, ReferrerStorage.getAndIncrementRetryCount(context), utmFrom)

        registerTask.execute(context, requestBody)
    }

    private fun onRegistrationResponse(context: Context, result: JSONObject?) {
        registrationInProgress = false
        // Any other result, including null, leaves the sent flag unset, so the next
        // registerIfNeeded sends again.
        if (result != null && result.optBoolean("success")) {
            ReferrerStorage.markRegistrationSent(context)
        }
    }

    private fun startRegistration(context: Context) {
        if (!ReferrerStorage.hasStoredReferrer(context)) {
            val callback: InstallReferrerFetcher.FetchCallback =
                RegisterReferrerCallback(context)
            InstallReferrerFetcher.fetchReferrer(context, callback)
        } else {
            // utmFrom is "app" when a referrer was already stored, and "service" when it was just
            // fetched by the callback below.
            sendRegistration(context, "app")
        }
    }

    fun registerIfNeeded(context: Context) {
        if (ReferrerStorage.isRegistrationSent(context)) return
        startRegistration(context)
    }

    private class RegisterReferrerCallback(private val context: Context) :
        InstallReferrerFetcher.FetchCallback {
        override fun onReferrerReceived(referrer: String) {
            ReferrerStorage.storeReferrer(context, referrer)

            sendRegistration(context, "service")
        }

        override fun onReferrerError(errorMessage: String) {
            // The error tag is stored under the referrer key, so later runs see a stored referrer
            // and send with "app" instead of fetching again.
            ReferrerStorage.storeReferrer(context, errorMessage)

            sendRegistration(context, "service")
        }

        /**
         * Nothing is stored or sent here, so the next registerIfNeeded starts a new fetch.
         */
        override fun onServiceUpdating() {
            // Do nothing
        }
    }
}
