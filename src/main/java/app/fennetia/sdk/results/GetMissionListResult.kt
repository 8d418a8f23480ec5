/*
 * Mission list response holding a status string plus mission and cross-promotion lists, read from
 * snake_case JSON keys.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GetMissionListResult(
    val status: String,
    @SerializedName("mission_list")
    val missionList: ArrayList<MissionBean>,
    @SerializedName("cross_promotion_list")
    val crossPromotionList: ArrayList<CrossPromotionBean>,
)
