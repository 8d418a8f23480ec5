/*
 * Posts the tc_id form field to the claim-rewards endpoint and returns the parsed
 * ClaimTeamCollaborationRewardsResult. Each call builds a new CookieHttpClient and Retrofit
 * service, and since this is a suspend Retrofit call, failures are thrown rather than returned as
 * a null result.
 */
package app.fennetia.sdk.collaboration

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimTeamCollaborationRewardsResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 领取团队协作奖励
 */
object ClaimTeamCollaborationRewards {

    suspend fun claimRewards(context: Context, tcId: Int):ClaimTeamCollaborationRewardsResult {
        return CookieHttpClient(context).retrofit.create(Service::class.java).getResultAsync(tcId)
    }

    private interface Service {

        @FormUrlEncoded
        @POST("giveaways_center/claim_team_collaboration_rewards")
        suspend fun getResultAsync(@Field("tc_id") tcId: Int): ClaimTeamCollaborationRewardsResult
    }
}
