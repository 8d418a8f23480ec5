/*
 * Describes a recommended friend by id, code, nickname and avatar; only block is var, so it can
 * change after parsing.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class RecommendBean(
    @SerializedName("friend_user_id")
    val friendUserId: Int = 0,
    @SerializedName("friend_user_code")
    val friendUserCode: String = "",
    val nickname: String = "",
    val avatar: String = "",
    var block: Boolean = false,
){
    companion object {
        /**
         * A fixed count of ten, reachable without an instance.
         */
        const val RECOMMEND_NUM = 10
    }
}
