/*
 * Holds the mission challenge payload that Gson maps from snake_case JSON keys: duration and time
 * left as integers, the initial stage info and the mission list.
 */
package app.fennetia.sdk.v1

import app.fennetia.sdk.results.MissionBean
import com.google.gson.annotations.SerializedName

data class MissionChallengeData(
    /** ミッションの期間 */
    @SerializedName("challenge_duration")
    val challengeDuration: Int,
    /** ミッションの残り時間 */
    @SerializedName("challenge_time_left")
    val challengeTimeLeft: Int,
    /** 初期ステージ情報 */
    @SerializedName("challenge_initial_stage")
    val challengeInitialStage: SdkInfo,
    /** ミッションリスト */
    @SerializedName("challenge_mission_list")
    val challengeMissionList: ArrayList<MissionBean>
)
