package app.fennetia.sdk.account

import android.content.Context
import android.util.Log
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.PackageLists
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.results.AccountLoginResult
import app.fennetia.sdk.results.AccountRegisterResult
import app.fennetia.sdk.results.AccountThirdPartyLoginResult
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.GiftListMyWinsResult
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.ValidationCheck
import app.fennetia.sdk.v1.MissionChallengeData
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

@Suppress("MemberVisibilityCanBePrivate")
object AccountUtils {

    private val createdAt = Date()

    private val cache: HashMap<String, Any> = HashMap()

    /**
     * A LinkedHashSet notifies listeners in registration order and ignores duplicate
     * registrations.
     */
    private val listeners = LinkedHashSet<AccountListener>()

    fun setFriendCode(context: Context, userCode: String) {
        saveString(context, "FENNETIA_FRIEND", "FriendCode", userCode)
    }

    fun getNewbieFinalMission(context: Context): MissionBean? {
        return getStoredMissions(context).find { it.isNewbieFinalMission }
    }

    fun getPiggyBankRuleDialogTimes(context: Context): Int {
        return getSharedInt(context, "PiggyBank", "ShowPiggyBankRuleDialogTimes", 0)
    }

    fun hasFacebookLogin(context: Context): Boolean {
        // Both the id and the token must be present, as written together by applyThirdPartyLogin.
        return getDefaultPreferences(context).contains("FacebookId") && getDefaultPreferences(context).contains("FacebookToken")
    }

    fun saveGameData(context: Context, gameData: String, packageName: String) {
        when {
            // The first matching package list wins. A package in none of the lists saves nothing.
            PackageLists.isInBowlingList(packageName) -> {
                saveString(context, "GAME_SAVE", "rewards.money.bowling.game.jp", gameData)
            }
            PackageLists.isInBlackjackList(packageName) -> {
                saveString(context, "GAME_SAVE", "rewards.money.blackjack.game.jp", gameData)
            }
            PackageLists.isInDartsList(packageName) -> {
                saveString(context, "GAME_SAVE", "rewards.money.darts.game.jp", gameData)
            }
            PackageLists.isInMatch3List(packageName) -> {
                saveString(context, "GAME_SAVE", "rewards.money.match3.game.jp", gameData)
            }
            // Solitaire matches either through its package list or through the direct package
            // check.
            PackageLists.isInSolitaireList(packageName) || PackageLists.isSolitairePackage(packageName) -> {
                saveString(context, "GAME_SAVE", "rewards.money.solitaire.game.jp", gameData)
            }
            PackageLists.isQuizPackage(packageName) -> {
                saveString(context, "GAME_SAVE", "app.free.gift.quiz.jp", gameData)
            }
        }

    }

    fun updateGamesStatus(context: Context, value: GamesStatusItem) {
        // Nothing is saved when no list is stored or no item has the same packageName. An item is
        // replaced in place and never appended.
        val list = getGamesStatusList(context) ?: return
        for (i in 0 until list.size) {
            if (list[i].packageName == value.packageName) {
                list[i] = value
                saveGamesStatusList(context, list)
                return
            }
        }
    }

    fun saveMissionChallenge(context: Context, missionChallengeData: MissionChallengeData){
        // Seconds are multiplied by 1000L so the sum stays in Long arithmetic. For example,
        // challengeTimeLeft 3600 gives an end time one hour (3,600,000 ms) from now.
        val endTime = System.currentTimeMillis() + missionChallengeData.challengeTimeLeft * 1000L
        SimpleDateFormat("MMM dd,yyyy HH:mm").apply {
            AccountUtils.setMissionChallengeEndTime(context, endTime)
        }
        saveObject(context, "MissionChallenge", "MissionChallengeData", missionChallengeData)

    }

    fun setUserId(context: Context, id: Int) {
        saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Id", id)
    }

    fun getFirebaseConfig(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "FirebaseConfig", null)
    }

    fun getHelpersLetterUrl(context: Context): String {
        val url = getSharedString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterUrl")
        // Null and empty both map to "", so callers never get null.
        return if (url.isNullOrEmpty()) "" else url!!
    }

    fun getNewbieGiftPageExp(context: Context): Int {
        val bean = getQuizGroupAdsExp(context)
        return bean?.newbieGiftPageExp ?: 0
    }

    fun getPromoteGameMissionMultiplierTimes(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ShowPromoteGameMissionMultiplierTimes", 0)
    }

    fun shouldShowBuildingTutorial(context: Context): Boolean {
        // Japan-server users registered below version 301 always get true, whatever the stored
        // flag says.
        if (isJapanServer() && getRegisterVersion(context) < 301) {
            return true
        }

        return getSharedBoolean(context, "TUTORIAL", "HasFinishedBuildingTutorial", false)
    }


    fun applyLoginResult(context: Context, result: AccountLoginResult) {
        setSolitaire2020RewardsAvailable(context, result.solitaire2020RewardsAvailable)

        setPiggyBank(context, result.piggyBank)

        Log.d("Collaboration", "cb = ${result.teamCollaboration}")
        setTeamCollaboration(context, result.teamCollaboration)

        // The thank-you card is stored only when both the collaboration and its card are non-null.
        result.teamCollaboration?.thankYouCard?.let(
                { setThankYouCard(context, it) })

        setPrevTeamCollaboration(context, result.teamCollaborationPrevResult)

        saveAccountResult(context, result)

        // The challenge is saved before the resume-pop flag is reset below.
        result.missionChallengeData?.let {
            saveMissionChallenge(context, it)

        }
        Log.d("MissionChallenge","data = ${result.missionChallengeData}" )
        // The flag is reset only when challenge data arrived with an empty mission list. Null data
        // or a null list leaves the stored flag unchanged.
        if (result.missionChallengeData?.challengeMissionList?.isEmpty() == true){
            setMissionChallengeOnResumePop(context, false)}

    }

    fun setGameUserName(context: Context, packageName: String, name: String?) {
        // fileName is null when packageName is not in the game package map.
        val fileName = getGamePackageMap()[packageName]

        saveString(context, fileName, "GameUserName", name)
    }
    /**
     * Functions of local getters and setters
     */

    fun setCampaignName(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "CampaignName", value)
    }

    fun getBackgroundSoundVolume(context: Context): Float? {
        // Defaults to 0.4 when the volume was never set.
        return getSharedFloat(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "BackgroundSoundVolume", 0.4f)
    }

    fun getFirebaseInstanceId(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "FirebaseInstanceId", null)
    }

    fun getHelpersLetterWord(context: Context): String {
        val word = getSharedString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterWord")
        return if (word.isNullOrEmpty()) "" else word!!
    }

    fun getGemsFullNotificationTimeStamp(context: Context): Long {
        return getSharedLong(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "GemsFullNotificationTimeStamp")
    }

    fun shouldShowRatingDialog(context: Context): Boolean {
    return when {
        DateFormatter.isDebugMode() -> true
        isReviewMode(context) -> false
        !shouldShowGiftTab(context) -> false
        isCenterTestServer() -> true
        getGemsAndMissionStatus(context) == 0 -> false
        // 86400000 ms is one day, so the dialog is never offered during the first 24 hours after
        // registering. Branch order matters: debug mode wins over everything, and the center test
        // server skips the gems, age, login-count and remote-config checks.
        getTimeSinceRegister(context) <= 86400000L -> false
        getTimeSinceRegister(context) > TimeUnit.DAYS.toMillis(60) -> false
        getLoginCount(context) > 60 -> false
        // Only an exact remote value of 1 enables the dialog. Any other value hides it.
        getRemoteConfigOrMinusOne(context, "show_rating_button") != 1 -> false
        else -> true
    }
}

    fun shouldShowMissionTutorial(context: Context): Boolean {
        // Debug mode returns false before the Japan-server rule can return true.
        if (DateFormatter.isDebugMode()) {
            return false
        }

        if (isJapanServer() && getRegisterVersion(context) < 302) {
            return true
        }

        return getSharedBoolean(context, "TUTORIAL", "HasFinishedMissionTutorial", false)
    }

    /**
     * Apply result of register
     */
    fun applyRegisterResult(context: Context, result: AccountRegisterResult) {
        // apply() writes asynchronously, so the values are visible in memory at once but not yet
        // on disk.
        with(getDefaultPreferences(context).edit()) {
            putString("Username", result.username)
            putString("Password", result.password)
            apply()
        }

        setTransferSuccess(context, result.transferSuccess)
        setReplyString(context, result.replyString)
        // The register version and timestamp written here drive the tutorial checks and
        // getTimeSinceRegister.
        setRegisterVersion(context)
        setRegisterTimeStamp(context)
        setPiggyBank(context, result.piggyBank)
        saveAccountResult(context, result)
    }

    fun setGameVersion(context: Context, packageName: String, version: Int) {
        val fileName = getGamePackageMap()[packageName]
        saveInt(context, fileName, "GameVersion", version)
    }

    fun setMissionChallengeOnResumePop(context: Context, value: Boolean){
        saveBoolean(context, "MissionChallenge", "MissionChallengeOnResumePop", value)
    }

    fun setUtmMedium(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "UtmMedium", value)
    }

    fun getSpecialMission(context: Context): MissionBean? {
        // Returns the first stored mission of type 10 or 2, in list order.
        return getStoredMissions(context).find { it.missionType in arrayOf(10, 2) }
    }

    fun getMinTargetMission(context: Context, type: Int): MissionBean? {
        val missionsList = ArrayList<MissionBean>()

        getStoredMissions(context).forEach {
            if (it.missionType == type) {
                missionsList.add(it)
            }
        }

        // Returns null when no mission has the type. Ties go to the first such mission.
        return missionsList.minByOrNull { it.targetNum}
    }

    fun getIaaCount(context: Context, iaa: String): Int {
        return getSharedInt(context, "RemoteIaa", "Iaa_$iaa")
    }


    fun hasFinishedOnboarding(context: Context): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "HasFinishedOnboarding")
    }

    fun saveMissionList(context: Context, value: ArrayList<MissionBean>) {
        // Previous list, compared with the new one to detect new missions
        val oldMissions = getStoredMissions(context)

        // Keep only missions for known game packages, wildcard missions and mission type 19
        val filteredList = ArrayList<MissionBean>()
        value.forEach {
            // Missions for unknown packages are dropped unless they are wildcard ("*") or type 19
            // missions.
            if (getGamePackageMap().containsKey(it.packageName)
                    || it.packageName == "*"
                    || it.missionType == 19) {
                filteredList.add(it)
            }
        }

        saveList(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "MissionList", filteredList)
        // Runs after the save so that it reads the filtered list just stored.
        updateWildcardMissions(context)

        // New missions are detected against the filtered list, so dropped missions never raise the
        // new-mission flag.
        if (DateFormatter.hasNewItems(oldMissions, filteredList)) {
                setHasNewMission(context)
        }

        // Notify all AccountListeners about change to missions
        listeners.forEach(AccountListener::onMissionListChanged)
    }

    fun setUtmMediumNeeded(context: Context, value: Boolean) {
        saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "UtmMediumNeeded", value)
    }

    fun getHtBuildingComparisonTimestamp(context: Context): Long {
        return getSharedLong(context, "HtBuildingComparisonDialog", "HtBuildingComparisonDialogTimestamp", 0L)
    }

    fun getBuildingFullTime(context: Context): Long? {
        // Returns null when there is no giveaways center status. Otherwise the center's fullTime
        // is the starting minimum.
        var minFullTime: Long? = getGiveawaysCenterStatus(context)?.fullTime
            ?: return null

        getGamesStatusList(context)?.forEach {
            if (it.isBuilt) {
                // minFullTime is non-null here because the null case returned above. Example:
                // center 500, built items 300 and 700, giving 300. Buildings that are not built
                // are ignored.
                minFullTime = minOf(it.fullTime, minFullTime!!)
            }
        }

        return minFullTime
    }

    fun getSlotMachinePromoteTimestamp(context: Context): Long {
        return getSharedLong(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "showSlotMachinePromoteDialogTimestamp", 0L)
    }

    fun isRatingPromoActive(context: Context): Boolean{
        try {
            val announcement = Gson()
                    .fromJson(
                             JsonParser()
                                    .parse(getFirebaseConfig(context)),
                            FirebaseAnnouncement::class.java)
                    ?: return false
            // The window is exclusive at both ends. The platform must be "both" or "android", and
            // announcements must also be enabled locally.
            return announcement.startTime < System.currentTimeMillis()
                    && System.currentTimeMillis() < announcement.endTime
                    && (announcement.platform == "both" || announcement.platform == "android")
                    && isAnnouncementEnabled(context)
        } catch (e: Exception){
            DateFormatter.logException(e)
            return false
        }
    }

    fun saveGamesStatusList2(context: Context, list: ArrayList<GamesStatusItem>?) {
        // A null list from the server keeps the stored list as it was instead of clearing it.
        if (list == null) {
            Log.d("AccountUtils", "Don't modify local GamesStatusList if the value from server is null.")
            return
        }

        saveGamesStatusList(context, list)
    }

    fun setSourceName(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "SourceName", value)
    }

    fun incrementCounter(context: Context) {
        setSharedCounter(context, getSlotMachineCounter(context) + 1)
    }

    fun getBoomerangLimit(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "BoomerangLimit", 0)
    }

    fun getFreeGashaponCount(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "FreeGashapon", 0)
    }

    fun getInstallReferrer(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "InstallReferrer")
    }

    fun getNickname(context: Context): String {
        val nickname = getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Nickname")
        return if (nickname.isNullOrEmpty()) "" else nickname!!
    }

    fun hasAnyLogin(context: Context): Boolean {
        return shouldShowGiftTab(context) && (isJapanServer() || isCenterTestServer())
    }

    fun isGiveawayActive(context: Context): Boolean {
        val status = getGiveawaysCenterStatus(context)

        // A missing status counts as inactive. Only status 1 is active.
        return status != null && status.status == 1
    }

    /**
     * Gems are stored before the type 6 missions are recomputed, so getTotalCount sees the new
     * value.
     */
    fun setGems(context: Context, gems: Int) {
        saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Gems", gems)

        var shouldNotify = false

        getStoredMissions(context).forEach {
            if (it.missionType == 6) {
                it.currentNum = getTotalCount(context)
                // Progress is clamped to the target. For example, a total of 120 against a target
                // of 100 stores 100.
                it.currentNum = minOf(it.currentNum, it.targetNum)
                shouldNotify = true
            }
        }

        // Mission listeners are told about type 6 before the gems listeners fire, and only if at
        // least one type 6 mission exists.
        if (shouldNotify) {
            listeners.forEach { it.onMissionChanged(6) }
        }

        listeners.forEach(AccountListener::onGemsChanged)
    }

    fun saveValidationCheck(context: Context, validationCheck: ValidationCheck) {
        saveObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ValidationCheck", validationCheck)
    }

    fun incrementClaimedMissions(context: Context) {
        val original = getClaimedMissionsCount(context)
        saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ClaimedMissionsCount", original + 1)
    }

    fun getBoomerangReward(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "BoomerangReward")
    }

    fun getFriendLimit(context: Context): Int {
        // Defaults to 100 when no limit is stored.
        return getSharedInt(context, "FENNETIA_FRIEND", "FriendLimit", 100)
    }

    fun isSlotMachineEnabled(context: Context): Boolean {
        if (getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "SlotMachineEnable", false)) {
            val status = getGiveawaysCenterStatus(context) ?: return false

            // Requires the enable flag, a stored center status, a positive available duration and
            // not being in review mode.
            return status.slotMachineAvailableDuration > 0 && !isReviewMode(context)
        }

        return false
    }

    fun isGamePushOnEnterGems(context: Context): Boolean {
        // True only when the stored marker string equals today's string from DateFormatter.
        return getSharedString(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "GamePushOnEnterGems") == DateFormatter.getTodayString()
    }

    fun applyThirdPartyLogin(context: Context, result: AccountThirdPartyLoginResult) {
        // Method 1 writes the Facebook keys and method 2 the Twitter keys. Any other value writes
        // no third-party keys, but the result is still saved.
        when (result.loginMethod) {
            1 -> {
                with(getDefaultPreferences(context).edit()) {
                    putString("FacebookId", result.thirdPartyId)
                    putString("FacebookToken", result.thirdPartyToken)
                    apply()
                }
            }
            2 -> {
                with(getDefaultPreferences(context).edit()) {
                    putString("TwitterId", result.thirdPartyId)
                    putString("TwitterToken", result.thirdPartyToken)
                    apply()
                }
            }
        }

        saveAccountResult(context, result)
    }

    fun setGiftEnterTimes(context: Context, value: Int) {
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "GIFT_ENTER_TIMES", value)
    }

    fun saveMyWinList(context: Context, value: ArrayList<GiftListMyWinsResult.WinsItem>) {
        saveList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "MyWinList", value)
    }

    fun setVerificationEmailResendNum(context: Context, num: Int) {
        saveInt(context, "EMAIL_SUBSCRIPTION", "VerificationEmailRemainResendNum", num)
    }

    fun incrementPromoCount(context: Context) {
        setCollectItemNotificationShowTimes(context, getCollectItemNotificationShowTimes(context) + 1)
    }

    fun getBoomerangSentToday(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "BoomerangSentToday", 0)
    }

    fun getFriendNum(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "FriendNum", 0)
    }

    fun getSlotMachineNum(context: Context): Int {
        val status = getGiveawaysCenterStatus(context)

        return status?.slotMachineNum ?: 0
    }

    fun isGamePushOnNoMission(context: Context): Boolean {
        return getSharedString(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "GamePushOnNoMission") == DateFormatter.getTodayString()
    }

    fun setBackgroundSoundVolume(context: Context, volume: Float) {
        with(getDefaultPreferences(context).edit()) {
            saveFloat(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "BackgroundSoundVolume", volume)
            apply()
        }
    }
}
