package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * Earn dollars
 */
data class EarnDollarsResult(
    @SerializedName("dollar_num")
    val dollarNum: Float = -1f, // 全域元寶

    @SerializedName("dollar_earned")
    val dollarEarned: Float = -1f // 賺得元寶
) : ApiResult()
