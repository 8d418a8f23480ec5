/*
 * Submits a cash-out request as a form POST and hands the parsed CashOutResult to the caller's
 * optional callbacks. getResult starts a coroutine on the main dispatcher, builds a Retrofit proxy
 * for the private Service interface from a fresh CookieHttpClient, and waits on the suspend call.
 * onStart, onResult and onEnd therefore all run on the main thread, with onEnd always last.
 */
package app.fennetia.sdk.dollar

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.CashOutResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object CashOutControl {

    fun getResult(
            context: Context,
            cashOutNum: Int,
            fullName: String,
            streetAddress: String,
            zip: String,
            phone: String,
            mail: String,
            onStart: (() -> Unit)? = null,
            onEnd: (() -> Unit)? = null,
            onResult: ((CashOutResult) -> Unit)? = null
    ) = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val service = CookieHttpClient(context)
                    .retrofit.create(Service::class.java)
            val result = service.getResultAsync(cashOutNum, fullName, streetAddress, zip, phone, mail)
            // Skipped when the request or parsing throws, so a caller learns of a failure only by
            // onEnd arriving without a result.
            onResult?.invoke(result)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            onEnd?.invoke()
        }
    }

    /*
     * api result
     */
    private interface Service {

        @FormUrlEncoded
        @POST("free_gift/cash_out")
        suspend fun getResultAsync(
                @Field("cash_out_num") cashOutNum: Int,
                @Field("full_name") fullName: String,
                @Field("street_address") streetAddress: String,
                @Field("zip") zip: String,
                @Field("phone") phone: String,
                @Field("mail") mail: String
        ): CashOutResult
    }
}
