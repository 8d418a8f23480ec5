/*
 * Posts a package name to the server as a form field and returns the parsed UninstalledGameResult
 * through callbacks on a background coroutine. getResult calls onStart, then the request, then
 * onResult, with onFinish last; any exception skips onResult and goes to
 * DateFormatter.handleException.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.results.UninstalledGameResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UninstalledGameControl {
    fun getResult(
        context: Context,
        packageName: String,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        onResult: ((result: UninstalledGameResult) -> Unit)? = null
    ): Job {
        // GlobalScope on the IO dispatcher means every callback runs off the main thread, and the
        // returned Job is the caller's only way to cancel.
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                onStart?.invoke()
                // A new client and service are built on each call and are not kept.
                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                var result: UninstalledGameResult = service.getResultAsync(packageName)
                onResult?.invoke(result)
            } catch (e: Exception) {
                DateFormatter.handleException(context, e)
            } finally {
                // Runs after both success and failure, so onFinish can safely close loading state.
                onFinish?.invoke()
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/uninstalled_game")
        suspend fun getResultAsync(@Field("package_name") packageName: String): UninstalledGameResult
    }
}
