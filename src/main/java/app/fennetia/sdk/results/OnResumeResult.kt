/*
 * Carries one response payload decoded from JSON with Gson: each @SerializedName key maps a
 * snake_case JSON field onto a property, while ems and group carry no annotation and so use their
 * property names as keys.
 */
package app.fennetia.sdk.results

import app.fennetia.sdk.battle.results.EndedBattle
import app.fennetia.sdk.v1.MissionChallengeData
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * The giveaways center, userSettings and the games detail, mission and cross-promotion lists have
 * no defaults and non-null types, and gamesStatusList has no default but may be null; every other
 * section is optional and defaults to null, false or a newly constructed CheckEmailStatusResult.
 */
data class OnResumeResult(
    @SerializedName("one_on_one_pk_prev_result")
    val prevBattle: EndedBattle? = null,
    @SerializedName("giveaways_center")
    val giveawaysCenter: GiveawaysCenterStatus,
    @SerializedName("games_status_list")
    val gamesStatusList: ArrayList<GamesStatusItem>?,
    @SerializedName("games_detail")
    val gamesDetail: ArrayList<GamesDetailItem>,
    @SerializedName("mission_list")
    val missionList: ArrayList<MissionBean>,
    @SerializedName("cross_promotion_list")
    val crossPromotionList: ArrayList<CrossPromotionBean>,
    @SerializedName("user_settings")
    val userSettings: UserSettings,
    val ems: CheckEmailStatusResult = CheckEmailStatusResult(),
    @SerializedName("is_power_failure")
    val isPowerFailure: Boolean = false,
    @SerializedName("power_failure_data")
    val powerFailureData: PowerFailureDataBean? = null,
    @SerializedName("solitaire_2020_rewards_available")
    val solitaire2020RewardsAvailable: Boolean = false,
    val group: QuizGroupAdsExpBean? = null,
    @SerializedName("cumulative_login_activity_data")
    val cumulativeLoginActivityData: CumulativeLoginActivityData? = null,
    @SerializedName("team_collaboration_prev_result")
    val teamCollaborationPrevResult: TeamCollaboration? = null,
    @SerializedName("mission_challenge")
    val missionChallengeData: MissionChallengeData? = null,
) : ApiResult()
