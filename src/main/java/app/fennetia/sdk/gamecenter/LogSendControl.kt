/*
 * Sends an analytics event to log/send as a form POST, fire-and-forget on Dispatchers.IO in
 * GlobalScope. sendLog pairs the event code with a constant version and optional data. The
 * returned ApiResult is not read, and any exception is logged by message only.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.results.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object LogSendControl {
    fun sendLog(
            context: Context,
            event: Int,
            data: String? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                val service = CookieHttpClient(context).retrofit.create(Service::class.java)
                // Fixed version number sent with every log event
                val result = service.getResult(event, 373, data)
            } catch (e: Exception) {
                DateFormatter.logError(Exception("LogSendControl, ${e.message}"))
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("log/send")
        suspend fun getResult(
                @Field("event") event: Int,
                @Field("version") version: Int,
                @Field("data") data: String?
        ): ApiResult
    }
}
