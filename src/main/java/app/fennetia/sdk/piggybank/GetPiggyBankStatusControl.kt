package app.fennetia.sdk.piggybank

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.GetPiggyBankStatusResult
import l.a0.c_2
import l.a0.e_2
import l.a0.o

object GetPiggyBankStatusControl {
    private interface Service {
        @e_2
        @o("giveaways_center/get_piggy_bank_status")
        suspend fun getResultAsync(
            @c_2("piggy_bank_event_id") piggyBankEventId: Int
        ): GetPiggyBankStatusResult
    }

    /**
     * Creates a fresh client and proxy on every call; the caller gets the status for the given
     * piggy_bank_event_id as returned.
     */
    suspend fun fetch(context: Context, piggyBankEventId: Int): GetPiggyBankStatusResult {
        return CookieHttpClient(context)
            .retrofit
            .create(Service::class.java)
            .getResultAsync(piggyBankEventId)
    }
}
