/*
 * Fetches the cash-out history with a body-less POST and delivers the CashOutHistoryResult on the
 * main thread. As in the other controls, a new CookieHttpClient builds the service on each call.
 * Failures are only printed, and onEnd still runs after them.
 */
package app.fennetia.sdk.dollar

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.CashOutHistoryResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.http.POST

object GetCashOutHistoryControl {

    fun getResult(
            context: Context,
            onStart: (() -> Unit)? = null,
            onEnd: (() -> Unit)? = null,
            onResult: ((CashOutHistoryResult) -> Unit)? = null
    ) = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context)
                    .retrofit.create(Service::class.java)
            val result = service.getResultAsync()
            onResult?.invoke(result)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            onEnd?.invoke()
        }
    }

    /*
     * api result
     */
    private interface Service {

        @POST("free_gift/get_cash_out_history")
        suspend fun getResultAsync(): CashOutHistoryResult
    }
}
