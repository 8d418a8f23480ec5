/*
 * Sends a form-encoded POST with the given reward number to the claim endpoint through a Retrofit
 * service built on CookieHttpClient, and returns the parsed result. Any Exception, from building
 * the client or from the call, is logged and turned into null.
 */
package app.fennetia.sdk.solitaire2020

import android.content.Context

import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.results.ClaimSolitaire2020RewardsResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ClaimSolitaire2020RewardsControl {

    suspend fun getResult(context: Context, rewardNum: Int): ClaimSolitaire2020RewardsResult? {
        return try {
            // A new client and service are built on every call.
            val client = CookieHttpClient(context)
            val service = client.retrofit.create(Service::class.java)
            service.getResultAsync(rewardNum)
        } catch (e: Exception) {
            DateFormatter.logException(Exception("ClaimSolitaire2020RewardsControl.getResult. ${e.message}"))
            null
        }
    }

    private interface Service {
        @POST("giveaways_center/claim_solitaire_2020_rewards")
        @FormUrlEncoded
        suspend fun getResultAsync(@Field("reward_num") rewardNum: Int): ClaimSolitaire2020RewardsResult

    }
}
