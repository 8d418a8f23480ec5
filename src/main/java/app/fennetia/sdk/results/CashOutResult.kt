/*
 * Cash-out response whose user_items object carries a single dollar amount as a Float.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class CashOutResult(@SerializedName("user_items") val userItems: UserItems) : ApiResult(){
    data class UserItems(var dollar: Float = 0.0f)
}
