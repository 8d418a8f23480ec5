/*
 * Fetches recommended friends from user/get_recommended_friend_list and passes the
 * GetRecommendedFriendListResult to optional callbacks. getResult launches a main-thread
 * GlobalScope coroutine that calls onStart and sends the request through a Retrofit instance from
 * a new CookieHttpClient. It then calls onResult. onEnd runs from finally even when the request or
 * a callback throws.
 */
package app.fennetia.sdk.chat.control

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.GetRecommendedFriendListResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetFriendRecommendListControl {

    private interface Service {
        @FormUrlEncoded
        @POST("user/get_recommended_friend_list")
        suspend fun getResultAsync(
            @Field("recommend_num") recommend_num: Int
        ): GetRecommendedFriendListResult
    }

    fun getResult(
        context: Context,
        onStart: (() -> Unit)? = null,
        onEnd: (() -> Unit)? = null,
        onResult: ((GetRecommendedFriendListResult) -> Unit)? = null
    ) : Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()

                val retrofit = CookieHttpClient(context).retrofit
                val service = retrofit.create(Service::class.java)
                // recommend_num is fixed at 10 here, and getResult has no parameter to change it.
                val result = service.getResultAsync(10)
                onResult?.invoke(result)
            } catch (error: Exception) {
                error.printStackTrace()
            } finally {
                onEnd?.invoke()
            }
        }
    }
}
