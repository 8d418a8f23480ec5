/*
 * Posts a piggy bank event id as a form field to the giveaways_center status endpoint and returns
 * the decoded result, building a fresh CookieHttpClient and Retrofit proxy on each call.
 */
package app.fennetia.sdk.piggybank

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.GetPiggyBankStatusResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetPiggyBankStatusControl {
    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/get_piggy_bank_status")
        suspend fun getResultAsync(
            @Field("piggy_bank_event_id") piggyBankEventId: Int
        ): GetPiggyBankStatusResult
    }

    /**
     * This suspends until the response arrives, and Retrofit's suspend calls throw on network
     * errors or non-2xx replies.
     */
    suspend fun fetch(context: Context, piggyBankEventId: Int): GetPiggyBankStatusResult {
        return CookieHttpClient(context)
            .retrofit
            .create(Service::class.java)
            .getResultAsync(piggyBankEventId)
    }
}
