/*
 * Sends the mail id as a form-encoded POST to the claim endpoint and returns the parsed
 * ClaimMailRewardsResult.
 */
package app.fennetia.sdk.mail

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimMailRewardsResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ClaimMailRewardsControl {

    private interface Service {
        @FormUrlEncoded
        @POST("in_app_mail/claim_mail_rewards")
        suspend fun getResultAsync(
            @Field("mail_id") mailId: Int
        ): ClaimMailRewardsResult
    }

    private val TAG: String = ClaimMailRewardsControl::class.java.name

    /**
     * 指定したメールの報酬を受け取る。
     */
    suspend fun claimMailRewards(context: Context, mailId: Int): ClaimMailRewardsResult {
        // A new client and service proxy are built on each call. Network or HTTP errors are thrown
        // to the calling coroutine rather than returned as a result.
        val client = CookieHttpClient(context)
        return client.retrofit
            .create(Service::class.java)
            .getResultAsync(mailId)
    }
}
