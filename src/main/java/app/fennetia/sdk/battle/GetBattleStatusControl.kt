/*
 * Fetches the one-on-one battle status for a given id from the server as a BattleStatusResult.
 */
package app.fennetia.sdk.battle

import android.content.Context
import app.fennetia.sdk.CookieHttpClient
import app.fennetia.sdk.battle.results.BattleStatusResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object GetBattleStatusControl {
    private val TAG = GetBattleStatusControl::class.java.name

    private interface Service {
        @FormUrlEncoded
        @POST("giveaways_center/get_one_on_one_pk_status")
        suspend fun getResultAsync(
            @Field("pk_id") pkId: Int
        ): BattleStatusResult
    }

    /**
     * Builds a Retrofit service from a fresh CookieHttpClient on every call, posting pk_id as a
     * form field and suspending until the parsed result returns.
     */
    suspend fun fetchBattleStatus(context: Context, pkId: Int): BattleStatusResult {
        val service = CookieHttpClient(context).retrofit.create(Service::class.java)
        return service.getResultAsync(pkId);
    }
}
