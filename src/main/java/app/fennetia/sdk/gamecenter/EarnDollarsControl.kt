/*
 * Asks the server for a dollar reward tied to an event code and reports it through callbacks on
 * the main thread. getResult calls onStart, posts eventEnum as a form field and passes the parsed
 * result to onResult; onComplete runs last in every case.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import android.util.Log
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.EarnDollarsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object EarnDollarsControl {

    private interface Service {
        @POST("giveaways_center/earn_dollar")
        @FormUrlEncoded
        suspend fun getResultAsync(@Field("event_enum") eventEnum: Int): EarnDollarsResult
    }

    fun getResult(context: Context, eventEnum: Int, onStart: (() -> Unit)? = null, onComplete: (() -> Unit)? = null, onResult: ((EarnDollarsResult) -> Unit)? = null): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                CookieHttpClient(context).retrofit.create(Service::class.java).getResultAsync(eventEnum).also {
                    Log.d("devTesting", "result = $it")
                    onResult?.invoke(it)
                }

            } catch (e: Exception) {
                // On any exception onResult still receives a locally built result with status
                // "FAILED" and the caught exception, so callers check status.
                EarnDollarsResult().apply {
                    status = "FAILED"
                    exception = e
                    onResult?.invoke(this)
                }

            } finally {
                onComplete?.invoke()
            }
        }
    }

}
