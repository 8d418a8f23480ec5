package app.fennetia.sdk.account

import android.content.Context
import android.util.Log
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.battle.results.BattleStatus
import app.fennetia.sdk.results.GiftListResult
import app.fennetia.sdk.results.MailBean
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.QuizGroupAdsExpBean
import app.fennetia.sdk.results.RewardDoubleBean
import app.fennetia.sdk.results.TeamCollaboration
import app.fennetia.sdk.results.TeamCollaborationStatus
import app.fennetia.sdk.results.ValidationCheck
import app.fennetia.sdk.v1.MissionChallengeData
import java.text.SimpleDateFormat

object AccountUtils {

    /**
     * A LinkedHashSet holds each listener once and notifies them in the order they were added.
     */
    private val listeners: MutableSet<AccountListener> = LinkedHashSet()

    fun getQuizGroupAdsExp(context: Context): QuizGroupAdsExpBean? {
        return getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "Group", QuizGroupAdsExpBean::class.java) as QuizGroupAdsExpBean?
    }

    fun getMailHintNum(context: Context): Int {
        return getSharedInt(context, "MAIL", "KeyMailHintNum", 0)
    }

    fun getRemoteString(context: Context, key:String, defaultValue:String): String {
        val remId = getSharedString(context, "REMOTE_STRINGS", key, defaultValue)
        // Falls back to defaultValue whenever the stored lookup yields null.
        return remId ?: defaultValue
    }

    fun getUtmMedium(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "UtmMedium")
    }

    fun isBuildingV3Active(context: Context):Boolean {
        // An active main island version 1 overrides the building V3 group, so V3 is off even when
        // that group is 1.
        return if (isMainIslandVersion1Active(context)) {
            false
        } else getBuildingV3Group(context) == 1
    }

    fun setEmailAddress(context: Context, emailAddress: String?) {
        saveString(context, "EMAIL_SUBSCRIPTION", "EmailAddress", emailAddress)
    }

    fun setHelpersLetterWord(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterWord", value)
    }

    fun setSlotMachineNum(context: Context, slotMachineNum:Int) {
        // Nothing is saved when no giveaways status is stored.
        val giveawaysCenterStatus = getGiveawaysCenterStatus(context) ?: return

        giveawaysCenterStatus.slotMachineNum = slotMachineNum
        setGiveawaysCenterStatus(context, giveawaysCenterStatus)
    }

    fun hasSpinCoinGame(context:Context):Boolean = run {
        val gcToHtExp = getGcToHtExp(context)
        val gcToHtExpV2 = getGcToHtExpV2(context)
        // Any one of these experiment conditions qualifies, but the spin coin game must also be
        // present.
        val voted = gcToHtExp == 1
                || gcToHtExp == 2
                || gcToHtExpV2 == 1
                || isMainIslandVersion1Active(context)
        voted && getGameByPackageName(context, "spin.coin.game") != null
    }

    fun getCurrentBattleStatus(context:Context):BattleStatus {
        // Never null: a fresh BattleStatus is returned when nothing is stored, and it is not saved
        // here.
        return getSharedObject(context, "FILE_BATTLE", "CurrentBattleStatus", BattleStatus::class.java) as BattleStatus? ?: BattleStatus()
    }

    fun getNewbieGuideStage(context: Context): Int {
        return getDefaultPreferences(context).getInt("NewbieGuideStage", 20000)
    }

    fun getMailList(context: Context): ArrayList<MailBean> {
        // Never null: a new empty list is returned when nothing is stored.
        return getSharedList(context, "MAIL", "KeyMailList", MailBean::class.java) as ArrayList<MailBean>?
                ?: ArrayList()
    }

    fun getReplyString(context: Context): String? {
        return getDefaultPreferences(context).getString("ReplyString", "")
    }

    fun isUtmMediumNeeded(context:Context):Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "UtmMediumNeeded", true)
    }

    fun decrementMailHintNum(context: Context) {
        // There is no lower bound, so from 0 the count becomes -1.
        setKeyMailHintNum(context, AccountUtils.getMailHintNum(context) - 1)
    }

    fun setEmailConnectedUserId(context: Context, userId: Int?) {
        // A null id is stored as -1.
        saveInt(context, "EMAIL_SUBSCRIPTION", "EmailConnectedUserId",
                userId ?: -1)
    }

    fun setHtBuildingComparisonDialogTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "HtBuildingComparisonDialog",
                "HtBuildingComparisonDialogTimestamp", timestamp)
    }

    fun setSolitaire2020RewardsAvailable(context: Context, isAvailable: Boolean) {
        saveBoolean(context, "Solitaire2020",
                "Solitaire2020RewardsAvailable", isAvailable)
    }

    fun canClaimSolitaire2020Rewards(context: Context): Boolean {
        when {
            isReviewMode(context) -> {
                Log.d("AccountUtils", "Can't claim Solitaire2020Rewards in jp server.")
                return false
            }
            isCenterUSServer() -> {
                Log.d("AccountUtils", "Can't claim Solitaire2020Rewards for CenterUS.")
                return false
            }
            !isSolitaire2020RewardsAvailable(context) -> {
                Log.d("AccountUtils", "Can't claim Solitaire2020Rewards because it is not available.")
                return false
            }
            // With no giveaways status stored, islandStatus is null. Null is not 0, so a missing
            // status does not block the claim.
            getGiveawaysCenterStatus(context)?.islandStatus == 0 -> {
                Log.d("AccountUtils", "Can't claim Solitaire2020Rewards when island disabled.")
                return false
            }
            else -> {
                Log.d("AccountUtils", "Can claim Solitaire2020Rewards.")
                return true
            }
        }
    }

    fun getCurrentPushesPriority(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "CurrentPushesPriority", 0)
    }

    fun getMainIslandVersion1UpgradeGroup(context: Context): Int {
        val quizGroupAdsExp = getQuizGroupAdsExp(context)
        // A missing experiment bean reads as group 0.
        return quizGroupAdsExp?.mainIslandVersion1UpgradeGroup ?: 0
    }

    fun getRequestsNum(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "RequestsNum", 0)
    }

    fun getSourceName(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "SourceName")
    }

    fun isNotOrganic(context: Context): Boolean {
        // Debug mode always counts as not organic. A missing UTM medium (null) also counts as not
        // organic.
        return DateFormatter.isDebugMode() || getUtmMedium(context) != "organic"
    }

    fun setEmailConnectedUserName(context: Context, userName: String?) {
        saveString(context, "EMAIL_SUBSCRIPTION", "EmailConnectedUserName", userName)
    }

    fun setInstallReferrer(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "InstallReferrer", value)
    }

    fun setSoundEffectVolume(context: Context, volume: Float) {
        getDefaultPreferences(context).edit()
                .also {
                    saveFloat(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "SoundEffectVolume", volume)
                }.apply()
    }

    fun isIsle2Unlocked(context: Context): Boolean {
        // The island counts as unlocked once its status reaches the remote threshold. With a
        // threshold of 0, any non-negative status passes.
        return getIslandStatus2(context) >= getRemoteConfigInt(context, "isle_2_condition", 0)
    }

    fun isEnabledForCurrentUser(context: Context): Boolean {
        // Debug mode enables every user regardless of the stored setting.
        if (DateFormatter.isDebugMode()) {
            return true
        }
        return isUserEnabled(context)
    }

    fun getCustomerServiceEmail(context: Context, country: String): String {
        // Any country other than jp, tw, us or test throws. The remote string overrides each
        // per-country default.
        return when(country) {
            "jp" -> getRemoteString(context, "gc_customer_service_email", "help@desk-jp.example")
            "tw" -> getRemoteString(context, "gc_customer_service_email", "help@desk-tw.example")
            "us" -> getRemoteString(context, "gc_customer_service_email", "help@desk-us.example")
            "test" -> getRemoteString(context, "gc_customer_service_email", "help@desk-tw.example")
            else -> throw IllegalStateException("Unknown country: $country")
        }
    }

    fun hasClickedRandomPlay(context: Context): Boolean {
        // The stored value is a date string, so this is true only on the day it was written and
        // turns false the next day.
        return getSharedString(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "HasClickRandomPlay") == DateFormatter.getTodayString()
    }

    fun getMainIslandVersion(context: Context): Int {
        val quizGroupAdsExp = getQuizGroupAdsExp(context)
        return quizGroupAdsExp?.mainIslandVersion ?: 0
    }

    fun getRewardDouble(context: Context): RewardDoubleBean? {
        // In debug mode a fixed bean is returned and the stored value is ignored.
        return if (DateFormatter.isDebugMode()) {
            RewardDoubleBean(0.71666664f, true, listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
                    13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 0))
        } else {
            getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "RewardDoubleBeam", RewardDoubleBean::class.java) as RewardDoubleBean?
        }
    }

    fun getBuildingV3Group(context: Context): Int {
        val quizGroupAdsExp = getQuizGroupAdsExp(context)
        // A missing experiment bean reads as group 0.
        return quizGroupAdsExp?.buildingV3Group ?: 0
    }

    fun isGameConnected(context: Context, position: Int): Boolean {
        // An unknown position counts as not connected. Only connect statuses 1 and 2 count as
        // connected.
        val gamesStatusItem = getGameByPosition(context, position) ?: return false
        return (gamesStatusItem.gameConnectStatus == 2 ||
                gamesStatusItem.gameConnectStatus == 1)
    }

    fun setEmailConnectionComplete(context: Context, complete: Boolean?) {
        // A null value is stored as false. Only true clears the newbie flag; false never sets it
        // back.
        saveBoolean(context, "EMAIL_SUBSCRIPTION", "EmailConnectionComplete", complete ?: false)

        if (complete == true) {
            setIsNewbie(context, false)
        }
    }

    fun setInviteRatingTimeStamp(context: Context) {
        saveLong(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "InviteRatingTimeStamp",
                System.currentTimeMillis())
    }

    fun setSubscribeEmailTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "EMAIL_SUBSCRIPTION", "SubscribeEmailTimestamp", timestamp)
    }

    fun isIsle3Unlocked(context: Context): Boolean {
        return getIslandStatus3(context) >= getRemoteConfigInt(context, "isle_3_condition", 0)
    }

    fun getDailyCollectedGems(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "DailyCollectedGems", 0)
    }

    fun hasFinishedCumulativeLoginTutorial(context: Context): Boolean {
        return getSharedBoolean(context, "TUTORIAL", "HasFinishedCumulativeLoginTutorial", false)
    }

    fun getMissionById(context: Context, missionId: Int): MissionBean? {
        return getStoredMissions(context).firstOrNull { it.missionId == missionId }
    }

    fun getRewardDoubleDuration(context: Context): Float? {
        return getRewardDouble(context)?.duration
    }

    fun getValidationCheck(context: Context): ValidationCheck? {
        return getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ValidationCheck", ValidationCheck::class.java,
                ValidationCheck()) as ValidationCheck?
    }

    fun setEmailStatus(context: Context, status: Int?) {
        // Nothing happens when the status equals the stored one, so listeners and missions react
        // only to real changes. A null status is stored as -1.
        if (status != getEmailStatus2(context)) {
            saveInt(context, "EMAIL_SUBSCRIPTION", "EmailStatus", status ?: -1)

            // Listeners hear about the status change before the missions are adjusted.
            for (listener in listeners) {
                listener.onEmailStatusChanged(status)
            }

            var missionNeedUpdate = false
            // Every type 15 mission gets 1 for SUBSCRIBED or CONNECTED and 0 for any other status.
            // onMissionChanged(15) fires once, and only if at least one such mission exists.
            for (mission in getStoredMissions(context)) {
                // Mission type 15 is completed once the email is subscribed or connected.
                if (mission.missionType == 15) {
                    mission.currentNum = when (status) {
                        EmailLoginManager.EmailStatus.SUBSCRIBED.value -> 1
                        EmailLoginManager.EmailStatus.CONNECTED.value -> 1
                        else -> 0
                    }
                    missionNeedUpdate = true
                }
            }

            if (missionNeedUpdate) {
                for (listener in listeners) {
                    listener.onMissionChanged(15)
                }
            }
        }
    }

    fun setIsFirstTimeEnterIsle2(context: Context, isFirstTime: Boolean) {
        saveBoolean(context,
                "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "IsFirstTimeEnterIsle2",
                isFirstTime)
    }

    fun isIsleUnlocked(context: Context): Boolean {
        return isIsle2Unlocked(context) || isIsle3Unlocked(context)
    }

    fun getRemainingDailyGems(context: Context): Int {
        // This can go negative once collected gems exceed the limit. For example, limit 50 and
        // collected 20 gives 30; with nothing stored, both are 0 and it gives 0.
        return getDailyGemsCollectionLimit(context) - getDailyCollectedGems(context)
    }

    fun hasFinishedPlayHtTutorial(context: Context): Boolean {
        return getSharedBoolean(context, "TUTORIAL", "HasFinishedPlayHtTutorial", false)
    }

    fun findMissionById(context: Context, missionId: Int): MissionBean? {
        return getMissionList(context)?.firstOrNull { it.missionId == missionId }
    }

    fun hasSeenSwipeHintDialog(context: Context): Boolean {
        return getDefaultPreferences(context).getBoolean("SeenSwipeHintDialog", false)
    }

    fun setHasFinishedOnboarding(context: Context, hasOnboarded: Boolean) {
        saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "HasFinishedOnboarding", hasOnboarded)
    }

    fun setIsNewbie(context: Context, isNewbie: Boolean) {
        getDefaultPreferences(context).edit()
                .also { it.putBoolean("IsNewbie", isNewbie) }.apply()
    }

    fun setTeamCollaboration(context: Context, teamCollaboration: TeamCollaboration?) {
        saveObject(context, "TeamCollaboration", "TeamCollaboration", teamCollaboration)
        // Listeners are told about every save, including a null collaboration.
        for (listener in listeners) {
            listener.onTeamCollaborationChanged(teamCollaboration)
        }
    }

    fun canLoginWithTwitter(context: Context): Boolean {
        return when {
            // Debug mode skips every check, including the remote flag. Otherwise the remote value
            // must be exactly 1.
            DateFormatter.isDebugMode() -> true
            getRemoteConfigOrMinusOne(context, "enable_twitter_login") != 1 -> false
            isReviewMode(context) -> false
            (!isCenterTestServer()) && (!isJapanServer()) -> {
                // Twitter login only works on the center test and Japan servers.
                false
            }
            hasTwitterLogin(context) -> {
                // Don't show twitter login once has logined.
                false
            }
            isEmailSubscribed(context) -> {
                // Don't show twitter login once has subscribed email.
                // i.e. Connected to email already. These two login should be mutually exclusive.
                false
            }
            else -> {
                true
            }
        }
    }

    fun canShowKenkenVideoDialog(context: Context, gcToHtExpGroupV4: Int, promoteGame: String?, enableByRemote: Boolean, timePass: Long, period: Long): Boolean {
        // The checks run in this order and the first failing one is logged. The remote flag and
        // time checks come after the cheaper local checks. timePass equal to period is allowed.
        when {
            isReviewMode(context) -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog in jp server.")
                return false
            }
            !isJapanOrTestServer() -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog in us server.")
                return false
            }
            gcToHtExpGroupV4 == 1 -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog for gcToHtExpGroupV4 == 1")
                return false
            }
            getIslandStatus(context) == 0 -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog when island disabled.")
                return false
            }
            promoteGame == null -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog because promote game not found.")
                return false
            }
            GameManager.isGameReady(context, promoteGame, false) -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog because $promoteGame already installed.")
                return false
            }
            !enableByRemote -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog because disabled from remote")
                return false
            }
            getMinTargetMission(context, 7) == null -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog because there is no building mission.")
                return false
            }
            timePass < period -> {
                Log.d("AccountUtils", "Can't show KenkenVideoDialog, timePass(${timePass}), period(${period})")
                return false
            }
            else -> {
                Log.d("AccountUtils", "Can show KenkenVideoDialog")
                return true
            }
        }
    }

    fun getDailyGemsCollectionLimit(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "DailyGemsCollectionLimit", 0)
    }

    fun hasFinishedSlotMachineTutorial(context: Context): Boolean {
        return getSharedBoolean(context, "TUTORIAL", "HasFinishedSlotMachineTutorial", false)
    }

    fun getMissionChallengeData(context: Context): MissionChallengeData? {
        return getSharedObject(context, "MissionChallenge", "MissionChallengeData",
                MissionChallengeData::class.java, null) as MissionChallengeData?
    }

    fun setFirebaseConfig(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "FirebaseConfig", value)
    }

    fun setPowerFailure(context: Context, isPowerFailure: Boolean) {
        // PowerFailureStart is true only on a false-to-true change of IsPowerFailure. Repeating
        // true, or passing false, clears it. The stored flag must be read before IsPowerFailure is
        // saved below, or the change could never be seen.
        if (isPowerFailure && isPowerFailure(context) != isPowerFailure) {
            saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                    "PowerFailureStart", true)
        } else {
            saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                    "PowerFailureStart", false)
        }
        saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "IsPowerFailure", isPowerFailure)
    }

    fun updateTeamCollaborationStatus(context: Context, teamId: Int, value: TeamCollaborationStatus) {
        val teamCollaboration = getTeamCollaboration(context)
        // Nothing is saved or announced when no collaboration is stored or its id differs from
        // teamId.
        if (teamCollaboration != null && teamId == teamCollaboration.id) {
            teamCollaboration.currentStatus = value
            setTeamCollaboration(context, teamCollaboration)
        }
    }

    fun updateGiftListItem(context: Context, giftId: Int, name: String, picture: String): GiftListResult.GiftListItem? {
        // The return is null when no gift has this id. The list is still written back in that
        // case.
        val giftListItem = getHotGiftList(context)?.firstOrNull { it.id == giftId }
        if (giftListItem != null) {
            giftListItem.name = name
            giftListItem.mainPicture = picture
        }
        getHotGiftList(context)?.let {
            setHotGiftList(context, it)
        }
        return giftListItem
    }

    fun getDollar(context: Context): Float {
        return getGiveawaysCenterStatus(context)?.dollar ?: 0f
    }

    fun hasGetServerList(context: Context): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "HasGetServerList", false)
    }

    fun getMissionChallengeEndTime(context: Context): Long {
        val missionChallengeEndTime = getSharedLong(context, "MissionChallenge", "MissionChallengeEndTime",
                    System.currentTimeMillis() + 1000 * 60 * 60)
        SimpleDateFormat("MMM dd,yyyy HH:mm")
        return missionChallengeEndTime
    }

    fun hasViewedOnBoardingEmailForm(context: Context): Boolean {
        return getSharedBoolean(context, "EMAIL_SUBSCRIPTION", "ViewOnBoardingEmailForm", false)
    }

    fun setFirebaseInstanceId(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "FirebaseInstanceId", value)
    }

    fun setKenkenVideoDialogTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "KenkenVideoDialog", "KenkenVideoDialogTimestamp", timestamp)
    }

    fun setTenjinAdNetwork(context: Context, network: String?) {
        saveString(context, "Tenjin", "TenjinAdNetwork", network)
    }

    fun isMainIslandVersion1Active(context: Context):Boolean {
        // This needs both main island version 1 and a game login with Twitter.
        return (getQuizGroupAdsExp(context)?.mainIslandVersion ?: 0) == 1 && hasGameLoginTwitter(context)
    }

    fun isSpecialTicketAllowed(context: Context): Boolean {
        // Debug mode allows special tickets regardless of the enabled setting.
        return DateFormatter.isDebugMode() || isSpecialTicketEnabled(context)
    }

    fun getEmailAddress2(context: Context): String? {
        return getSharedString(context, "EMAIL_SUBSCRIPTION", "EmailAddress")
    }

    fun hasNewHelpersLetterSince(context: Context, timer: Long): Boolean {
        // True only if the flag is set and the letter's timestamp falls inside the last `timer`
        // ms. For example, timer = 86,400,000 accepts letters from the past 24 hours.
        return getSharedBoolean(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HasNewHelpersLetter", false) &&
                getHelpersLetterTimestamp(context) > System.currentTimeMillis() - timer
    }

}
