/*
 * Sends a boomerang to a friend by form-POSTing their user id to user/send_boomerang. getResult
 * launches in GlobalScope on the main dispatcher, so the work is not tied to the caller's
 * lifecycle, and callbacks may update UI directly.
 */
package app.fennetia.sdk.chat.control

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.SendBoomerangResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object SendBoomerangControl {
    fun getResult(
        context: Context,
        friendUserId: Int,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onSuccess: ((SendBoomerangResult?) -> Unit)? = null
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context).retrofit.create(Service::class.java)
            val result = service.getResultAsync(friendUserId)
            onSuccess?.invoke(result)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This runs after success and after a caught failure alike, which makes onComplete the
            // place to undo whatever onStart set up.
            onComplete?.invoke()
        }
    }

    private interface Service {
        @POST("user/send_boomerang")
        @FormUrlEncoded
        suspend fun getResultAsync(
            @Field("friend_user_id") friendUserId: Int
        ): SendBoomerangResult?
    }
}
