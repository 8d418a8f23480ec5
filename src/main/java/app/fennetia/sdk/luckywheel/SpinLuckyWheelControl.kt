/*
 * Requests one spin of the prize wheel, a POST with no parameters, and reports progress through
 * optional callbacks. onStart runs before the request and onResult receives the parsed result.
 * onComplete always runs last, from the finally block. Exceptions are not rethrown; they are
 * reported instead.
 */
package app.fennetia.sdk.luckywheel

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.results.SpinLuckyWheelResult
import retrofit2.http.POST

object SpinLuckyWheelControl {
    private val TAG = SpinLuckyWheelControl::class.java.simpleName

    suspend fun getResult(
        context: Context,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onResult: ((SpinLuckyWheelResult) -> Unit)? = null
    ) {
        try {
            // This call sits inside the try, so an exception thrown by onStart is also reported
            // and onComplete still runs.
            onStart?.invoke()
            CookieHttpClient(context = context).retrofit
                .create(Service::class.java).run {
                    onResult?.invoke(getResultAsync())
                }
        } catch (e: Exception) {
            // Only the original message is kept, prefixed with the tag; on failure onResult is
            // never called.
            DateFormatter.reportException(Exception("${getTag()}: ${e.message}"))
        } finally {
            onComplete?.invoke()
        }
    }

    fun getTag(): String {
        return TAG
    }

    private interface Service {
        @POST("giveaways_center/spin_prize_wheel")
        suspend fun getResultAsync(): SpinLuckyWheelResult
    }
}
