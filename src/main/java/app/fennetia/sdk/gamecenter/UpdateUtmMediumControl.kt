/*
 * Sends a user's campaign attribution (user id, utm source, medium, campaign name and install
 * referrer) to the server as a form POST and hands back a GetUpdateUtmMediumResult through
 * callbacks. The flow matches UninstalledGameControl: onStart, request, onResult, then onFinish,
 * all on a background coroutine; on failure the exception is both handled and logged.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GetUpdateUtmMediumResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal object UpdateUtmMediumControl {
    /**
     * onStart and onFinish have defaults but come before required parameters, so a caller that
     * leaves them out must pass the later arguments by name.
     */
    fun getResult(
        context: Context,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        userId: Int,
        utmSource: String,
        utmMedium: String,
        campaignName: String,
        installReferrer: String,
        onResult: ((result: GetUpdateUtmMediumResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                onStart?.invoke()
                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                // Arguments are passed in field order; campaignName is sent under the form key
                // utm_campaign, not campaign_name.
                var result: GetUpdateUtmMediumResult = service.getResultAsync(
                    userId, utmSource, utmMedium, campaignName, installReferrer
                )
                onResult?.invoke(result)
            } catch (e: Exception) {
                DateFormatter.handleException(context, e)
                // Wraps the caught exception in a new Exception before logging, unlike the
                // uninstalled-game path, which only handles it.
                logException(Exception(e))
            } finally {
                onFinish?.invoke()
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("user/update_utm_medium")
        suspend fun getResultAsync(
            @Field("user_id") userId: Int,
            @Field("utm_source") utmSource: String,
            @Field("utm_medium") utmMedium: String,
            @Field("utm_campaign") campaignName: String,
            @Field("install_referrer") installReferrer: String
        ): GetUpdateUtmMediumResult
    }
}
