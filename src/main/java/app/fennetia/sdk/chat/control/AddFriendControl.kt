/*
 * Posts a friend's user code to user/add_friend and hands the parsed AddFriendResult to the
 * caller's callbacks. getResult runs in a GlobalScope coroutine on the main thread. It calls
 * onStart, sends the request through a new CookieHttpClient, then calls onResult. onEnd runs last
 * on every path.
 */
package app.fennetia.sdk.chat.control

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.AddFriendResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object AddFriendControl {

    private interface Service {
        @FormUrlEncoded
        @POST("user/add_friend")
        suspend fun getResultAsync(
            @Field("friend_user_code") friend_user_code: String
        ): AddFriendResult
    }

    fun getResult(
        context: Context,
        friendUserCode: String,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onResult: ((AddFriendResult) -> Unit)? = null
    ) : Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()

                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                // Awaiting the suspend call here means a failed request skips onResult and goes to
                // the catch block, while finally still calls onEnd.
                val result = service.getResultAsync(friendUserCode)
                onResult?.invoke(result)
            } catch (error: Exception) {
                error.printStackTrace()
            } finally {
                onEnd?.invoke()
            }
        }
    }
}
