/*
 * Fetches one IAA entry by numeric id with a GET request. The id, the device's Android id and the
 * package name are put into the URL. The request tries the primary host and then, on error, the
 * fallback host once. Only a successful response reaches the callback.
 */
package app.request

import android.content.Context
import android.util.Log
import app.fennetia.sdk.ServerConfig
import app.iaa.LinkManager
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class GetIaaWithIdTask(private val delegate: GetIaaWithIdCallback) : RequestTask() {

    fun interface GetIaaWithIdCallback {
        fun onResult(response: JSONObject?)
    }

    fun execute(context: Context, id: Int) {
        sendRequest(context, id, getPrimaryUrl())
    }

    private fun sendRequest(context: Context, id: Int, url: String) {
        // Both bases end in a slash, so id 42 becomes the last path segment 42, followed by the
        // uuid and appId query parameters. These values are inserted exactly as given.
        val requestUrl = "$url$id?uuid=${LinkManager.getAndroidId(context)}&appId=${context.packageName}"
        Log.d(TAG, "Get Config: url = $requestUrl id = $id")

        val request = JsonObjectRequest(
            Request.Method.GET, requestUrl, null,
            { response -> onResponse(response) },
            { error -> onError(url, context, id, error) }
        )
        RequestManager.getOrCreate(context).add<JSONObject>(request)
    }

    private fun onResponse(response: JSONObject?) {
        Log.d(TAG, "Get IAA with ID, response = $response")
        delegate.onResult(response)
    }

    private fun onError(url: String, context: Context, id: Int, error: VolleyError) {
        Log.e(TAG, error.message, error)
        // Retry once on the fallback host when the primary host fails (none when both are
        // redirected to the one stand-in, where they are the same URL).
        if (url == getPrimaryUrl() && url != getFallbackUrl()) {
            // The id, not the built URL, is carried forward, and sendRequest rebuilds the query
            // against the fallback base.
            sendRequest(context, id, getFallbackUrl())
        }
    }

    fun getPrimaryUrl(): String {
        return ServerConfig.redirect("https://api.example/prod/client/getiaa/")
    }

    fun getFallbackUrl(): String {
        return ServerConfig.redirect("https://backup-api.example/prod/client/getiaa/")
    }

    companion object {
        private const val TAG = "GetIAAWithIdTask"
    }
}
