package app.fennetia.sdk.mail

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimMailRewardsResult
import l.a0.c_2
import l.a0.e_2
import l.a0.o

object ClaimMailRewardsControl {

    private interface Service {
        @e_2
        @o("in_app_mail/claim_mail_rewards")
        suspend fun getResultAsync(
            @c_2("mail_id") mailId: Int
        ): ClaimMailRewardsResult
    }

    private val TAG: String = ClaimMailRewardsControl::class.java.name

    /**
     * 指定したメールの報酬を受け取る。
     */
    suspend fun claimMailRewards(context: Context, mailId: Int): ClaimMailRewardsResult {
        // A new client and service are built on every call. Nothing is caught here, so a failed
        // request reaches the caller.
        val client = CookieHttpClient(context)
        return client.retrofit
            .create(Service::class.java)
            .getResultAsync(mailId)
    }
}
