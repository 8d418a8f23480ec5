/*
 * Fetches a server list JSON with Retrofit on a GlobalScope coroutine and hands the decoded
 * GetServerListResult to the caller. getResult runs on Dispatchers.IO. It calls onStart, builds a
 * Service from a CookieHttpClient whose base URL goes through ServerConfig.redirect, awaits the
 * request and then calls onResult. A caught failure is logged twice, and onFinish runs in finally
 * after either outcome.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.ServerConfig
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GetServerListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.GET

class GetServerListControl {
    /**
     * All three callbacks are invoked on an IO thread, not the main thread, so callers must switch
     * threads themselves before touching views.
     */
    fun getResult(
            context: Context,
            onStart: (() -> Unit)? = null,
            onFinish: (() -> Unit)? = null,
            onResult: ((GetServerListResult?) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                onStart?.invoke()
                val service = CookieHttpClient(context, ServerConfig.redirect("https://assets.example/")).retrofit
                        .create(Service::class.java)
                val result = service.getResultAsync()
                onResult?.invoke(result)
            } catch (e: Exception) {
                DateFormatter.logWithContext(context, e)
                logException(Exception(e))
            } finally {
                onFinish?.invoke()
            }
        }
    }

    private interface Service {
        @GET("SDK_related/server_list_jp.json")
        suspend fun getResultAsync(): GetServerListResult
    }
}
