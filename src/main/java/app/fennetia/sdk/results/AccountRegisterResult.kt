/*
 * Gson-mapped registration response that adds the issued username and password, a newbie gift, a
 * piggy bank, a team collaboration and a transfer flag to the shared account fields.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class AccountRegisterResult : AccountResult() {
    @SerializedName("password")
    val password = ""

    @SerializedName("username")
    val username: String = ""

    /**
     * Starts as an empty NewbieGiftItem, so it stays non-null when the key is missing.
     */
    @SerializedName("newbie_gift")
    val newbieGift = NewbieGiftItem()

    @SerializedName("piggy_bank")
    var piggyBank: PiggyBank? = null
        private set

    @SerializedName("team_collaboration")
    var teamCollaboration: TeamCollaboration? = null
        private set

    @SerializedName("reply_string")
    val replyString = "test"

    @SerializedName("transfer_success")
    var transferSuccess = false
        private set
}
