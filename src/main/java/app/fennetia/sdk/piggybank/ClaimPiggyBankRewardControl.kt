/*
 * Posts a piggy bank event id as a form field to the giveaways_center claim endpoint and returns
 * the decoded result, building a fresh CookieHttpClient and Retrofit proxy on each call.
 */
package app.fennetia.sdk.piggybank

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimPiggyBankRewardResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ClaimPiggyBankRewardControl {
    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/claim_piggy_bank_reward")
        suspend fun getResultAsync(
            @Field("piggy_bank_event_id") piggyBankEventId: Int
        ): ClaimPiggyBankRewardResult
    }

    /**
     * This suspends until the response arrives, and Retrofit's suspend calls throw on network
     * errors or non-2xx replies.
     */
    suspend fun claim(context: Context, piggyBankEventId: Int): ClaimPiggyBankRewardResult {
        return CookieHttpClient(context)
            .retrofit
            .create(Service::class.java)
            .getResultAsync(piggyBankEventId)
    }
}
