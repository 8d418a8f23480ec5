/*
 * Posts the config request body and hands the parsed JSON reply to a callback. execute always
 * starts at the primary host. A failure there is retried once on the fallback host; a failure on
 * the fallback is only logged. The callback runs on success and is never called on failure, so
 * callers receive nothing when both hosts fail.
 */
package app.request

import android.content.Context
import android.util.Log
import app.fennetia.sdk.ServerConfig
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class GetConfigTask(private val delegate: GetConfigCallback) : RequestTask() {

    fun interface GetConfigCallback {
        /**
         * [response] 為 GetConfig API 的 response
         */
        fun onResult(response: JSONObject?)
    }

    fun execute(context: Context, requestBody: JSONObject?) {
        sendRequest(context, requestBody, getPrimaryUrl())
    }

    private fun sendRequest(context: Context, requestBody: JSONObject?, url: String) {
        Log.d(TAG, "Get Config: url = $url requestBody = $requestBody")
        // Method code 1 is Volley's POST. The body is sent as JSON and the reply is parsed as a
        // JSON object.
        val request = JsonObjectRequest(
            1, url, requestBody,
            { response -> onResponse(response) },
            { error -> onError(url, context, requestBody, error) }
        )
        // Requests share one process-wide queue, so responses arrive in whatever order the network
        // finishes them.
        RequestManager.getOrCreate(context).add(request)
    }

    private fun onResponse(response: JSONObject?) {
        Log.d(TAG, "Get Config: response = $response")
        delegate.onResult(response)
    }

    private fun onError(url: String, context: Context, requestBody: JSONObject?, error: VolleyError) {
        Log.e(TAG, error.message, error)
        // Retry once on the fallback host when the primary host fails (none when both are
        // redirected to the one stand-in, where they are the same URL).
        if (url == getPrimaryUrl() && url != getFallbackUrl()) {
            sendRequest(context, requestBody, getFallbackUrl())
        }
    }

    fun getPrimaryUrl(): String {
        return ServerConfig.redirect("https://api.example/prod/client/getconfig")
    }

    fun getFallbackUrl(): String {
        return ServerConfig.redirect("https://backup-api.example/prod/client/getconfig")
    }

    companion object {
        private const val TAG = "GetConfigTask"
    }
}
