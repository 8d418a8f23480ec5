/*
 * Models the response to claiming mission rewards. It extends ApiResult with gems, updated game
 * and mission state, giveaways-center status, and optional challenge and group data.
 */
package app.fennetia.sdk.results

import app.fennetia.sdk.v1.MissionChallengeData
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so the class can be built with no arguments. Optional objects
 * start as null, and lists and the giveaways status start empty or fresh.
 */
data class GetMissionRewardsResult(
    val gems: Int = 0,
    @SerializedName("game_status")
    val gameStatus: GamesStatusItem? = null,
    @SerializedName("mission_list")
    val missionList: ArrayList<MissionBean> = arrayListOf(),
    @SerializedName("giveaways_center")
    val giveawaysCenterStatus: GiveawaysCenterStatus = GiveawaysCenterStatus(),
    @SerializedName("games_status_list")
    val gamesStatusList: ArrayList<GamesStatusItem>? = null,
    @SerializedName("mission_challenge")
    val missionChallengeData: MissionChallengeData? = null,
    val group: QuizGroupAdsExpBean? = null
): ApiResult()
