/*
 * Team collaboration status response, read from the current_status JSON key, as an ApiResult.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class GetTeamCollaborationStatusResult(
    @SerializedName("current_status")
    val currentStatus: TeamCollaborationStatus,
): ApiResult()
