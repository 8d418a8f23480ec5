/*
 * Fetches lottery info for one gift id. Each call builds a new cookie-carrying Retrofit client and
 * POSTs the id as the form field d_gift_id to the v2 endpoint. Service declares both the plain
 * endpoint and the v2 endpoint, but only v2 is called.
 */
package app.fennetia.sdk.lottery

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.LotteryInfoResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetLotteryInfoControl {
    @Suppress("unused")
    private val TAG = GetLotteryInfoControl::class.java.name

    suspend fun getLotteryInfo(context: Context, dGiftId: Int): LotteryInfoResult {
        val client = CookieHttpClient(context = context)
        val retrofit = client.retrofit
        val service = retrofit.create(Service::class.java)
        // There is no try block here, so network and parsing exceptions propagate to the calling
        // coroutine.
        return service.getV2ResultAsync(dGiftId)
    }

    private interface Service {
        @POST("deadline_gift/get_gashapon_info")
        @FormUrlEncoded
        suspend fun getResultAsync(@Field("d_gift_id") dGiftId: Int): LotteryInfoResult

        @POST("deadline_gift/get_gashapon_info_v2")
        @FormUrlEncoded
        suspend fun getV2ResultAsync(@Field("d_gift_id") dGiftId: Int): LotteryInfoResult
    }
}
