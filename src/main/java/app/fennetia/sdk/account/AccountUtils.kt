package app.fennetia.sdk.account

import android.content.Context
import android.util.Log
import app.fennetia.sdk.PackageLists
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.results.AccountResult
import app.fennetia.sdk.results.TabHint
import e.e.c.a0.a
import e.e.c.f_2
import java.lang.reflect.Type
import java.text.DateFormat
import java.util.Calendar
import java.util.Date

object AccountUtils {
    /**
     * Kotlin initializes an object on first access, so this time marks the first use of
     * AccountUtils, not process start.
     */
    private val createdAt = Date()

    // Parsed preference values, cached by preference key
    private val cache = HashMap<String, Any>()
    /**
     * A LinkedHashSet ignores duplicate registrations and notifies listeners in the order they
     * were added.
     */
    private val listeners: MutableSet<AccountListener> = LinkedHashSet()

    // Package names mapped to their app codes
    private val debugAppCodes: Map<String, String> = mapOf(
        "spin.coin.game" to "HOUSE_TYCOON",
        "app.free.quiz.jp" to "QUIZ_JP_4", "app.free.quiz.jp.debug" to "QUIZ_JP_DEBUG",
        "app.free.quiz.lite.jp" to "QUIZ_JP_5", "app.free.quiz.lite.jp.debug" to "QUIZ_JP_DEBUG",
        "free.solitaire.card.game.jp" to "ANDROID_SOLITAIRE_JP_2",
        "free.solitaire.card.game.jp.debug" to "ANDROID_SOLITAIRE_JP_2",
        "free.solitaire.card.games.jp" to "ANDROID_SOLITAIRE_JP_4",
        "free.solitaire.card.games.jp.debug" to "ANDROID_SOLITAIRE_JP_4",
        "free.solitaire.card.games.lite.jp" to "ANDROID_SOLITAIRE_JP_5",
        "free.solitaire.card.games.lite.jp.debu" to "ANDROID_SOLITAIRE_JP_5",
        "free.blackjack.card.games.jp" to "BLACKJACK_JP_4",
        "free.blackjack.card.games.jp.debug" to "BLACKJACK_JP_4",
        "free.blackjack.card.games.lite.jp" to "BLACKJACK_JP_5",
        "free.blackjack.card.games.lite.jp.debug" to "BLACKJACK_JP_5",
        "free.bowling.game.jp" to "BOWLING_JP_4", "free.bowling.game.jp.debug" to "BOWLING_JP_4",
        "free.bowling.game.lite.jp" to "BOWLING_JP_5", "free.bowling.game.lite.jp.debug" to "BOWLING_JP_5",
        "app.free.match3.game.jp" to "MATCH_3_JP_4", "app.free.match3.game.lite.jp" to "MATCH_3_JP_5",
        "com.mixerbox.android.photo" to "PHOTO_JOY", "com.mixerbox.calculator" to "CALCULATOR_JP",
        "weather.forecast.radar.alert" to "WEATHER_JP", "com.mixerbox.android.clock" to "CLOCK_JP",
        "com.mixerbox.news" to "NEWS", "com.mixerbox.browser" to "BROWSER",
        "com.clubroomchat.android" to "CLUB_ROOM_JP", "rewards.money.solitaire.game.us" to "SOLITAIRE_US",
        "rewards.money.match3.game.us" to "MATCH_3_US", "rewards.money.bowling.game.us" to "BOWLING_US",
        "app.free.gift.quiz.jp" to "QUIZ_JP", "rewards.money.blackjack.game.us" to "BLACKJACK_US",
        "rewards.money.darts.game.us" to "DARTS_US", "app.free.gift.quiz.jp.debug" to "QUIZ_JP_DEBUG",
        "match3game.casual.puzzle.jp.debug" to "MATCH_3_JP_DEBUG",
        "app.free.match3.game.jp.debug" to "MATCH_3_JP_DEBUG",
        "app.free.match3.game.lite.jp.debug" to "MATCH_3_JP_DEBUG",
        "free.darts.game.jp.debug" to "DARTS_JP_DEBUG",
        "rewards.money.bowling.game.jp.debug" to "BOWLING_JP_DEBUG",
        "free.online.bowling.game.jp.debug" to "BOWLING_JP_2_DEBUG",
        "free.darts.game.jp.debug" to "DARTS_JP_2", "free.darts.casual.game.jp.debug" to "DARTS_JP_4",
        "free.darts.casual.game.lite.jp.debug" to "DARTS_JP_5"
    )
    /**
     * Package names map to codes for the Japan list. Several packages can share one code.
     */
    private val jpAppCodes: Map<String, String> = mapOf(
        "spin.coin.game" to "HOUSE_TYCOON",
        "app.free.quiz.jp" to "QUIZ_JP_4", "app.free.quiz.lite.jp" to "QUIZ_JP_5",
        "free.solitaire.card.games.jp" to "ANDROID_SOLITAIRE_JP_4",
        "free.solitaire.card.games.lite.jp" to "ANDROID_SOLITAIRE_JP_5",
        "free.blackjack.card.games.jp" to "BLACKJACK_JP_4",
        "free.blackjack.card.games.lite.jp" to "BLACKJACK_JP_5", "free.bowling.game.jp" to "BOWLING_JP_4",
        "free.bowling.game.lite.jp" to "BOWLING_JP_5", "free.darts.casual.game.jp" to "DARTS_JP_4",
        "free.darts.casual.game.lite.jp" to "DARTS_JP_5", "app.free.match3.game.jp" to "MATCH_3_JP_4",
        "app.free.match3.game.standard.jp" to "MATCH_3_JP_4b",
        "app.free.match3.game.lite.jp" to "MATCH_3_JP_5", "com.mixerbox.android.photo" to "PHOTO_JOY",
        "weather.forecast.radar.alert" to "WEATHER_JP", "com.mixerbox.calculator" to "CALCULATOR_JP",
        "com.mixerbox.android.clock" to "CLOCK_JP", "com.move.point" to "WON_JP",
        "com.mixerbox.news" to "NEWS", "com.mixerbox.browser" to "BROWSER",
        "app.pop.bubble.shooter.puzzle" to "BUBBLE_SHOOTER_JP", "com.clubroomchat.android" to "CLUB_ROOM_JP",
        "com.free.klondike.classic.solitaire.easy.card.game" to "ANDROID_SOLITAIRE_JP",
        "free.solitaire.card.game.jp" to "ANDROID_SOLITAIRE_JP_2",
        "rewards.money.bowling.game.jp" to "BOWLING_JP", "free.online.bowling.game.jp" to "BOWLING_JP_2",
        "app.free.gift.quiz.jp" to "QUIZ_JP", "app.quiz.jp" to "QUIZ_JP_2", "app.trivia.jp" to "QUIZ_JP_3",
        "rewards.money.blackjack.game.jp" to "BLACKJACK_JP",
        "free.blackjack.poker.game.jp" to "BLACKJACK_JP_2", "rewards.money.darts.game.jp" to "DARTS_JP",
        "free.darts.game.jp" to "DARTS_JP_2", "rewards.money.match3.game.jp" to "MATCH_3_JP",
        "match3game.casual.puzzle.jp" to "MATCH_3_JP_2"
    )
    /**
     * Some codes here also appear in the Japan list, so a code alone does not identify the region
     * list.
     */
    private val usAppCodes: Map<String, String> = mapOf(
        "com.mixerbox.browser" to "BROWSER",
        "com.mixerbox.android.clock" to "CLOCK_JP", "rewards.money.solitaire.game.us" to "SOLITAIRE_US",
        "rewards.money.poker.game.us" to "POKER_US", "app.free.lucky.quiz.us" to "QUIZ_US",
        "rewards.money.blackjack.game.us" to "BLACKJACK_US", "rewards.money.darts.game.us" to "DARTS_US",
        "rewards.money.bowling.game.us" to "BOWLING_US", "com.mixerbox.android.news_us" to "NEWS_US"
    )
    /**
     * Set during the same first-access initialization as createdAt, in milliseconds since the
     * epoch.
     */
    private val startTimeMillis = System.currentTimeMillis()

    private fun isSevenDayMissionClaimable(context: Context): Boolean {
        // Japan-server accounts never get this mission as claimable.
        if (AccountUtils.isJapanServer()) {
            return false
        } else {
            // Only a 7-day mission whose targetNum is exactly 1 and whose claimable check passes
            // counts. A missing mission yields false.
            val mission = AccountUtils.getMinTargetMission(context, 7)
            return if (mission == null) {
                false
            } else if (mission.targetNum == 1 && mission.claimable(context)) {
                true
            } else {
                false
            }
        }
    }

    private fun setHelpersLetterTimestamp(context: Context, timestamp: Long) {
        saveLong(
            context,
            "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE",
            "HelpersLetterTimeStamp",
            timestamp
        )
    }

    private fun isBsMovedDialogShown(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "ShowBsMovedDialog",
            false
        )
    }

    /**
     * A null prefName makes this a no-op. A null list removes the key and its cache entry.
     * Otherwise the string produced from the list is stored and the list is cached.
     */
    private fun <T> saveList(context: Context, prefName: String?, key: String, list: ArrayList<T>?) {
        if (prefName == null) {
            return
        } else if (list == null) {
            removePreference(context, prefName, key)
            return
        } else {
            val json = f_2().t(list)
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putString(key, json)
            editor.apply()
            // The cache keeps the caller's list instance itself, so mutating that list afterwards
            // changes what cached reads return without touching the stored string.
            cache[key] = list
            return
        }
    }

    private fun saveTabHints(context: Context, tabHint: TabHint?) {
        saveObject(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "TabHints", tabHint)
    }

    private fun getVersionCode(context: Context): Int {
        return try {
            // versionCode is the deprecated Int field. Any lookup failure is logged and reported
            // as 0.
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * A null prefName does nothing, and a null value removes the key. The same rule holds for the
     * Float, Int and Long savers.
     */
    private fun saveBoolean(context: Context, prefName: String?, key: String, value: Boolean?) {
        if (prefName == null) {
            return
        } else if (value == null) {
            removePreference(context, prefName, key)
            return
        } else {
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putBoolean(key, value)
            editor.apply()
            return
        }
    }

    private fun hasSeenTicketGiftIntro(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "TicketGiftIntroSeen"
        )
    }

    private fun saveFloat(context: Context, prefName: String?, key: String, value: Float?) {
        if (prefName == null) {
            return
        } else if (value == null) {
            removePreference(context, prefName, key)
            return
        } else {
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putFloat(key, value)
            editor.apply()
            return
        }
    }

    private fun hasSeenTicketIntro(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "TicketIntroSeen",
            false
        )
    }

    private fun saveInt(context: Context, prefName: String?, key: String, value: Int?) {
        if (prefName == null) {
            return
        } else if (value == null) {
            removePreference(context, prefName, key)
            return
        } else {
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putInt(key, value)
            editor.apply()
            return
        }
    }

    private fun saveLong(context: Context, prefName: String?, key: String, value: Long?) {
        if (prefName == null) {
            return
        } else if (value == null) {
            removePreference(context, prefName, key)
            return
        } else {
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putLong(key, value)
            editor.apply()
            return
        }
    }

    private fun setMissionChallengeDialogShowTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "MissionChallenge", "MissionChallengeDialogShowTimestamp", timestamp)
    }

    private fun shouldShowMissionChallengeOnResume(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "MissionChallenge",
            "MissionChallengeOnResumePop"
        )
    }

    private fun <T> saveObject(context: Context, prefName: String?, key: String, value: T?) {
        if (prefName == null) {
            return
        } else if (value == null) {
            removePreference(context, prefName, key)
            return
        } else {
            val json = f_2().t(value)
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putString(key, json)
            editor.apply()
            // As in saveList, the cached value is the caller's object, not the stored string.
            cache[key] = value
            return
        }
    }

    private fun setLifeTimeCollectedGems(context: Context, count: Int) {
        saveInt(
            context,
            "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
            "LifeTimeCollectedGems",
            count
        )
        // Every type-4 mission gets the lifetime count capped at its target. For example, a count
        // of 12 with a target of 10 stores 10.
        val missions = AccountUtils.getStoredMissions(context)
        var hasMissionChanged = false
        for (mission in missions) {
            if (mission.missionType == 4) {
                mission.currentNum = count
                mission.currentNum = Math.min(mission.currentNum, mission.targetNum)
                hasMissionChanged = true
            }
        }
        // Listeners hear about type 4 once per call, and only if at least one mission of that type
        // exists.
        if (hasMissionChanged) {
            for (listener in listeners) {
                listener.onMissionChanged(4)
            }
        }
    }

    private fun hasSeenEnterGemsSlideInstruction(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "HasSeenEnterGemsSlideInstruction",
            false
        )
    }

    /**
     * Unlike the other savers, a null value goes straight to putString, which SharedPreferences
     * treats as removing the key. The cache is not touched here.
     */
    private fun saveString(context: Context, prefName: String?, key: String, value: String?) {
        if (prefName == null) {
            return
        } else {
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putString(key, value)
            editor.apply()
            return
        }
    }

    private fun setGiftEnterTotalCount(context: Context, count: Int) {
        saveInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "GiftEnterTotalCount",
            count
        )
        // Same pattern as the gems counter, but for type-5 missions. For example, a count of 3
        // with a target of 5 stores 3.
        val missions = AccountUtils.getStoredMissions(context)
        var hasMissionChanged = false
        for (mission in missions) {
            if (mission.missionType == 5) {
                mission.currentNum = count
                mission.currentNum = Math.min(mission.currentNum, mission.targetNum)
                hasMissionChanged = true
            }
        }
        if (hasMissionChanged) {
            for (listener in listeners) {
                listener.onMissionChanged(5)
            }
        }
    }


    /**
     * This also drops any cached parse of the key, so the next read goes back to
     * SharedPreferences.
     */
    private fun removePreference(context: Context, prefName: String, key: String) {
        val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        editor.remove(key)
        editor.apply()
        cache.remove(key)
    }

    private fun updateFriendLastLoginDate(context: Context) {
        // The day is compared as a locale-formatted MEDIUM date string. A change of locale or time
        // zone alters the string and counts as a new day.
        val today = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Calendar.getInstance().time)
        val lastLogin = AccountUtils.getSharedString(
            context,
            "FENNETIA_FRIEND",
            "LastLoginDate",
            ""
        )
        // An empty stored value never matches, so the first call always records today and resets
        // the count.
        if (today != lastLogin) {
            saveString(context, "FENNETIA_FRIEND", "LastLoginDate", today)

            // The friend news count is cleared at most once per calendar day string.
            AccountUtils.setFriendNewsNum(context, 0)
        }
    }

    /**
     * The first pass raises every wildcard ("*") mission's target to Int.MAX_VALUE. The second
     * pass re-reads the stored missions so it sees those new targets before pushing progress.
     */
    private fun updateWildcardMissions(context: Context) {
        for (missionList in AccountUtils.getStoredMissions(context)) {
            if (missionList.packageName == "*") {
                AccountUtils.setMissionTarget(context, missionList.missionType, Integer.MAX_VALUE, true)
            }
        }
        for (missionList2 in AccountUtils.getStoredMissions(context)) {
            if (missionList2.packageName == "*" && !missionList2.isCompleted(context) && !missionList2.isCompleted(context)) {
                // Progress is set to the mission's own targetNum, which after the first pass is
                // normally Int.MAX_VALUE.
                AccountUtils.updateMissionProgress(context, missionList2.missionType, missionList2.targetNum)
            }
        }
    }

    private fun hasUserIdentifier(context: Context): Boolean {
        val localizedEntry = AccountUtils.getLocalizedEntry(context)
        // A missing entry or null content counts as length 0, so the result is false.
        return (localizedEntry?.content?.length ?: 0) > 0
    }

    private fun saveAccountResult(context: Context, account: AccountResult) {
        val editor = getDefaultPreferences(context).edit()
        // These !! reads throw NullPointerException on a missing field. A throw here happens
        // before apply, so nothing is written. A throw from a later !! leaves the earlier values
        // already saved.
        editor.putString("Token", account.giveawaysCenterStatus!!.token)
        editor.putString("Avatar", account.avatarPicture)
        editor.apply()
        // Each setter below writes its own value. The order only matters in that a failure partway
        // through leaves earlier values stored.
        AccountUtils.setUserId(context, account.uid)
        AccountUtils.setKeyMailHintNum(context, account.userSettings!!.inAppMailNum)
        AccountUtils.setFriendTabNotification(context, account.userSettings!!.friendTabNotificationsDiff)
        AccountUtils.setEmailConnectionComplete(context, account.userSettings!!.emailConnectionComplete)
        AccountUtils.saveRemoteConfigs(context, account.configs)
        AccountUtils.saveRemoteStrings(context, account.strings)
        AccountUtils.saveRemoteDrawables(context, account.drawables)
        AccountUtils.setNickname(context, account.nickname)
        AccountUtils.setReviewMode(context, account.isInJpServer)
        AccountUtils.syncUserTags(context)
        AccountUtils.setGems(context, account.giveawaysCenterStatus!!.gems)
        AccountUtils.setLuckyWheelNum(context, account.giveawaysCenterStatus!!.luckyWheelNum)
        for (gamesStatus in account.gamesStatusList!!) {
            Log.d("GamesStatus", gamesStatus.toString())
        }
        saveGamesStatusList2(context, account.gamesStatusList)
        Log.d("OnLoginResult", "gc status = " + account.giveawaysCenterStatus)
        AccountUtils.setGiveawaysCenterStatus(context, account.giveawaysCenterStatus)
        AccountUtils.setUnreadLucky(context, account.unreadLucky)
        AccountUtils.setDailyGemsCollectionLimit(context, account.dailyGemsCollection!!.collectionLimit)
        AccountUtils.setDailyCollectedGems(context, account.dailyGemsCollection!!.collectedGems)
        AccountUtils.saveValidationCheck(context, account.validationCheck)
        AccountUtils.setNewsStickerList(context, account.newsTickerList)
        AccountUtils.setUtmMediumNeeded(context, account.utmMediumNeeded)
        AccountUtils.setRewardDoubleBean(context, account.rewardDouble)
        AccountUtils.setCashOutMinimumAmount(context, account.cashOut!!.minimum)
        AccountUtils.setCashOutInterval(context, account.cashOut!!.interval)
        AccountUtils.setLuckyWheelSettings(account.luckyWheelSettings)
        AccountUtils.setQuizGroup(context, account.group)
        AccountUtils.saveMissionList(context, account.missionList)
        AccountUtils.setContinuousLoginGc(context, account.continuousLoginGc)
        AccountUtils.setEmailStatus(context, account.emailSubscription!!.emailStatus)
        AccountUtils.setEmailAddress(context, account.emailSubscription!!.emailAddress)
        AccountUtils.saveTabHints(context, account.tabHints)
        AccountUtils.setBattleInfo(context, account.battleInfo)
        AccountUtils.setPreviousBattle(context, account.prevBattle)
        val powerFailureData = account.powerFailureData
        // Stored power-failure data is only replaced when the result carries some, while the
        // isPowerFailure flag is always overwritten.
        if (powerFailureData != null) {
            AccountUtils.setPowerFailureData(context, powerFailureData)
        }
        AccountUtils.setPowerFailure(context, account.isPowerFailure)
        AccountUtils.setCumulativeLoginActivityData(context, account.cumulativeLoginActivityData)
    }

    private fun saveGameUpdateTimes(context: Context, packageName: String, times: Int) {
        when {
            // Every listed game family writes the same GAME_SAVE key. The first matching branch
            // wins, and a package in none of the lists writes nothing.
            PackageLists.isInBowlingList(packageName) -> {
                saveInt(context, "GAME_SAVE", "GameUpdateTimes", times)
            }
            PackageLists.isInBlackjackList(packageName) -> {
                saveInt(context, "GAME_SAVE", "GameUpdateTimes", times)
            }
            PackageLists.isInDartsList(packageName) -> {
                saveInt(context, "GAME_SAVE", "GameUpdateTimes", times)
            }
            PackageLists.isInMatch3List(packageName) -> {
                saveInt(context, "GAME_SAVE", "GameUpdateTimes", times)
            }
            PackageLists.isInSolitaireList(packageName) ||
            PackageLists.isSolitairePackage(packageName) -> {
                saveInt(context, "GAME_SAVE", "GameUpdateTimes", times)
            }
            PackageLists.isQuizPackage(packageName) -> {
                saveInt(context, "GAME_SAVE", "GameUpdateTimes", times)
            }
            else -> {}
        }
    }

    private fun getFacebookId(context: Context): String? {
        // Returns null when no id has been stored in the default preferences.
        return getDefaultPreferences(context).getString("FacebookId", null)
    }

    private fun getNewbieExpValue(context: Context): Int {
        val quizGroup = AccountUtils.getQuizGroupAdsExp(context)
        // With no quiz group or no value, the result is 0.
        return quizGroup?.newbieExp20221114 ?: 0
    }

    private fun <T> getArrayList(
            context: Context,
            prefName: String?,
            key: String,
            classOfT: Class<T>,
            defaultValue: ArrayList<T>?,
            useCache: Boolean
    ): ArrayList<T>? {
        if (prefName == null) {
            return defaultValue
        } else {
            // With useCache false the stored string is always re-parsed, but the parsed list still
            // replaces the cache entry below.
            if (useCache && cache.containsKey(key)) {
                // The cast is unchecked, so a cached value stored under this key from a different
                // element type only fails later, when an element is read. The cache is keyed by
                // key alone, so the same key in two preference files shares one entry.
                return cache[key] as ArrayList<T>
            }
            val type: Type = a.c(ArrayList::class.java, classOfT).f()
            val json = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null)
                    ?: return defaultValue
            val result = f_2().l(json, type) as ArrayList<T>
            // The freshly parsed list becomes the cached instance, and later cached reads return
            // this same object.
            cache[key] = result
            return result
        }
    }

    private fun getFacebookToken(context: Context): String? {
        // Returns null when no token has been stored in the default preferences.
        return getDefaultPreferences(context).getString("FacebookToken", null)
    }

}
