package app.fennetia.sdk.giftlist

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.ErrorHandler
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GiftListMyEntriesResult
import app.fennetia.sdk.results.GiftListMyWinsResult
import app.fennetia.sdk.results.GiftListResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Wraps three gift-list requests, each launched on GlobalScope with Dispatchers.Main, so every
 * callback runs on the main thread and the request suspends rather than blocks it.
 */
@Suppress("ReplaceableWithStdLibCheck")
object GiftListControl {

    /**
     * Returns the launched Job so the caller can cancel it; a new CookieHttpClient and Retrofit
     * service are built on each call.
     */
    fun getResult(context: Context, type: String, start: Int,
                  onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null, onResult: ((GiftListResult) -> Unit)? = null): Job
        = GlobalScope.launch(Dispatchers.Main) {
        // onStart runs inside the try, so a throw from it, from the request or from onResult goes
        // to ErrorHandler and is logged instead of escaping the coroutine; cancellation is passed on.
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context).retrofit.create(Service::class.java)
            // The condition compares two equal literals, so country_code is always sent as "JP".
            val data = service.getResultAsync(type, start, if ("centerJP" == "centerJP") "JP" else "US")
            onResult?.invoke(data)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ErrorHandler.handleException(context, e)
            // The original exception is wrapped as the cause of a new Exception before logging.
            logException(Exception(e))
        } finally {
            // Runs after success, after a handled error and on cancellation, so whatever onStart
            // set up is closed by onEnd.
            onEnd?.invoke()
        }
    }

    /**
     * The list call sends its three values as form fields, while the entry and win calls post no
     * fields at all.
     */
    private interface Service {
        @FormUrlEncoded
        @POST("deadline_gift/get_list")
        suspend fun getResultAsync(@Field("list_type") listType: String, @Field("start") start: Int, @Field("country_code") countryCode: String): GiftListResult
        @POST("deadline_gift/get_entry_records")
        suspend fun getMyEntriesResultAsync(): GiftListMyEntriesResult
        @POST("deadline_gift/get_lucky_histories")
        suspend fun getMyWinsResultAsync(): GiftListMyWinsResult
    }

    /**
     * Follows the same onStart, request, onResult, onEnd order as getResult, against the
     * entry-records endpoint.
     */
    fun getMyEntries(context: Context, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null, onResult: ((GiftListMyEntriesResult) -> Unit)? = null): Job
            = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val data = CookieHttpClient(context).retrofit.create(Service::class.java).getMyEntriesResultAsync()
            onResult?.invoke(data)
        } catch (e: Exception) {
            ErrorHandler.handleException(context, e)
            logException(Exception(e))
        } finally {
            onEnd?.invoke()
        }

    }

    /**
     * Same pattern again for the lucky-histories endpoint; errors go to ErrorHandler and the log,
     * and onEnd still runs.
     */
    fun getMyWins(context: Context, onStart: (() -> Unit)? = null, onEnd: (() -> Unit)? = null, onResult: ((GiftListMyWinsResult) -> Unit)? = null): Job
            = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val data = CookieHttpClient(context).retrofit.create(Service::class.java).getMyWinsResultAsync()
            onResult?.invoke(data)
        } catch (e: Exception) {
            ErrorHandler.handleException(context, e)
            logException(Exception(e))
        } finally {
            onEnd?.invoke()
        }

    }
}
