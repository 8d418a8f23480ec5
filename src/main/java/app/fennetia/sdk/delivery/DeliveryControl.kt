/*
 * Reads and updates the shipping address of a deadline gift, identified by a gift id and an index.
 * Both functions launch a coroutine on the main dispatcher in GlobalScope and call onStart first.
 * They then build a cookie-aware Retrofit service, await the request and hand the parsed result to
 * onResult. Failures go to DateFormatter.handleError and are logged, and onFinish runs on every
 * path.
 */
package app.fennetia.sdk.delivery

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.DeliveryGetResult
import app.fennetia.sdk.results.DeliveryUpdateResult
import com.google.gson.JsonObject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object DeliveryControl {
    /**
     * Both endpoints are form-encoded POSTs. The update call sends each address field, plus the
     * question form, which Retrofit leaves out of the body when it is null.
     */
    internal interface Service {
        @POST("deadline_gift/get_shipping_address")
        @FormUrlEncoded
        suspend fun getResultAsync(
            @Field("d_gift_id") dGiftId: Int,
            @Field("index") index: Int
        ): DeliveryGetResult

        @POST("deadline_gift/update_shipping_address")
        @FormUrlEncoded
        suspend fun getUpdateResultAsync(
            @Field("d_gift_id") dGiftId: Int,
            @Field("index") index: Int,
            @Field("mail") email: String,
            @Field("full_name") fullName: String,
            @Field("street_address") streetAddress: String,
            @Field("street_address_2") streetAddress2: String,
            @Field("city") city: String,
            @Field("region") region: String,
            @Field("zip") zip: String,
            @Field("phone") phone: String,
            @Field("cellphone") cellphone: String,
            @Field("question_form") questionForm: JsonObject?,
        ): DeliveryUpdateResult
    }

    /**
     * Returns the launched Job, which the caller can cancel. Because the scope is global, the
     * coroutine is not tied to any screen's lifetime, and its callbacks may run after that screen
     * is gone.
     */
    fun getResult(
        context: Context,
        dGiftId: Int,
        index: Int,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        onResult: ((DeliveryGetResult) -> Unit)? = null
    ) = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val httpClient = CookieHttpClient(context)
            val service = httpClient.retrofit.create(Service::class.java)
            val result = service.getResultAsync(dGiftId, index)
            onResult?.invoke(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            DateFormatter.handleError(context, e)
            logException(Exception(e))
        } finally {
            // Runs after success, failure and cancellation alike, so onFinish is called even when
            // onResult never is.
            onFinish?.invoke()
        }
    }

    /**
     * The optional address parts default to empty strings, which are still sent as form fields.
     * Only questionForm may be null.
     */
    fun update(
        context: Context,
        dGiftId: Int,
        index: Int,
        email: String,
        fullName: String,
        streetAddress: String,
        streetAddress2: String = "",
        city: String = "",
        region: String = "",
        zip: String,
        phone: String,
        cellphone: String = "",
        questionForm: JsonObject?,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        onResult: ((DeliveryUpdateResult) -> Unit)? = null
    ) = GlobalScope.launch(Dispatchers.Main) {
        try {
            onStart?.invoke()
            val httpClient = CookieHttpClient(context)
            val service = httpClient.retrofit.create(Service::class.java)
            // Named arguments keep the twelve values matched to their form fields. Most of them
            // are Strings, so a positional mix-up would still compile.
            val result = service.getUpdateResultAsync(
                dGiftId = dGiftId,
                index = index,
                email = email,
                fullName = fullName,
                streetAddress = streetAddress,
                streetAddress2 = streetAddress2,
                city = city,
                region = region,
                zip = zip,
                phone = phone,
                cellphone = cellphone,
                questionForm = questionForm
            )
            onResult?.invoke(result)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            DateFormatter.handleError(context, e)
            logException(Exception(e))
        } finally {
            onFinish?.invoke()
        }
    }
}
