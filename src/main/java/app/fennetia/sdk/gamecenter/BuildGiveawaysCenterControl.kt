package app.fennetia.sdk.gamecenter

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.BuildGiveawaysCenterResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.http.POST

object BuildGiveawaysCenterControl {

    private interface Service {
        @POST("giveaways_center/build_giveaways_center")
        suspend fun getResultAsync(): BuildGiveawaysCenterResult
    }

    fun buildGiveawaysCenter(context: Context, onStart: (() -> Unit)? = null, onFinish: (() -> Unit)? = null,
                onResult: ((BuildGiveawaysCenterResult) -> Unit)? = null): Job {
        // GlobalScope outlives any screen; callbacks run on the main thread, and cancelling the
        // returned Job is the only way to stop it.
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                val service = CookieHttpClient(context).retrofit.create(Service::class.java)
                val result = service.getResultAsync()
                onResult?.invoke(result)
            } catch (e: Exception) {
                // On any failure the caller still receives a result, with status "FAILED", before
                // the error is reported.
                BuildGiveawaysCenterResult(null, null).apply {
                    status = "FAILED"
                }.run {
                    onResult?.invoke(this)
                }
                DateFormatter.reportFailure(context, e)
                logException(this, Exception(e))
            } finally {
                // Runs on both paths, always after onResult.
                onFinish?.invoke()
            }
        }
    }
}
