/*
 * Maps the in-app dollar claim response: the amount just claimed, plus the dollar value nested
 * under user_items.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ClaimInAppDollarResult(
    @SerializedName("in_app_dollar_claimed")
    val inAppDollarClaimed: Float = 0f,
    @SerializedName("user_items")
    val userItem: UserItem
) : ApiResult() {
    data class UserItem(
        val dollar: Float = 0f
    )
}
