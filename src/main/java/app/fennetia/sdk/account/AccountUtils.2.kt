package app.fennetia.sdk.account

import android.content.Context
import androidx.core.content.edit
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.getStringPreference
import app.fennetia.sdk.battle.results.BattleRewards
import app.fennetia.sdk.results.ConfigsBean
import app.fennetia.sdk.results.CumulativeLoginActivityData
import app.fennetia.sdk.results.DrawablesBean
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.GiftListResult
import app.fennetia.sdk.results.GiveawaysCenterStatus
import app.fennetia.sdk.results.LotteryInfoResult
import app.fennetia.sdk.results.LuckyWheelSettings
import app.fennetia.sdk.results.MailBean
import app.fennetia.sdk.results.StringsBean
import app.fennetia.sdk.view.CollectibleItem
import com.onesignal.b3
import e.e.c.f_2
import java.util.concurrent.TimeUnit
import org.json.JSONObject

// Shared-preference getters and setters for the account, remote configs, drawables,
// strings, battle and game data, along with the listener set they notify.
object AccountUtils {

    /**
     * Holds parsed objects across calls for the life of the process. Entries are replaced only
     * when getSharedObject parses a value again.
     */
    private val cache = HashMap<String, Any>()
    /**
     * A LinkedHashSet keeps the listeners free of duplicates and notifies them in the order they
     * were added.
     */
    private val listeners: MutableSet<AccountListener> = LinkedHashSet()

    private fun getHelpersLetterTimestamp(context: Context): Long {
        return getSharedLong(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterTimeStamp")
    }

    private fun setMissionChallengeEndTime(context: Context, endTime: Long) {
        saveLong(context, "MissionChallenge", "MissionChallengeEndTime", endTime)
    }

    /**
     * A null file name returns the default without opening any preferences file. The other typed
     * getters follow the same rule.
     */
    private fun getSharedBoolean(context: Context, fileName: String?, key: String, default: Boolean = false): Boolean {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getBoolean(key, default)
    }

    private fun getBuildingComparisonDialogPeriodMillis(context: Context): Long {
        val hours = getRemoteConfigInt(context, "ht_building_comparison_dialog_period_hours", 24)
        // The default of 24 hours gives 86,400,000 ms.
        return TimeUnit.HOURS.toMillis(hours.toLong())
    }

    private fun saveRemoteConfigs(context: Context, list: List<ConfigsBean>) {
        val editor = context.getSharedPreferences("REMOTE_CONFIGS", 0).edit()
        for (bean in list) {
            editor.putInt(bean.name, bean.value)
        }
        // All entries go into one editor and are committed by a single apply, which writes to disk
        // asynchronously.
        editor.apply()
    }

    private fun saveGamesStatusList(context: Context, list: ArrayList<GamesStatusItem>) {
        // Only games known to the package map are kept
        val filtered = list.filterTo(ArrayList()) { getGamePackageMap().containsKey(it.packageName) }
        // Saved under the games file before listeners run, so a listener that reads storage sees
        // the new list.
        saveList(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "GameStatusList", filtered)
        for (listener in listeners) {
            listener.onGamesStatusListChanged(filtered)
        }
    }

    private fun getSharedFloat(context: Context, fileName: String?, key: String, default: Float): Float? {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getFloat(key, default)
    }

    private fun saveRemoteDrawables(context: Context, list: List<DrawablesBean>) {
        for (bean in list) {
            saveString(context, "REMOTE_DRAWABLES", bean.name, bean.image)
        }
    }

    private fun setMissionTarget(context: Context, id: Int, target: Int, ignoreLimit: Boolean = false) {
        // Without ignoreLimit the stored target can only stay or shrink: current 10 and new 15
        // store 10, while new 7 stores 7.
        val value = when (ignoreLimit) {
            true -> target
            false -> Math.min(target, getMissionTarget(context, id))
        }
        saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "MissionTarget$id", value)
    }

    private fun saveRemoteStrings(context: Context, list: List<StringsBean>) {
        for (bean in list) {
            saveString(context, "REMOTE_STRINGS", bean.name, bean.value)
        }
    }

    private fun getSharedInt(context: Context, fileName: String?, key: String, default: Int = 0): Int {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getInt(key, default)
    }

    // Parsed objects are cached by key; useCache returns the cached instance when present
    private fun <T> getSharedObject(context: Context, fileName: String?, key: String, clazz: Class<T>, default: T? = null, useCache: Boolean = true): T? {
        if (fileName == null) return default
        // The cache is keyed by key alone, not by file name, so equal keys in different files
        // share one entry. A cached instance is returned as is, so callers that change it change
        // what later reads see.
        if (useCache && cache.containsKey(key)) {
            return cache[key] as T?
        }
        // When nothing is stored, the default is returned and is not cached, so the next call
        // reads preferences again.
        val stored = context.getSharedPreferences(fileName, 0).getString(key, null) ?: return default
        val parsed = f_2().k(stored, clazz)
        // The parsed value is cached even when useCache is false, so a forced re-read replaces the
        // shared entry.
        cache[key] = parsed as Any
        return parsed
    }

    private fun setHasGemsFullNotification(context: Context, hasGemsFullNotification: Int) {
        getDefaultPreferences(context).edit {
            putInt("HasGemsFullNotification", hasGemsFullNotification)
        }
    }

    private fun getSharedString(context: Context, fileName: String?, key: String, default: String? = null): String? {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getString(key, default)
    }

    private fun hasSeenInviteBuildingPageDialog(context: Context): Boolean {
        // The center test server always counts as having seen the dialog, so it is never shown
        // there.
        return if (isCenterTestServer()) true
        else getSharedBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "HasSeenInviteBuildingPageDialog", false)
    }

    private fun syncUserTags(context: Context) {
        val tags = JSONObject()
        // Any exception ends the block early. The tags are still sent below, with only the keys
        // put before the failure.
        try {
            b3.F1(getId(context).toString())
            tags.put("Nickname", getDefaultPreferences(context).getStringPreference("Nickname"))
            tags.put("Country", FenneTiaSdk.getCountry(context))
        } catch (e: Exception) {
        }
        b3.C1(tags)
    }

    private fun setCashOutInterval(context: Context, interval: Int) {
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutInterval", interval)
    }

    private fun setCashOutMinimumAmount(context: Context, amount: Int) {
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutMinimumAmount", amount)
    }

    private fun addSharedInt(context: Context, fileName: String, key: String, value: Int) {
        // A missing key counts as 0, so the first call stores value itself: absent + 5 gives 5,
        // then 5 + 2 gives 7.
        saveInt(context, fileName, key, getSharedInt(context, fileName, key) + value)
    }

    private fun setChangeNicknameCount(context: Context, count: Int) {
        saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "ChangeNicknameCount", count)
    }

    private fun setCollectItemNotificationShowTimes(context: Context, times: Int) {
        saveInt(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "CollectItemNotificationShowTimes", times)
    }

    private fun saveCollectibleItemDataList(context: Context, list: ArrayList<CollectibleItem.ItemData>) {
        saveList(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "CollectibleItemDataList", list)
    }

    private fun getMissionChallengeDialogShowTimestamp(context: Context): Long {
        return getSharedLong(context, "MissionChallenge", "MissionChallengeDialogShowTimestamp", 0L)
    }

    private fun getCollectibleItemDataList(context: Context): ArrayList<CollectibleItem.ItemData> {
        return getArrayList(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "CollectibleItemDataList", CollectibleItem.ItemData::class.java)
    }

    private fun setHasNewMission(context: Context) {
        saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "HasNewMission", true)
    }

    private fun setRegisterTimeStamp(context: Context) {
        // Records the wall-clock time of the call. getTimeSinceRegister measures from this stamp.
        saveLong(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "RegisterTimeStamp", System.currentTimeMillis())
    }

    private fun setCumulativeLoginActivityData(context: Context, data: CumulativeLoginActivityData) {
        // Saved before listeners run, so listeners reading storage see the new data.
        saveObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "CumulativeData", data)
        for (listener in listeners) {
            listener.onCumulativeLoginActivityDataChanged(data)
        }
    }

    private fun setRegisterVersion(context: Context) {
        getDefaultPreferences(context).edit {
            putInt("RegisterVersion", getVersionCode(context))
        }
    }

    private fun setCurrentBattleEndTime(context: Context, endTime: Long?) {
        saveLong(context, "FILE_BATTLE", "CurrentBattleEndTime", endTime)
    }

    private fun setReplyString(context: Context, str: String) {
        getDefaultPreferences(context).edit {
            putString("ReplyString", str)
        }
    }

    private fun getTwitterId(context: Context): String? {
        return getDefaultPreferences(context).getString("TwitterId", null)
    }

    private fun setCurrentBattleId(context: Context, battleId: Int) {
        saveInt(context, "FILE_BATTLE", "CurrentBattleId", battleId)
    }

    private fun setCurrentBattleRewards(context: Context, rewards: BattleRewards?) {
        saveObject(context, "FILE_BATTLE", "CurrentBattleRewards", rewards)
    }

    private fun setReviewMode(context: Context, inReviewMode: Boolean) {
        // The old value is read before saving so listeners fire only on a real change, not on
        // every call.
        val wasReviewMode = isReviewMode(context)
        saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "IsReviewMode", inReviewMode)
        if (inReviewMode != wasReviewMode) {
            for (listener in listeners) {
                listener.onReviewModeChanged(inReviewMode)
            }
        }
    }

    private fun getPromoteEmailSubscriptionTimestamp(context: Context): Long {
        return getSharedLong(context, "EMAIL_SUBSCRIPTION", "PromoteEmailSubscriptionTimestamp", 0L)
    }

    private fun getTwitterToken(context: Context): String? {
        return getDefaultPreferences(context).getString("TwitterToken", null)
    }

    private fun setCurrentBattleStartTime(context: Context, startTime: Long?) {
        saveLong(context, "FILE_BATTLE", "CurrentBattleStartTime", startTime)
    }

    private fun getSharedLong(context: Context, fileName: String?, key: String, default: Long = 0L): Long {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getLong(key, default)
    }

    private fun shouldShowSwipeHintDialog(context: Context): Boolean {
        // Shown only to users who registered at version 123 or later, have not seen it, have not
        // visited the mission fragment, are newbie-guide eligible, and have collected at least 20
        // gems in their lifetime.
        return !hasSeenSwipeHintDialog(context) && getRegisterVersion(context) >= 123 &&
            !hasVisitedMissionFragment(context) && isNewbieGuideEligible(context) &&
            getLifeTimeCollectedGems(context) >= 20
    }

    fun addRemoteIaa(context: Context, iaa: String, value: Int) {
        val iaaCount = getIaaCount(context, iaa)
        saveInt(context, "RemoteIaa", "Iaa_$iaa", iaaCount + value)
    }

    fun getCumulativeLoginActivityData(context: Context): CumulativeLoginActivityData? {
        return getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "CumulativeData", CumulativeLoginActivityData::class.java, null)
    }

    fun getHotGiftList(context: Context): ArrayList<GiftListResult.GiftListItem> {
        return getArrayList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "HotGiftList", GiftListResult.GiftListItem::class.java)
    }

    fun getLotteryInfo(context: Context): LotteryInfoResult? {
        return getSharedObject(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "LotteryInfo", LotteryInfoResult::class.java, null)
    }

    fun getRegisterVersion(context: Context): Int {
        return getDefaultPreferences(context).getInt("RegisterVersion", 0)
    }

    fun getId(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Id")
    }

    fun hasPromotingMissionMultiplier(context: Context, packageName: String): Boolean {
        // Any multiplier above 1 counts. A value of exactly 1 means no promotion.
        return getPromotingMissionMultiplier(context, packageName) > 1
    }

    fun setLastTutorialStepName(context: Context, name: String?) {
        saveString(context, "TUTORIAL", "LastTutorialStepName", name)
    }

    fun setHasUpdateTenjinUserInfo(context: Context, value: Boolean) {
        saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "HasUpdateTenjinUserInfo", value)
    }

    fun setServerBaseUrl(context: Context, url: String) {
        saveString(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ServerBaseUrl", url)
    }

    fun incrementTwitterShareTimes(context: Context) {
        // A missing count is read as the getter's default, and one is added to it.
        getDefaultPreferences(context).edit().putInt("TwitterShareTimes", getTwitterShareTimes(context) + 1).apply()
    }

    /**
     * -1 means no end time is stored.
     */
    fun getCurrentBattleEndTime(context: Context): Long {
        return getSharedLong(context, "FILE_BATTLE", "CurrentBattleEndTime", -1L)
    }

    fun getGiveawaysCenterStatus(context: Context): GiveawaysCenterStatus? {
        // A new GiveawaysCenterStatus is returned when nothing is stored, so the result is not
        // null in that case.
        return getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "GiveawaysCenterStatus", GiveawaysCenterStatus::class.java, GiveawaysCenterStatus())
    }

    fun getLuckyWheelNum(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "LuckyWheelNum")
    }

    fun getRemoteConfigOrMinusOne(context: Context, key: String): Int {
        // -1 signals that the key is absent from the remote configs.
        return getRemoteConfigInt(context, key, -1)
    }

    fun getTimeSinceRegister(context: Context): Long {
        return System.currentTimeMillis() - getRegisterTimeStamp(context)
    }

    fun isReviewMode(context: Context): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "IsReviewMode", false)
    }

    fun setDailyCollectedGems(context: Context, gems: Int) {
        saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "DailyCollectedGems", gems)
    }

    fun setHelpersLetterDestination(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterDestination", value)
    }

    fun setShareGiftId(context: Context, giftId: Int) {
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "ShareGiftId", giftId)
    }

    fun isEmsFlowEnabled(context: Context): Boolean {
        // Needs every one of: not the Japan server, registered at version 270 or later, center US
        // server, not in review mode, and EMS flow group 1 to 6.
        return !isJapanServer() && getRegisterVersion(context) >= 270 && isCenterUSServer() && !isReviewMode(context) &&
            (getEmsFlowGroup(context) == 1 || getEmsFlowGroup(context) == 2 || getEmsFlowGroup(context) == 3 ||
                getEmsFlowGroup(context) == 4 || getEmsFlowGroup(context) == 5 || getEmsFlowGroup(context) == 6 ||
                isJapanServer())
    }

    fun addGameUpdateTimes(context: Context, packageName: String) {
        saveGameUpdateTimes(context, packageName, getGameUpdateTimes(context, packageName) + 1)
    }

    fun getCurrentBattleId(context: Context): Int {
        // -1 means no battle id is stored.
        return getSharedInt(context, "FILE_BATTLE", "CurrentBattleId", -1)
    }

    fun getGoToGCStoreCount(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "GoToGCStoreCount", 0)
    }

    fun getLuckyWheelSettings(): LuckyWheelSettings {
        if (cache.containsKey("LuckyWheelSettings")) {
            val o = cache["LuckyWheelSettings"]
            // Reads only the in-memory cache, never preferences. A missing entry or one of another
            // type yields a new default instance.
            val settings: LuckyWheelSettings? = if (o is LuckyWheelSettings) o else null
            return settings ?: LuckyWheelSettings()
        }
        return LuckyWheelSettings()
    }

    fun getRemoteConfigInt(context: Context, key: String, default: Int): Int {
        return getSharedInt(context, "REMOTE_CONFIGS", key, default)
    }

    fun getToken(context: Context): String? {
        return getDefaultPreferences(context).getStringPreference("Token")
    }

    fun isSpecialTicketEnabled(context: Context): Boolean {
        // Off on the Japan and test servers whatever the remote config holds. Elsewhere only a
        // value of exactly 1 enables it.
        return !isJapanOrTestServer() && getRemoteConfigInt(context, "enable_special_ticket", 0) == 1
    }

    fun setDailyGemsCollectionLimit(context: Context, limit: Int) {
        saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "DailyGemsCollectionLimit", limit)
    }

    fun setShowSlotMachinePromoteDialogTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "showSlotMachinePromoteDialogTimestamp", timestamp)
    }

    fun shouldShowTicketGiftIntro(context: Context): Boolean {
        // Only for accounts registered before version 211, and only when special tickets are
        // enabled.
        return isSpecialTicketEnabled(context) && !isNewbie(context) && !hasSeenTicketGiftIntro(context) && getRegisterVersion(context) < 211
    }

    fun addViewReviewPageTimes(context: Context, times: Int) {
        val viewReviewPageTimes = getViewReviewPageTimes(context)
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "ViewReviewPageTimes", times + viewReviewPageTimes)
        // Listeners are told only when the stored count was 0 before this call: 0 + 3 notifies,
        // then 3 + 2 does not. Calls with times 0 keep the count at 0, so each one notifies again.
        if (viewReviewPageTimes == 0) {
            for (listener in listeners) {
                listener.onMissionChanged(13)
            }
        }
    }

    fun getCurrentBattleRewards(context: Context): BattleRewards {
        val rewards = getSharedObject(context, "FILE_BATTLE", "CurrentBattleRewards", BattleRewards::class.java)
        // Callers always get an object: a new empty BattleRewards when nothing is stored.
        return rewards ?: BattleRewards()
    }

    fun getMainIsleGrassStatusList(context: Context): String {
        // Uses the seven-character "2222222" when nothing is stored.
        return getDefaultPreferences(context).getString("MainIsleGrassStatusList", "2222222").toString()
    }

    fun getMail(context: Context, mailId: Int): MailBean? {
        return getMailList(context).firstOrNull { it.mailId == mailId }
    }

    fun getRemoteStringWithDefaultRes(context: Context, key: String, defaultStringRes: Int): String {
        // The resource string is always resolved first and serves as the fallback when no remote
        // string is stored.
        val string = context.getString(defaultStringRes)
        return getRemoteString(context, key, string)
    }

    fun getCampaignName(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "CampaignName")
    }

    fun isSpecialTicketAvailable(context: Context): Boolean {
        return isSpecialTicketEnabled(context) && !isReviewMode(context)
    }

    fun setGiveawaysDollar(context: Context, dollar: Float) {
        val giveawaysCenterStatus = getGiveawaysCenterStatus(context)
        if (giveawaysCenterStatus != null) {
            // Only the object in memory changes; nothing is written back to preferences. If the
            // status came from storage it is the cached instance, so later reads see the new
            // dollar value. If it was the fresh default, the change is lost.
            giveawaysCenterStatus.dollar = dollar
        }
    }

    fun setHelpersLetterUrl(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterUrl", value)
    }

    fun setSlotMachineEnable(context: Context, enable: Boolean) {
        saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "SlotMachineEnable", enable)
    }

    fun shouldShowTicketIntro(context: Context): Boolean {
        // Uses the same version 211 cutoff as the ticket gift intro.
        return isSpecialTicketEnabled(context) && !isNewbie(context) && !hasSeenTicketIntro(context) && getRegisterVersion(context) < 211
    }

    fun addViewWinnerPageTimes(context: Context, times: Int) {
        val viewWinnerPageTimes = getViewWinnerPageTimes(context)
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "ViewWinnerPageTimes", times + viewWinnerPageTimes)
        // Same first-view rule as the review page counter, reported to listeners as mission 14.
        if (viewWinnerPageTimes == 0) {
            for (listener in listeners) {
                listener.onMissionChanged(14)
            }
        }
    }

    /**
     * -1 means no start time is stored.
     */
    fun getCurrentBattleStartTime(context: Context): Long {
        return getSharedLong(context, "FILE_BATTLE", "CurrentBattleStartTime", -1L)
    }
}
