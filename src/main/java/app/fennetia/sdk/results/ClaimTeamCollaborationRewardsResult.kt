/*
 * Gson-mapped claim response holding the team collaboration status and a giveaways center status,
 * both non-null with no defaults.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class ClaimTeamCollaborationRewardsResult(
    @SerializedName("current_status")
    val currentStatus: TeamCollaborationStatus,

    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus
) : ApiResult()
