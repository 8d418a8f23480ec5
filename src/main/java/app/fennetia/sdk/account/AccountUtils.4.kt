package app.fennetia.sdk.account

import android.content.Context
import androidx.core.content.edit
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.PackageLists
import app.fennetia.sdk.battle.results.BattleInfo
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.results.FriendListBean
import app.fennetia.sdk.results.GiftListMyWinsResult.WinsItem
import app.fennetia.sdk.results.LotteryInfoResult
import app.fennetia.sdk.results.LuckyWheelSettings
import app.fennetia.sdk.results.MailBean
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.NewsStickerItem
import app.fennetia.sdk.results.ThankYouCard

import com.google.gson.Gson
import com.google.gson.JsonParser

import java.util.Locale

object AccountUtils {
    /**
     * This lives only in memory, so values put here are gone after a process restart.
     */
    private val cache = HashMap<String, Any>()
    /**
     * The linked set keeps registration order and ignores a second add of the same listener. A
     * callback must not add or remove listeners, since changing the set while it is being iterated
     * throws ConcurrentModificationException.
     */
    private val listeners = linkedSetOf<AccountListener>()

    fun getMissionList(context: Context): ArrayList<MissionBean>? {
        return getMissionChallengeData(context)?.challengeMissionList
    }

    fun getServerBaseUrl(context: Context): String {
        return getSharedString(
            context,
            "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
            "ServerBaseUrl",
            ""
        )
    }

    fun getViewReviewPageTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "ViewReviewPageTimes",
            0
        )
    }

    fun setFreeGashapon(context: Context, freeGashapon: Int) {
        saveInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "FreeGashapon",
            freeGashapon
        )
        // Listeners run after the value is written, so a listener that reads the preference sees
        // the new count.
        for (listener in listeners) {
            listener.onFreeGashaponChanged(freeGashapon)
        }
    }

    fun setTenjinAdvertisingId(context: Context, advertisingId: String?) {
        saveString(
            context,
            "Tenjin",
            "TenjinAdvertisingId",
            advertisingId
        )
    }

    fun canPlayFreeGashapon(context: Context): Boolean {
        // All four conditions must hold: island status 1, no pending building tutorial, Japan or
        // test server, and not a newbie.
        return AccountUtils.getIslandStatus(context) == 1
                && !AccountUtils.shouldShowBuildingTutorial(context)
                && AccountUtils.isJapanOrTestServer
                && !AccountUtils.isNewbie(context)
    }

    fun getEmailUserName(context: Context): String {
        // A null default with orEmpty() gives "" when no name is stored.
        return getSharedString(
            context,
            "EMAIL_SUBSCRIPTION",
            "EmailConnectedUserName",
            null
        ).orEmpty()
    }

    fun hasNewMission(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
            "HasNewMission",
            false
        )
    }

    /**
     * -1 means no gift id has been stored.
     */
    fun getShareGiftId(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "ShareGiftId",
            -1
        )
    }

    fun getViewWinnerPageTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "ViewWinnerPageTimes",
            0
        )
    }


    fun setFriendLimit(context: Context, friendLimit: Int) {
        saveInt(
            context,
            "FENNETIA_FRIEND",
            "FriendLimit",
            friendLimit
        )
    }


    fun setTenjinCampaignId(context: Context, campaignId: String?) {
        saveString(
            context,
            "Tenjin",
            "TenjinCampaignId",
            campaignId
        )
    }

    fun hasClaimableLoginBonus(context: Context): Boolean {
        // Unavailable cumulative login and a finished tutorial both rule out a bonus before the
        // activity data is read.
        if (!AccountUtils.isCumulativeLoginAvailable(context)) return false
        if (AccountUtils.hasFinishedCumulativeLoginTutorial(context)) return false

        // Missing activity data counts as nothing to claim.
        var data = AccountUtils.getCumulativeLoginActivityData(context) ?: return false
        return data.claimableCount > 0
    }

    fun isEmailConnectionComplete(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "EMAIL_SUBSCRIPTION",
            "EmailConnectionComplete",
            false
        )
    }

    /**
     * A missing stored list gives an empty list, never null.
     */
    fun getStoredMissions(context: Context): ArrayList<MissionBean> = getSharedList(
        context = context,
        sharedPreferenceName = "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
        key = "MissionList",
        clazz = MissionBean::class.java
        ) ?: arrayListOf()

    fun hasPendingMissions(context: Context): Boolean {
        if (!AccountUtils.isJapanOrTestServer) return false
        val missionList = getMissionList(context) ?: return false
        // There must be an unclaimed mission, and the challenge end time must still be strictly in
        // the future.
        return missionList.any { !it.claimed }
                && (AccountUtils.getMissionChallengeEndTime(context) - System.currentTimeMillis() > 0)
    }

    fun isGameCenterVisited(context: Context): Boolean {
        return getDefaultPreferences(context)
            .getBoolean("VisitGameCenter", false)
    }

    fun setFriendList(context: Context, friendList: ArrayList<FriendListBean>) {
        saveList(
            context,
            "FENNETIA_FRIEND",
            "FriendList",
            friendList
        )
    }

    fun setTenjinCampaignName(context: Context, campaignName: String?) {
        saveString(
            context,
            "Tenjin",
            "TenjinCampaignName",
            campaignName
        )
    }

    fun hasSpinCoinMission(context: Context): Boolean {
        if (isReviewMode(context)) return false
        if (hasFinishedSpinCoinTutorial(context)) return false
        // Spin-coin missions count only when the game center status is 1 and the spin coin game is
        // built.
        if (getGameCenterStatus(context) == 1) {
            val item = getGamesStatusItem(context, "spin.coin.game")
            if (item != null && item.isBuilt) {
                // This is true when any stored mission is unclaimed and belongs to a supported
                // package.
                return getStoredMissions(context).firstOrNull {
                    PackageLists.isSupportedPackage(it.packageName) && !it.claimed
                } != null
            }
        }
        return false
    }

    fun getEmailStatus2(context: Context): Int? {
        val status = getSharedInt(
            context,
            "EMAIL_SUBSCRIPTION",
            "EmailStatus",
            -1
        )
        // -1 is the unset marker. A status actually stored as -1 cannot be told apart from no
        // status.
        return if (status == -1) null else status
    }

    fun hasSentFirebaseInstanceId(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "SentFirebaseInstanceId",
            false
        )
    }

    /**
     * The key gets the multiplier appended, so multiplier 3 reads "MissionTarget3". The
     * Int.MAX_VALUE default makes an unset target unreachable.
     */
    fun getMissionTarget(context: Context, multiplier: Int): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
            "MissionTarget" + multiplier,
            Int.MAX_VALUE
        )
    }

    fun shouldRefreshMissions(context: Context, isReenter: Boolean?): Boolean {
        val challengeData = AccountUtils.getMissionChallengeData(context) ?: return false
        if (challengeData.challengeDuration == 0) return false
        // A null mission list returns false, and so does a list with every mission claimed. An
        // empty list also returns false, because all() is true on an empty collection.
        if (challengeData.challengeMissionList?.all { it.claimed } ?: return false) return false
        if (!AccountUtils.isJapanOrTestServer) return false

        val lastMissionChallengeDialogShowTimestamp = AccountUtils.getMissionChallengeDialogShowTimestamp(context)
        val now = System.currentTimeMillis()

        // On re-entry the dialog is shown once and the on-resume flag is set. Later re-entries
        // then fall through to the timestamp checks, until that flag is cleared.
        if (isReenter == true && !AccountUtils.shouldShowMissionChallengeOnResume(context)) {
            AccountUtils.setMissionChallengeDialogShowTimestamp(context, now)
            AccountUtils.setMissionChallengeOnResumePop(context, true)
            return true
        }

        // A stored 0 means the dialog has never been shown, so it shows at once and the time is
        // recorded.
        if (lastMissionChallengeDialogShowTimestamp == 0L) {
            AccountUtils.setMissionChallengeDialogShowTimestamp(context, now)
            return true
        }

        // This throttles the dialog to once per 10 minutes: 10 * 60 * 1000 = 600000 ms. A gap of
        // exactly 600000 ms already counts.
        if (now - lastMissionChallengeDialogShowTimestamp >= 10 * 60 * 1000) {
            AccountUtils.setMissionChallengeDialogShowTimestamp(context, now)
            return true
        }
        return false
    }


    fun hasVisitedGiftFragment(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "VisitGiftFragment",
            false
        )
    }

    fun setFriendNum(context: Context, friendNum: Int) {
        saveInt(
            context,
            "FENNETIA_FRIEND",
            "FriendNum",
            friendNum
        )
    }

    fun setLotteryInfo(context: Context, value: LotteryInfoResult) {
        saveObject(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "LotteryInfo",
            value
        )
    }

    fun setThankYouCard(context: Context, card: ThankYouCard?) {
        saveObject(
            context,
            "TeamCollaboration",
            "ThankYouCard",
            card
        )
    }

    fun isFreeGamePlayable(context: Context): Boolean {
        return AccountUtils.isSlotMachineEnabled(context)
                && !AccountUtils.hasFinishedSlotMachineTutorial(context)
    }

    fun getEmsFlowGroup(context: Context): Int? {
        return AccountUtils.getQuizGroupAdsExp(context)?.emsFlowGroup
    }

    fun hasShownBattleInvitation(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FILE_BATTLE",
            "HasShownBattleInvitationDialog",
            false
        )
    }

    fun getHighestMultiplierMission(context: Context): MissionBean? {
        // This returns null when no missions are stored. On equal multipliers the first one is
        // kept.
        return AccountUtils.getStoredMissions(context).maxByOrNull { it.multiplier }
    }

    fun hasVisitedMissionFragment(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "VisitMissionFragment",
            false
        )
    }


    fun removeListener(listener: AccountListener) {
        listeners.remove(listener)
    }

    fun setFriendTabNotification(context: Context, tabNum: Int) {
        saveInt(
            context,
            "FENNETIA_FRIEND",
            "FriendTabNotification",
            tabNum
        )
    }

    fun setLuckyWheelNum(context: Context, luckyWheelNum: Int) {
        saveInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "LuckyWheelNum",
            luckyWheelNum
        )
        for (listener in listeners) {
            listener.onLuckyWheelNumChanged()
        }
    }

    fun setGiveawayTickets(context: Context, tickets: Int) {
        // Nothing happens when there is no giveaways center status.
        AccountUtils.getGiveawaysCenterStatus(context)?.tickets = tickets
    }

    fun getEnterGemsBackWheelPageTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "EnterGemsBackWheelPageTimes",
            0
        )
    }

    fun hasShownLeavePush(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "HasShownLeavePush",
            false
        )
    }

    fun findWinById(context: Context, winId: Int?): WinsItem? {
        // A null winId returns null without loading the win list.
        return winId?.let {
            AccountUtils.getMyWinList(context).firstOrNull { it.id == winId }
        }
    }

    fun getShowCollaborationRuleTimes(context: Context): Int {
        return getSharedInt(
            context, "TeamCollaboration",
            "ShowCollaborationRuleTimes", 0
        )
    }

    fun getWebGamesTransferState(context: Context): Int {
        return getQuizGroupAdsExp(context)?.webGamesTransferState ?: 0
    }

    fun setFriendNewsNum(context: Context, friendNewsNum: Int) {
        saveInt(
            context,
            "FENNETIA_FRIEND",
            "FriendNewsNum",
            friendNewsNum
        )
    }

    fun setLuckyWheelSettings(value: LuckyWheelSettings) {
        cache["LuckyWheelSettings"] = value
    }

    fun setTransferSuccess(context: Context, transferSuccess: Boolean) {
        getDefaultPreferences(context)
            .edit {
                putBoolean("TransferSuccess",
                    transferSuccess)
            }
    }

    fun deleteMail(context: Context, mailId: Int) {
        val mailList = getMailList(context).filter { it.mailId == mailId }
        for (mail in mailList) {
            mail.mailStatus = MailBean.Status.DELETED.value
        }
        // Listeners hear about a deletion only if at least one mail had this id.
        if (mailList.isNotEmpty()) {
            for (listener in listeners) {
                listener.onMailDeleted(mailId)
            }
        }
    }

    fun getEnterLuckyWheelPageTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "EnterLuckyWheelPageTimes",
            0
        )
    }

    fun hasShownOnboardingComeBack(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "HasShownOnboardingComeBackNotification",
            false
        )
    }

    fun getMyWinList(context: Context): ArrayList<WinsItem> {
        val myWinList: ArrayList<WinsItem> = getSharedList(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "MyWinList",
            WinsItem::class.java
        ) ?: arrayListOf()

        // Sample wins appended in debug mode
        if (DateFormatter.isDebugMode()) {
            myWinList.add(
                WinsItem().apply {
                    name = "Pixel 4a 128GB (TEST)"
                    reply = "Please provide a valid address"
                }
            )
            myWinList.add(
                WinsItem().apply {
                    name = "$50 Google Play Gift Cards (TEST)"
                    reply = "Congrats on winning the in-app-dollar. The amount has been credited to your account."
                }
            )
        }
        return myWinList
    }

    fun shouldShowGiftBanner(context: Context): Boolean {
        if (isReviewMode(context)) return false
        if (getIslandStatus(context) == 0) return false
        // Groups 1 and 2 never see the banner. Otherwise the remote config decides, and its
        // default of 0 hides it when unset.
        val freeRider = getQuizGroupAdsExp(context)?.freeRider20230714
        if (freeRider == 1) return false
        if (freeRider == 2) return false
        return getRemoteConfigInt(context, "show_gift_page_banner_iaa", 0) == 1
    }

    fun setMailStatus2(context: Context, mailId: Int, mailStatus: Int) {
        for (mail in getMailList(context)) {
            if (mail.mailId == mailId) {
                mail.mailStatus = mailStatus
            }
        }
    }

    /**
     * The preference file comes from gamePackageMap, so the same package can map to a different
     * file depending on the current server.
     */
    fun setGamePassword(context: Context, packageName: String, gamePassword: String?) {
        saveString(
            context,
            gamePackageMap[packageName],
            "GamePassword",
            gamePassword
        )
    }

    fun updateMail(context: Context, mail: MailBean) {
        val mailList = getMailList(context)
        // Only the first mail with the same mailId is replaced. If none matches, nothing is saved
        // and the mail is not added.
        val i = mailList.indexOfFirst { it.mailId == mail.mailId }
        if (i >= 0) {
            mailList[i] = mail
            setMailList(context, mailList)
        }
    }

    fun setUnreadLucky(context: Context, uread: Int) {
        logDebug(this, "setUnreadLucky: value = $uread")
        saveInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "UnreadyLucky",
            uread
        )
    }

    fun loadLocalizedConfig(context: Context): FirebaseAnnouncement? {
        return try {
            // A config that is not a String fails the cast. Malformed JSON fails the parse. Either
            // way the result is null.
            val config = getFirebaseConfig(context) as String
            val json = JsonParser().parse(config)
            Gson().fromJson(
                json,
                FirebaseAnnouncement::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * This is re-evaluated on every access, and the Japan server takes precedence over the US
     * center server.
     */
    val gamePackageMap: Map<String, String>
        get() = if (isJapanServer) appPackageCodes
        else if (isCenterUSServer) usPackageCodes
        else gamePackageCodes

    fun shouldUpdateTenjinUserInfo(context: Context): Boolean {
        // Debug builds always report false, whatever is stored.
        if (DateFormatter.isDebugMode()) return false
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "HasUpdateTenjinUserInfo", false
        )
    }

    fun getNewsStickers(context: Context): ArrayList<NewsStickerItem>? {
        // Unlike stored missions, a missing sticker list gives null here.
        return getSharedList(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "NewsStickerList",
            NewsStickerItem::class.java,
            null
        )
    }

    fun isAccountReady(context: Context): Boolean {
        return shouldShowGiftTab(context) && (isJapanServer || isCenterTestServer)
    }

    fun isEmailSubscribed(context: Context): Boolean {
        // Without an email address the user is never treated as subscribed, whatever status is
        // stored.
        if (getEmailAddress2(context) == null) return false
        val status = getEmailStatus2(context)
        return status == EmailLoginManager.SubscriptionStatus.SUBSCRIBED.value
                || status == EmailLoginManager.SubscriptionStatus.CONNECTED.value
    }

    fun setGamePushOnEnterGems(context: Context, date: String) {
        saveString(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "GamePushOnEnterGems",
            date
        )
    }

    fun setKeyMailHintNum(context: Context, keyMailHintNum: Int) {
        // Negative counts are stored as 0, so the hint number never goes below zero.
        saveInt(
            context,
            "MAIL",
            "KeyMailHintNum",
            keyMailHintNum.coerceAtLeast(0)
        )
    }

    fun getLocalizedEntry(context: Context): AnnouncementStrings? {
        val language = Locale.getDefault().language
        // Only Japanese maps to "jp". Every other language falls back to "en".
        val lang = if (language.trim().toString() == "ja") {
            "jp"
        } else {
            "en"
        }
        // The first entry whose lang matches wins, and that entry is parsed a second time to build
        // the result. The result is null when no entry matches or the config did not load.
        return loadLocalizedConfig(context)?.strings?.firstOrNull {str ->
            Gson().fromJson(str, AnnouncementStrings::class.java)
                .lang == lang
        }?.run {
            Gson().fromJson(
                this,
                AnnouncementStrings::class.java
            )
        }
    }

    fun getHelpersLetterDestination(context: Context): String {
        return getSharedString(
            context,
            "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE",
            "HelpersLetterDestination",
            null
        )
            .orEmpty()
    }

    fun getShowLuckywheelRuleTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "ShowLuckywheelRuleDialogTimes",
            0
        )
    }

    fun hasReachedLoginGoal(context: Context): Boolean {
        // Reaching exactly the minimum amount already counts as meeting the goal.
        return getDollar(context) >= getCashOutMinimumAmount(context)
    }

    fun setBattleInfo(context: Context, info: BattleInfo?) {
        // A null info clears the battle: the id becomes -1 and start, end and rewards are stored
        // as null.
        setCurrentBattleId(context, info?.id ?: -1)
        setCurrentBattleStartTime(context, info?.startTime)
        setCurrentBattleEndTime(context, info?.endTime)
        setCurrentBattleRewards(context, info?.rewards)
    }

    fun setGamePushOnNoMission(context: Context, date: String) {
        saveString(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "GamePushOnNoMission",
            date
        )
    }

    fun setMailList(
        context: Context,
        mailList: ArrayList<MailBean>
    ) {
        saveObject(
            context,
            "MAIL",
            "KeyMailList",
            mailList
        )
        // Mails that are unread or still claimable both count toward the hint number. The list is
        // saved before the count is derived from it.
        var unclaimedMails = arrayListOf<MailBean>()
        for (mail in mailList) {
            if (mail.mailStatus == MailBean.Status.UNREAD.value || mail.claimable) {
                unclaimedMails.add(mail)
            }
        }
        setKeyMailHintNum(context, unclaimedMails.size)
    }
}
