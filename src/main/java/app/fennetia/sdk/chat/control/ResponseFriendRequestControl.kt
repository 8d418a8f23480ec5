/*
 * Sends the user's answer to a friend request as a form POST to user/respond_friend_request from a
 * main-thread coroutine. onStart runs first, onSuccess receives the possibly null AddFriendResult
 * only if the call returns, and onComplete runs last whether or not anything failed.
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

object ResponseFriendRequestControl {
    fun getResult(
        context: Context,
        requestFriendId: Int,
        resultCode: Int,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onSuccess: ((AddFriendResult?) -> Unit)? = null
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        // Exceptions thrown by onStart, by building the client or by the request all land in the
        // catch, and onSuccess is skipped.
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context).retrofit.create(Service::class.java)
            val result = service.getResultAsync(requestFriendId, resultCode)
            onSuccess?.invoke(result)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            onComplete?.invoke()
        }
    }

    private interface Service {
        @POST("user/respond_friend_request")
        @FormUrlEncoded
        suspend fun getResultAsync(
            @Field("request_friend_id") requestFriendId: Int,
            @Field("result") resultCode: Int
        ): AddFriendResult?
    }
}
