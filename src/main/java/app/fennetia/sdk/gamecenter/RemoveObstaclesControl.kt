/*
 * Posts the outcome of removing obstacles to the server: a collect type plus gem and ticket
 * counts, sent as form fields. getResult wraps the request in a GlobalScope coroutine on the main
 * thread with optional start, finish and result callbacks. getResultAsync2 sends the same request
 * from the caller's coroutine and lets errors propagate. Both build a new client and service proxy
 * per call.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.RemoveObstaclesResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object RemoveObstaclesControl {

    fun getResult(context: Context,
                         collectType: Int,
                         gemsEarned: Int,
                         ticketsEarned: Int,
                         onStart: (() -> Unit)? = null,
                         onFinish: (() -> Unit)? = null,
                         callback: ((RemoveObstaclesResult) -> Unit)? = null): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                // onStart runs on the main thread before the client is built. If it throws, the
                // catch below still delivers a failure result.
                onStart?.invoke()
                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                val result = service.getResultAsync(collectType, gemsEarned, ticketsEarned)
                callback?.invoke(result)
            }
            catch (e: Exception) {
                logException(e)
                val result = RemoveObstaclesResult()
                // On failure the callback gets an otherwise empty result that carries the caught
                // exception, so callers inspect exception instead of catching.
                result.exception = e
                callback?.invoke(result)
            }
            finally {
                // Runs after success, failure or cancellation, pairing with onStart.
                onFinish?.invoke()
            }
        }
    }

    suspend fun getResultAsync2(context: Context, collectType: Int, gemsEarned: Int, ticketsEarned: Int) : RemoveObstaclesResult {
        val retrofit = CookieHttpClient(context).retrofit
        val service = retrofit.create(Service::class.java)
        return service.getResultAsync(collectType, gemsEarned, ticketsEarned)
    }

    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/remove_obstacles")
        suspend fun getResultAsync(@Field("collect_type") collectType: Int,
                                   @Field("gems_earned") gemsEarned: Int,
                                   @Field("tickets_earned") ticketsEarned: Int) : RemoveObstaclesResult
    }
}
