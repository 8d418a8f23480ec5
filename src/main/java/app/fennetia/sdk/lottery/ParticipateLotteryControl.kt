package app.fennetia.sdk.lottery

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.LotteryParticipateResult
import l.a0.c_2
import l.a0.e_2
import l.a0.o

object ParticipateLotteryControl {
    @Suppress("unused")
    private val TAG = ParticipateLotteryControl::class.java.name

    /**
     * Uses the v2 participate endpoint. A new client is built for each call, and exceptions
     * propagate to the caller.
     */
    suspend fun participate(context: Context, dGiftId: Int): LotteryParticipateResult {
        val client = CookieHttpClient(context = context)
        val retrofit = client.retrofit
        val service = retrofit.create(Service::class.java)
        return service.getV2ResultAsync(dGiftId)
    }

    private interface Service {
        @o("deadline_gift/participate_gashapon")
        @e_2
        suspend fun getResultAsync(@c_2("d_gift_id") dGiftId: Int): LotteryParticipateResult

        @o("deadline_gift/participate_gashapon_v2")
        @e_2
        suspend fun getV2ResultAsync(@c_2("d_gift_id") dGiftId: Int): LotteryParticipateResult
    }
}
