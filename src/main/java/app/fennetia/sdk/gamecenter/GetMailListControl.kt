/*
 * Loads the in-app mail list and hands it to a required callback. getResult runs on the main
 * thread and calls onStart, then makes a Retrofit call through a cookie-aware client, then calls
 * processResult. Any exception, including one thrown by processResult, goes to the error handlers,
 * and onFinish runs afterwards.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GetMailListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.http.POST

object GetMailListControl {

    private interface Service {

        @POST("in_app_mail/get_mail_list")
        suspend fun getAppMailList(): GetMailListResult

    }

    /**
     * Unlike onStart and onFinish, processResult is neither nullable nor defaulted, so every
     * caller must supply it.
     */
    fun getResult(
        context: Context,
        onStart: (() -> Unit)?,
        onFinish: (() -> Unit)?,
        processResult: (GetMailListResult) -> Unit
    ) = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context).retrofit.create(Service::class.java)
            val result = service.getAppMailList()
            processResult(result)
        } catch (e: Exception) {
            DateFormatter.handleError(context, e)
            logException(Exception(e))
        } finally {
            onFinish?.invoke()
        }
    }

}
