/*
 * Declares a private Retrofit service that POSTs to geo.json and parses a GetCountryResult.
 */
package app.fennetia.sdk.gamecenter

import app.fennetia.sdk.results.GetCountryResult
import retrofit2.http.POST

object GetCountryControl {

    private interface Service {

        @POST("geo.json")
        suspend fun getResultAsync(): GetCountryResult

    }

}
