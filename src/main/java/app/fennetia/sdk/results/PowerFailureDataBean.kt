/*
 * Gson maps power failure data from snake_case JSON keys onto a log id, a recovery time, an
 * optional mission list and an experiment group.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PowerFailureDataBean (
    @SerializedName("power_failure_log_id")
    val powerFailureLogId: Int = -1,
    @SerializedName("recover_time")
    val recoverTime: Long = 0L,
    @SerializedName("power_failure_mission_list")
    val powerFailureMissionList: ArrayList<MissionBean>? = null,
    @SerializedName("pf_exp_20230104")
    val pfExp20230104: Int = 0
){

    /**
     * Derived from the group alone: 0 yields true, any other value yields false.
     */
    val canEnterGems: Boolean
        // 实验分组为 0 时可进入宝石
        get() = pfExp20230104 == 0

}
