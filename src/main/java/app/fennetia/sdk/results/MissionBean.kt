/*
 * Holds one reward mission as decoded by Gson through the SerializedName keys, and derives its
 * display and progress state from those fields. Progress comes from progress(context), which picks
 * its source by missionType: some types read lifetime counters from AccountUtils, one type checks
 * with PackageManager whether the target package is installed, and all other types use the
 * server-sent currentNum. isCompleted compares that progress to targetNum, and claimable also
 * requires claimed to be false. The reward multiplier and the title tag are computed again each
 * time their getters are read.
 */
package app.fennetia.sdk.results

import android.content.Context
import android.content.pm.PackageManager
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import com.google.gson.annotations.SerializedName

data class MissionBean(

    val title: String = "",
    val subtitle: String = "",
    private var completed: Boolean = false,

    var claimed: Boolean = false,

    @SerializedName("game_id")
    val gameId: Int = 0,

    @SerializedName("package_name")
    val packageName: String = "*",

    @SerializedName("mission_id")
    val missionId: Int = 0,

    @SerializedName("mission_type")
    val missionType: Int = 0,

    @SerializedName("target_num")
    val targetNum: Int = 1,

    @SerializedName("current_num")
    var currentNum: Int = 0,

    @SerializedName("reward_gems_origin")
    val rewardGemsOrigin: Int = 0,

    @SerializedName("reward_gems")
    val rewardGems: Int = 0,

    @SerializedName("reward_gems_multiplier")
    private val _multiplier: Float = 1.0f,

    @SerializedName("reward_gems_multiplier_timestamp")
    val multiplierEndTimeStamp: Long = 0L,

    @SerializedName("reward_prize_wheel_num")
    val rewardLuckyWheelNum: Int = 0,

    @SerializedName("reward_dollar")
    val rewardDollar: Float = 0f,

    @SerializedName("reward_ticket_num")
    val rewardTicketNum: Int = 0,

    @SerializedName("one_on_one_pk_points")
    val battlePoints: Int = 0,

    var isPowerRecoverMission: Boolean = false,

    @SerializedName("reward_piggy_bank_dollar")
    var rewardPiggyBankDollar: Float = 0.0f,

    @SerializedName("team_collaboration_points")
    val teamCollaborationPoints: Int = 0,

    @SerializedName("mission_iaa")
    val missionIaa: String? = null,

    @SerializedName("reward_passive_gems_limit_multiplier")
    val rewardPassiveGemsLimitMultiplier: Int? = null,

    @SerializedName("reward_passive_gems_limit_multiplier_duration")
    val rewardPassiveGemsLimitMultiplierDuration: Int? = null,

    @SerializedName("apply_default_button_flow")
    val applyDefaultButtonFlow: Boolean = false,

    @SerializedName("show_unknown_mission_type")
    val showUnknownMissionType: Boolean = false,

    @SerializedName("target_web_game")
    val targetWebGame: String? = null
) {
    // Recomputes progress on every call, so each check may query AccountUtils or PackageManager
    // before looking at the claimed flag.
    fun claimable(context: Context) = isCompleted(context) && !claimed

    // Branch order matters: TYPE_DEFAULT wins over the package checks, and for the browser package
    // the login type gets the open text while any other type gets the search text; null is
    // returned when no branch matches.
    fun getCustomMissionButtonText(context: Context): String? {
        return if (this.missionType == TYPE_DEFAULT) {
            context.resources.getString(R.string.button_browser_set_default)
        } else if (this.packageName == "com.mixerbox.browser" && this.missionType == TYPE_LOGIN_GAME) {
            context.resources.getString(R.string.button_browser_open)
        } else if (this.packageName == "com.mixerbox.browser") {
            context.resources.getString(R.string.button_browser_search)
        } else if (this.missionType == TYPE_INSTALL_WITHOUT_CONNECT) {
            context.resources.getString(R.string.gamecenter_donwnload)
        } else {
            null
        }
    }

    // Only the exact values 5 and 20 map to a stage key; any other value, including null, gives
    // null.
    fun getMissionChallengeType(): String? {
        return when (rewardPassiveGemsLimitMultiplier) {
            5 -> KEY_MISSION_SECOND
            20 -> KEY_MISSION_THIRD
            else -> null
        }
    }

    // The server multiplier applies only while the end timestamp is in the future; with
    // _multiplier 2.0 and 10,000 ms remaining this returns 2.0, and after expiry or with the
    // default timestamp 0 it returns 1.0.
    val multiplier: Float get() {
        return if (multiplierRemainTime > 0L) _multiplier else 1.0f
    }

    // This is a millisecond difference against System.currentTimeMillis, and it goes negative once
    // the end time has passed.
    val multiplierRemainTime: Long get() = multiplierEndTimeStamp - System.currentTimeMillis()

    fun getRewardScrews() = if (isPowerRecoverMission) 1 else 0

    // Counts reward kinds with a positive amount, and a power-recover mission counts as one kind;
    // for example, rewardGems 50 with rewardDollar 0.5 gives 2. Battle and collaboration points
    // are not counted.
    val rewardTypeCount: Int get() {
        var typeCount = 0
        if (isPowerRecoverMission) typeCount++
        if (rewardGems > 0) typeCount++
        if (rewardLuckyWheelNum > 0) typeCount++
        if (rewardDollar > 0) typeCount++
        if (rewardTicketNum > 0) typeCount++
        if (rewardPiggyBankDollar > 0) typeCount++
        return typeCount
    }

    fun getShouldHasIntro(): Boolean = missionIaa != null

    // The slot tag is checked first, so a title that contains both tags reports the slot tag.
    val titleIconString: String? get() {
        return when {
            title.contains(KEY_HT_SLOT) -> KEY_HT_SLOT
            title.contains(KEY_HT_MONEY_BAG) -> KEY_HT_MONEY_BAG
            else -> null
        }
    }

    // The tag is detected with contains but stripped with removePrefix, so it is removed only when
    // it starts the title; for example, "#HT_SLOT_ICON Spin" becomes " Spin" with the leading
    // space kept.
    val trimTitle: String get() {
        return when {
            title.contains(KEY_HT_SLOT) -> title.removePrefix(KEY_HT_SLOT)
            title.contains(KEY_HT_MONEY_BAG) -> title.removePrefix(KEY_HT_MONEY_BAG)
            else -> title
        }
    }

    val isCollaborationMission: Boolean get() = teamCollaborationPoints > 0

    fun isCompleted(context: Context) = (progress(context) >= targetNum)

    // Requires a concrete package, meaning not empty and not the "*" default, and excludes the
    // install-without-connect type, which is only checked for installation.
    val isGameType: Boolean get() =
        (packageName.isNotEmpty() && packageName != "*" && missionType != TYPE_INSTALL_WITHOUT_CONNECT)

    fun isNewbieFinalMission(): Boolean = missionType == TYPE_EARNED_N_GEMS

    val isPiggyMission: Boolean get() = rewardPiggyBankDollar > 0.0f

    // For every counted type the result is capped at targetNum; for example, 7 collected gems with
    // a target of 5 gives 5, so isCompleted can become true but progress never overshoots.
    fun progress(context: Context): Int {
        return when (missionType) {
            TYPE_COLLECT_N_ITEMS -> AccountUtils.instance.getLifeTimeCollectedGems(context).coerceAtMost(targetNum)
            TYPE_ENTER_N_GEMS -> AccountUtils.instance.getGiftEnterTotalCount(context).coerceAtMost(targetNum)
            TYPE_VIEW_REVIEW_PAGE -> AccountUtils.instance.getViewReviewPageTimes(context).coerceAtMost(targetNum)
            TYPE_VIEW_WINNER_PAGE -> AccountUtils.instance.getViewWinnerPageTimes(context).coerceAtMost(targetNum)
            TYPE_SHARE_TWITTER -> AccountUtils.instance.getTwitterShareTimes(context).coerceAtMost(targetNum)
            TYPE_INSTALL_WITHOUT_CONNECT -> {
                // 1 when the target package is installed, 0 otherwise
                try {
                    // versionCode is read only to force the lookup; an unknown package throws
                    // NameNotFoundException, which makes the progress 0.
                    context.packageManager.getPackageInfo(packageName, 0).versionCode
                    1
                } catch (e: PackageManager.NameNotFoundException) {
                    0
                }
            }
            else -> currentNum.coerceAtMost(targetNum)
        }
    }

    // The type codes are compared against missionType, and the two title tags are the substrings
    // that titleIconString and trimTitle look for.
    companion object {
        const val KEY_HT_MONEY_BAG = "#HT_MONEY_BAG"
        const val KEY_HT_SLOT = "#HT_SLOT_ICON"

        const val MISSION_STAGE_1 = "MissionStage1"
        const val MISSION_STAGE_2 = "MissionStage2"
        const val MISSION_STAGE_3 = "MissionStage3"

        const val KEY_MISSION_SECOND = "MissionSecond"
        const val KEY_MISSION_THIRD = "MissionThird"

        const val TYPE_OPEN_N_TREASURES = 1000
        const val TYPE_PLAY_SOLITAIRE_IN_HOUSE_TYCOON = 10000
        const val TYPE_WEB_GAMES_PLAYED = 10001
        const val TYPE_COMPLETE_DAILY_QUIZ = 1001
        const val TYPE_BUILD_N_BUILDINGS = 7
        const val TYPE_COLLECT_HT_N_STARS_DURING_EVENT = 101
        const val TYPE_GAME_LEVEL_UP_N_TIMES_DURING_EVENT = 102
        const val TYPE_HT_MONEY_BAG = 20
        const val TYPE_PLAY_N_GAMES_DURING_EVENT = 103
        const val TYPE_INSTALL_GAME = 1
        const val TYPE_PLAY_N_GAMES = 2
        const val TYPE_WIN_N_GAMES = 3
        const val TYPE_COLLECT_N_ITEMS = 4
        const val TYPE_EARNED_N_GEMS = 6
        const val TYPE_ENTER_N_GEMS = 5
        const val TYPE_OFFER_WALL = 8
        const val TYPE_LOGIN_GAME = 9
        const val TYPE_PLAY_FOR_N_MINUTES = 10
        const val TYPE_WIN_N_BATTLES_DURING_EVENT = 100
        const val TYPE_DEFAULT = 11
        const val TYPE_RENAME = 12
        const val TYPE_VIEW_REVIEW_PAGE = 13
        const val TYPE_VIEW_WINNER_PAGE = 14
        const val TYPE_EMAIL_SUBSCRIBE = 15
        const val TYPE_SHARE_TWITTER = 16
        const val TYPE_REACH_GAME_LEVEL = 18
        const val TYPE_INSTALL_WITHOUT_CONNECT = 19
        const val TYPE_PROMOTION = -1
        const val TYPE_COLLABORATION_HINT = -3
        const val TYPE_MISSION_CHALLENGE = -4
        const val TYPE_CONTINUOUS_LOGIN = -2

    }
}
