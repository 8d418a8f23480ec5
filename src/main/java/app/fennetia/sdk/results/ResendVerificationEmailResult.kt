/*
 * Extends ApiResult with the remaining resend count, a countdown in seconds that defaults to 60,
 * and an integer failure reason.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

/**
 * The reason is a plain Int; compare it with FailedReason.value, so 2 means REACH_LIMIT, while the
 * default 0 matches no constant.
 */
data class ResendVerificationEmailResult(
    @SerializedName("remain_resend_num")
    val remainResendNum: Int = 0,
    @SerializedName("resend_countdown")
    val resendCountdownSec: Int = 60,
    // 失败时的错误理由
    val reason: Int = 0
) : ApiResult() {

    /**
     * 失败理由枚举
     */
    enum class FailedReason(val value: Int) {
        // 访问的太频繁
        CALL_TOO_OFTEN(1),

        // 达到可发 email 的上限
        REACH_LIMIT(2),

        // 用户的状态不对
        WRONG_STATUS(3)

    }
}
