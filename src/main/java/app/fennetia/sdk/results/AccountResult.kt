/*
 * Gson-mapped account payload shared by the login, registration and third-party login results. It
 * adds the gem balance, profile, configuration lists, feature states, missions and battle info to
 * ApiResult's status. Gson fills the fields by reflection, so the private setters restrict only
 * app code. Initializers apply only when a key is missing.
 */
package app.fennetia.sdk.results

import app.fennetia.sdk.battle.results.BattleInfo
import app.fennetia.sdk.battle.results.EndedBattle
import com.google.gson.annotations.SerializedName

open class AccountResult : ApiResult() {
    @SerializedName("gems")
    var gems = 0
        private set

    @SerializedName("is_power_failure")
    var isPowerFailure = false
        private set

    @SerializedName("token")
    val token: String = ""

    @SerializedName("email_subscription")
    val emailSubscription = EmailSubscription()

    @SerializedName("power_failure_data")
    var powerFailureData: PowerFailureDataBean? = null
        private set

    @SerializedName("games_status_list")
    val gamesStatusList = ArrayList<GamesStatusItem>()

    @SerializedName("giveaways_center")
    val giveawaysCenterStatus = GiveawaysCenterStatus()

    @SerializedName("continuous_login_gc")
    val continuousLoginGc = ContinuousLoginGc()

    /**
     * Read from the plain group key.
     */
    @SerializedName("group")
    val group = QuizGroupAdsExpBean()

    @SerializedName("configs")
    val configs: List<ConfigsBean> = emptyList()

    /**
     * Declared nullable but starts as an empty string, so it is null only when the JSON holds an
     * explicit null; avatarPicture works the same way.
     */
    @SerializedName("nickname")
    val nickname: String? = ""

    @SerializedName("avatar_picture")
    val avatarPicture: String? = ""

    @SerializedName("strings")
    val strings: List<StringsBean> = emptyList()

    @SerializedName("stinky_tanner_configs")
    val stinkyTannerConfigs: List<StinkyTannerConfigsBean> = emptyList()

    @SerializedName("drawables")
    val drawables: List<DrawablesBean> = emptyList()

    @SerializedName("cash_out")
    val cashOut: CashOutBean = CashOutBean()

    @SerializedName("user_settings")
    val userSettings: UserSettings = UserSettings()

    /**
     * Along with validationCheck and newsTickerList, this field has a public setter, so app code
     * can replace it after parsing.
     */
    @SerializedName("daily_gems_collection")
    var dailyGemsCollection = DailyGemsCollection()

    @SerializedName("is_winner")
    var isWinner = false
        private set

    /**
     * Defaults to true when absent, as utmMediumNeeded does, while isInJpServer defaults to false.
     */
    @SerializedName("is_in_jp_config")
    val isInJpConfig: Boolean = true

    @SerializedName("validation_check")
    var validationCheck = ValidationCheck()

    @SerializedName("mission_list")
    val missionList: ArrayList<MissionBean> = ArrayList()

    @SerializedName("tab_hints")
    val tabHints: TabHint = TabHint()

    @SerializedName("news_ticker_list")
    var newsTickerList = ArrayList<NewsStickerItem>()

    /**
     * Named for a lucky wheel but read from the prize_wheel_settings key.
     */
    @SerializedName("prize_wheel_settings")
    val luckyWheelSettings = LuckyWheelSettings()

    @SerializedName("timestamp")
    val timestamp: Int = 1607308681

    @SerializedName("is_in_jp_server")
    var isInJpServer = false
        private set

    @SerializedName("uid")
    var uid = 0
        private set

    @SerializedName("reward_double")
    val rewardDouble = RewardDoubleBean()

    /**
     * Holds the current battle from one_on_one_pk; prevBattle holds the ended battle from the
     * prev_result key.
     */
    @SerializedName("one_on_one_pk")
    var battleInfo: BattleInfo? = null
        private set

    @SerializedName("one_on_one_pk_prev_result")
    var prevBattle: EndedBattle? = null
        private set

    @SerializedName("cumulative_login_activity_data")
    var cumulativeLoginActivityData: CumulativeLoginActivityData? = null
        private set

    /**
     * Stays -1 when the key is absent, which keeps it apart from a real count of zero.
     */
    @SerializedName("unread_lucky")
    val unreadLucky: Int = -1

    @SerializedName("utm_medium_needed")
    val utmMediumNeeded: Boolean = true
}
