/*
 * Asks the server to resend the verification email by posting to
 * user/game_center_email_subscription_resend with no body. Each call builds a new CookieHttpClient
 * and Retrofit service, and failures are thrown to the caller.
 */
package app.fennetia.sdk.email

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ResendVerificationEmailResult

import retrofit2.http.POST

object ResendVerificationEmailControl {

    private val TAG: String = ResendVerificationEmailControl::class.java.name

    suspend fun resendVerificationEmail(context: Context): ResendVerificationEmailResult {
        return CookieHttpClient(context).retrofit.create(Service::class.java).getResultAsync()
    }

    private interface Service {
        @POST("user/game_center_email_subscription_resend")
        suspend fun getResultAsync(): ResendVerificationEmailResult
    }
}
