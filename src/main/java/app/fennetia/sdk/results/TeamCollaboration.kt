/*
 * Describes a team collaboration parsed by Gson: its id, time window, a status and list of mission
 * ids that stay mutable, a result and an optional thank-you card.
 */
package app.fennetia.sdk.results

import com.google.gson.annotations.SerializedName

data class TeamCollaboration(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("start_time")
    val startTime: Long = 0,
    @SerializedName("end_time")
    val endTime: Long = 0,
    @SerializedName("current_status")
    var currentStatus: TeamCollaborationStatus? = null,
    @SerializedName("result")
    val result: Result? = null,
    @SerializedName("mission_app_ids")
    var missionAppIds: List<Int> = listOf(16, 2, 5, 6, 4, 3, 1),
    @SerializedName("thank_you_card")
    val thankYouCard: ThankYouCard? = null
) {
    /**
     * Defaults to 100f when the JSON omits total_points_percentage.
     */
    data class Result(
        @SerializedName("total_points_percentage")
        val totalPointsPercentage: Float = 100f
    )
}
