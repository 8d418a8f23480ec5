/*
 * Posts an action-log JSON body and only checks the reply. sendRequest queues a POST on the shared
 * request queue, logResponse inspects the body, and onError retries once on the fallback host. No
 * result is passed back to the caller.
 */
package app.request

import android.content.Context
import android.util.Log
import app.fennetia.sdk.ServerConfig
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

class ActionLogTask : RequestTask() {

    /**
     * Sends the body as raw JSON instead of the form encoding that StringRequest would otherwise
     * use.
     */
    class ActionLogRequest(
        private val requestBody: JSONObject?,
        url: String,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
    ) : StringRequest(Request.Method.POST, url, listener, errorListener) {

        override fun getBody(): ByteArray {
            // A null requestBody becomes the text null through Kotlin's nullable toString.
            return requestBody.toString().toByteArray(Charsets.UTF_8)
        }

        override fun getBodyContentType(): String {
            return "application/json"
        }
    }

    fun execute(context: Context, requestBody: JSONObject?) {
        sendRequest(context, requestBody, getPrimaryUrl())
    }

    private fun sendRequest(context: Context, requestBody: JSONObject?, url: String) {
        Log.d(TAG, "Get Config: url = $url requestBody = $requestBody")
        val request = ActionLogRequest(
            requestBody,
            url,
            Response.Listener { response -> logResponse(response) },
            Response.ErrorListener { error -> onError(url, context, requestBody, error) })
        RequestManager.getOrCreate(context).add(request)
    }

    private fun logResponse(response: String?) {
        // Success means the body is exactly the quoted JSON string "send", quotes included; any
        // other text, such as send without quotes, is logged as a failure.
        if (response == null || response != "\"send\"") {
            Log.e(TAG, "ActionLog fail, response = $response")
        }
    }

    private fun onError(url: String, context: Context, requestBody: JSONObject?, error: VolleyError) {
        Log.e(TAG, error.message, error)
        // Retry once on the fallback host when the primary host fails (none when both are
        // redirected to the one stand-in, where they are the same URL).
        if (url == getPrimaryUrl() && url != getFallbackUrl()) {
            sendRequest(context, requestBody, getFallbackUrl())
        }
    }

    /**
     * Both URLs pass through ServerConfig.redirect on every call, so they are compared in their
     * redirected form.
     */
    fun getPrimaryUrl(): String = ServerConfig.redirect("https://api.example/prod/iaastatistics/actionlog")

    fun getFallbackUrl(): String = ServerConfig.redirect("https://backup-api.example/prod/iaastatistics/actionlog")

    companion object {
        private const val TAG = "ActionLogTask"
    }
}
