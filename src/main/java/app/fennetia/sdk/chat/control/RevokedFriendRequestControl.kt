/*
 * Revokes a friend request by form-POSTing the friend's user id to user/revoke_friend_request from
 * a coroutine on the main thread. Callbacks run in order onStart, onSuccess with the possibly null
 * RevokeFriendResult, then onComplete. The returned Job lets the caller cancel the request.
 */
package app.fennetia.sdk.chat.control

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.RevokeFriendResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object RevokedFriendRequestControl {
    fun getResult(
        context: Context,
        friendUserId: Int,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onSuccess: ((RevokeFriendResult?) -> Unit)? = null
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context).retrofit.create(Service::class.java)
            val result = service.getResultAsync(friendUserId)
            onSuccess?.invoke(result)
        } catch (e: Exception) {
            // Failures are printed and swallowed, so no exception escapes the coroutine.
            // Cancelling the Job also ends up here before onComplete runs.
            e.printStackTrace()
        } finally {
            onComplete?.invoke()
        }
    }

    private interface Service {
        @POST("user/revoke_friend_request")
        @FormUrlEncoded
        suspend fun getResultAsync(
            @Field("friend_user_id") friendUserId: Int
        ): RevokeFriendResult?
    }
}
