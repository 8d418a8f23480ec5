/*
 * Claims a social-sharing reward for one gift by POSTing its id as the form field d_gift_id, then
 * delivers the decoded GiftParticipateResult. getResult runs on Dispatchers.IO in GlobalScope, and
 * its callbacks run on that IO thread.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GiftParticipateResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetSocialSharingRewardControl {
    fun getResult(
            context: Context,
            giftId: Int,
            onStart: (() -> Unit)? = null,
            onFinish: (() -> Unit)? = null,
            onResult: ((GiftParticipateResult?) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                onStart?.invoke()

                val service =
                        CookieHttpClient(context).retrofit.create(Service::class.java)

                val result = service.getResultAsync(giftId)
                onResult?.invoke(result)
            } catch (e: Exception) {
                // When the request or decoding throws, onResult is skipped and the error is only
                // logged, while onFinish in finally still runs. So on this path onResult is never
                // handed null.
                logException(Exception(e))
            } finally {
                onFinish?.invoke()
            }
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("deadline_gift/get_social_sharing_reward")
        suspend fun getResultAsync(@Field("d_gift_id") id: Int): GiftParticipateResult
    }
}
