/*
 * Gson-mapped third-party login response that adds the login method, the third-party id and token,
 * and a first-connect flag to AccountResult.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class AccountThirdPartyLoginResult : AccountResult() {
    @SerializedName("login_method")
    var loginMethod = 0
        private set

    @SerializedName("third_party_id")
    val thirdPartyId = ""

    @SerializedName("third_party_token")
    val thirdPartyToken = ""

    /**
     * True when the key is absent.
     */
    @SerializedName("first_time_connect")
    val firstTimeConnect: Boolean = true
}
