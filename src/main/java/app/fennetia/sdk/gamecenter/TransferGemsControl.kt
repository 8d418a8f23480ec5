/*
 * Requests a transfer of a number of gems for a package name and delivers the TransferGemsResult
 * to an optional callback on the main thread. The request runs in a GlobalScope coroutine
 * bracketed by optional onStart and onFinish hooks, and the returned Job allows cancelling it.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.TransferGemsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object TransferGemsControl {

    fun getResult(
        context: Context,
        packageName: String,
        gemsToTransfer: Int,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        callback: ((TransferGemsResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                val result = service.getResultAsync(packageName, gemsToTransfer)
                callback?.invoke(result)
            }
            catch (e: Exception) {
                // On failure no callback is made. The exception goes to
                // DateFormatter.handleException with the context and is then logged wrapped in a
                // new Exception, and only onFinish still runs.
                DateFormatter.handleException(context, e)
                logException(Exception(e))
            }
            finally {
                onFinish?.invoke()
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/transfer_gems")
        suspend fun getResultAsync(@Field("package_name") packageName: String,
                                   @Field("gems_to_transfer") gemsToTransfer: Int) : TransferGemsResult
    }
}
