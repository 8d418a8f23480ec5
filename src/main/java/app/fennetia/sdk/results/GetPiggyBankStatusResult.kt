/*
 * Piggy bank status response; piggyBank defaults to null when not given.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GetPiggyBankStatusResult(
    @SerializedName("piggy_bank")
    val piggyBank: PiggyBank? = null
) : ApiResult()
