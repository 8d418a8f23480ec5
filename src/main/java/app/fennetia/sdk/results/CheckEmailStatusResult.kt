/*
 * Email status response whose numeric emailStatus is compared against
 * EmailLoginManager.SubscriptionStatus values to derive two flags.
 */
package app.fennetia.sdk.results

import app.fennetia.sdk.email.EmailLoginManager

import com.google.gson.annotations.SerializedName

data class CheckEmailStatusResult(
    @SerializedName("email_status") val emailStatus: Int? = null,
    @SerializedName("email_address") val emailAddress: String? = null
) : ApiResult() {
    /**
     * True only for SUBSCRIBED or CONNECTED; a null or unmatched status gives false.
     */
    val isVerified: Boolean
        get() = emailStatus == EmailLoginManager.SubscriptionStatus.SUBSCRIBED.value ||
                emailStatus == EmailLoginManager.SubscriptionStatus.CONNECTED.value

    /**
     * True for SUBSCRIBING or CONNECTING; computed on each read, not stored.
     */
    val isVerifying: Boolean
        get() = emailStatus == EmailLoginManager.SubscriptionStatus.SUBSCRIBING.value ||
                emailStatus == EmailLoginManager.SubscriptionStatus.CONNECTING.value
}
