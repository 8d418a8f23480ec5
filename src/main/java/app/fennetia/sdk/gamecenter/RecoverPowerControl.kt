package app.fennetia.sdk.gamecenter

import app.fennetia.sdk.results.RecoverPowerResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object RecoverPowerControl {

    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/recover_power")
        suspend fun recoverPower(@Field("power_failure_mission_log_id") powerFailureMissionLogId: Int) : RecoverPowerResult
    }
}
