/*
 * Declares a private Retrofit service that POSTs to giveaways_center/get_games_status_list and
 * parses a GetGamesStatusListResult.
 */
package app.fennetia.sdk.gamecenter

import app.fennetia.sdk.results.GetGamesStatusListResult
import retrofit2.http.POST

object GetGamesStatusListControl {

    private interface Service {

        @POST("giveaways_center/get_games_status_list")
        suspend fun getResultAsync(): GetGamesStatusListResult

    }

}
