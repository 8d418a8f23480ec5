/*
 * Declares a form-encoded Retrofit POST to qa/get_list that sends an integer category field and
 * suspends until it returns a FaqResult.
 */
package app.fennetia.sdk.gamecenter

import app.fennetia.sdk.results.FaqResult
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class getQAListControl {

    private interface Service{
        @FormUrlEncoded
        @POST("qa/get_list")
        suspend fun getResultAsync(
            @Field("category") category :Int
        ): FaqResult
    }
}
