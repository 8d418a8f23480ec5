/*
 * Sends an empty POST asking the server to claim every mail reward at once and returns the parsed
 * result. It builds a fresh CookieHttpClient and service proxy on each call, and errors are thrown
 * to the caller.
 */
package app.fennetia.sdk.mail

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.CollectAllRewardsResult
import retrofit2.http.POST

object CollectAllRewardsControl {
    private interface Service {
        @POST("in_app_mail/claim_all_static_mail_rewards")
        suspend fun collectAllRewards(): CollectAllRewardsResult
    }
    /**
     * 全メールの報酬をまとめて受け取る。
     * onSuccess / onFailure は使用されない。
     */
    suspend fun collectAllRewards2(
        context: Context,
        onSuccess: (()->Unit)? = null,
        onFailure: (()->Unit)? = null
    ): CollectAllRewardsResult =
        CookieHttpClient(context).retrofit
            .create(Service::class.java)
            .collectAllRewards()
}
