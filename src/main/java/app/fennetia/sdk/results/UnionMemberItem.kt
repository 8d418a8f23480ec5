/*
 * Holds one union member's record decoded by Gson. @SerializedName maps the snake_case JSON keys,
 * and every parameter has a default, so Kotlin's no-argument constructor lets missing keys keep
 * those defaults.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class UnionMemberItem(
    @SerializedName("last_login_time")
    val lastLogin: String = "",
    @SerializedName("member_name")
    val memberName: String = "",
    @SerializedName("member_position")
    val memberPosition: String = "",
    val score: Int = 0,
    val time: Int = 0,
    @SerializedName("member_image")
    val memberImage: String = "",
    @SerializedName("gaming_detail_list")
    val gamingDetailList: ArrayList<GamingDetailBeam> = arrayListOf(),
    @SerializedName("apply_date")
    val applyDate: String = ""
)
