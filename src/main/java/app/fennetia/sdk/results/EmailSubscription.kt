/*
 * Holds an email subscription's numeric status and address, either of which may be null when
 * absent.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class EmailSubscription(
    @SerializedName("email_status")
    val emailStatus: Int? = null,
    @SerializedName("email_address")
    val emailAddress: String? = null
)
