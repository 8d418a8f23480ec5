/*
 * Fetches the giveaways-center on-resume result. It builds a cookie-aware Retrofit client from the
 * given context and sends a suspending POST with no form fields.
 */
package app.fennetia.sdk.account

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.OnResumeResult
import retrofit2.Retrofit
import retrofit2.http.POST

object OnResumeControl {

    private val TAG: String = this::class.java.name

    internal suspend fun fetchOnResumeResult(context: Context): OnResumeResult {

        val httpClient: Retrofit = CookieHttpClient(context = context).retrofit

        val service: OnResumeControl.Service =
            httpClient.create(OnResumeControl.Service::class.java)

        // Exceptions from the request are not caught here, so they propagate to the suspending
        // caller.
        return service.getResultAsync()
    }

    private interface Service {

        @POST("giveaways_center/on_resume")
        suspend fun getResultAsync():
            OnResumeResult
    }
}
