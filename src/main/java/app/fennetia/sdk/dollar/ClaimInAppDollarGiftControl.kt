/*
 * Claims an in-app dollar gift by its id through a form POST and reports the
 * ClaimInAppDollarResult through optional callbacks. getResult launches on the main dispatcher and
 * creates the Retrofit service from a new CookieHttpClient on each call. It then suspends on the
 * request, so the returned Job can be kept to cancel it.
 */
package app.fennetia.sdk.dollar

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.results.ClaimInAppDollarResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ClaimInAppDollarGiftControl {

    /**
     * @param onStart is called on UI thread
     * @param onEnd is called on UI thread
     * @param onResult is called on UI thread
     */
    fun getResult(
        context: Context,
        dGiftId: Int,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onResult: ((ClaimInAppDollarResult) -> Unit)? = null
    ) = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context)
                .retrofit.create(Service::class.java)
            val result = service.getResultAsync(dGiftId)
            onResult?.invoke(result)
        } catch (e: Exception) {
            // Any exception goes to DateFormatter.handleException rather than back to the caller,
            // including one thrown inside onResult or a cancellation. onEnd still runs after it.
            DateFormatter.handleException(e)
        } finally {
            onEnd?.invoke()
        }
    }

    /*
     * api result
     */
    private interface Service {

        @FormUrlEncoded
        @POST("deadline_gift/claim_in_app_dollar_gift")
        suspend fun getResultAsync(
            @Field("d_gift_id") dGiftId: Int
        ): ClaimInAppDollarResult
    }
}
