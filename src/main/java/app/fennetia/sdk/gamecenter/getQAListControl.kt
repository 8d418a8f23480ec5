package app.fennetia.sdk.gamecenter

import app.fennetia.sdk.results.FaqResult
import l.a0.c_2
import l.a0.e_2
import l.a0.o

class getQAListControl {

    /**
     * The call suspends, so it must be invoked from a coroutine. The category is sent under the
     * key "category".
     */
    private interface Service{
        @e_2
        @o("qa/get_list")
        suspend fun getResultAsync(
            @c_2("category") category :Int
        ): FaqResult
    }
}
