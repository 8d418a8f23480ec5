/*
 * Gson-mapped response carrying a status and the giveaways center state, without extending
 * ApiResult.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class BuildGiveawaysCenterResult(
    var status: String?,
    @SerializedName("giveaways_center") val giveawaysCenterStatus: GiveawaysCenterStatus?
)
