/*
 * Retrofit contract that posts a form-encoded uid, entry count, special-event value and validation
 * hash to tv_gift/earn_entry and returns the parsed EarnEntryResult.
 */
package app.fennetia.sdk.entry

import app.fennetia.sdk.results.EarnEntryResult

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

internal interface EntryControlService {

    @FormUrlEncoded
    @POST("tv_gift/earn_entry")
    suspend fun getEarnEntryResultAsync(@Field("uid") uid: Int,
                                        @Field("entry_num") entryNum: Int,
                                        @Field("special_event") specialEvent: Int,
                                        @Field("validation_hash") validationHash: String): EarnEntryResult
}
