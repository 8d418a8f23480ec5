/*
 * One lottery gift entry deserialized from JSON. Winner IDs and nicknames arrive as two separate
 * lists, and remainWinners counts the places still open to be drawn.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class LotteryInfoBean(
    val category: String,
    val name: String,
    @SerializedName("ball_color")
    val color: String,
    @SerializedName("is_daily_reset")
    val isDailyReset: Boolean,
    val description: String,
    @SerializedName("remain_winners")
    val remainWinners: Int, // 當前剩餘可被抽中的資格
    @SerializedName("winners_id")
    val winnerIdList: List<String>, // 中獎者 ID 列表
    @SerializedName("winners_nickname")
    val winnerNicknameList: List<String> // 中獎者暱稱列表
)
