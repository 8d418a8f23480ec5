/*
 * Claims one stage of the cumulative login reward. It does this with a form-encoded POST that
 * carries the stage index, sent through a cookie-aware Retrofit client built from the context.
 */
package app.fennetia.sdk.cumulativelogin

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimCumulativeLoginRewardResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ClaimCumulativeLoginRewardControl {

    /**
     * Suspends until the server replies. Request and parsing errors are not caught here and reach
     * the caller. A new client and service are built on every call.
     */
    suspend fun claimReward(
        context: Context,
        claimStageIndex: Int
    ): ClaimCumulativeLoginRewardResult {
        val httpClient = CookieHttpClient(context)
        val service = httpClient.retrofit.create(Service::class.java)
        return service.getResultAsync(claimStageIndex)
    }

    private interface Service {
        @POST("giveaways_center/claim_cumulative_login_activity_reward")
        @FormUrlEncoded
        suspend fun getResultAsync(
            @Field("claim_stage_index") claimStageIndex: Int
        ): ClaimCumulativeLoginRewardResult
    }
}
