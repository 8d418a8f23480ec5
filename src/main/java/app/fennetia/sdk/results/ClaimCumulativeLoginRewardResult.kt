/*
 * Maps the cumulative-login claim response, reading only the giveaways center status, which
 * defaults to an empty one.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ClaimCumulativeLoginRewardResult(
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus()
) : ApiResult()
