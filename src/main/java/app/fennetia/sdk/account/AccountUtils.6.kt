package app.fennetia.sdk.account

import android.content.Context
import android.util.Log
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.mainisle.MainIsleFragment
import app.fennetia.sdk.onboarding.OnboardingPagerAdapter
import app.fennetia.sdk.results.BuildingStatus
import app.fennetia.sdk.results.CashOutHistoryBean
import app.fennetia.sdk.results.GiftListResult
import app.fennetia.sdk.results.GiveawaysCenterStatus
import app.fennetia.sdk.results.NewsStickerItem
import app.fennetia.sdk.results.PiggyBank
import app.fennetia.sdk.results.QuizGroupAdsExpBean
import app.fennetia.sdk.results.TabHint
import app.fennetia.sdk.view.NumberText
import app.member.center.jp.R

object AccountUtils {

    /**
     * Being a set, a listener added twice is still notified only once per change.
     */
    private val listeners: MutableSet<AccountListener> = mutableSetOf()

    fun setHotGiftList(context: Context, hotGiftList: ArrayList<GiftListResult.GiftListItem>) = saveList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "HotGiftList", hotGiftList)

    fun setNewsStickerList(context: Context, list: ArrayList<NewsStickerItem>) {
        return saveList(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "NewsStickerList", list)
    }

    fun setVerificationEmailRemainResendCountdown(context: Context, countdown: Int) {
        return saveInt(context, "EMAIL_SUBSCRIPTION", "VerificationEmailRemainResendCountdown", countdown)
    }

    fun addConvertGemsTimes(context: Context, increment: Int) {
        return saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ConvertGemsTimes", getConvertGemsTimes(context) + increment)
    }

    fun getDailyLimit(context: Context) = if (isHighDailyLimit(context)) 50 else 100

    fun getFriendTabNotification(context: Context) = getSharedInt(context, "FENNETIA_FRIEND", "FriendTabNotification", -1)

    fun isFirstTimeEnterIsland(context: Context) = getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "IsFirstTimeEnterIsle2", true)

    fun getOfferwallTotal(context: Context) = context.getDefaultPreferences().getInt("OfferwallTotal", 0)

    fun isSolitaire2020RewardsAvailable(context: Context) = getSharedBoolean(context, "Solitaire2020", "Solitaire2020RewardsAvailable", false)

    fun hasSessionToken(context: Context): Boolean {
        val installReferrer = getInstallReferrer(context)
        return installReferrer != null
    }

    fun setBoomerangLimit(context: Context, limit: Int) = saveInt(context, "FENNETIA_FRIEND", "BoomerangLimit", limit)

    /**
     * The previous island status is read before saving, because after the save the comparison
     * would only see the new value.
     */
    fun setGiveawaysCenterStatus(context: Context, giveawaysCenterStatus: GiveawaysCenterStatus) {
        val lastIslandStatus = getGiveawaysCenterStatus(context)?.islandStatus
        val islandStatus = giveawaysCenterStatus.islandStatus
        // Gems, lucky wheel count, tickets and free gashapon are also written under their own
        // keys, so readers of those keys see the values from this status.
        saveObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "GiveawaysCenterStatus", giveawaysCenterStatus)
        setGems(context, giveawaysCenterStatus.gems)
        setLuckyWheelNum(context, giveawaysCenterStatus.luckyWheelNum)
        setGiveawayTickets(context, giveawaysCenterStatus.tickets)
        setFreeGashapon(context, giveawaysCenterStatus.freeGashapon)
        // Listeners also fire when no status was stored before, so the first status ever saved is
        // always announced.
        if (lastIslandStatus == null || islandStatus != lastIslandStatus) {
            listeners.forEach {
                it.onIslandStatusChanged(islandStatus)
            }
        }
    }

    fun updateGemsFullNotificationTime(context: Context) {
        saveLong(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "GemsFullNotificationTimeStamp", System.currentTimeMillis())
    }

    fun setViewOnBoardingEmailForm(context: Context, viewOnBoardingEmailForm: Boolean) {
        return saveBoolean(context, "EMAIL_SUBSCRIPTION", "ViewOnBoardingEmailForm", viewOnBoardingEmailForm)
    }

    fun addBonusCount(context: Context, count: Int) {
        return setDailyCollectedGems(context, getDailyCollectedGems(context) + count)
    }

    fun isBuilding(context: Context): Boolean {
        return context.getDefaultPreferences().getBoolean("IsBuilding", false)
    }

    fun getFriendNewsNum(context: Context): Int {
        // The refresh runs before the read, so the count returned already includes it.
        refreshFriendNews(context)
        return getSharedInt(context, "FENNETIA_FRIEND", "FriendNewsNum", 0)
    }

    /**
     * Accounts registered at version 358 or later depend only on the flag. Older ones also need
     * island status 0, which is also the value when no status is stored.
     */
    fun isNewbie(context: Context): Boolean {
        return if (getRegisterVersion(context) >= 358) {
            context.getDefaultPreferences().getBoolean("IsNewbie", true)
        } else {
            context.getDefaultPreferences().getBoolean("IsNewbie", true) && getIslandStatus(context) == 0
        }
    }

    fun getOfferwallWithdraw(context: Context) = context.getDefaultPreferences().getInt("OfferwallWithdraw", 0)

    fun getSolitaire2020RewardsGemsCount(context: Context) = getRemoteConfigInt(context, "solitaire_2020_rewards_gems_count", 5000)

    fun hasGameInGroupA(context: Context): Boolean {
        val gamesStatusList = getGamesStatusList(context) ?: return false
        val ids12To15 = GameManager.getGreenGrassStageIds()
        return gamesStatusList.any { ids12To15.contains(it.position) }
    }

    fun setBoomerangReward(context: Context, boomerangReward: Int) {
        return saveInt(context, "FENNETIA_FRIEND", "BoomerangReward", boomerangReward)
    }

    fun setMainIsleGrassStatusList(context: Context, grassStatus: String) {
        context.getDefaultPreferences().edit().apply {
            putString("MainIsleGrassStatusList", grassStatus)
            apply()
        }
    }

    fun setVisitGameCenter(context: Context, visitGameCenter: Boolean) {
        return saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "VisitGameCenter", visitGameCenter)
    }

    fun addEnterGemsBackWheelPageTimes(context: Context, increment: Int) {
        return saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "EnterGemsBackWheelPageTimes", getEnterGemsBackWheelPageTimes(context) + increment)
    }

    /**
     * The member center package maps to the giveaways center status. Any other package, including
     * null, is looked up among the games.
     */
    fun getBuildingStatus(context: Context, packageName: String?): BuildingStatus? = if (packageName == getMemberCenterPackage()) getGiveawaysCenterStatus(context) else getGameByPackageName(context, packageName)

    fun getNewbieFinalMissionTargetNum(context: Context): Int {
        // When no newbie final mission is stored, the target falls back to 1200.
        return getStoredMissions(context).find { it.isNewbieFinalMission }?.targetNum ?: 1200
    }

    /**
     * Off the Japan or test server this is always false, whatever flag is stored.
     */
    fun isPowerFailure(context: Context): Boolean {
        return if (isJapanOrTestServer()) return getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "IsPowerFailure", false) else false
    }

    /**
     * Outside the Japan or test server, or when the promo dialog should not show, there is no
     * intro. Groups 0 to 2 map to types 1 to 3, and any other group falls back to TYPE_1.
     */
    fun getIntroType(context: Context): OnboardingPagerAdapter.IntroType {
        if (!isJapanOrTestServer()) {
            return OnboardingPagerAdapter.IntroType.NO_INTRO
        }
        if (!shouldShowPromoDialog(context)) {
            return OnboardingPagerAdapter.IntroType.NO_INTRO
        }
        return when (getEmsFlowGroup(context)) {
            0 -> OnboardingPagerAdapter.IntroType.TYPE_1
            1 -> OnboardingPagerAdapter.IntroType.TYPE_2
            2 -> OnboardingPagerAdapter.IntroType.TYPE_3
            else -> OnboardingPagerAdapter.IntroType.TYPE_1
        }
    }

    fun getSoundEffectVolume(context: Context): Float? {
        return getSharedFloat(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "SoundEffectVolume", 0.4f)
    }

    fun hasGameInGroupB(context: Context): Boolean {
        val gamesStatusList = getGamesStatusList(context) ?: return false
        val ids12To15 = GameManager.getIds12To15()
        return gamesStatusList.any { ids12To15.contains(it.position) }
    }

    fun setBoomerangSentToday(context: Context, boomerangSentToday: Int) {
        return saveInt(context, "FENNETIA_FRIEND", "BoomerangSentToday", boomerangSentToday)
    }

    fun setQuizGroup(context: Context, group: QuizGroupAdsExpBean) {
        Log.d("AccountUtils", "setGroup: $group")

        // The previous transfer state is read before the save for the same reason as in
        // setGiveawaysCenterStatus, and a first-ever save always notifies.
        val lastGroup = getQuizGroupAdsExp(context)?.webGamesTransferState
        val newGroup = group.webGamesTransferState

        saveObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "Group", group)

        if (lastGroup == null || newGroup != lastGroup) {
            listeners.forEach {
                it.onWebGamesTransferStateChange(newGroup)
            }
        }
    }

    fun setNickname(context: Context, username: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Nickname", username)
        // A nickname that does not start with "guest" completes the nickname mission (type 12).
        getStoredMissions(context).filter { it.missionType == 12 }.forEach {
            // The length check keeps substring(0..4), the first five characters, from throwing:
            // "guest42" sets 0, while "bob" and "Guest1" set 1.
            it.currentNum = if (username.length < 5 || username.substring(0..4) != "guest") 1 else 0
        }
        // Nickname listeners run before mission listeners, so a nickname handler sees the mission
        // progress already updated.
        listeners.forEach {
            it.onNicknameChanged()
        }
        listeners.forEach {
            it.onMissionChanged(12)
        }
    }

    fun setVisitGiftFragment(context: Context, visitGiftFragment: Boolean) {
        return saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "VisitGiftFragment", visitGiftFragment)
    }

    fun addEnterLuckyWheelPageTimes(context: Context, increment: Int) {
        return saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "EnterLuckyWheelPageTimes", getEnterLuckyWheelPageTimes(context) + increment)
    }

    fun getCampFinishTime(context: Context): Long = context.getDefaultPreferences().getLong("CampFinishTime", 0)

    fun getGameFacebookId(context: Context, packageName: String) = getGameSharedString(context, getGamePackageMap()[packageName], "GameFacebookId")

    /**
     * This is 0 when no giveaways center status has been stored.
     */
    fun getIslandStatus(context: Context) = getGiveawaysCenterStatus(context)?.islandStatus ?: 0

    fun hasAnyGame(context: Context): Boolean {
        return hasGameInGroupA(context) || hasGameInGroupB(context)
    }

    fun setBuilding(context: Context, building: Boolean) {
        context.getDefaultPreferences().edit().apply {
            putBoolean("IsBuilding", building)
            apply()
        }
    }

    fun setNewbieGuideStage(context: Context, newbieGuideStage: Int) {
        context.getDefaultPreferences().edit().apply {
            putInt("NewbieGuideStage", newbieGuideStage)
            apply()
        }
    }

    fun setOfferwallTotal(context: Context, total: Int) {
        context.getDefaultPreferences().edit().apply {
            putInt("OfferwallTotal", total)
            apply()
        }
    }

    fun setVisitMissionFragment(context: Context, visitMissionFragment: Boolean) {
        return saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "VisitMissionFragment", visitMissionFragment)
    }

    /**
     * The result is clamped at zero: 2 stored plus a delta of -5 stores 0, not -3.
     */
    fun addFriendNewsNum(context: Context, delta: Int) {
        // Reading through getFriendNewsNum refreshes friend news first, so the delta is applied to
        // the refreshed count.
        val oriNum = getFriendNewsNum(context)
        setFriendNewsNum(context, maxOf(oriNum + delta, 0))
    }

    fun getCashOutHistory(context: Context) = getSharedList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutHistoryList", CashOutHistoryBean::class.java) ?: arrayListOf()

    fun getGameFacebookToken(context: Context, packageName: String) = getGameSharedString(context, getGamePackageMap()[packageName], "GameFacebookToken")

    /**
     * When no games status list is stored, the count is 0.
     */
    fun countGamesInGroupA(context: Context) = getGamesStatusList(context)?.count {
        GameManager.getGreenGrassStageIds().contains(it.position)
    } ?: 0

    fun getGamePackageName(context: Context, position: Int) = getGameByPosition(context, position)?.packageName

    fun hasSeenTransferAnimation(context: Context) = getSharedBoolean(context, "GamesTransfer", "HasSeenTransferAnimation", false)

    /**
     * This stores an absolute finish time. A cooldown of 60000 ms gives the current time plus one
     * minute.
     */
    fun setCampFinishTime(context: Context, cooldownTimeMs: Long) {
        context.getDefaultPreferences().edit().apply {
            putLong("CampFinishTime", System.currentTimeMillis() + cooldownTimeMs)
            apply()
        }
    }

    fun setShowBsMovedDialog(context: Context, showBsMovedDialog: Boolean) {
        return saveBoolean(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "ShowBsMovedDialog", showBsMovedDialog)
    }

    fun setOfferwallWithdraw(context: Context, value: Int) {
        context.getDefaultPreferences().edit().apply {
            putInt("OfferwallWithdraw", value)
            apply()
        }
    }

    fun isFreeRider(context: Context): Boolean {
        val getQuizGroupAdsExp = getQuizGroupAdsExp(context)?.freeRider20230714
        // Only values 1 and 2 count. A missing group or field gives false.
        return (getQuizGroupAdsExp == 1) || (getQuizGroupAdsExp == 2)
    }

    fun addGems(context: Context, increment: Int) {
        return setGems(context, getGems2(context) + increment)
    }

    fun getCashOutInterval(context: Context) = getSharedInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutInterval", 1000)

    /**
     * Groups are checked in order: green grass stages, then 12 to 15, then grass. The first match
     * wins, and -1 means the game or its group was not found.
     */
    fun getGameRewardType(context: Context, packageName: String) = getGameByPackageName(context, packageName)?.position?.let {
        if (GameManager.getGreenGrassStageIds().contains(it)) {
            return@let MainIsleFragment.getGroupARewardType()
        } else if (GameManager.getIds12To15().contains(it)) {
            return@let MainIsleFragment.getGroupBRewardType()
        } else if (GameManager.getGrassStageIds().contains(it)) {
            return@let MainIsleFragment.getGrassRewardType()
        }
        return@let -1
    } ?: -1

    fun countGamesInGroupB(context: Context) = getGamesStatusList(context)?.count {
        GameManager.getIds12To15().contains(it.position)
    } ?: 0

    fun getPiggyBank(context: Context) = getSharedObject(context, "PiggyBank", "PiggyBank", PiggyBank::class.java)

    fun getSubscribeEmailElapsed(context: Context): Long {
        // With no stored timestamp the default of -1 makes the result the current time plus one
        // millisecond.
        return (System.currentTimeMillis() - getSubscribeEmailTimestamp(context))
    }

    fun setCashOutHistory(context: Context, cashOutHistoryList: ArrayList<CashOutHistoryBean>) {
        return saveList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutHistoryList", cashOutHistoryList)
    }

    fun setHasClickRandomPlay(context: Context, hasClickRandomPlay: String) {
        return saveString(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "HasClickRandomPlay", hasClickRandomPlay)
    }

    fun isEligibleForPromo(context: Context) = shouldShowGamesPromotion(context) || isBonusEligible(context)

    fun addGiftEnterTimes(context: Context) {
        return setGiftEnterTimes(context, getGiftEnterTimes(context) + 1)
    }

    fun incrementGoToGCStoreCount(context: Context) {
        return saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "GoToGCStoreCount", getGoToGCStoreCount(context) + 1)
    }

    fun getCashOutMinimumAmount(context: Context) = getSharedInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutMinimumAmount", 3000)

    fun getGamePassword(context: Context, packageName: String) = getGameSharedString(context, getGamePackageMap()[packageName], "GamePassword")

    fun getSelectedGamePackageName(context: Context) = findGameById(context, getKenkenVideoDialogPromoteGameId(context))?.packageName

    fun getPiggyBankRule(context: Context, maxNum: Float): String {
        // A remote value of "default" selects the local rule text, with #LIMIT replaced by the
        // currency symbol and the formatted maxNum.
        return getRemoteString(context, "piggy_bank_rule", "default").let {
            if (it == "default") {
                context.getString(R.string.content_dialog_piggy_bank_rule).replace("#LIMIT", context.getString(R.string.currency_symbol) + NumberText.format2(maxNum, false, context.getString(R.string.currency_format)))
            } else {
                it
            }
        }
    }

    fun getSubscribeEmailTimestamp(context: Context): Long = getSharedLong(context, "EMAIL_SUBSCRIPTION", "SubscribeEmailTimestamp", -1)

    /**
     * Both the token and the id must be stored. One of them alone returns false.
     */
    fun hasTwitterLogin(context: Context): Boolean = context.getDefaultPreferences().contains("TwitterToken") && context.getDefaultPreferences().contains("TwitterId")

    fun setHasFinishedBuildingTutorial(context: Context, hasFinishedBuildingTutorial: Boolean) {
        return saveBoolean(context, "TUTORIAL", "HasFinishedBuildingTutorial", hasFinishedBuildingTutorial)
    }

    fun setPiggyBank(context: Context, piggyBank: PiggyBank?) {
        return saveObject(context, "PiggyBank", "PiggyBank", piggyBank)
    }

    fun isBonusEligible(context: Context): Boolean {
        // All conditions must hold. A convert count of zero or less means gems were never
        // converted.
        return !isJapanServer() && !isReviewMode(context) && getRegisterVersion(context) >= 205 && !shouldShowGamesPromotion(context) && countConnectedGames(context) > 0 && getConvertGemsTimes(context) <= 0
    }

    fun getCenterEnterTestGroup(context: Context): Int {
        // The US center server always gets group 0 and a forced date gets group 1. Only otherwise
        // is the remote config read.
        return if (isCenterUSServer()) {
            0
        } else if (DateFormatter.shouldForceCenterEnter()) {
            1
        } else {
            getRemoteConfigInt(context, "center_enter_test_group", 0)
        }
    }

    /**
     * A null gameId never matches, so the result is null.
     */
    fun findGameById(context: Context, gameId: Int?) = getGamesStatusList(context)?.find { gameId != null && it.gameId == gameId }

    fun isKenkenVideoDialogDisabled(context: Context): Boolean {
        // Any remote value other than 1 disables the dialog. The default of 1 keeps it enabled
        // when the key is unset.
        return getRemoteConfigInt(context, "kenken_video_dialog_enabled", 1) != 1
    }

    fun isBackGroundSoundEnabled(context: Context): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "BackGroundSound", true)
    }

    fun getTabHint(context: Context): TabHint? = getSharedObject(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "TabHints", TabHint::class.java, null)

    fun hasUsername(context: Context): Boolean {
        return context.getDefaultPreferences().getString("Username", null) != null
    }

    fun setHasFinishedCumulativeLoginTutorial(context: Context, hasFinishedCumulativeLoginTutorial: Boolean) {
        return saveBoolean(context, "TUTORIAL", "HasFinishedCumulativeLoginTutorial", hasFinishedCumulativeLoginTutorial)
    }

    fun setBackGroundSound(context: Context, backGroundSound: Boolean) {
        context.getDefaultPreferences().edit().let { editor ->
            saveBoolean(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "BackGroundSound", backGroundSound)
            editor.apply()
        }
    }
}
