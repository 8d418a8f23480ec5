/*
 * Posts the registration body and returns the JSON reply through a callback. Like the other tasks,
 * it tries the primary host and then the fallback host once after an error. The callback runs only
 * when a request succeeds, and this task logs nothing on success.
 */
package app.request

import android.content.Context
import android.util.Log
import app.fennetia.sdk.ServerConfig
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

class RegisterTask(private val delegate: RegisterCallback) : RequestTask() {

    fun interface RegisterCallback {
        /**
         * [response] 為 Register API 的 response
         */
        fun onResult(response: JSONObject?)
    }

    fun execute(context: Context, requestBody: JSONObject?) {
        sendRequest(context, requestBody, getPrimaryUrl())
    }

    private fun sendRequest(context: Context, requestBody: JSONObject?, url: String) {
        Log.d(TAG, "Get Config: url = $url requestBody = $requestBody")

        // Method code 1 is Volley's POST, with the body sent as JSON.
        val request = JsonObjectRequest(
            1, url, requestBody,
            { response -> onResponse(response) },
            { error -> onError(url, context, requestBody, error) }
        )
        RequestManager.getOrCreate(context).add<JSONObject>(request)
    }

    private fun onResponse(response: JSONObject?) {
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
        return ServerConfig.redirect("https://api.example/prod/client/register")
    }

    fun getFallbackUrl(): String {
        return ServerConfig.redirect("https://backup-api.example/prod/client/register")
    }

    companion object {
        private const val TAG = "RegisterTask"
    }
}
