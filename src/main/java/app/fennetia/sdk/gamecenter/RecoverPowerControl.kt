/*
 * Posts a power-failure mission log id as a form field to recover power and returns the parsed
 * RecoverPowerResult straight to the suspending caller.
 */
package app.fennetia.sdk.gamecenter

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.RecoverPowerResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object RecoverPowerControl {

    /**
     * Errors are not caught here, so they reach the caller.
     */
    suspend fun recoverPower(context: Context, powerFailureMissionLogId: Int): RecoverPowerResult =
        CookieHttpClient(context).retrofit.create(Service::class.java).recoverPower(powerFailureMissionLogId)

    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/recover_power")
        suspend fun recoverPower(@Field("power_failure_mission_log_id") powerFailureMissionLogId: Int) : RecoverPowerResult
    }
}
