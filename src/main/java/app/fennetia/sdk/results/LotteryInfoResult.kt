/*
 * Wraps the lottery gift list together with the time of its last update, and extends ApiResult.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class LotteryInfoResult(
    @SerializedName("last_update_time")
    val lastUpdateTime: Long,
    @SerializedName("gift_list")
    val giftList: ArrayList<LotteryInfoBean>,
) : ApiResult()
