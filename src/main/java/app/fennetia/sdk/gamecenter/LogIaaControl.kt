/*
 * Reports an ad click to the server as a fire-and-forget form POST to user/click_iaa. logClickIaa
 * launches on Dispatchers.IO and sends the clicked url together with the id, format, type, title
 * and iaaUrl of the AdResult, then writes a debug log line. It takes no callbacks, so the returned
 * Job is the caller's only handle to wait on or cancel the request.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import android.util.Log
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.results.ApiResult
import app.iaa.AdResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object LogIaaControl {
    fun logClickIaa(
            context: Context,
            url: String,
            adResult: AdResult?
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                val service =
                        CookieHttpClient(context).retrofit.create(Service::class.java)
                // If adResult is null, every ad field is null, and Retrofit omits null @Field
                // values from the form, so only url is sent.
                val result =
                        service.getResult(
                                adResult?.id,
                                url,
                                adResult?.format,
                                adResult?.type,
                                adResult?.title,
                                adResult?.iaaUrl
                        )

                // Missing adResult fields print as the text null in this line.
                Log.d(
                        "LogIaaControl",
                        "resultStatus(${result.status}), id(${adResult?.id}), url(${url}), format(${adResult?.format})," +
                                " type(${adResult?.type}), title(${adResult?.title})， iaaUrl(${adResult?.iaaUrl})"
                )
            } catch (e: Exception) {
                // This also catches HTTP error statuses, which the suspend call throws. Each
                // failure is reduced to its message and logged, and the caller is never told.
                DateFormatter.logError(Exception("LogIaaControl, ${e.message}"))
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("user/click_iaa")
        suspend fun getResult(
                @Field("id") id: Int?,
                @Field("url")  url: String,
                @Field("format") format: Int?,
                @Field("type") type: String?,
                @Field("title") title: String?,
                @Field("iaa_url") iaaUrl: String?
        ): ApiResult
    }
}
