/*
 * Posts an IAA request body and passes the JSON object reply to a callback. The request goes to
 * the primary host first and is retried once on the fallback host after an error. The callback
 * fires only on a successful response, so a double failure produces no callback at all.
 */
package app.request

import android.content.Context
import android.util.Log
import app.fennetia.sdk.ServerConfig
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class GetIaaInfoTask(private val delegate: GetIaaInfoCallback) : RequestTask() {
    fun interface GetIaaInfoCallback {
        fun onResult(response: JSONObject?)
    }

    fun execute(context: Context, requestBody: JSONObject?) {
        sendRequest(context, requestBody, getPrimaryUrl())
    }

    private fun sendRequest(context: Context, requestBody: JSONObject?, url: String) {
        Log.d(TAG, "Get IAA:url = $url, requestBody = $requestBody ")

        // Method code 1 is Volley's POST; the body is serialised as JSON.
        val request = JsonObjectRequest(
            1, url, requestBody,
            { response -> onResponse(response) },
            { error -> onError(url, context, requestBody, error) }
        )
        RequestManager.getOrCreate(context).add<JSONObject>(request)
    }

    private fun onResponse(response: JSONObject?) {
        Log.d(TAG, "Get IAA, response = $response")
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
        // The path has no trailing slash, unlike GetIaaWithIdTask, which appends an id.
        return ServerConfig.redirect("https://api.example/prod/client/getiaa")
    }

    fun getFallbackUrl(): String {
        return ServerConfig.redirect("https://backup-api.example/prod/client/getiaa")
    }

    companion object {
        private const val TAG = "GetIaaInfoTask"
    }
}
