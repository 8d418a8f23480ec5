/*
 * Claims a mission reward by posting the mission id, power failure log id and package name as form
 * fields, and returns the parsed result directly to the caller.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimPfMissionRewardResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ClaimPfMissionRewardControl {
    /**
     * Must be called from a coroutine. Nothing here catches exceptions, so network or parsing
     * errors reach the caller.
     */
    suspend fun claimPfMissionReward2(
            context: Context,
            missionId: Int,
            powerFailureLogId: Int,
            packageName: String,
            onStart: (() -> Unit)? = null,
            onFinish: (() -> Unit)? = null): ClaimPfMissionRewardResult {


        return CookieHttpClient(context).retrofit.create(Service::class.java)
                .claimPfMissionReward(
                        missionId = missionId,
                        powerFailureLogId = powerFailureLogId,
                        packageName = packageName)

    }

    /**
     * Retrofit implements this interface at runtime. Each call creates it again from a new
     * CookieHttpClient.
     */
    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/claim_pf_mission_reward")
        suspend fun claimPfMissionReward(
                @Field("mission_id") missionId: Int,
                @Field("power_failure_log_id") powerFailureLogId: Int,
                @Field("package_name") packageName: String
        ): ClaimPfMissionRewardResult
    }


}
