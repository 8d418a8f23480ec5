/*
 * Subscribes an address by posting a form-encoded email and integer type to
 * user/game_center_email_subscription through a cookie-carrying client, returning the parsed
 * SubscribeEmailResult.
 */
package app.fennetia.sdk.email

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.SubscribeEmailResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object SubscribeEmailControl {

    private val TAG: String = SubscribeEmailControl::class.java.name

    /**
     * The type field is an Int while SubscriptionType codes are strings, so a code needs
     * converting before it is passed here.
     */
    suspend fun subscribeEmail(context: Context, email: String, type: Int): SubscribeEmailResult {
        return CookieHttpClient(context).retrofit.create(Service::class.java).getResultAsync(email, type)
    }

    private interface Service {
        @FormUrlEncoded
        @POST("user/game_center_email_subscription")
        suspend fun getResultAsync(@Field("email") email: String, @Field("type") type: Int): SubscribeEmailResult
    }
}
