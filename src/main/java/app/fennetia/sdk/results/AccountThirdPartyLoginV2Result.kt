/*
 * Gson-mapped third-party connect response that extends ApiResult directly, so it carries none of
 * the AccountResult fields.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class AccountThirdPartyLoginV2Result : ApiResult() {
    @SerializedName("connect_method")
    var connectMethod = 0
        private set
    /**
     * Typed as a String here, while AccountResult maps uid to an Int.
     */
    @SerializedName("uid")
    val uid = ""
    @SerializedName("first_time_connect")
    val firstTimeConnect: Boolean = true
    @SerializedName("email_subscription")
    val emailSubscription = EmailSubscription()
}
