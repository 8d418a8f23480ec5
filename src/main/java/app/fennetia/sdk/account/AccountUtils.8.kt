package app.fennetia.sdk.account

import android.content.Context
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.PackageLists
import app.fennetia.sdk.battle.results.BattleStatus
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.getIntPreference
import app.fennetia.sdk.results.ContinuousLoginGc
import app.fennetia.sdk.results.CrossPromotionBean
import app.fennetia.sdk.results.CumulativeLoginActivityData
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.RewardDoubleBean
import app.fennetia.sdk.results.TeamCollaboration
import com.google.gson.annotations.SerializedName
import e.e.c.i
import java.util.Date

object AccountUtils {
    const val prefNotification:String = "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE"
    const val prefDefault:String = "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE"

    const val prefGiftShared: String = "FORTUNE_BOX_GIFT_SHARED_PREFERENCE"

    const val KEY_GIFT_ENTER_TIMES: String = "GIFT_ENTER_TIMES"
    private const val KEY_HAS_SEEN_INVITE_BUILDING: String = "HasSeenInviteBuildingPageDialog"
    const val KEY_HAS_SEEN_ENTER_GEMS_SLIDE_INSTRUCTION: String = "HasSeenEnterGemsSlideInstruction"
    private const val KEY_TICKET_GIFT_INTRO = "TicketGiftIntroSeen"
    private const val KEY_TICKET_INTRO_SEEN = "TicketIntroSeen"

    const val KEY_UNREADY_LUCKY: String = "UnreadyLucky"

    const val KEY_LUCKY_WHEEL_COUNT: String = "ShowLuckywheelRuleDialogTimes"

    const val KEY_PIGGY_BANK_RULE_DIALOG_TIMES: String = "ShowPiggyBankRuleDialogTimes"
    const val KEY_COLLABORATION_RULE_TIMES: String = "ShowCollaborationRuleTimes"
    private const val KEY_PLAY_BUTTON_CLICKED_TIMES = "PlayButtonClickedTimes"

    private const val KEY_LIFETIME_PLAY_SLOT_COUNT = "LifetimePlaySlotCount"

    const val PREF_BATTLE: String = "FILE_BATTLE"
    const val PREF_GAME_SAVE = "GAME_SAVE"
    /**
     * This file holds the game status list and also several counters: play button clicks, lifetime
     * slot plays, gem conversions and multiplier prompts.
     */
    const val PREF_GAMES_STATUS_LIST: String = "FORTUNE_BOX_GAMES_SHARED_PREFERENCE"

    const val Key_CurrentBattleStatus: String = "CurrentBattleStatus"
    const val Key_HasShownBattleInvitationDialog: String = "HasShownBattleInvitationDialog"
    private const val VERSION = "1.373"

    const val HAS_SEEN_TRANSFER_ANIMATION: String = "HasSeenTransferAnimation"

    const val IS_TRANSFER_SUCCESS: String = "TransferSuccess"

    const val PREF_NAME: String = "TeamCollaboration"

    const val KEY_PREV_TEAM_COLLABORATION =
        "PrevTeamCollaboration"

    private val date: Date = Date()
    private val cache: HashMap<String, Any> = HashMap()
    private val listeners: MutableSet<AccountListener> = mutableSetOf<AccountListener>()

    fun addGems2(context: Context, gemsToAdd: Int) {
        setOfferwallWithdraw(context, getOfferwallWithdraw(context) + gemsToAdd)
    }

    fun getConnectedGamePackages(context: Context): List<String> {
        val game = mutableListOf<String>()
        getGamesStatusList(context)?.forEach { item ->
            if (GameManager.isAppInstalled(context, item.packageName)) {
                // Only installed games whose connect status is 1 or 2 are returned. A missing
                // status list yields an empty list, not null.
                if (item.gameConnectStatus == 2 || item.gameConnectStatus == 1) {
                    game.add(item.packageName)
                }
            }
        }
        return game
    }

    fun getGamesStatusList(context: Context): ArrayList<GamesStatusItem>? {
        return readList(context, PREF_GAMES_STATUS_LIST,
            "GameStatusList", GamesStatusItem::class.java)
    }

    fun getGiftEnterTotalCount(context: Context): Int =
        getSharedInt(context, prefGiftShared, "GiftEnterTotalCount", 0)

    fun getPrevTeamCollaboration(context: Context): TeamCollaboration? {
        return readObject(
            context,
            PREF_NAME,
            KEY_PREV_TEAM_COLLABORATION,
            TeamCollaboration::class.java,
            null
        )
    }

    fun isTransferSuccess(context: Context): Boolean {
        // 默认false
        return getDefaultPreferences(context).getBoolean(IS_TRANSFER_SUCCESS, false)
    }

    fun isSubscribedOrConnecting(context: Context): Boolean {
        val emailStatus = getEmailStatus2(context)
        val isSubscribed = emailStatus == EmailLoginManager.SubscriptionStatus.SUBSCRIBING.value
        val isConnecting = emailStatus == EmailLoginManager.SubscriptionStatus.CONNECTING.value
        val elapsedSubmitTime  = getSubscribeEmailElapsed(context)
        val eligible = isSubscribed || isConnecting
        // 1000L makes the whole product a Long: 1000 * 24 * 60 * 60 * 365 * 20 = 630,720,000,000
        // ms, about 20 years. As an Int product it would overflow. Any elapsed time at or above
        // that limit counts as not subscribed or connecting.
        return eligible && elapsedSubmitTime < 1000L * 24 * 60 * 60 * 365 * 20
    }

    fun setHasSeenEnterGemsSlideInstruction(context: Context, boolean: Boolean) {
        saveBoolean(context, prefGiftShared,
            KEY_HAS_SEEN_ENTER_GEMS_SLIDE_INSTRUCTION, boolean)
    }

    fun shouldShowTutorial(context: Context): Boolean {
        // Test mode bypasses every other condition.
        return DateFormatter.isTestMode() == true
                || (shouldShowPromoDialog(context)
                && isEmailLoginEnabled(context) && !isEmailSubscribed(context))
    }

    fun addPlayButtonClickedTimes(context: Context, delta: Int) {
        // The read and the write are separate calls, so two interleaved adds can lose one delta.
        // Callers should not run them concurrently. The same holds for the other add methods here.
        saveInt(context, PREF_GAMES_STATUS_LIST,
            KEY_PLAY_BUTTON_CLICKED_TIMES,
            getPlayButtonClickedTimes(context) + delta)
    }

    fun getContinuousLoginGc(context: Context): ContinuousLoginGc {
        val gcBean: ContinuousLoginGc? = readObject(
            context,
            prefDefault,
            "ContinuousLoginGc",
            ContinuousLoginGc::class.java
        )
        // A missing or unreadable stored object is replaced by a fresh default instance, so
        // callers never receive null.
        return gcBean ?: ContinuousLoginGc()
    }


    fun getGcToHtExp(context: Context): Int =
        getQuizGroupAdsExp(context)?.gcToHtExp ?: 0


    fun getLifetimePlaySlotCount(context: Context): Int =
        getSharedInt(
            context,
            PREF_GAMES_STATUS_LIST, KEY_LIFETIME_PLAY_SLOT_COUNT, 0
        )



    fun getPromoteEmailSubscriptionCount(context: Context): Int =
        getSharedInt(
            context,
            "EMAIL_SUBSCRIPTION",
            "PromoteEmailSubscriptionCount",
            0
        )

    fun isFriendTabEnable(context: Context): Boolean =
        getRemoteConfigInt(context, "enable_friend_tab", 0) == 1

    fun setHasSeenTransferAnimation(
        context: Context,
        hasSeen: Boolean
    ) {
        saveBoolean(
            context,
            "GamesTransfer",
            HAS_SEEN_TRANSFER_ANIMATION,
            hasSeen
        )
    }

    fun setFriendRequestsNum(context: Context, requestsNum: Int) {
        saveInt(context, "FENNETIA_FRIEND", "RequestsNum", requestsNum)
    }

    fun shouldShowGuideDialog(context: Context): Boolean {
        // 1. 无邮箱功能的, 不展示
        var shouldShow = false
        val registerVersion: Int = getRegisterVersion(context)
        // Only accounts registered below version 270 qualify, and only on a Japan or test server
        // with email login enabled. Of those, an account sees the dialog only if it is not
        // subscribed and its flow group is exactly 5. A null group never shows it.
        if (registerVersion < 270 && isJapanOrTestServer && isEmailLoginEnabled(context)) {
            // 2. 已经订阅过的不展示
            if (!isEmailSubscribed(context)) {
                val puzzleSchemaGroup = getEmsFlowGroup(context)
                shouldShow = puzzleSchemaGroup != null && puzzleSchemaGroup == 5
            }
        }
        return shouldShow
    }

    fun addPromoteEmailSubscriptionCount(context: Context, delta: Int) {
        saveInt(
            context,
            "EMAIL_SUBSCRIPTION",
            "PromoteEmailSubscriptionCount",
            getPromoteEmailSubscriptionCount(context) + delta
        )
    }

    fun isClaimable(context: Context): Boolean {
        return if (isEnabled(context)) {
            // The claimable flag is only consulted when the feature is enabled.
            getContinuousLoginGc(context).claimable
        } else false
    }

    fun getGcToHtExpV2(context: Context): Int =
        getQuizGroupAdsExp(
            context
        )?.gcToHtExpV2 ?: 0

    fun getLogShowSlotMachineHtButtonTimes(context: Context): Int =
        getSharedInt(
            context,
            PREF_GAMES_STATUS_LIST, "LogShowSlotMachineHtButtonTimes", 0
        )


    fun getElapsedSinceRegister(context: Context): Long {
        val promotionStartTimeStamp = getPromoteEmailSubscriptionTimestamp(context)
        // The result is negative if the stored timestamp lies in the future. If nothing is stored,
        // it depends on what the getter returns by default.
        return System.currentTimeMillis() - promotionStartTimeStamp
    }

    fun getTwitterShareTimes(context: Context): Int =
        getDefaultPreferences(context).getInt("TwitterShareTimes", 0)


    fun isGiftTabShouldShow(context: Context): Boolean =
        !isReviewMode(context) || getRemoteConfigOrMinusOne(
            context,
            "hide_gift_tab"
        ) != 1

    fun setHasSeenInviteBuildingPageDialog(context: Context, hasSeen: Boolean) {
        saveBoolean(context, prefDefault, KEY_HAS_SEEN_INVITE_BUILDING, hasSeen)
    }

    fun shouldShowGiftEnterPrompt(context: Context): Boolean {
        val hasGems = getGems2(context) > 0
        if (!hasGems) return false
        // This is true only when the gift page has never been entered (count 0 or below), and only
        // for accounts holding more than zero gems.
        val hasSeenSlideInstruction = getGiftEnterTimes(context) <= 0
        return hasSeenSlideInstruction
    }

    fun addShowCollaborationRuleTimes(context: Context, delta: Int) {
        saveInt(
            context,
            PREF_NAME,
            KEY_COLLABORATION_RULE_TIMES,
            getShowCollaborationRuleTimes(context) + delta
        )
    }

    fun isEnabled(context: Context): Boolean =
        if (isJapanServer) false else getContinuousLoginGc(context).enable

    fun getGcToHtExpV3(context: Context): Int =
        getQuizGroupAdsExp(
            context
        )?.gcToHtExpV3 ?: 0


    fun getLoginCount(context: Context): Int =
        getSharedInt(context, prefDefault, "LoginCount", 0)

    fun isLuckyWheelEnabled(context: Context): Boolean =
        getRemoteConfigInt(context, "is_lucky_wheel_enabled", 1) == 1



    fun setSentFirebaseInstanceId(
        context: Context,
        sentFirebaseInstanceId: Boolean
    ) {
        saveBoolean(
            context,
            prefDefault,
            "SentFirebaseInstanceId",
            sentFirebaseInstanceId
        )
    }

    fun setRewardDoubleBean(
        context: Context,
        rewardDoubledBean: RewardDoubleBean
    ) {
        saveObject(
            context,
            PREF_GAMES_STATUS_LIST,
            "RewardDoubleBeam",
            rewardDoubledBean
        )
    }

    fun shouldShowGemsEmptyHint(context: Context): Boolean {
        val hasGems = getGems2(context) > 0
        if (!hasGems) return false
        val hasSeenSlideInstruction = hasSeenEnterGemsSlideInstruction(context)
        // The hint shows only for accounts that hold gems and have not yet seen the slide
        // instruction.
        return !hasSeenSlideInstruction
    }

    fun addShowLuckyWheelRuleDialogTimes(context: Context, delta: Int) {
        saveInt(
            context,
            prefDefault,
            KEY_LUCKY_WHEEL_COUNT,
            getShowLuckywheelRuleTimes(context) + delta
        )
    }

    fun getConvertGemsTimes(context: Context): Int =
        getSharedInt(
            context,
            PREF_GAMES_STATUS_LIST, "ConvertGemsTimes", 0
        )

    fun getGcToHtExpV4(context: Context): Int =
        getQuizGroupAdsExp(
            context
        )?.gcToHtExpV4 ?: 0


    fun getMultiplierState(context: Context): Int {
        // Twitter is checked first, so an account with both logins gets 2, not 1. Facebook alone
        // gives 1, and neither gives 0.
        return if (hasTwitterLogin(context)) 2 else if (hasFacebookLogin(context)) 1 else 0
    }

    fun getPromotingMissionMultiplier(context: Context, packageName: String): Int {
        // A package with no known game gets multiplier 1 without a config lookup. Otherwise the
        // key is built per game, e.g. gameId 12 reads "promoting_mission_multiplier_gameId=12",
        // and it falls back to 1 when unset.
        val game = getGameByPackageName(context, packageName) ?: return 1
        val promotingMissionMultiplier = getRemoteConfigInt(
            context,
            "promoting_mission_multiplier_gameId=${game.gameId}", 1)
        return promotingMissionMultiplier
    }

    /**
     * The default of -1 tells "never stored" apart from a stored 0.
     */
    fun getUnreadyLucky(context: Context): Int {
        return getSharedInt(
            context,
            prefGiftShared,
            KEY_UNREADY_LUCKY,
            -1
        )
    }

    val isAnyRegion: Boolean
        get() = isCenterTestServer || isJapanServer
    fun setCurrentBattleStatus(context: Context, item: BattleStatus) {
        saveObject(context, PREF_BATTLE, Key_CurrentBattleStatus, item)
    }

    fun setHasShownBattleInvitationDialog(
        context: Context,
        state: Boolean
    ) {
        saveBoolean(
            context,
            PREF_BATTLE, Key_HasShownBattleInvitationDialog, state
        )
    }

    fun setSeenSwipeHintDialog(context: Context, seen: Boolean) {
        val editor = getDefaultPreferences(context).edit()
        editor.putBoolean("SeenSwipeHintDialog", seen)
        editor.apply()
    }

    val isUsRegion: Boolean
        get() {
            if (isCenterUSServer) return true
            // The test-server check is still made, but a test server does not count as US.
            isCenterTestServer
            return false
        }

    fun addShowPiggyBankRuleDialogTimes(context: Context, delta: Int) {
        saveInt(
            context,
            "PiggyBank",
            KEY_PIGGY_BANK_RULE_DIALOG_TIMES,
            getPiggyBankRuleDialogTimes(context) + delta
        )
    }

    val regionCode: String
        get() = if (isJapanServer) "jp" else if (isCenterUSServer) "us" else "test"

    fun getGems2(context: Context): Int {
        return getIntPreference(getDefaultPreferences(context), "Gems")
    }

    fun getRegisterTimeStamp(context: Context, default: Long): Long {
        var registerTimeStamp: Long = default
        // Registrations below version 161 always get the fixed timestamp below. The stored value
        // and the given default are ignored for them; the default only applies to newer
        // registrations with nothing stored.
        if (getRegisterVersion(context) < 161) {
            // 2021-04-01 00:00:00Z
            registerTimeStamp = 1617235200000L
        } else {
            registerTimeStamp = getSharedLong(
                context,
                prefDefault, "RegisterTimeStamp",
                default
            )
        }
        return registerTimeStamp
    }

    fun getGameUpdateTimes(context: Context, packageName: String): Int {
        // Every listed game family reads the same "GameUpdateTimes" key in PREF_GAME_SAVE, so the
        // count is shared, not kept per game. Packages in none of the lists always get 0.
        return when {
            PackageLists.isInBowlingList(packageName) -> {
                getSharedInt(
                    context,
                    PREF_GAME_SAVE,
                    "GameUpdateTimes", 0
                )
            }

            PackageLists.isInBlackjackList(packageName) -> {
                getSharedInt(
                    context,
                    PREF_GAME_SAVE,
                    "GameUpdateTimes", 0
                )
            }

            PackageLists.isInDartsList(packageName) -> {
                getSharedInt(
                    context,
                    PREF_GAME_SAVE,
                    "GameUpdateTimes", 0
                )
            }

            PackageLists.isInMatch3List(packageName) -> {
                getSharedInt(
                    context,
                    PREF_GAME_SAVE,
                    "GameUpdateTimes", 0
                )
            }

            PackageLists.isInSolitaireList(packageName) || PackageLists.isSolitairePackage(
                packageName
            ) -> {
                getSharedInt(
                    context,
                    PREF_GAME_SAVE,
                    "GameUpdateTimes", 0
                )
            }

            PackageLists.isQuizPackage(packageName) -> {
                getSharedInt(
                    context,
                    PREF_GAME_SAVE,
                    "GameUpdateTimes", 0
                )
            }

            else -> {
                0
            }
        }
    }

    fun isGiveawaysCenterReady(context: Context): Boolean {
        // When the giveaways center is disabled there is nothing to build, so it counts as ready.
        // When it is enabled, a missing status counts as not ready.
        if (!isGiveawaysCenterEnabled(context)) return true
        val status = getGiveawaysCenterStatus(context)
        return status?.isBuilt ?: false
    }


    fun setCurrentPushesPriority(context: Context, priority: Int) {
        saveInt(
            context,
            prefNotification,
            "CurrentPushesPriority",
            priority
        )
    }

    fun setHasShownLeavePush(context: Context, shown: Boolean) {
        saveBoolean(
            context,
            prefNotification,
            "HasShownLeavePush",
            shown
        )
    }

    fun setTicketGiftIntroSeen(context: Context, v: Boolean) {
        saveBoolean(context, prefGiftShared, KEY_TICKET_GIFT_INTRO, v)
    }

    fun showQuitPrompt(context: Context): Boolean {
        return shouldShowNewUserPrompt(context) || shouldShowPromoteEmailSubscriptionGift(context)
    }

    fun addShowPromoteGameMissionMultiplierTimes(context: Context, delta: Int) {
        addSharedInt(
            context,
            PREF_GAMES_STATUS_LIST,
            "ShowPromoteGameMissionMultiplierTimes", delta
        )
    }

    fun getCrossPromotionList(context: Context): ArrayList<CrossPromotionBean> {
        if (!isReviewMode(context)) return ArrayList()
        val crossPromotionList: ArrayList<CrossPromotionBean>? = readList(
            context,
            PREF_GAMES_STATUS_LIST,
            "CrossPromotionList",
            CrossPromotionBean::class.java
        )
        return crossPromotionList ?: ArrayList()
    }

    fun getGiftEnterTimes(context: Context): Int =
        getSharedInt(context, prefGiftShared, KEY_GIFT_ENTER_TIMES, 0)

    fun getFriendCode(context: Context): String? {
        return readString(context, "FENNETIA_FRIEND", "FriendCode")
    }

    fun isNewbieGuideEligible(context: Context): Boolean {
        // A US server always gets false, even in test mode. Elsewhere, test mode or newbie guide
        // group 1 makes the account eligible.
        return if (
            isCenterUSServer) false
        else (DateFormatter.isTestMode() || getQuizGroupAdsExp(context)?.newbieGuideGroup == 1)
    }

    fun setLastTutorialName(context: Context, name: String?) {
        saveString(context, "TUTORIAL", "LastTutorialName", name)
    }

    fun setShownOnboardingComeBackNotification(context: Context, shown: Boolean) {
        saveBoolean(
            context,
            prefNotification,
            "HasShownOnboardingComeBackNotification",
            shown
        )
    }

    fun setTicketIntroSeen(context: Context, v: Boolean) {
        saveBoolean(context, prefGiftShared, KEY_TICKET_INTRO_SEEN, v)
    }


    /**
     * Statuses 2 and 3 count as entered; the context is not read.
     */
    fun isEnterStatus(context: Context, status: Int) = status == 2 || status == 3
    fun isEligibleForTutorial(
        context: Context,
        hasShowCoversationSlidePrompt: Boolean,
        showTutorial: Boolean,
        status: Int,
        claimNewUserGift: Boolean,
        useRegularSlotBonusActivated: Boolean,
        rowsLessThanThreshold: Long,
        line7sp: Long,
        showGiftGuide: Boolean,
        newGuideTutrialAppear: Boolean,
        hasShowGifttab: Boolean,
        minBonusGcRowLength: Boolean
    ): Boolean {
        // The checks run in order, and the first failing one returns false. All of them must pass:
        // status exactly 1, gift claimed, regular slot bonus off, gift guide on, no conversation
        // slide prompt shown yet, gift tab shown, tutorial on, rowsLessThanThreshold at least
        // line7sp, new guide not yet shown, and minBonusGcRowLength true.
        return when {
            status != 1 -> false
            !claimNewUserGift -> false
            useRegularSlotBonusActivated -> false
            !showGiftGuide -> false
            hasShowCoversationSlidePrompt -> false
            !hasShowGifttab -> false
            !showTutorial -> false
            rowsLessThanThreshold < line7sp -> false
            newGuideTutrialAppear -> false
            !minBonusGcRowLength -> false
            else -> true
        }
    }



    val version: String
        get() = VERSION

    val memberCenterPackage: String
        get() = "app.member.center.jp"

    class FirebaseAnnouncement(
        @SerializedName("type")
        val type: String,

        @SerializedName("start_time")
        val startTime: Long,

        @SerializedName("end_time")
        val endTime: Long,

        @SerializedName("platform")
        val platform: String,

        @SerializedName("strings")
        val strings: i
    ) {

        override fun equals(any: Any?): Boolean {
            if (this === any) return true
            if (any !is FirebaseAnnouncement) return false

            val announcement: FirebaseAnnouncement = any
            if (type != announcement.type) return false
            if (startTime != announcement.startTime) return false
            if (endTime != announcement.endTime) return false
            if (platform != announcement.platform) return false
            if (strings != announcement.strings) return false

            return true
        }

        override fun hashCode(): Int {
            // This is the usual 31-multiplier hash over the same fields equals compares, so equal
            // announcements always hash alike.
            var result: Int = type.hashCode()
            result = 31 * result + startTime.hashCode()
            result = 31 * result + endTime.hashCode()
            result = 31 * result + platform.hashCode()
            result = 31 * result + strings.hashCode()
            return result
        }

        override fun toString(): String {
            return "FirebaseAnnouncement(type=" + type + ", startTime=" + startTime + ", endTime=" + endTime + ", platform=" + platform + ", strings=" + strings + ')'
        }
    }

    class AnnouncementStrings(
        @SerializedName("lang")
        val lang: String,

        @SerializedName("title")
        val title: String,

        @SerializedName("content")
        val content: String,

        @SerializedName("right_btn")
        val rightBtn: String,

        @SerializedName("left_btn")
        val leftBtn: String,

        @SerializedName("img_url")
        val imgUrl: String
    ) {

        override fun equals(any: Any?): Boolean {
            if (this === any) return true
            if (any !is AnnouncementStrings) return false

            val strings: AnnouncementStrings = any
            if (lang != strings.lang) return false
            if (title != strings.title) return false
            if (content != strings.content) return false
            if (rightBtn != strings.rightBtn) return false
            if (leftBtn != strings.leftBtn) return false
            if (imgUrl != strings.imgUrl) return false

            return true
        }

        override fun hashCode(): Int {
            // This hashes exactly the six fields compared in equals, in the same order, which
            // keeps hashCode consistent with equals.
            var result: Int = lang.hashCode()
            result = 31 * result + title.hashCode()
            result = 31 * result + content.hashCode()
            result = 31 * result + rightBtn.hashCode()
            result = 31 * result + leftBtn.hashCode()
            result = 31 * result + imgUrl.hashCode()
            return result
        }

        override fun toString(): String {
            return "AnnouncementStrings(lang=" + lang + ", title=" + title + ", content=" + content + ", rightBtn=" + rightBtn + ", leftBtn=" + leftBtn + ", imgUrl=" + imgUrl + ')'
        }
    }

    interface AccountListener {
        fun onGemsChanged() {}

        fun onEmailStatusChanged(status: Int?) {}

        fun onReviewModeChanged(status: Boolean) {}

        fun onNicknameChanged() {}
        fun onMailDeleted(id: Int) {}

        fun onGamesStatusListChanged(item: ArrayList<GamesStatusItem>) {}
        fun onWebGamesTransferStateChange(status: Int) {}
        fun onIslandStatusChanged(status: Int) {}

        fun onTeamCollaborationChanged(item: TeamCollaboration?) {}

        fun onFreeGashaponChanged(freeGashapon: Int) {}
        fun onLuckyWheelNumChanged() {}
        fun onCumulativeLoginActivityDataChanged(
            item: CumulativeLoginActivityData?
        ) {
        }
        fun onMissionListChanged() {}
        fun onMissionChanged(missionId: Int) {}
    }
}
