/*
 * Extends ApiResult with a giveaways center status and a list of game statuses, each read from its
 * snake_case key.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class RecoverPowerResult : ApiResult() {

    /**
     * Gson leaves these initial empty values in place when the key is absent.
     */
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus()

    @SerializedName("games_status_list")
    val gamesStatusList: ArrayList<GamesStatusItem> = arrayListOf()

}
