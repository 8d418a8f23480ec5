/*
 * Launches a coroutine that sends a gift entry to one of two form-encoded POST endpoints and hands
 * the parsed GiftParticipateResult to onResult. The useTicket flag picks the endpoint, and Kotlin
 * resolves the matching getResultAsync overload from the named arguments. The callbacks run in a
 * fixed order: onStart, then onResult only on success, then onFinish in every case. The Job lives
 * in GlobalScope, so it is tied to no lifecycle and the caller must cancel it.
 */
package app.fennetia.sdk.gift

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.logException
import app.fennetia.sdk.results.GiftParticipateResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GiftParticipateControl {
    /**
     * ギフト応募API
     *
     * @param context Context
     * @param giftId ギフトID
     * @param entryNum 応募数
     * @param noConsumption 応募時に消費をしない
     * @param useTicket チケット応募APIを使う
     */
    fun participate(
        context: Context,
        giftId: Int,
        entryNum: Int,
        noConsumption: Boolean,
        useTicket: Boolean,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null,
        onResult: ((GiftParticipateResult) -> Unit)? = null
    ): Job {

        // Dispatchers.Main runs every callback on the main thread, while the suspending Retrofit
        // call waits without blocking it.
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                onStart?.invoke()
                val service =
                    CookieHttpClient(context).retrofit.create(Service::class.java)
                val result: GiftParticipateResult =
                    if (useTicket) {
                        // The ticket path sends only the gift id and entryNum as ticket_num, so
                        // noConsumption is ignored here.
                        service.getResultAsync(
                            d_gift_id = giftId,
                            ticket_num = entryNum
                        )
                    } else {
                        // Only this path sends the fixed version string and the noConsumption
                        // flag.
                        service.getResultAsync(
                            d_gift_id = giftId,
                            version = "16000",
                            enter_entry_num = entryNum,
                            no_consumption = noConsumption
                        )
                    }
                onResult?.invoke(result)
            } catch (e: Exception) {
                // Any network or parsing failure is logged and swallowed, so onResult never runs
                // and the caller sees only onFinish.
                logException(e)
            } finally {
                onFinish?.invoke()
            }
        }
    }

    /**
     * Both methods share one name and differ only by their parameter lists.
     */
    private interface Service {
        @FormUrlEncoded
        @POST("deadline_gift/participate_v2")
        suspend fun getResultAsync(
            @Field("d_gift_id") d_gift_id: Int,
            @Field("version") version: String,
            @Field("enter_entry_num") enter_entry_num: Int,
            @Field("no_consumption") no_consumption: Boolean
        ): GiftParticipateResult

        @FormUrlEncoded
        @POST("deadline_gift/participate_ticket")
        suspend fun getResultAsync(
            @Field("d_gift_id") d_gift_id: Int,
            @Field("ticket_num") ticket_num: Int
        ): GiftParticipateResult
    }
}
