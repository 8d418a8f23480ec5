/*
 * Gson-mapped claim response with an optional piggy bank and a giveaways center status defaulting
 * to a new instance.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ClaimPiggyBankRewardResult(
    @SerializedName("piggy_bank")
    val piggyBank: PiggyBank? = null,

    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus()
) : ApiResult()
