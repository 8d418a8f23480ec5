package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.ExceptionLogger
import app.fennetia.sdk.results.GetMissionRewardsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetMissionRewardsControl {

    private interface Service {
        @POST("giveaways_center/claim_mission_rewards")
        @FormUrlEncoded
        suspend fun getResultAsync(
            @Field("mission_id") mission_id: Int,
            @Field("package_name") package_name: String
        ): GetMissionRewardsResult
    }

    fun getResult(
        context: Context,
        missionId: Int,
        packageName: String,
        onStart: (() -> Unit)? = null,
        onComplete: (() -> Unit)? = null,
        onResult: ((GetMissionRewardsResult) -> Unit)? = null
    ): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()

                val cko = CookieHttpClient(context)
                val retro = cko.getRetrofit()

                val service = retro.create(Service::class.java)

                val result: GetMissionRewardsResult = service.getResultAsync(missionId, packageName)

                onResult?.invoke(result)
            } catch (e: Exception) {
                // Failures still reach onResult as a result with status "FAILED" and the exception
                // attached. A throw from onResult on success also lands here, so onResult can run
                // twice.
                with(GetMissionRewardsResult()) {
                    this.status = "FAILED"
                    this.exception = e
                    onResult?.invoke(this)
                }
                // Only the message is recorded, not the original stack trace.
                ExceptionLogger.record(Exception("GetMissionRewardsControl: " + e.message))
            } finally {
                // Runs after either onResult path, so callers can end progress UI here.
                onComplete?.invoke()
            }
        }
    }

}
