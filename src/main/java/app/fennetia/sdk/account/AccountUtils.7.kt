package app.fennetia.sdk.account

import android.content.Context
import android.util.Log
import app.fennetia.sdk.ExperimentManager
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.PackageLists
import app.fennetia.sdk.battle.results.EndedBattle
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.results.ContinuousLoginGc
import app.fennetia.sdk.results.CrossPromotionBean
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.PowerFailureDataBean
import app.fennetia.sdk.results.TeamCollaboration
import app.fennetia.sdk.results.ThankYouCard
import app.fennetia.sdk.view.CollectibleItem
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

// Reads and writes account, mission, game and server settings kept in shared preferences.
object AccountUtils {
    /**
     * The set notifies listeners in the order they were added and ignores a listener added twice.
     */
    private val listeners: LinkedHashSet<AccountListener> = LinkedHashSet()

    // Taken once when the object is created; used to pick a promote text per run.
    private val startTimestamp = System.currentTimeMillis()

    // Server region this build is made for.
    private const val SERVER_REGION = "centerJP"
    private const val GAME_SAVE = "GAME_SAVE"
    private const val TUTORIAL_SHARED_PREFERENCE = "TUTORIAL"
    private const val DEFAULT_SHARED_PREFERENCE = "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE"
    private const val HELPERS_LETTER_SHARED_PREFERENCE = "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE"
    private const val NOTIFICATION_SHARED_PREFERENCE = "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE"
    private const val KENKEN_VIDEO_DIALOG_SHARED_PREFERENCE = "KenkenVideoDialog"
    private const val PERSONAL_SETTINGS = "FORTUNE_BOX_PERSONAL_SETTINGS"
    private const val FILE_BATTLE = "FILE_BATTLE"
    private const val BATTLE_PREVIOUS = "PREVIOUS_BATTLE"
    private const val GAMES_SHARED_PREFERENCE = "FORTUNE_BOX_GAMES_SHARED_PREFERENCE"
    private const val EMAIL_SUBSCRIPTION_SHARED_PREFERENCE = "EMAIL_SUBSCRIPTION"
    private const val TEAM_COLLABORATION_SHARED_PREFERENCE = "TeamCollaboration"

    fun isGameCenterEligible(context: Context): Boolean {
        // With this build's region, this returns false before the visit and mission checks run.
        if (isJapanServer()) {
            return false
        }
        return !isGameCenterVisited(context) && getMinTargetMission(context, 7) != null
    }

    fun setSoundEffectEnabled(context: Context, isEnabled: Boolean) {
        val prefs = getDefaultPreferences(context)
        val editor = prefs.edit()
        saveBoolean(context, PERSONAL_SETTINGS, "SoundEffect", isEnabled)
        editor.apply()
    }

    fun isSoundEffectEnabled(context: Context): Boolean {
        return getSharedBoolean(context, PERSONAL_SETTINGS, "SoundEffect", true)
    }

    fun getClaimedMissionsCount(context: Context): Int {
        return getSharedInt(context, GAMES_SHARED_PREFERENCE, "ClaimedMissionsCount", 0)
    }

    fun getClaimableMissionCount(context: Context): Int {
        var count = 0
        val storedMissions = getStoredMissions(context)
        for (mission in storedMissions) {
            if (mission.claimable(context)) {
                count++
            }
        }
        return count
    }

    fun countGameMissions(context: Context): Int {
        var count = 0
        val storedMissions = getStoredMissions(context)
        storedMissions.forEach {
            if (it.isGameType) {
                count++
                if (count < 0) {
                    throw ArithmeticException("Count overflow has happened.")
                }
            }
        }
        return count
    }

    fun getLastTutorialName(context: Context): String? = getSharedString(context, TUTORIAL_SHARED_PREFERENCE, "LastTutorialName", null)

    fun getLastTutorialStepName(context: Context): String? = getSharedString(context, TUTORIAL_SHARED_PREFERENCE, "LastTutorialStepName",
        null)

    fun isPowerFailureStarted(context: Context): Boolean {
        // Other servers get false without reading preferences.
        if (!isJapanOrTestServer()) return false

            return getSharedBoolean(context, GAMES_SHARED_PREFERENCE, "PowerFailureStart", false)

    }

    fun getPowerFailureData(context: Context): PowerFailureDataBean? =
        getSharedObject(context, GAMES_SHARED_PREFERENCE, "PowerFailureData", PowerFailureDataBean::class.java)

    fun setPowerFailureData(context: Context, powerFailureDataBean: PowerFailureDataBean?) {
        // The missions are flagged as power-recover missions on the passed object itself, before
        // it is saved.
        if (powerFailureDataBean != null) powerFailureDataBean.powerFailureMissionList?.forEach { it.powerRecoverMission = true }
        saveObject(context, GAMES_SHARED_PREFERENCE, "PowerFailureData", powerFailureDataBean)
    }

    fun getLifeTimeCollectedGems(context: Context): Int {
        return getSharedInt(context, GAMES_SHARED_PREFERENCE, "LifeTimeCollectedGems", 0)
    }

    fun addLifeTimeCollectedGems(context: Context, addLifeTimeCollectedGems: Int) {
        var lifeTimeCollectedGems = getLifeTimeCollectedGems(context)
        lifeTimeCollectedGems += addLifeTimeCollectedGems
        setLifeTimeCollectedGems(context, lifeTimeCollectedGems)
    }

    fun addLoginCount(context: Context, toAdd: Int) {
        val newCount = getLoginCount(context) + toAdd
        saveInt(context, DEFAULT_SHARED_PREFERENCE, "LoginCount", newCount)
    }

    fun getPowerFailureLogId(context: Context): Int {
        val powerFailureDataBean = getPowerFailureData(context)
        if (powerFailureDataBean != null) return powerFailureDataBean.powerFailureLogId
        // -1 means no power failure data is stored.
        return -1
    }

    fun getPowerFailureMissionList(context: Context): ArrayList<MissionBean>? {
        val dataBean = getPowerFailureData(context)
        return dataBean?.powerFailureMissionList
    }

    fun getTenjinCampaignName(context: Context): String? {
        // While the experiment is on, its fixed campaign name replaces the stored one.
        if (ExperimentManager.isGcToHtExperiment()) return "gc_to_ht_exp_v3_1"
        return getSharedString(context, "Tenjin", "TenjinCampaignName", null)
    }

    fun setHasNewMission2(context: Context) {
        // This clears the flag: it always stores false.
        saveBoolean(context, GAMES_SHARED_PREFERENCE, "HasNewMission", false)
    }

    fun addLifetimePlaySlotCount(context: Context, toAdd: Int) {
        val newCount = getLifetimePlaySlotCount(context) + toAdd
        saveInt(context, GAMES_SHARED_PREFERENCE, "LifetimePlaySlotCount", newCount)
    }

    fun shouldShowPlayButtonHint(context: Context): Boolean {
        return !isJapanServer() && !isReviewMode(context) && getRegisterVersion(context) >= 205 &&
            getPlayButtonClickedTimes(context) <= 0 && getConnectedGamesCount(context) > 0
    }

    fun getGemsFullNotificationCount(context: Context): Int {
        // This count is read from the default preferences file by its raw key, not from one of the
        // named files above.
        return getDefaultPreferences(context).getInt("HasGemsFullNotification", 0)
    }

    fun getGamesStatusItem(context: Context, packageName: String?): GamesStatusItem? {
        val list = getGamesStatusList(context) ?: return null
        for (item in list) {
            // The first match wins. Because == accepts null, a null packageName matches an item
            // whose packageName is null.
            if (item.packageName == packageName) {
                return item
            }
        }
        return null
    }

    fun getKenkenVideoDialogPeriod(context: Context): Long {
        val hours = getRemoteConfigInt(context, "kenken_video_dialog_period_hours", 24)
        // The default of 24 hours gives 86,400,000 ms.
        return TimeUnit.HOURS.toMillis(hours.toLong())
    }

    fun getPlayButtonClickedTimes(context: Context): Int {
        return getSharedInt(context, GAMES_SHARED_PREFERENCE, "PlayButtonClickedTimes", 0)
    }

    fun getTeamCollaboration(context: Context): TeamCollaboration? {
        val collaboration = getSharedObject(context, TEAM_COLLABORATION_SHARED_PREFERENCE, "TeamCollaboration",
            TeamCollaboration::class.java, null)
        if (collaboration == null) {
            Log.d("Collaboration", "No Collaboration from server.")
            return null
        }
        val status = getGiveawaysCenterStatus(context)
        // A missing status counts the same as a disabled island.
        if (!(status != null && status.islandEnabled)) {
            Log.d("Collaboration", "No Collaboration for newbie")
            return null
        }
        // The checks run in order, and the first one that fails returns null. The log text does
        // not change which condition applies.
        if (isReviewMode(context)) {
            Log.d("Collaboration", "No Collaboration in JP server.")
            return null
        }
        if (!isJapanOrTestServer()) {
            Log.d("Collaboration", "No Collaboration in US server")
            return null
        }
        return collaboration
    }

    fun shouldPromoteEmailSubscription(context: Context): Boolean {
        // The result is true only when the status is neither SUBSCRIBED nor CONNECTED. Any other
        // stored value counts as not yet subscribed.
        return isEmailLoginEnabled(context) &&
            getEmailSubscriptionStatus(context) != EmailLoginManager.SubscriptionStatus.SUBSCRIBED.value &&
            getEmailSubscriptionStatus(context) != EmailLoginManager.SubscriptionStatus.CONNECTED.value
    }

    fun setHasFinishedMissionTutorial(context: Context, hasFinished: Boolean) {
        saveBoolean(context, TUTORIAL_SHARED_PREFERENCE, "HasFinishedMissionTutorial", hasFinished)
    }

    fun shouldLimitEnterGemsNum(context: Context, group: Int): Boolean {
        // Only group 1 is limited, and even then only while the island is not enabled.
        if (group != 1) {
            Log.d("AccountUtils", "Don't limit EnterGemsNum for group($group).")
            return false
        }
        val status = getGiveawaysCenterStatus(context)
        if (status != null && status.islandEnabled) {
            Log.d("AccountUtils", "Don't limit EnterGemsNum when island enabled.")
            return false
        }
        Log.d("AccountUtils", "Should limit EnterGemsNum.")
        return true
    }

    fun getChangeNicknameCount(context: Context): Int {
        return getSharedInt(context, DEFAULT_SHARED_PREFERENCE, "ChangeNicknameCount", 0)
    }

    fun getGamesStatusItemAtPosition(context: Context, position: Int): GamesStatusItem? {
        val list = getGamesStatusList(context) ?: return null
        for (item in list) {
            val itemPosition = item.position
            // Items without a position never match, and the first item at that position is
            // returned.
            if (itemPosition == null || itemPosition != position) {
                continue
            }
            return item
        }
        return null
    }

    fun getKenkenVideoDialogPromoteGameId(context: Context): Int {
        return getRemoteConfigInt(context, "kenken_video_dialog_promote_game_id", 16)
    }

    fun getCollaborationGames(context: Context): List<GamesStatusItem> {
        val collaboration = getTeamCollaboration(context) ?: return emptyList()
        val games = getGamesStatusList(context) ?: return emptyList()
        // Games are kept only when their gameId is listed in missionAppIds. The result is empty
        // whenever getTeamCollaboration returns null, so all of its gates apply here too.
        return games.filter { collaboration.missionAppIds.contains(it.gameId) }
    }

    /**
     * These checks compare against the SERVER_REGION constant, so the result is fixed per build.
     * Here isJapanServer is true, and isTestServer and isUsServer are false.
     */
    fun isJapanServer(): Boolean {
        return SERVER_REGION == "centerJP"
    }

    fun setHasFinishedPlayHtTutorial(context: Context, hasFinished: Boolean) {
        saveBoolean(context, TUTORIAL_SHARED_PREFERENCE, "HasFinishedPlayHtTutorial", hasFinished)
    }

    fun addGiftEnterTotalCount(context: Context, toAdd: Int) {
        setGiftEnterTotalCount(context, toAdd + getGiftEnterTotalCount(context))
    }

    fun getGameTwitterId(context: Context, packageName: String): String? {
        // The preferences file is chosen per game through the package map. The twitter, user-name
        // and version getters all use this lookup.
        return getSharedString(context, getGamePackageMap()[packageName], "GameTwitterId")
    }

    fun getKenkenVideoDialogTimestamp(context: Context): Long {
        return getSharedLong(context, KENKEN_VIDEO_DIALOG_SHARED_PREFERENCE, "KenkenVideoDialogTimestamp", 0L)
    }

    fun isJapanOrTestServer(): Boolean {
        return isJapanServer() || isTestServer()
    }

    fun setHasFinishedSlotMachineTutorial(context: Context, hasFinished: Boolean) {
        saveBoolean(context, TUTORIAL_SHARED_PREFERENCE, "HasFinishedSlotMachineTutorial", hasFinished)
    }

    fun setHelpStatus(context: Context, helpStatus: Boolean) {
        saveBoolean(context, GAMES_SHARED_PREFERENCE, "HelpStatus", helpStatus)
    }

    fun shouldNewUserEnterMainFragmentFirst(context: Context, group: Int): Boolean {
        // Only groups 1 and 3 can start on MainFragment, and MainFragment must also be enabled.
        if (group != 1 && group != 3) {
            Log.d("AccountUtils", "New user should not enter MainFragment first for group($group).")
            return false
        }
        if (!isMainFragmentEnabled(context)) {
            Log.d("AccountUtils", "New user should not enter MainFragment first because MainFragment not enabled.")
            return false
        }
        Log.d("AccountUtils", "New user should enter MainFragment first for group($group).")
        return true
    }

    fun getGameTwitterToken(context: Context, packageName: String): String? {
        return getSharedString(context, getGamePackageMap()[packageName], "GameTwitterToken")
    }

    fun getHelpStatus(context: Context): Boolean {
        return getSharedBoolean(context, GAMES_SHARED_PREFERENCE, "HelpStatus", false)
    }

    fun getThankYouCard(context: Context): ThankYouCard? {
        return getSharedObject(context, TEAM_COLLABORATION_SHARED_PREFERENCE, "ThankYouCard", ThankYouCard::class.java, null)
    }

    fun isTestServer(): Boolean {
        return SERVER_REGION == "centerTest"
    }

    /**
     * The index must not be negative. A negative value passes the padding check and fails on the
     * list access.
     */
    fun setCollectibleItemCollectedTime(context: Context, index: Int, time: Long) {
        val records = getCollectibleRecords(context) ?: ArrayList()
        // Pad the list with empty records so that the index exists.
        if (index >= records.size) {
            // The range is inclusive, so index - size + 1 records are added. For example, size 2
            // and index 4 adds records at positions 2, 3 and 4. The records in between hold -1L
            // until they are set.
            for (position in records.size..index) {
                records.add(CollectibleItem.CollectRecord(-1L))
            }
        }
        records[index].collectedAt = time
        setCollectibleRecords(context, records)
    }

    fun setHasGetServerList(context: Context, hasGetServerList: Boolean) {
        saveBoolean(context, GAMES_SHARED_PREFERENCE, "HasGetServerList", hasGetServerList)
    }

    fun setPreviousBattle(context: Context, battle: EndedBattle?) {
        saveObject(context, FILE_BATTLE, BATTLE_PREVIOUS, battle)
    }

    fun addListener(listener: AccountListener) {
        listeners.add(listener)
    }

    fun getCollectItemNotificationShowTimes(context: Context): Int {
        return getSharedInt(context, NOTIFICATION_SHARED_PREFERENCE, "CollectItemNotificationShowTimes", 0)
    }

    fun getTextByType(context: Context, type: Int?): String? {
        // Type 1 gives the primary text and type 2 the secondary text. Null or any other type
        // gives null.
        return when (type) {
            1 -> getPrimaryText(context)
            2 -> getSecondaryText(context)
            else -> null
        }
    }

    fun isUsServer(): Boolean {
        return SERVER_REGION == "centerUS"
    }

    fun setContinuousLoginGc(context: Context, value: ContinuousLoginGc) {
        saveObject(context, DEFAULT_SHARED_PREFERENCE, "ContinuousLoginGc", value)
    }

    fun activateGiveawaysCenterStatus(context: Context) {
        val status = getGiveawaysCenterStatus(context)
        if (status != null) {
            // When no status is stored, nothing is written.
            status.status = 1
            setGiveawaysCenterStatus(context, status)
        }
    }

    fun setPrevTeamCollaboration(context: Context, collaboration: TeamCollaboration?) {
        saveObject(context, TEAM_COLLABORATION_SHARED_PREFERENCE, "PrevTeamCollaboration", collaboration)
    }

    fun canShowBubbleShooterEntry(context: Context): Boolean {
        if (isBubbleShooterEntryDismissed(context)) {
            return false
        }
        if (!isJapanOrTestServer()) {
            return false
        }
        val item = getGamesStatusItem(context, "app.pop.bubble.shooter.puzzle") ?: return false
        // The game must already have an entry in the status list. After that, a non-zero connect
        // status or an installed package is enough.
        return item.gameConnectStatus != 0 ||
            GameManager.isPackageInstalled(context, "app.pop.bubble.shooter.puzzle")
    }

    fun addLogShowSlotMachineHtButtonTimes(context: Context, toAdd: Int) {
        saveInt(context, GAMES_SHARED_PREFERENCE, "LogShowSlotMachineHtButtonTimes",
            toAdd + getLogShowSlotMachineHtButtonTimes(context))
    }

    fun getGameSaveData(context: Context, packageName: String): String? {
        val packageLists = PackageLists
        return when {
            packageLists.isBowlingGame(packageName) ->
                getSharedString(context, GAME_SAVE, "rewards.money.bowling.game.jp", null)
            packageLists.isBlackjackGame(packageName) ->
                getSharedString(context, GAME_SAVE, "rewards.money.blackjack.game.jp", null)
            packageLists.isDartsGame(packageName) ->
                getSharedString(context, GAME_SAVE, "rewards.money.darts.game.jp", null)
            packageLists.isMatch3Game(packageName) ->
                getSharedString(context, GAME_SAVE, "rewards.money.match3.game.jp", null)
            // Solitaire and solitaire family games share one save slot.
            packageLists.isSolitaireGame(packageName) || packageLists.isSolitaireFamilyGame(packageName) ->
                getSharedString(context, GAME_SAVE, "rewards.money.solitaire.game.jp", null)
            packageLists.isQuizGame(packageName) ->
                getSharedString(context, GAME_SAVE, "app.free.gift.quiz.jp", null)
            else -> null
        }
    }

    fun getSubtextByType(context: Context, type: Int?): String? {
        return when (type) {
            1 -> getPrimarySubtext(context)
            2 -> getSecondarySubtext(context)
            else -> null
        }
    }

    fun isCumulativeLoginActivityAvailable(context: Context): Boolean {
        if (getCumulativeLoginActivityData(context) == null) {
            return false
        }
        if (isReviewMode(context)) {
            return false
        }
        if (!isJapanOrTestServer()) {
            return false
        }
        return true
    }

    fun setCrossPromotionList(context: Context, value: ArrayList<CrossPromotionBean>) {
        // Keep only promotions for games this app knows.
        val list = value.filterTo(ArrayList()) { getGamePackageMap().containsKey(it.packageName) }
        saveList(context, GAMES_SHARED_PREFERENCE, "CrossPromotionList", list)
    }

    fun setHasNewHelpersLetter(context: Context, hasNewLetter: Boolean) {
        // The letter timestamp is updated on every call, even when the flag is set to false.
        setHelpersLetterTimestamp(context, System.currentTimeMillis())
        saveBoolean(context, HELPERS_LETTER_SHARED_PREFERENCE, "HasNewHelpersLetter", hasNewLetter)
    }

    fun setPromoteEmailSubscriptionTimestamp(context: Context, timestamp: Long) {
        saveLong(context, EMAIL_SUBSCRIPTION_SHARED_PREFERENCE, "PromoteEmailSubscriptionTimestamp", timestamp)
    }

    fun shouldShowConnectGameHint(context: Context): Boolean {
        // On servers other than Japan, the hint does not depend on game connect being enabled.
        return if (getGamesCount(context) != 0 && getConnectedGamesCount(context) <= 0 &&
            (!isJapanServer() || isGameConnectEnabled(context)) && !hasDismissedConnectGameHint(context)
        ) {
            // When no extra condition is required, the hint shows as soon as the checks above
            // pass.
            if (!requiresConnectGameCondition()) true else isConnectGameConditionMet(context)
        } else {
            false
        }
    }

    fun getCollectibleItemCollectedTime(context: Context, index: Int): Long {
        val records = getCollectibleRecords(context) ?: return -1L
        // An index past the end gives -1L, the same value as a padded record that was never set.
        // Callers cannot tell the two apart.
        if (index >= records.size) {
            return -1L
        }
        return records[index].collectedAt
    }

    fun getGameUserName(context: Context, packageName: String): String? {
        return getSharedString(context, getGamePackageMap()[packageName], "GameUserName")
    }

    fun getTickets(context: Context): Int {
        val status = getGiveawaysCenterStatus(context)
        return status?.tickets ?: 0
    }

    fun isDollarEnabled(context: Context): Boolean {
        // A positive dollar balance turns this on even in review mode or when remote config says
        // 0. The order of these checks matters.
        if (getDollar(context) > 0.0f) {
            return true
        }
        if (isReviewMode(context)) {
            return false
        }
        // A missing remote key defaults to 1, which means enabled.
        return getRemoteConfigInt(context, "is_dollar_enabled", 1) == 1
    }

    fun setCumulativeLoginClaimedIndex(context: Context, claimedIndex: Int) {
        val data = getCumulativeLoginActivityData(context)
        if (data != null) {
            data.claimedIndex = claimedIndex
        }
        // Listeners are called even when no data is stored, and in that case they receive null.
        for (listener in listeners) {
            listener.onCumulativeLoginActivityDataChanged(data)
        }
    }

    fun incrementGemsFullNotificationCount(context: Context) {
        setGemsFullNotificationCount(context, getGemsFullNotificationCount(context) + 1)
    }

    fun getConnectedGamesCount(context: Context): Int {
        var count = 0
        getGamesStatusList(context)?.forEach {
            // Only connect statuses 1 and 2 count as connected. Any other value, including 0, does
            // not.
            if (it.gameConnectStatus == 2 || it.gameConnectStatus == 1) {
                count++
            }
        }
        return count
    }

    fun getGameVersion(context: Context, packageName: String): Int {
        return getSharedInt(context, getGamePackageMap()[packageName], "GameVersion", -1)
    }

    fun getAllEnterCount(context: Context): Int {
        return getGameEnterCount(context) + getGiftEnterTotalCount(context)
    }

    fun getPreviousBattle(context: Context): EndedBattle? {
        return getSharedObject(context, FILE_BATTLE, BATTLE_PREVIOUS, EndedBattle::class.java)
    }

    fun getGamesCount(context: Context): Int {
        return getGamesStatusList(context)?.size ?: 0
    }

    fun isEmailLoginEnabled(context: Context): Boolean {
        if (!isMainFragmentEnabled(context)) {
            return false
        }
        if (!isJapanServer() && !isTestServer()) {
            return false
        }
        return getRemoteConfigInt(context, "is_email_login_enabled", 1) == 1
    }

    fun getBuildingPromoteText(context: Context, packageName: String): Triple<Boolean, Int, String> {
        if (!PackageLists.supportsBuildingPromoteText(packageName)) {
            // (false, -1, "") means there is no promote text to show.
            return Triple(false, -1, "")
        }
        val status = getGiveawaysCenterStatus(context)
        if (!(status != null && status.islandEnabled)) {
            Log.d("BuildingPromoteText", "Don't show BuildingPromoteText when island disabled")
            return Triple(false, -1, "")
        }
        val item = getGamesStatusItem(context, packageName)
        if (item == null) {
            Log.d("BuildingPromoteText",
                "Don't show BuildingPromoteText because game item not found. packageName($packageName)")
            return Triple(false, -1, "")
        }
        // Texts are separated by ",,". A missing or empty config value splits into a single empty
        // string, so the list is never empty and the empty-text check below rejects it.
        val textList = getRemoteConfigString(context, "building_promote_text_list_gameId=${item.gameId}", "")
            .split(",,")
        // The start timestamp picks one text from the list for this run.
        val random = startTimestamp
        // startTimestamp is positive and split always returns at least one element, so the index
        // is within 0 until size. For example, a timestamp ending in 1000 with three texts gives
        // 1000 % 3 = 1, the second text. The same index is used for the whole run.
        val index = (random % textList.size).toInt()
        val text = textList[index].trim()
        if (text.isEmpty()) {
            Log.d("BuildingPromoteText", "Don't show BuildingPromoteText because text is empty")
            // The index is still returned when the text is empty, so callers can tell which slot
            // was chosen.
            return Triple(false, index, text)
        }
        Log.d("BuildingPromoteText",
            "Should show BuildingPromoteText packageName($packageName), index($index), promoteText($text), listSize(${textList.size}), random($random)")
        return Triple(true, index, text)
    }
}
