/*
 * Fetches the friends list with a POST to user/get_friends_list inside a coroutine on the main
 * thread. Callbacks run in order: onStart, then onSuccess with the parsed result (which may be
 * null), then onComplete.
 */
package app.fennetia.sdk.chat.control

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.GetFriendsListResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.POST

object GetFriendsListControl {
    fun getResult(
        context: Context,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onSuccess: ((GetFriendsListResult?) -> Unit)? = null
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context).retrofit.create(Service::class.java)
            val result = service.getResultAsync()
            onSuccess?.invoke(result)
        } catch (e: Exception) {
            // Any failure is only printed, including HTTP errors Retrofit throws and cancellation
            // of the returned Job. A caller sees it only as onComplete arriving without onSuccess.
            e.printStackTrace()
        } finally {
            onComplete?.invoke()
        }
    }

    private interface Service {
        @POST("user/get_friends_list")
        suspend fun getResultAsync(): GetFriendsListResult?
    }
}
