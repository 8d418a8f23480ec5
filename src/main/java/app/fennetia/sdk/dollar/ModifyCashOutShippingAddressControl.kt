/*
 * Posts a form-encoded shipping-address update for one cash-out history entry and reports the
 * parsed reply through optional callbacks. The public function launches a coroutine on the main
 * dispatcher, builds a Retrofit service from CookieHttpClient and awaits the private suspend call.
 * The order is onStart, then onResult on success only, then onFinish.
 */
package app.fennetia.sdk.dollar

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.results.ModifyCashOutShippingAddressResult
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object ModifyCashOutShippingAddressControl {
    fun updateShippingAddress(
        context: Context,
        historyId: Int,
        fullName: String,
        streetAddress: String,
        zip: String,
        phone: String,
        mail: String,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        onResult: ((ModifyCashOutShippingAddressResult) -> Unit)? = null
    ): Job = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val result = CookieHttpClient(context).retrofit.create(Service::class.java)
                .getResult(historyId, fullName, streetAddress, phone, zip, mail)
            onResult?.invoke(result)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            onFinish?.invoke()
        }
    }

    private interface Service {
        @FormUrlEncoded
        @POST("free_gift/update_cash_out_shipping_address")
        suspend fun getResult(
            @Field("cash_out_history_id") historyId: Int,
            @Field("full_name") fullName: String,
            @Field("street_address") streetAddress: String,
            @Field("phone") phone: String,
            @Field("zip") zip: String,
            @Field("mail") mail: String
        ): ModifyCashOutShippingAddressResult
    }
}
