/*
 * Gson maps the JSON into optional hint text and an end time for each of four tabs: gift, friend,
 * mission and setting.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a tab missing from the JSON simply has no hint.
 */
data class TabHint(
    @SerializedName("gift_tab_hint")
    val giftTabHint: String? = null,
    @SerializedName("gift_tab_hint_end_time")
    val giftTabHintEndTime: Long? = null,
    @SerializedName("friend_tab_hint")
    val friendTabHint: String? = null,
    @SerializedName("friend_tab_hint_end_time")
    val friendTabEndTime: Long? = null,
    @SerializedName("mission_tab_hint")
    val missionTabHint: String? = null,
    @SerializedName("mission_tab_hint_end_time")
    val missionTabHintEndTime: Long? = null,
    @SerializedName("setting_tab_hint")
    val settingTabHint: String? = null,
    @SerializedName("setting_tab_hint_end_time")
    val settingTabHintEndTime: Long? = null
)
