package app.fennetia.sdk.piggybank

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ClaimPiggyBankRewardResult
import l.a0.c_2
import l.a0.e_2
import l.a0.o

object ClaimPiggyBankRewardControl {
    private interface Service {
        @e_2
        @o("giveaways_center/claim_piggy_bank_reward")
        suspend fun getResultAsync(
            @c_2("piggy_bank_event_id") piggyBankEventId: Int
        ): ClaimPiggyBankRewardResult
    }

    /**
     * Builds a new client and service proxy on every call, so nothing is kept between claims; the
     * result is returned as is.
     */
    suspend fun claim(context: Context, piggyBankEventId: Int): ClaimPiggyBankRewardResult {
        return CookieHttpClient(context)
            .retrofit
            .create(Service::class.java)
            .getResultAsync(piggyBankEventId)
    }
}
