/*
 * Claims a reward by posting friend_user_id and return_boomerang to user/claim_boomerang_reward,
 * and reports back through optional callbacks. getResult launches a GlobalScope coroutine on the
 * main thread and calls onStart. It sends the request through a Retrofit instance taken from a new
 * CookieHttpClient and passes the ClaimBoomerangRewardResult to onResult. onEnd runs from finally
 * whether the call succeeds or fails.
 */
package app.fennetia.sdk.chat.control

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimBoomerangRewardResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ClaimBoomerangRewardControl {

    private interface Service {
        @FormUrlEncoded
        @POST("user/claim_boomerang_reward")
        suspend fun getResultAsync(
            @Field("friend_user_id") friend_user_id: Int,
            @Field("return_boomerang") return_boomerang: Int
        ): ClaimBoomerangRewardResult
    }

    fun getResult(
        context: Context,
        friend_user_id: Int,
        return_boomerang: Int,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onResult: ((ClaimBoomerangRewardResult) -> Unit)? = null
    ) : Job {
        // If the returned Job is cancelled while the request is in flight, control still reaches
        // finally, so onEnd fires.
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()

                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                val result = service.getResultAsync(friend_user_id, return_boomerang)
                onResult?.invoke(result)
            } catch (error: Exception) {
                error.printStackTrace()
            } finally {
                onEnd?.invoke()
            }
        }
    }
}
