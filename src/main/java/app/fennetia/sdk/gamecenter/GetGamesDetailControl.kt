/*
 * Fetches game details with a bodiless POST and delivers them through optional callbacks.
 * getResult runs on the main thread and follows the same steps: onStart, then a Retrofit call
 * through a cookie-aware client, then onResult. Exceptions go to the error handlers, and onFinish
 * runs last.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GetGamesDetailResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.http.POST

object GetGamesDetailControl {

    private interface Service {

        @POST("giveaways_center/get_games_detail")
        suspend fun getResultAsync(): GetGamesDetailResult

    }

    /**
     * All the callbacks default to null, so getResult(context) alone fires the request and drops
     * the result.
     */
    fun getResult(
        context: Context,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        onResult: ((GetGamesDetailResult) -> Unit)? = null
    ) = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context).retrofit.create(Service::class.java)
            val result = service.getResultAsync()
            onResult?.invoke(result)
        } catch (e: Exception) {
            DateFormatter.handleError(context, e)
            logException(Exception(e))
        } finally {
            onFinish?.invoke()
        }

    }

}
