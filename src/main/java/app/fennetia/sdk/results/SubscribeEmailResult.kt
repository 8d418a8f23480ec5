/*
 * Carries the Gson-parsed reply to an email subscription request, extending ApiResult, with
 * nullable status fields and a non-null failure code.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class SubscribeEmailResult(
    @SerializedName("email_status")
    val emailStatus: Int? = null,
    @SerializedName("first_time_connect")
    val firstTimeConnect: Boolean? = null,
    @SerializedName("subscribed_by_user_id")
    val subscribedByUserId: Int? = null,
    @SerializedName("subscribed_by_user_nickname")
    val subscribedByUserNickname: String? = null,
    @SerializedName("reason")
    val failedReason: Int = 0,
) : ApiResult() {
    /**
     * Codes that failedReason may hold; its default 0 matches none of these.
     */
    enum class FailedReason(val value: Int) {
        NOT_GC_USER(1),
        ACCOUNT_NOT_FOUND(2),
        EMAIL_ALREADY_EXISTS(3),
        SUBSCRIBING_BY_OTHERS(4)
    }

}
