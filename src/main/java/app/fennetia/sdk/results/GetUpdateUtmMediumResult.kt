/*
 * UTM medium update response carrying only the giveaways-center status, which defaults to a new
 * GiveawaysCenterStatus.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

class GetUpdateUtmMediumResult: ApiResult() {
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus()
}
