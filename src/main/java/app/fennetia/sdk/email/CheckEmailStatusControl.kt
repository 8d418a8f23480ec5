/*
 * Posts to user/game_center_email_verification with no body, using a new CookieHttpClient built
 * from the given context, and returns the parsed CheckEmailStatusResult; failures are thrown to
 * the calling coroutine.
 */
package app.fennetia.sdk.email

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.CheckEmailStatusResult

import retrofit2.http.POST

object CheckEmailStatusControl {

    private val TAG: String = CheckEmailStatusControl::class.java.name

    suspend fun checkEmailStatus(context: Context): CheckEmailStatusResult {
        return CookieHttpClient(context).retrofit.create(Service::class.java).getResultAsync()
    }

    private interface Service {
        @POST("user/game_center_email_verification")
        suspend fun getResultAsync(): CheckEmailStatusResult
    }
}
