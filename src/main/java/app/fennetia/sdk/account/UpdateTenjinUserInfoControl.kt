/*
 * Reports the user's advertising id, ad network, campaign id and campaign name to the server as a
 * form-encoded POST. updateTenjinUserInfo suspends in the caller's coroutine context. It calls
 * onStart, creates a cookie-aware Retrofit client, posts the four fields through the private
 * Service interface and passes the result to the callback.
 */
package app.fennetia.sdk.account

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.SdkUtils
import app.fennetia.sdk.results.UpdateTenjinUserInfoResult
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UpdateTenjinUserInfoControl {

    private val TAG: String = this::class.java.name

    internal suspend fun updateTenjinUserInfo(
        context: Context,
        advertisingId: String,
        adNetwork: String,
        campaignId: String,
        campaignName: String,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        callback: ((UpdateTenjinUserInfoResult) -> Unit)? = null
    ) {
        try {

            onStart?.invoke()

            val httpClient: Retrofit = CookieHttpClient(context = context).retrofit

            val service: UpdateTenjinUserInfoControl.Service =
                httpClient.create(UpdateTenjinUserInfoControl.Service::class.java)

            val result: UpdateTenjinUserInfoResult = service
                .getResultAsync(
                    advertisingId = advertisingId,
                    adNetwork = adNetwork,
                    campaignId = campaignId,
                    campaignName = campaignName
                )

            callback?.invoke(result)
        } catch (e: Exception) {
            // Errors are swallowed here. The logged exception keeps only TAG and the original
            // message, so the original type and stack trace are lost, and the callback is not
            // called.
            SdkUtils.logException(Exception("$TAG getResult. ${e.message}"))
        } finally {
            // onFinish runs on both success and failure, and after the callback when the callback
            // was reached.
            onFinish?.invoke()
        }
    }

    private interface Service {

        @FormUrlEncoded
        @POST("user/update_tenjin_user_info")
        suspend fun getResultAsync(
            @Field("advertising_id") advertisingId: String,
            @Field("ad_network") adNetwork: String,
            @Field("campaign_id") campaignId: String,
            @Field("campaign_name") campaignName: String
        ):
            UpdateTenjinUserInfoResult
    }
}
