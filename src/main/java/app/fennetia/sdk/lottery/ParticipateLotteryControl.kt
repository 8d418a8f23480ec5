/*
 * Joins the lottery for one gift id. Each call creates a new cookie-carrying Retrofit client and
 * POSTs the id as the form field d_gift_id to the v2 participate endpoint. Both endpoint versions
 * are declared in Service, but only the v2 one is used.
 */
package app.fennetia.sdk.lottery

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.LotteryParticipateResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ParticipateLotteryControl {
    @Suppress("unused")
    private val TAG = ParticipateLotteryControl::class.java.name

    suspend fun participate(context: Context, dGiftId: Int): LotteryParticipateResult {
        val client = CookieHttpClient(context = context)
        val retrofit = client.retrofit
        val service = retrofit.create(Service::class.java)
        // Failures are not caught here and surface to the caller as exceptions.
        return service.getV2ResultAsync(dGiftId)
    }

    private interface Service {
        @POST("deadline_gift/participate_gashapon")
        @FormUrlEncoded
        suspend fun getResultAsync(@Field("d_gift_id") dGiftId: Int): LotteryParticipateResult

        @POST("deadline_gift/participate_gashapon_v2")
        @FormUrlEncoded
        suspend fun getV2ResultAsync(@Field("d_gift_id") dGiftId: Int): LotteryParticipateResult
    }
}
