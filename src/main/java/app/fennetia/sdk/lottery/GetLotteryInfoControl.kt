package app.fennetia.sdk.lottery

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.LotteryInfoResult
import l.a0.c_2
import l.a0.e_2
import l.a0.o

object GetLotteryInfoControl {
    @Suppress("unused")
    private val TAG = GetLotteryInfoControl::class.java.name

    /**
     * Builds a new cookie client on every call and posts the gift id as d_gift_id. Errors are not
     * caught here, so they reach the caller.
     */
    suspend fun getLotteryInfo(context: Context, dGiftId: Int): LotteryInfoResult {
        val client = CookieHttpClient(context = context)
        val retrofit = client.retrofit
        val service = retrofit.create(Service::class.java)
        return service.getResultAsync(dGiftId)
    }

    private interface Service {
        @o("deadline_gift/get_gashapon_info")
        @e_2
        suspend fun getResultAsync(@c_2("d_gift_id") dGiftId: Int): LotteryInfoResult

        @o("deadline_gift/get_gashapon_info_v2")
        @e_2
        suspend fun getV2ResultAsync(@c_2("d_gift_id") dGiftId: Int): LotteryInfoResult
    }
}
