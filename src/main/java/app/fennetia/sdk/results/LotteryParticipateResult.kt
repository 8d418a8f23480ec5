/*
 * Pairs a lottery participation result with the giveaways center status read from the
 * giveaways_center key.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class LotteryParticipateResult(
    val result: LotteryParticipateBean,
    @SerializedName("giveaways_center") val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus()
) : ApiResult()
