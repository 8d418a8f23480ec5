/*
 * Fetches one gift's details by posting its id to a form-encoded endpoint, inside a GlobalScope
 * coroutine on the main dispatcher. onStart runs first, onResult runs only on success, and
 * onFinish always runs last. A failure is reported twice, through DateFormatter.logError and
 * logException, and is not rethrown.
 */
package app.fennetia.sdk.giftdetail

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GiftDetailResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GiftDetailControl {

    fun loadDetail(
        context: Context,
        giftId: Int,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        onResult: ((GiftDetailResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                val service =
                    CookieHttpClient(context).retrofit.create(Service::class.java)
                val result = service.getResult(giftId)
                onResult?.invoke(result)
            } catch (e: Exception) {
                DateFormatter.logError(context, e)
                // Wrapping the error in a new Exception keeps the original as its cause.
                logException(Exception(e))
            } finally {
                onFinish?.invoke()
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("deadline_gift/get_info")
        suspend fun getResult(@Field("d_gift_id") giftId: Int): GiftDetailResult
    }
}
