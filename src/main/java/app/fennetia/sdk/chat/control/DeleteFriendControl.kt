/*
 * Removes a friend by posting friend_user_id to user/delete_friend and delivers the
 * DeleteFriendResult through optional callbacks. A main-thread GlobalScope coroutine calls onStart
 * and sends the request through a new CookieHttpClient's Retrofit. It then calls onResult, and
 * finally calls onEnd.
 */
package app.fennetia.sdk.chat.control

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.DeleteFriendResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeleteFriendControl {

    private interface Service {
        @FormUrlEncoded
        @POST("user/delete_friend")
        suspend fun getResultAsync(
            @Field("friend_user_id") friend_user_id: Int
        ): DeleteFriendResult
    }

    /**
     * Marked internal, so only code in the same module can start a deletion.
     */
    internal fun getResult(
        context: Context,
        friend_user_id: Int,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onResult: ((DeleteFriendResult) -> Unit)? = null
    ) : Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()

                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                val result = service.getResultAsync(friend_user_id)
                onResult?.invoke(result)
            } catch (error: Exception) {
                // Errors are only printed, so a caller sees a failure only as onEnd arriving
                // without onResult.
                error.printStackTrace()
            } finally {
                onEnd?.invoke()
            }
        }
    }
}
