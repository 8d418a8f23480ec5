package app.fennetia.sdk.account

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.PackageLists
import app.fennetia.sdk.battle.results.BattleInfo
import app.fennetia.sdk.battle.results.BattleRewards
import app.fennetia.sdk.battle.results.BattleStatus
import app.fennetia.sdk.battle.results.EndedBattle
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.getDefaultPreferences
import app.fennetia.sdk.getIntPreference
import app.fennetia.sdk.getStringPreference
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.mainisle.MainIsleFragment
import app.fennetia.sdk.onboarding.OnboardingPagerAdapter
import app.fennetia.sdk.results.AccountLoginResult
import app.fennetia.sdk.results.AccountRegisterResult
import app.fennetia.sdk.results.AccountResult
import app.fennetia.sdk.results.AccountThirdPartyLoginResult
import app.fennetia.sdk.results.BuildingStatus
import app.fennetia.sdk.results.CashOutHistoryBean
import app.fennetia.sdk.results.ConfigsBean
import app.fennetia.sdk.results.ContinuousLoginGc
import app.fennetia.sdk.results.CrossPromotionBean
import app.fennetia.sdk.results.CumulativeLoginActivityData
import app.fennetia.sdk.results.DrawablesBean
import app.fennetia.sdk.results.FriendListBean
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.GiftListMyWinsResult
import app.fennetia.sdk.results.GiftListMyWinsResult.WinsItem
import app.fennetia.sdk.results.GiftListResult
import app.fennetia.sdk.results.GiveawaysCenterStatus
import app.fennetia.sdk.results.LotteryInfoResult
import app.fennetia.sdk.results.LuckyWheelSettings
import app.fennetia.sdk.results.MailBean
import app.fennetia.sdk.results.MissionBean
import app.fennetia.sdk.results.NewsStickerItem
import app.fennetia.sdk.results.PiggyBank
import app.fennetia.sdk.results.PowerFailureDataBean
import app.fennetia.sdk.results.QuizGroupAdsExpBean
import app.fennetia.sdk.results.RewardDoubleBean
import app.fennetia.sdk.results.StringsBean
import app.fennetia.sdk.results.TabHint
import app.fennetia.sdk.results.TeamCollaboration
import app.fennetia.sdk.results.TeamCollaborationStatus
import app.fennetia.sdk.results.ThankYouCard
import app.fennetia.sdk.results.ValidationCheck
import app.fennetia.sdk.v1.MissionChallengeData
import app.fennetia.sdk.view.CollectibleItem
import app.fennetia.sdk.view.NumberText
import app.member.center.jp.R
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
import com.onesignal.OneSignal
import java.lang.reflect.Type
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONObject

// Callers that name it AccountPreferences
typealias AccountPreferences = AccountUtils

/**
 * A Kotlin object, so there is one instance per process. Its mutable state is the parse cache and
 * the listener set declared below, both shared by every caller, and the object adds no locking
 * around either of them.
 */
@Suppress("MemberVisibilityCanBePrivate")
object AccountUtils {
    // Taken once when the object is created; used to pick a promote text per run.
    private val createdAt = Date()

    // Parsed preference values, cached by preference key
    private val cache = HashMap<String, Any>()
    /**
     * A LinkedHashSet, so listeners are called in the order they were added, and adding the same
     * listener a second time has no effect. The object keeps a strong reference to each listener
     * until removeListener drops it.
     */
    private val listeners: MutableSet<AccountListener> = LinkedHashSet()

    // The object itself, for callers (Kotlin and Java) that reach it as AccountUtils.instance
    @JvmField
    val instance: AccountUtils = this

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
     * Chosen by getGamePackageMap when the Japan server check holds, which with the current
     * SERVER_REGION makes it the map every lookup reads. The values are not only labels: the
     * per-game getters and setters, such as setGamePassword and getGameVersion, pass the mapped
     * value as the SharedPreferences file name, so each known package has its own preference file
     * named by its app code.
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
     * Chosen by getGamePackageMap when the US server check holds. A package missing from the map
     * in use gives a null file name, and the per-game readers then return their defaults while the
     * per-game writers return without writing anything.
     */
    private val usAppCodes: Map<String, String> = mapOf(
        "com.mixerbox.browser" to "BROWSER",
        "com.mixerbox.android.clock" to "CLOCK_JP", "rewards.money.solitaire.game.us" to "SOLITAIRE_US",
        "rewards.money.poker.game.us" to "POKER_US", "app.free.lucky.quiz.us" to "QUIZ_US",
        "rewards.money.blackjack.game.us" to "BLACKJACK_US", "rewards.money.darts.game.us" to "DARTS_US",
        "rewards.money.bowling.game.us" to "BOWLING_US", "com.mixerbox.android.news_us" to "NEWS_US"
    )

    /**
     * Both branches of the region check are visible here: off the Japan server it takes the type-7
     * mission with the lowest target from getMinTargetMission and reports true only when that
     * mission's target is exactly 1 and the mission itself reports claimable. With SERVER_REGION
     * set to Japan the first branch is taken and the answer is false.
     */
    private fun isSevenDayMissionClaimable(context: Context): Boolean {
        if (AccountUtils.isJapanServer()) {
            return false
        } else {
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

    /**
     * Stores the moment the helpers letter flag was last written; hasNewHelpersLetterSince
     * compares this stamp against a time window, and setHasNewHelpersLetter is the caller that
     * writes it.
     */
    private fun setHelpersLetterTimestamp(context: Context, timestamp: Long) {
        saveLong(
            context,
            "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE",
            "HelpersLetterTimeStamp",
            timestamp
        )
    }

    /**
     * Read by canShowBubbleShooterEntry to hide that entry; setShowBsMovedDialog and its alias
     * setDialogShown write the same key in the notification file.
     */
    private fun isBsMovedDialogShown(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "ShowBsMovedDialog",
            false
        )
    }

    /**
     * Returns without writing anything when prefName is null. A null list deletes the key and its
     * cache entry through removePreference; any other list is written as a Gson JSON array and the
     * same list instance is put in the cache, so a later getArrayList for this key returns it
     * without parsing.
     */
    private fun <T> saveList(context: Context, prefName: String?, key: String, list: ArrayList<T>?) {
        if (prefName == null) {
            return
        } else if (list == null) {
            removePreference(context, prefName, key)
            return
        } else {
            val json = Gson().toJson(list)
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putString(key, json)
            editor.apply()
            // The cache keeps the caller's list object itself, not a copy, so any change the
            // caller makes to that list afterwards is seen by later reads of the key in this
            // process, even though nothing is written to disk until a saver runs again.
            cache[key] = list
            return
        }
    }

    /**
     * Stored as a JSON object under TabHints in the notification file; getTabHint reads it back
     * through the parse cache, and a null hint removes the key.
     */
    private fun saveTabHints(context: Context, tabHint: TabHint?) {
        saveObject(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "TabHints", tabHint)
    }

    /**
     * Asks the package manager for this app's own versionCode. Any exception from the lookup is
     * printed and turned into 0, and setRegisterVersion stores that 0, which then fails every
     * version gate of the form "register version at least N".
     */
    private fun getVersionCode(context: Context): Int {
        return try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    /**
     * Same shape as the other typed savers: a null file name is ignored and a null value deletes
     * the key rather than storing a default. The cache is not touched because booleans are read
     * straight from the file.
     */
    private fun saveBoolean(context: Context, prefName: String?, key: String, value: Boolean?) {
        if (prefName == null) {
            return
        } else if (value == null) {
            removePreference(context, prefName, key)
            return
        } else {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this call, in this process, already sees the new
            // value.
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putBoolean(key, value)
            editor.apply()
            return
        }
    }

    /**
     * Uses the default false of getSharedBoolean, so the intro counts as unseen until
     * setTicketGiftIntroSeen stores true.
     */
    private fun hasSeenTicketGiftIntro(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "TicketGiftIntroSeen"
        )
    }

    /**
     * A null file name returns at once; a null value removes the key, so the next getSharedFloat
     * returns its caller's default, such as the 0.4 volumes.
     */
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

    /**
     * Gates shouldShowTicketIntro; setTicketIntroSeen writes the same key in the gift file.
     */
    private fun hasSeenTicketIntro(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "TicketIntroSeen",
            false
        )
    }

    /**
     * The workhorse for counters: most add and increment helpers read with getSharedInt and write
     * the sum back here, so a null value deletes the counter and it then reads as the getter's
     * default.
     */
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

    /**
     * Used for timestamps and battle times; the battle setters pass nullable times, and a null
     * there removes the key so the getters fall back to their -1 defaults.
     */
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

    /**
     * Written by shouldRefreshMissions each time it decides the mission challenge dialog should
     * show; the getter's 0 default is what makes the first check return true.
     */
    private fun setMissionChallengeDialogShowTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "MissionChallenge", "MissionChallengeDialogShowTimestamp", timestamp)
    }

    /**
     * True after shouldRefreshMissions has handled a re-enter once; applyLoginResult clears it
     * through setMissionChallengeOnResumePop when the server sends an empty challenge mission
     * list.
     */
    private fun shouldShowMissionChallengeOnResume(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "MissionChallenge",
            "MissionChallengeOnResumePop"
        )
    }

    /**
     * Generic JSON saver for single objects. setMailList also uses it for a whole list, which
     * getMailList later reads with getArrayList under the same key. The passed object is cached
     * as-is, so later getSharedObject or getArrayList calls on this key return this very instance.
     */
    private fun <T> saveObject(context: Context, prefName: String?, key: String, value: T?) {
        if (prefName == null) {
            return
        } else if (value == null) {
            removePreference(context, prefName, key)
            return
        } else {
            val json = Gson().toJson(value)
            val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
            editor.putString(key, json)
            editor.apply()
            cache[key] = value
            return
        }
    }

    /**
     * Stores the new lifetime total and then copies it into every stored mission of type 4, capped
     * at that mission's target; for example a count of 35 against a target of 20 leaves currentNum
     * at 20. The missions come from getStoredMissions, so the edits land on the cached list and
     * this method does not save that list itself.
     */
    private fun setLifeTimeCollectedGems(context: Context, count: Int) {
        saveInt(
            context,
            "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
            "LifeTimeCollectedGems",
            count
        )
        // Reading missions after the save keeps the order: the count is on disk first, then the
        // in-memory missions are brought in line with it.
        val missions = AccountUtils.getStoredMissions(context)
        var hasMissionChanged = false
        for (mission in missions) {
            if (mission.missionType == 4) {
                mission.currentNum = count
                mission.currentNum = Math.min(mission.currentNum, mission.targetNum)
                hasMissionChanged = true
            }
        }
        // Listeners hear onMissionChanged(4) only when at least one type-4 mission exists; with no
        // such mission the count is still saved but nothing is announced.
        if (hasMissionChanged) {
            for (listener in listeners) {
                listener.onMissionChanged(4)
            }
        }
    }

    /**
     * Read by shouldShowGemsEmptyHint; setHasSeenEnterGemsSlideInstruction writes the same key in
     * the gift file.
     */
    private fun hasSeenEnterGemsSlideInstruction(context: Context): Boolean {
        return AccountUtils.getSharedBoolean(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "HasSeenEnterGemsSlideInstruction",
            false
        )
    }

    /**
     * Unlike the other savers there is no null branch: a null value goes to putString, which
     * SharedPreferences treats the same as removing the key. The cache is not updated, because
     * strings are read straight from the file.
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

    /**
     * Stores the total of gift entries and copies it into every stored mission of type 5, capped
     * at each target, in the same way setLifeTimeCollectedGems handles type 4; listeners hear
     * onMissionChanged(5) only when such a mission exists.
     */
    private fun setGiftEnterTotalCount(context: Context, count: Int) {
        saveInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "GiftEnterTotalCount",
            count
        )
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
     * The only path that drops a cache entry. It removes the key from the named file and from the
     * cache, so the next object or list read parses from disk again and finds nothing, returning
     * its default.
     */
    private fun removePreference(context: Context, prefName: String, key: String) {
        val editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit()
        editor.remove(key)
        editor.apply()
        cache.remove(key)
    }

    /**
     * Formats today's date with the device locale's medium date style and compares it with the
     * stored string. On the first call of a new day it stores the new date and zeroes the friend
     * news count, so getFriendNewsNum, which calls this first, resets once per calendar day. A
     * change of device locale also changes the formatted string and therefore also triggers a
     * reset.
     */
    private fun updateFriendLastLoginDate(context: Context) {
        val today = DateFormat.getDateInstance(DateFormat.MEDIUM).format(Calendar.getInstance().time)
        val lastLogin = AccountUtils.getSharedString(
            context,
            "FENNETIA_FRIEND",
            "LastLoginDate",
            ""
        )
        // An empty or missing stored date never equals a formatted date, so the first call after
        // install stores today and zeroes the count.
        if (today != lastLogin) {
            saveString(context, "FENNETIA_FRIEND", "LastLoginDate", today)

            AccountUtils.setFriendNewsNum(context, 0)
        }
    }

    /**
     * Runs in two passes over the stored missions. The first pass resets the stored target of each
     * wildcard mission's type to Int.MAX_VALUE with the limit ignored; the second sets the
     * progress of each incomplete wildcard mission's type to that mission's target.
     * saveMissionList calls this right after writing a new list.
     */
    private fun updateWildcardMissions(context: Context) {
        for (missionList in AccountUtils.getStoredMissions(context)) {
            // A package name of "*" marks a wildcard mission; saveMissionList keeps these even
            // though no package map contains "*".
            if (missionList.packageName == "*") {
                // Passing ignoreLimit true lets the target go back up to Int.MAX_VALUE; without it
                // setMissionTarget would keep the smaller stored value.
                AccountUtils.setMissionTarget(context, missionList.missionType, Integer.MAX_VALUE, true)
            }
        }
        for (missionList2 in AccountUtils.getStoredMissions(context)) {
            if (missionList2.packageName == "*" && !missionList2.isCompleted(context) && !missionList2.isCompleted(context)) {
                // updateMissionProgress applies the capped value to every mission of this type,
                // not only to the wildcard one, then saves the whole list and notifies listeners,
                // once for each wildcard mission handled here.
                AccountUtils.updateMissionProgress(context, missionList2.missionType, missionList2.targetNum)
            }
        }
    }

    /**
     * Despite its name this checks the announcement config: it is true when getLocalizedEntry
     * finds an entry for the device language and that entry's content has at least one character.
     * isRatingPromoActive requires it.
     */
    private fun hasUserIdentifier(context: Context): Boolean {
        val localizedEntry = AccountUtils.getLocalizedEntry(context)
        return (localizedEntry?.content?.length ?: 0) > 0
    }

    /**
     * Applies one server account result to storage. The !! reads throw NullPointerException when
     * giveawaysCenterStatus, userSettings, gamesStatusList, dailyGemsCollection, cashOut or
     * emailSubscription is absent, and every setter called before that point has already been
     * applied. The three result entry points all end here.
     */
    private fun saveAccountResult(context: Context, account: AccountResult) {
        val editor = getDefaultPreferences(context).edit()
        // The session token goes to the default preferences, where getToken reads it.
        editor.putString("Token", account.giveawaysCenterStatus!!.token)
        editor.putString("Avatar", account.avatarPicture)
        editor.apply()
        // The user id is stored before syncUserTags runs further down, so the push service
        // receives this response's id rather than an earlier one.
        AccountUtils.setUserId(context, account.uid)
        AccountUtils.setKeyMailHintNum(context, account.userSettings!!.inAppMailNum)
        AccountUtils.setFriendTabNotification(context, account.userSettings!!.friendTabNotificationsDiff)
        AccountUtils.setEmailConnectionComplete(context, account.userSettings!!.emailConnectionComplete)
        // Configs, strings and drawables are each merged into their own files; entries the server
        // leaves out keep their earlier values.
        AccountUtils.saveRemoteConfigs(context, account.configs)
        AccountUtils.saveRemoteStrings(context, account.strings)
        AccountUtils.saveRemoteDrawables(context, account.drawables)
        // A null nickname leaves the stored one in place; a non-null one also updates the nickname
        // mission and calls the nickname listeners.
        account.nickname?.let { AccountUtils.setNickname(context, it) }
        // Review mode is taken from the result's isInJpServer flag; setReviewMode calls its
        // listeners only when the stored value actually flips.
        AccountUtils.setReviewMode(context, account.isInJpServer)
        // Runs after the id and nickname are stored above, so the tags sent carry this response's
        // values.
        AccountUtils.syncUserTags(context)
        // setGems and setLuckyWheelNum run here and again inside setGiveawaysCenterStatus a few
        // lines down, so their listeners are called twice for one login result.
        AccountUtils.setGems(context, account.giveawaysCenterStatus!!.gems)
        AccountUtils.setLuckyWheelNum(context, account.giveawaysCenterStatus!!.luckyWheelNum)
        // Only logs each game entry; the list itself is stored by saveGamesStatusList2.
        for (gamesStatus in account.gamesStatusList!!) {
            Log.d("GamesStatus", gamesStatus.toString())
        }
        // The stored list keeps only games whose package is in the current package map; listeners
        // receive that filtered list.
        saveGamesStatusList2(context, account.gamesStatusList)
        Log.d("OnLoginResult", "gc status = " + account.giveawaysCenterStatus)
        // Saves the whole status object and reapplies gems, wheel count, tickets and free gashapon
        // from it; island listeners fire when the island status changed.
        AccountUtils.setGiveawaysCenterStatus(context, account.giveawaysCenterStatus)
        AccountUtils.setUnreadLucky(context, account.unreadLucky)
        // The limit and the collected count are stored separately; getRemainingDailyGems subtracts
        // one from the other.
        AccountUtils.setDailyGemsCollectionLimit(context, account.dailyGemsCollection!!.collectionLimit)
        AccountUtils.setDailyCollectedGems(context, account.dailyGemsCollection!!.collectedGems)
        AccountUtils.saveValidationCheck(context, account.validationCheck)
        AccountUtils.setNewsStickerList(context, account.newsTickerList)
        AccountUtils.setUtmMediumNeeded(context, account.utmMediumNeeded)
        AccountUtils.setRewardDoubleBean(context, account.rewardDouble)
        AccountUtils.setCashOutMinimumAmount(context, account.cashOut!!.minimum)
        AccountUtils.setCashOutInterval(context, account.cashOut!!.interval)
        // This setting lives only in the in-memory cache and is not written to a file, so in a new
        // process getLuckyWheelSettings returns a default object until the next account result
        // arrives.
        AccountUtils.setLuckyWheelSettings(account.luckyWheelSettings)
        AccountUtils.setQuizGroup(context, account.group)
        // saveMissionList filters the missions, runs the wildcard pass, may raise the new-mission
        // flag and then calls onMissionListChanged on every listener.
        AccountUtils.saveMissionList(context, account.missionList)
        AccountUtils.setContinuousLoginGc(context, account.continuousLoginGc)
        AccountUtils.setEmailStatus(context, account.emailSubscription!!.emailStatus)
        AccountUtils.setEmailAddress(context, account.emailSubscription!!.emailAddress)
        AccountUtils.saveTabHints(context, account.tabHints)
        AccountUtils.setBattleInfo(context, account.battleInfo)
        AccountUtils.setPreviousBattle(context, account.prevBattle)
        // Power failure data is replaced only when the result carries some; the flag on the next
        // step is updated on every result regardless.
        val powerFailureData = account.powerFailureData
        if (powerFailureData != null) {
            AccountUtils.setPowerFailureData(context, powerFailureData)
        }
        AccountUtils.setPowerFailure(context, account.isPowerFailure)
        AccountUtils.setCumulativeLoginActivityData(context, account.cumulativeLoginActivityData)
    }

    /**
     * Every branch writes the same GameUpdateTimes key in the GAME_SAVE file, so all recognised
     * game families share a single counter; a package that matches none of the lists falls into
     * the empty else branch and nothing is written.
     */
    private fun saveGameUpdateTimes(context: Context, packageName: String, times: Int) {
        when {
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

    /**
     * Written by applyThirdPartyLogin for login method 1; getTextByType returns it for type 1.
     */
    private fun getFacebookId(context: Context): String? {
        return getDefaultPreferences(context).getString("FacebookId", null)
    }

    /**
     * Reads one experiment field from the stored group bean; 0 when no group is stored.
     * getGiftTicketsExp exposes it.
     */
    private fun getNewbieExpValue(context: Context): Int {
        val quizGroup = AccountUtils.getQuizGroupAdsExp(context)
        return quizGroup?.newbieExp20221114 ?: 0
    }

    /**
     * Returns defaultValue for a null prefName. Otherwise it returns the cached list when useCache
     * is set and the key is cached, whatever file prefName names, because the cache is keyed by
     * key alone. On a miss it parses the stored JSON and caches the result; a missing key returns
     * defaultValue and caches nothing.
     */
    private fun <T> getArrayList(
            context: Context,
            prefName: String?,
            key: String,
            classOfT: Class<T>,
            defaultValue: ArrayList<T>? = null,
            useCache: Boolean = true
    ): ArrayList<T>? {
        if (prefName == null) {
            return defaultValue
        } else {
            if (useCache && cache.containsKey(key)) {
                return cache[key] as ArrayList<T>
            }
            // The TypeToken carries the element class into Gson at runtime, so the elements come
            // back as real T objects rather than generic maps, which a plain ArrayList class would
            // give.
            val type: Type = TypeToken.getParameterized(ArrayList::class.java, classOfT).type
            val json = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, null)
                    ?: return defaultValue
            val result = Gson().fromJson<ArrayList<T>>(json, type)
            cache[key] = result
            return result
        }
    }

    /**
     * Written next to the id by applyThirdPartyLogin for login method 1; getSubtextByType returns
     * it for type 1.
     */
    private fun getFacebookToken(context: Context): String? {
        return getDefaultPreferences(context).getString("FacebookToken", null)
    }


    // Shared-preference getters and setters for the account, remote configs, drawables,
    // strings, battle and game data, along with the listener set they notify.


    private fun getHelpersLetterTimestamp(context: Context): Long {
        // Reads 0 when no letter flag has been written, which hasNewHelpersLetterSince compares
        // against its window.
        return getSharedLong(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterTimeStamp")
    }

    /**
     * Written by saveMissionChallenge from the server's seconds left; read back by
     * getMissionChallengeEndTime.
     */
    private fun setMissionChallengeEndTime(context: Context, endTime: Long) {
        saveLong(context, "MissionChallenge", "MissionChallengeEndTime", endTime)
    }

    /**
     * Mode 0 is the value of Context.MODE_PRIVATE, so these readers open the same files the savers
     * write.
     */
    private fun getSharedBoolean(context: Context, fileName: String?, key: String, default: Boolean = false): Boolean {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getBoolean(key, default)
    }

    /**
     * Takes the hour count from remote config, 24 by default, and turns it into milliseconds; for
     * example 24 hours gives 86,400,000 ms, which canShowDialog compares against the time since
     * the dialog was last shown.
     */
    private fun getBuildingComparisonDialogPeriodMillis(context: Context): Long {
        val hours = getRemoteConfigInt(context, "ht_building_comparison_dialog_period_hours", 24)
        return TimeUnit.HOURS.toMillis(hours.toLong())
    }

    /**
     * Writes every config as an int under its name in one editor and applies once. Nothing is
     * cleared first, so a config the server stops sending keeps its last value.
     */
    private fun saveRemoteConfigs(context: Context, list: List<ConfigsBean>) {
        val editor = context.getSharedPreferences("REMOTE_CONFIGS", 0).edit()
        for (bean in list) {
            editor.putInt(bean.name, bean.value)
        }
        editor.apply()
    }

    /**
     * Filters by the package map of the current region, saves the result as a list and passes the
     * same filtered list instance to each listener; that instance is also the one now cached.
     */
    private fun saveGamesStatusList(context: Context, list: ArrayList<GamesStatusItem>) {
        // Only games known to the package map are kept
        val filtered = list.filterTo(ArrayList()) { getGamePackageMap().containsKey(it.packageName) }
        saveList(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "GameStatusList", filtered)
        for (listener in listeners) {
            listener.onGamesStatusListChanged(filtered)
        }
    }

    /**
     * Returns the stored float or the default given by the caller; the volume getters pass 0.4.
     */
    private fun getSharedFloat(context: Context, fileName: String?, key: String, default: Float): Float? {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getFloat(key, default)
    }

    /**
     * Each drawable's image string is stored under its name in REMOTE_DRAWABLES; a null image
     * removes that name, since saveString passes null through to putString.
     */
    private fun saveRemoteDrawables(context: Context, list: List<DrawablesBean>) {
        for (bean in list) {
            saveString(context, "REMOTE_DRAWABLES", bean.name, bean.image)
        }
    }

    /**
     * Without ignoreLimit the stored target can only go down: the value saved is the smaller of
     * target and the stored one, which defaults to Int.MAX_VALUE. For example with 50 stored, a
     * target of 80 keeps 50 while a target of 30 stores 30. With ignoreLimit the target overwrites
     * whatever was there.
     */
    private fun setMissionTarget(context: Context, id: Int, target: Int, ignoreLimit: Boolean = false) {
        val value = when (ignoreLimit) {
            true -> target
            false -> Math.min(target, getMissionTarget(context, id))
        }
        saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "MissionTarget$id", value)
    }

    /**
     * Each string is stored under its name in REMOTE_STRINGS; getRemoteString and getUserInfo read
     * from that file.
     */
    private fun saveRemoteStrings(context: Context, list: List<StringsBean>) {
        for (bean in list) {
            saveString(context, "REMOTE_STRINGS", bean.name, bean.value)
        }
    }

    /**
     * Reads straight from the file with no cache; a null file name, which the per-game getters can
     * pass, returns the default.
     */
    private fun getSharedInt(context: Context, fileName: String?, key: String, default: Int = 0): Int {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getInt(key, default)
    }

    // Parsed objects are cached by key; useCache returns the cached instance when present
    private fun <T> getSharedObject(context: Context, fileName: String?, key: String, clazz: Class<T>, default: T? = null, useCache: Boolean = true): T? {
        // A null file name returns default before the cache is checked. A missing key returns
        // default without caching it, so default objects such as the fresh GiveawaysCenterStatus
        // are new on every call and changes made to them are not kept anywhere.
        if (fileName == null) return default
        if (useCache && cache.containsKey(key)) {
            return cache[key] as T?
        }
        val stored = context.getSharedPreferences(fileName, 0).getString(key, null) ?: return default
        val parsed = Gson().fromJson(stored, clazz)
        cache[key] = parsed as Any
        return parsed
    }

    /**
     * Despite its name the stored value is a count: incrementGemsFullNotificationCount writes the
     * previous value plus one, and getGemsFullNotificationCount reads it.
     */
    private fun setHasGemsFullNotification(context: Context, hasGemsFullNotification: Int) {
        getDefaultPreferences(context).edit {
            putInt("HasGemsFullNotification", hasGemsFullNotification)
        }
    }

    /**
     * A null file name, from an unknown package in the per-game getters, returns the default,
     * which is null unless the caller passed one.
     */
    private fun getSharedString(context: Context, fileName: String?, key: String, default: String? = null): String? {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getString(key, default)
    }

    /**
     * On the test server this reports the dialog as seen without reading the file; elsewhere it
     * reads the flag that setHasSeenInviteBuildingPageDialog writes.
     */
    private fun hasSeenInviteBuildingPageDialog(context: Context): Boolean {
        return if (isCenterTestServer()) true
        else getSharedBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "HasSeenInviteBuildingPageDialog", false)
    }

    /**
     * Sets the OneSignal external user id to the stored user id and sends Nickname and Country
     * tags. Any exception in the try block is swallowed, and sendTags still runs with whatever
     * tags were put before the failure, which may be none.
     */
    private fun syncUserTags(context: Context) {
        val tags = JSONObject()
        try {
            OneSignal.setExternalUserId(getId(context).toString())
            tags.put("Nickname", getDefaultPreferences(context).getStringPreference("Nickname"))
            tags.put("Country", FenneTiaSdk.getCountry(context))
        } catch (e: Exception) {
        }
        OneSignal.sendTags(tags)
    }

    /**
     * Stored from the cash-out block of the account result; getCashOutInterval reads it with a
     * default of 1000.
     */
    private fun setCashOutInterval(context: Context, interval: Int) {
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutInterval", interval)
    }

    /**
     * getCashOutMinimumAmount reads it with a default of 3000, and hasReachedLoginGoal compares
     * the dollar balance against it.
     */
    private fun setCashOutMinimumAmount(context: Context, amount: Int) {
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutMinimumAmount", amount)
    }

    /**
     * Read-modify-write: a missing key counts as 0, so the first call stores value itself.
     */
    private fun addSharedInt(context: Context, fileName: String, key: String, value: Int) {
        saveInt(context, fileName, key, getSharedInt(context, fileName, key) + value)
    }

    /**
     * incrementCounter reads getChangeNicknameCount and writes the next value here.
     */
    private fun setChangeNicknameCount(context: Context, count: Int) {
        saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "ChangeNicknameCount", count)
    }

    /**
     * incrementPromoCount adds one to this count.
     */
    private fun setCollectItemNotificationShowTimes(context: Context, times: Int) {
        saveInt(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "CollectItemNotificationShowTimes", times)
    }

    /**
     * Stored as a JSON list and cached; setCollectibleItemCollectedTime is the writer that pads
     * the list before saving.
     */
    private fun saveCollectibleItemDataList(context: Context, list: ArrayList<CollectibleItem.NextShowUpData>) {
        saveList(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "CollectibleItemDataList", list)
    }

    /**
     * 0 when the dialog has never been stamped, which shouldRefreshMissions treats as "show now".
     */
    private fun getMissionChallengeDialogShowTimestamp(context: Context): Long {
        return getSharedLong(context, "MissionChallenge", "MissionChallengeDialogShowTimestamp", 0L)
    }

    /**
     * Falls back to a new empty list, which is not cached, so callers can add to it and must save
     * it themselves.
     */
    private fun getCollectibleItemDataList(context: Context): ArrayList<CollectibleItem.NextShowUpData> {
        return getArrayList(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "CollectibleItemDataList", CollectibleItem.NextShowUpData::class.java) ?: ArrayList()
    }

    /**
     * Only ever sets true; setHasNewMission2 writes false to the same key, and hasNewMission reads
     * it.
     */
    private fun setHasNewMission(context: Context) {
        saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "HasNewMission", true)
    }

    /**
     * Called from applyRegisterResult, so it holds the moment this device handled a register
     * result; getRegisterTimeStamp ignores it for register versions below 161.
     */
    private fun setRegisterTimeStamp(context: Context) {
        saveLong(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "RegisterTimeStamp", System.currentTimeMillis())
    }

    /**
     * A null value removes the stored data and listeners are still called, with null.
     */
    private fun setCumulativeLoginActivityData(context: Context, data: CumulativeLoginActivityData?) {
        saveObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "CumulativeData", data)
        for (listener in listeners) {
            listener.onCumulativeLoginActivityDataChanged(data)
        }
    }

    /**
     * Stores the app's own version code at register time; many gates compare it against fixed
     * numbers, such as at least 270 in isEmsFlowEnabled or below 211 in the ticket intros.
     */
    private fun setRegisterVersion(context: Context) {
        getDefaultPreferences(context).edit {
            putInt("RegisterVersion", getVersionCode(context))
        }
    }

    /**
     * A null end time removes the key, after which getCurrentBattleEndTime returns -1.
     */
    private fun setCurrentBattleEndTime(context: Context, endTime: Long?) {
        saveLong(context, "FILE_BATTLE", "CurrentBattleEndTime", endTime)
    }

    /**
     * Written from the register result; getReplyString reads it with an empty-string default.
     */
    private fun setReplyString(context: Context, str: String) {
        getDefaultPreferences(context).edit {
            putString("ReplyString", str)
        }
    }

    /**
     * Written by applyThirdPartyLogin for login method 2.
     */
    private fun getTwitterId(context: Context): String? {
        return getDefaultPreferences(context).getString("TwitterId", null)
    }

    /**
     * setBattleInfo stores -1 here when there is no battle, matching the getter's default.
     */
    private fun setCurrentBattleId(context: Context, battleId: Int) {
        saveInt(context, "FILE_BATTLE", "CurrentBattleId", battleId)
    }

    /**
     * A null rewards object removes the stored one, and getCurrentBattleRewards then returns a new
     * default object.
     */
    private fun setCurrentBattleRewards(context: Context, rewards: BattleRewards?) {
        saveObject(context, "FILE_BATTLE", "CurrentBattleRewards", rewards)
    }

    /**
     * Reads the old value before saving so listeners hear onReviewModeChanged only when the value
     * actually flips from false to true or back.
     */
    private fun setReviewMode(context: Context, inReviewMode: Boolean) {
        val wasReviewMode = isReviewMode(context)
        saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "IsReviewMode", inReviewMode)
        if (inReviewMode != wasReviewMode) {
            for (listener in listeners) {
                listener.onReviewModeChanged(inReviewMode)
            }
        }
    }

    /**
     * 0 when unset, which makes getElapsedSinceRegister equal to the current time in milliseconds.
     */
    private fun getPromoteEmailSubscriptionTimestamp(context: Context): Long {
        return getSharedLong(context, "EMAIL_SUBSCRIPTION", "PromoteEmailSubscriptionTimestamp", 0L)
    }

    /**
     * Written by applyThirdPartyLogin for login method 2; getSubtextByType returns it for type 2.
     */
    private fun getTwitterToken(context: Context): String? {
        return getDefaultPreferences(context).getString("TwitterToken", null)
    }

    /**
     * A null start time removes the key, and getCurrentBattleStartTime then returns -1.
     */
    private fun setCurrentBattleStartTime(context: Context, startTime: Long?) {
        saveLong(context, "FILE_BATTLE", "CurrentBattleStartTime", startTime)
    }

    /**
     * Reads straight from the file; the 0 default is what most timestamp getters rely on to mean
     * "never".
     */
    private fun getSharedLong(context: Context, fileName: String?, key: String, default: Long = 0L): Long {
        if (fileName == null) return default
        return context.getSharedPreferences(fileName, 0).getLong(key, default)
    }

    /**
     * All five conditions must hold: the hint not seen yet, register version at least 123, the
     * mission page never visited, the newbie guide eligible, and at least 20 gems collected in the
     * user's lifetime.
     */
    private fun shouldShowSwipeHintDialog(context: Context): Boolean {
        return !hasSeenSwipeHintDialog(context) && getRegisterVersion(context) >= 123 &&
            !hasVisitedMissionFragment(context) && isNewbieGuideEligible(context) &&
            getLifeTimeCollectedGems(context) >= 20
    }

    /**
     * Counts per IAA name under the key "Iaa_" plus the name in the RemoteIaa file; for example
     * adding 2 to a stored 3 for "banner" stores 5 under Iaa_banner.
     */
    fun addRemoteIaa(context: Context, iaa: String, value: Int) {
        val iaaCount = getIaaCount(context, iaa)
        saveInt(context, "RemoteIaa", "Iaa_$iaa", iaaCount + value)
    }

    /**
     * Parsed once and then served from the cache; setCumulativeLoginActivityData replaces both the
     * stored copy and the cached one.
     */
    fun getCumulativeLoginActivityData(context: Context): CumulativeLoginActivityData? {
        return getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "CumulativeData", CumulativeLoginActivityData::class.java, null)
    }

    /**
     * Falls back to a new empty list that is not cached; updateGiftListItem edits the cached list
     * this returns and saves it back.
     */
    fun getHotGiftList(context: Context): ArrayList<GiftListResult.GiftListItem> {
        return getArrayList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "HotGiftList", GiftListResult.GiftListItem::class.java) ?: ArrayList()
    }

    /**
     * Null until setLotteryInfo stores a value.
     */
    fun getLotteryInfo(context: Context): LotteryInfoResult? {
        return getSharedObject(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "LotteryInfo", LotteryInfoResult::class.java, null)
    }

    /**
     * 0 when nothing was stored, so gates such as at least 205 fail and gates such as below 211
     * pass for such users.
     */
    fun getRegisterVersion(context: Context): Int {
        return getDefaultPreferences(context).getInt("RegisterVersion", 0)
    }

    /**
     * The server user id, stored by setUserId; 0 when unset.
     */
    fun getId(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Id")
    }

    /**
     * True only when the per-game remote multiplier is above 1; unknown games and missing configs
     * give 1, so they answer false.
     */
    fun hasPromotingMissionMultiplier(context: Context, packageName: String): Boolean {
        return getPromotingMissionMultiplier(context, packageName) > 1
    }

    /**
     * A null name removes the key, since saveString passes null to putString.
     */
    fun setLastTutorialStepName(context: Context, name: String?) {
        saveString(context, "TUTORIAL", "LastTutorialStepName", name)
    }

    fun setHasUpdateTenjinUserInfo(context: Context, value: Boolean) {
        saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "HasUpdateTenjinUserInfo", value)
    }

    /**
     * getServerBaseUrl returns an empty string until this has been called.
     */
    fun setServerBaseUrl(context: Context, url: String) {
        saveString(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ServerBaseUrl", url)
    }

    /**
     * Read-modify-write on the default preferences; the first call stores 1.
     */
    fun incrementTwitterShareTimes(context: Context) {
        getDefaultPreferences(context).edit().putInt("TwitterShareTimes", getTwitterShareTimes(context) + 1).apply()
    }

    /**
     * -1 means no current battle end time is stored.
     */
    fun getCurrentBattleEndTime(context: Context): Long {
        return getSharedLong(context, "FILE_BATTLE", "CurrentBattleEndTime", -1L)
    }

    /**
     * Passes a new GiveawaysCenterStatus as the default, so a missing record comes back as a fresh
     * object rather than null; that default is not cached, so changes made to it are lost.
     */
    fun getGiveawaysCenterStatus(context: Context): GiveawaysCenterStatus? {
        return getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "GiveawaysCenterStatus", GiveawaysCenterStatus::class.java, GiveawaysCenterStatus())
    }

    /**
     * 0 when unset; setLuckyWheelNum writes it and calls the wheel listeners.
     */
    fun getLuckyWheelNum(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "LuckyWheelNum")
    }

    /**
     * The -1 default lets callers tell "the server sent nothing" apart from an explicit 0, as
     * canLoginWithTwitter and shouldShowRatingDialog do when they compare against 1.
     */
    fun getRemoteConfigOrMinusOne(context: Context, key: String): Int {
        return getRemoteConfigInt(context, key, -1)
    }

    /**
     * Uses getRegisterTimeStamp, so for register versions below 161 this measures from that
     * method's fixed stamp.
     */
    fun getTimeSinceRegister(context: Context): Long {
        return System.currentTimeMillis() - getRegisterTimeStamp(context)
    }

    /**
     * Written from isInJpServer in the account result; many feature checks return false or hide
     * content while it is true.
     */
    fun isReviewMode(context: Context): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "IsReviewMode", false)
    }

    fun setDailyCollectedGems(context: Context, gems: Int) {
        saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "DailyCollectedGems", gems)
    }

    /**
     * Read back by getHelpersLetterDestination, which turns a missing value into an empty string.
     */
    fun setHelpersLetterDestination(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterDestination", value)
    }

    fun setShareGiftId(context: Context, giftId: Int) {
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "ShareGiftId", giftId)
    }

    /**
     * Every term is joined with AND, and it starts with a not-Japan test and needs the US server
     * test; with SERVER_REGION set to Japan the first test already fails, so the result is false.
     */
    fun isEmsFlowEnabled(context: Context): Boolean {
        return !isJapanServer() && getRegisterVersion(context) >= 270 && isCenterUSServer() && !isReviewMode(context) &&
            (getEmsFlowGroup(context) == 1 || getEmsFlowGroup(context) == 2 || getEmsFlowGroup(context) == 3 ||
                getEmsFlowGroup(context) == 4 || getEmsFlowGroup(context) == 5 || getEmsFlowGroup(context) == 6 ||
                isJapanServer())
    }

    /**
     * Adds one to the shared GameUpdateTimes counter, but only for packages that one of the game
     * family lists recognises; for any other package the getter returns 0 and the save writes
     * nothing.
     */
    fun addGameUpdateTimes(context: Context, packageName: String) {
        saveGameUpdateTimes(context, packageName, getGameUpdateTimes(context, packageName) + 1)
    }

    /**
     * -1 means no current battle; setBattleInfo stores -1 when given null.
     */
    fun getCurrentBattleId(context: Context): Int {
        return getSharedInt(context, "FILE_BATTLE", "CurrentBattleId", -1)
    }

    fun getGoToGCStoreCount(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "GoToGCStoreCount", 0)
    }

    /**
     * Reads only from the in-memory cache; a missing entry or one of another type gives a new
     * default LuckyWheelSettings.
     */
    fun getLuckyWheelSettings(): LuckyWheelSettings {
        if (cache.containsKey("LuckyWheelSettings")) {
            val o = cache["LuckyWheelSettings"]
            val settings: LuckyWheelSettings? = if (o is LuckyWheelSettings) o else null
            return settings ?: LuckyWheelSettings()
        }
        return LuckyWheelSettings()
    }

    /**
     * Every remote config is an int in the REMOTE_CONFIGS file; a name the server never sent
     * returns the caller's default.
     */
    fun getRemoteConfigInt(context: Context, key: String, default: Int): Int {
        return getSharedInt(context, "REMOTE_CONFIGS", key, default)
    }

    /**
     * Reads the token that saveAccountResult stored in the default preferences.
     */
    fun getToken(context: Context): String? {
        return getDefaultPreferences(context).getStringPreference("Token")
    }

    /**
     * False on the Japan and test servers; elsewhere it depends on enable_special_ticket being 1.
     */
    fun isSpecialTicketEnabled(context: Context): Boolean {
        return !isJapanOrTestServer() && getRemoteConfigInt(context, "enable_special_ticket", 0) == 1
    }

    fun setDailyGemsCollectionLimit(context: Context, limit: Int) {
        saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "DailyGemsCollectionLimit", limit)
    }

    fun setShowSlotMachinePromoteDialogTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "showSlotMachinePromoteDialogTimestamp", timestamp)
    }

    /**
     * All four must hold, and the register version must be below 211, so users who registered with
     * later versions are not offered this intro.
     */
    fun shouldShowTicketGiftIntro(context: Context): Boolean {
        return isSpecialTicketEnabled(context) && !isNewbie(context) && !hasSeenTicketGiftIntro(context) && getRegisterVersion(context) < 211
    }

    /**
     * Adds times to the count and notifies onMissionChanged(13) only when the previous count was
     * 0; for example from 0 adding 1 stores 1 and notifies, while from 1 adding 1 stores 2
     * silently.
     */
    fun addViewReviewPageTimes(context: Context, times: Int) {
        val viewReviewPageTimes = getViewReviewPageTimes(context)
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "ViewReviewPageTimes", times + viewReviewPageTimes)
        if (viewReviewPageTimes == 0) {
            for (listener in listeners) {
                listener.onMissionChanged(13)
            }
        }
    }

    /**
     * A missing rewards record gives a new default BattleRewards, so callers do not need a null
     * check.
     */
    fun getCurrentBattleRewards(context: Context): BattleRewards {
        val rewards = getSharedObject(context, "FILE_BATTLE", "CurrentBattleRewards", BattleRewards::class.java)
        return rewards ?: BattleRewards()
    }

    /**
     * The stored string or the fixed default; setMainIsleGrassStatusList writes it.
     */
    fun getMainIsleGrassStatusList(context: Context): String {
        return getDefaultPreferences(context).getString("MainIsleGrassStatusList", "2222222").toString()
    }

    /**
     * First mail with the id in the list getMailList returns; null when none matches.
     */
    fun getMail(context: Context, mailId: Int): MailBean? {
        return getMailList(context).firstOrNull { it.mailId == mailId }
    }

    /**
     * Resolves the resource first and passes its text as the default of the remote lookup, so a
     * remote string with this key wins over the local one.
     */
    fun getRemoteStringWithDefaultRes(context: Context, key: String, defaultStringRes: Int): String {
        val string = context.getString(defaultStringRes)
        return getRemoteString(context, key, string)
    }

    fun getCampaignName(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "CampaignName")
    }

    /**
     * Needs the special ticket enabled and review mode off.
     */
    fun isSpecialTicketAvailable(context: Context): Boolean {
        return isSpecialTicketEnabled(context) && !isReviewMode(context)
    }

    /**
     * Changes the dollar value on the object the getter returns and does not save it. When that
     * object is the cached one, later reads in this process see the new value; when nothing is
     * stored, a fresh default is changed and the change is dropped.
     */
    fun setGiveawaysDollar(context: Context, dollar: Float) {
        val giveawaysCenterStatus = getGiveawaysCenterStatus(context)
        if (giveawaysCenterStatus != null) {
            giveawaysCenterStatus.dollar = dollar
        }
    }

    /**
     * Read back by getHelpersLetterUrl, which turns null or empty into an empty string.
     */
    fun setHelpersLetterUrl(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterUrl", value)
    }

    fun setSlotMachineEnable(context: Context, enable: Boolean) {
        saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "SlotMachineEnable", enable)
    }

    /**
     * Same four conditions as the ticket gift intro, but it checks its own seen flag.
     */
    fun shouldShowTicketIntro(context: Context): Boolean {
        return isSpecialTicketEnabled(context) && !isNewbie(context) && !hasSeenTicketIntro(context) && getRegisterVersion(context) < 211
    }

    /**
     * Same rule as addViewReviewPageTimes but for the winner page: onMissionChanged(14) is sent
     * only when the earlier count was 0.
     */
    fun addViewWinnerPageTimes(context: Context, times: Int) {
        val viewWinnerPageTimes = getViewWinnerPageTimes(context)
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "ViewWinnerPageTimes", times + viewWinnerPageTimes)
        if (viewWinnerPageTimes == 0) {
            for (listener in listeners) {
                listener.onMissionChanged(14)
            }
        }
    }

    /**
     * -1 means no current battle start time is stored.
     */
    fun getCurrentBattleStartTime(context: Context): Long {
        return getSharedLong(context, "FILE_BATTLE", "CurrentBattleStartTime", -1L)
    }


    /**
     * The group bean that setQuizGroup stores under the key Group; the experiment getters below
     * read single fields from it and fall back to 0 when no bean is stored.
     */
    fun getQuizGroupAdsExp(context: Context): QuizGroupAdsExpBean? {
        return getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "Group", QuizGroupAdsExpBean::class.java) as QuizGroupAdsExpBean?
    }

    /**
     * The count of unread or claimable mails, as last computed by setMailList or changed by the
     * hint setters.
     */
    fun getMailHintNum(context: Context): Int {
        return getSharedInt(context, "MAIL", "KeyMailHintNum", 0)
    }

    /**
     * The default is passed into the preferences lookup and again after it, so the result is the
     * stored string or defaultValue.
     */
    fun getRemoteString(context: Context, key:String, defaultValue:String): String {
        val remId = getSharedString(context, "REMOTE_STRINGS", key, defaultValue)
        return remId ?: defaultValue
    }

    fun getUtmMedium(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "UtmMedium")
    }

    /**
     * False when main island version 1 is active; otherwise true only when the building V3 group
     * is 1.
     */
    fun isBuildingV3Active(context: Context):Boolean {
        return if (isMainIslandVersion1Active(context)) {
            false
        } else getBuildingV3Group(context) == 1
    }

    /**
     * A null address removes the key, so isEmailSubscribed then answers false.
     */
    fun setEmailAddress(context: Context, emailAddress: String?) {
        saveString(context, "EMAIL_SUBSCRIPTION", "EmailAddress", emailAddress)
    }

    fun setHelpersLetterWord(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterWord", value)
    }

    /**
     * Does nothing when the getter returns null. Saving goes through setGiveawaysCenterStatus,
     * which also reapplies gems, lucky wheel, tickets and free gashapon and calls their listeners.
     */
    fun setSlotMachineNum(context: Context, slotMachineNum:Int) {
        val giveawaysCenterStatus = getGiveawaysCenterStatus(context) ?: return

        giveawaysCenterStatus.slotMachineNum = slotMachineNum
        setGiveawaysCenterStatus(context, giveawaysCenterStatus)
    }

    /**
     * Needs one of the experiment groups listed or main island version 1, and also a stored game
     * entry for the spin coin package.
     */
    fun hasSpinCoinGame(context:Context):Boolean = run {
        val gcToHtExp = getGcToHtExp(context)
        val gcToHtExpV2 = getGcToHtExpV2(context)
        val voted = gcToHtExp == 1
                || gcToHtExp == 2
                || gcToHtExpV2 == 1
                || isMainIslandVersion1Active(context)
        voted && getGameByPackageName(context, "spin.coin.game") != null
    }

    /**
     * A missing status gives a new default BattleStatus; setCurrentBattleStatus stores one through
     * the parse cache.
     */
    fun getCurrentBattleStatus(context:Context):BattleStatus {
        return getSharedObject(context, "FILE_BATTLE", "CurrentBattleStatus", BattleStatus::class.java) as BattleStatus? ?: BattleStatus()
    }

    /**
     * Reads the default preferences with a fixed default; setNewbieGuideStage writes the same key.
     */
    fun getNewbieGuideStage(context: Context): Int {
        return getDefaultPreferences(context).getInt("NewbieGuideStage", 20000)
    }

    /**
     * Reads the list that setMailList wrote with saveObject; getArrayList parses it with MailBean
     * elements and caches it.
     */
    fun getMailList(context: Context): ArrayList<MailBean> {
        return getArrayList(context, "MAIL", "KeyMailList", MailBean::class.java) as ArrayList<MailBean>?
                ?: ArrayList()
    }

    fun getReplyString(context: Context): String? {
        return getDefaultPreferences(context).getString("ReplyString", "")
    }

    /**
     * Defaults to true, so the medium counts as needed until the server says otherwise.
     */
    fun isUtmMediumNeeded(context:Context):Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "UtmMediumNeeded", true)
    }

    /**
     * setKeyMailHintNum clamps at 0, so decrementing a hint count of 0 leaves it at 0.
     */
    fun decrementMailHintNum(context: Context) {
        setKeyMailHintNum(context, AccountUtils.getMailHintNum(context) - 1)
    }

    /**
     * A null id is stored as -1 instead of removing the key.
     */
    fun setEmailConnectedUserId(context: Context, userId: Int?) {
        saveInt(context, "EMAIL_SUBSCRIPTION", "EmailConnectedUserId",
                userId ?: -1)
    }

    /**
     * Read back by getHtBuildingComparisonTimestamp, which canShowDialog compares with the remote
     * period.
     */
    fun setHtBuildingComparisonDialogTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "HtBuildingComparisonDialog",
                "HtBuildingComparisonDialogTimestamp", timestamp)
    }

    fun setSolitaire2020RewardsAvailable(context: Context, isAvailable: Boolean) {
        saveBoolean(context, "Solitaire2020",
                "Solitaire2020RewardsAvailable", isAvailable)
    }

    /**
     * Checks run in order and the first failing one logs its reason and returns false: review
     * mode, the US server, the stored availability flag, then an island status of 0.
     */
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
            // A null status skips this branch, because a null island status does not equal 0.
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

    /**
     * 0 when no group bean is stored.
     */
    fun getMainIslandVersion1UpgradeGroup(context: Context): Int {
        val quizGroupAdsExp = getQuizGroupAdsExp(context)
        return quizGroupAdsExp?.mainIslandVersion1UpgradeGroup ?: 0
    }

    fun getRequestsNum(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "RequestsNum", 0)
    }

    /**
     * Same key and file as setFriendRequestsNum.
     */
    fun setRequestsNum(context: Context, requestsNum: Int) = saveInt(context, "FENNETIA_FRIEND", "RequestsNum", requestsNum)

    fun getSourceName(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "SourceName")
    }

    /**
     * True in debug mode, or whenever the stored medium is anything other than "organic",
     * including when no medium is stored at all.
     */
    fun isNotOrganic(context: Context): Boolean {
        return DateFormatter.isDebugMode() || getUtmMedium(context) != "organic"
    }

    fun setEmailConnectedUserName(context: Context, userName: String?) {
        saveString(context, "EMAIL_SUBSCRIPTION", "EmailConnectedUserName", userName)
    }

    fun setInstallReferrer(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "InstallReferrer", value)
    }

    /**
     * The value is written by saveFloat into FORTUNE_BOX_PERSONAL_SETTINGS; the
     * default-preferences editor opened here receives no changes before its apply.
     */
    fun setSoundEffectVolume(context: Context, volume: Float) {
        getDefaultPreferences(context).edit()
                .also {
                    saveFloat(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "SoundEffectVolume", volume)
                }.apply()
    }

    /**
     * Compares connected games with the remote condition; for example a condition of 3 with 2
     * connected games gives false, and a missing condition, read as 0, gives true.
     */
    fun isIsle2Unlocked(context: Context): Boolean {
        return getConnectedGamesCount(context) >= getRemoteConfigInt(context, "isle_2_condition", 0)
    }

    /**
     * True in debug mode; otherwise true unless review mode is on.
     */
    fun isEnabledForCurrentUser(context: Context): Boolean {
        if (DateFormatter.isDebugMode()) {
            return true
        }
        return !isReviewMode(context)
    }

    /**
     * Each known country code reads the same remote key with its own built-in fallback; any other
     * code throws IllegalStateException, so callers must pass one of the four codes.
     */
    fun getCustomerServiceEmail(context: Context, country: String): String {
        return when(country) {
            "jp" -> getRemoteString(context, "gc_customer_service_email", "help@desk-jp.example")
            "tw" -> getRemoteString(context, "gc_customer_service_email", "help@desk-tw.example")
            "us" -> getRemoteString(context, "gc_customer_service_email", "help@desk-us.example")
            "test" -> getRemoteString(context, "gc_customer_service_email", "help@desk-tw.example")
            else -> throw IllegalStateException("Unknown country: $country")
        }
    }

    /**
     * The stored value is a date string; it matches only on the day it was written, so the flag
     * resets each day.
     */
    fun hasClickedRandomPlay(context: Context): Boolean {
        return getSharedString(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "HasClickRandomPlay") == DateFormatter.getTodayString()
    }

    /**
     * 0 when no group bean is stored.
     */
    fun getMainIslandVersion(context: Context): Int {
        val quizGroupAdsExp = getQuizGroupAdsExp(context)
        return quizGroupAdsExp?.mainIslandVersion ?: 0
    }

    /**
     * In debug mode it returns a fixed bean built here instead of the stored one; otherwise it
     * reads the bean setRewardDoubleBean stored under RewardDoubleBeam.
     */
    fun getRewardDouble(context: Context): RewardDoubleBean? {
        return if (DateFormatter.isDebugMode()) {
            RewardDoubleBean(0.71666664f, true, listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
                    13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 0))
        } else {
            getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "RewardDoubleBeam", RewardDoubleBean::class.java) as RewardDoubleBean?
        }
    }

    /**
     * 0 when no group bean is stored.
     */
    fun getBuildingV3Group(context: Context): Int {
        val quizGroupAdsExp = getQuizGroupAdsExp(context)
        return quizGroupAdsExp?.buildingV3Group ?: 0
    }

    /**
     * Connect statuses 1 and 2 both count as connected, the same rule getConnectedGamesCount and
     * getConnectedGamePackages use.
     */
    fun isGameConnected(context: Context, position: Int): Boolean {
        val gamesStatusItem = getGamesStatusItemAtPosition(context, position) ?: return false
        return (gamesStatusItem.gameConnectStatus == 2 ||
                gamesStatusItem.gameConnectStatus == 1)
    }

    /**
     * A null value is stored as false; only an explicit true also clears the newbie flag.
     */
    fun setEmailConnectionComplete(context: Context, complete: Boolean?) {
        saveBoolean(context, "EMAIL_SUBSCRIPTION", "EmailConnectionComplete", complete ?: false)

        if (complete == true) {
            setIsNewbie(context, false)
        }
    }

    /**
     * Stores the current time rather than a passed value.
     */
    fun setInviteRatingTimeStamp(context: Context) {
        saveLong(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "InviteRatingTimeStamp",
                System.currentTimeMillis())
    }

    fun setSubscribeEmailTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "EMAIL_SUBSCRIPTION", "SubscribeEmailTimestamp", timestamp)
    }

    /**
     * Same comparison as isIsle2Unlocked against the isle_3_condition config.
     */
    fun isIsle3Unlocked(context: Context): Boolean {
        return getConnectedGamesCount(context) >= getRemoteConfigInt(context, "isle_3_condition", 0)
    }

    /**
     * Added to by addBonusCount and reset from each account result.
     */
    fun getDailyCollectedGems(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "DailyCollectedGems", 0)
    }

    fun hasFinishedCumulativeLoginTutorial(context: Context): Boolean {
        return getSharedBoolean(context, "TUTORIAL", "HasFinishedCumulativeLoginTutorial", false)
    }

    /**
     * Searches the stored missions list; findMissionById searches the mission challenge list
     * instead.
     */
    fun getMissionById(context: Context, missionId: Int): MissionBean? {
        return getStoredMissions(context).firstOrNull { it.missionId == missionId }
    }

    /**
     * Null when there is no bean; in debug mode it comes from the fixed bean.
     */
    fun getRewardDoubleDuration(context: Context): Float? {
        return getRewardDouble(context)?.duration
    }

    /**
     * A new ValidationCheck is returned when nothing is stored; that default is not cached.
     */
    fun getValidationCheck(context: Context): ValidationCheck? {
        return getSharedObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ValidationCheck", ValidationCheck::class.java,
                ValidationCheck()) as ValidationCheck?
    }

    /**
     * Acts only when the status differs from the stored one. A null status is stored as -1, and
     * getEmailStatus2 reads -1 back as null, so calling with null when nothing is stored returns
     * without saving or notifying.
     */
    fun setEmailStatus(context: Context, status: Int?) {
        if (status != getEmailStatus2(context)) {
            saveInt(context, "EMAIL_SUBSCRIPTION", "EmailStatus", status ?: -1)

            for (listener in listeners) {
                listener.onEmailStatusChanged(status)
            }

            // The type-15 missions are edited on the cached list and are not saved here; listeners
            // hear onMissionChanged(15) only when at least one such mission exists.
            var missionNeedUpdate = false
            for (mission in getStoredMissions(context)) {
                // Mission type 15 is completed once the email is subscribed or connected.
                if (mission.missionType == 15) {
                    mission.currentNum = when (status) {
                        EmailLoginManager.SubscriptionStatus.SUBSCRIBED.value -> 1
                        EmailLoginManager.SubscriptionStatus.CONNECTED.value -> 1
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

    /**
     * isFirstTimeEnterIsland reads the same key with a default of true.
     */
    fun setIsFirstTimeEnterIsle2(context: Context, isFirstTime: Boolean) {
        saveBoolean(context,
                "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "IsFirstTimeEnterIsle2",
                isFirstTime)
    }

    /**
     * True when either isle's condition is met.
     */
    fun isIsleUnlocked(context: Context): Boolean {
        return isIsle2Unlocked(context) || isIsle3Unlocked(context)
    }

    /**
     * Not clamped, so it can be negative: a limit of 50 with 60 collected gives -10.
     */
    fun getRemainingDailyGems(context: Context): Int {
        return getDailyGemsCollectionLimit(context) - getDailyCollectedGems(context)
    }

    /**
     * Also gates hasSpinCoinMission, which answers false once this tutorial is finished.
     */
    fun hasFinishedPlayHtTutorial(context: Context): Boolean {
        return getSharedBoolean(context, "TUTORIAL", "HasFinishedPlayHtTutorial", false)
    }

    /**
     * Null when there is no challenge data or its mission list is null.
     */
    fun findMissionById(context: Context, missionId: Int): MissionBean? {
        return getMissionList(context)?.firstOrNull { it.missionId == missionId }
    }

    /**
     * Reads the default preferences, unlike most flags here, which live in named files.
     */
    fun hasSeenSwipeHintDialog(context: Context): Boolean {
        return getDefaultPreferences(context).getBoolean("SeenSwipeHintDialog", false)
    }

    fun setHasFinishedOnboarding(context: Context, hasOnboarded: Boolean) {
        saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "HasFinishedOnboarding", hasOnboarded)
    }

    /**
     * Writes the default preferences; isNewbie reads the same key with a default of true.
     */
    fun setIsNewbie(context: Context, isNewbie: Boolean) {
        getDefaultPreferences(context).edit()
                .also { it.putBoolean("IsNewbie", isNewbie) }.apply()
    }

    /**
     * A null value removes the stored collaboration and listeners are called with null.
     */
    fun setTeamCollaboration(context: Context, teamCollaboration: TeamCollaboration?) {
        saveObject(context, "TeamCollaboration", "TeamCollaboration", teamCollaboration)
        for (listener in listeners) {
            listener.onTeamCollaborationChanged(teamCollaboration)
        }
    }

    /**
     * Checks run top-down and the first matching case decides, so debug mode allows the login
     * before any remote config, region or existing-login check is made.
     */
    fun canLoginWithTwitter(context: Context): Boolean {
        return when {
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

    /**
     * Checks run in order and the first failing one logs and returns false. The final check
     * compares the time since the dialog was last shown with its period; for example 5 hours
     * passed against a 24-hour period blocks it.
     */
    fun canShowKenkenVideoDialog(context: Context, gcToHtExpGroupV4: Int, promoteGame: String?, enableByRemote: Boolean, timePass: Long, period: Long): Boolean {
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
            // Needs at least one stored mission of type 7.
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

    /**
     * 0 when unset, so getRemainingDailyGems is 0 minus the collected count until the first
     * account result arrives.
     */
    fun getDailyGemsCollectionLimit(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "DailyGemsCollectionLimit", 0)
    }

    fun hasFinishedSlotMachineTutorial(context: Context): Boolean {
        return getSharedBoolean(context, "TUTORIAL", "HasFinishedSlotMachineTutorial", false)
    }

    /**
     * Saved by saveMissionChallenge from login results; getMissionList and shouldRefreshMissions
     * read from it.
     */
    fun getMissionChallengeData(context: Context): MissionChallengeData? {
        return getSharedObject(context, "MissionChallenge", "MissionChallengeData",
                MissionChallengeData::class.java, null) as MissionChallengeData?
    }

    /**
     * Holds the announcement JSON that loadLocalizedConfig and isRatingPromoActive parse.
     */
    fun setFirebaseConfig(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "FirebaseConfig", value)
    }

    /**
     * PowerFailureStart is true only on a change into failure. With false stored and true passed
     * it becomes true; with true already stored it becomes false. Off the Japan and test servers
     * isPowerFailure reads false, so every true call marks a start there.
     */
    fun setPowerFailure(context: Context, isPowerFailure: Boolean) {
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

    /**
     * getTeamCollaboration returns null unless the island is enabled, review mode is off and the
     * server is Japan or test, so in those other cases nothing is updated; a different team id is
     * also ignored.
     */
    fun updateTeamCollaborationStatus(context: Context, teamId: Int, value: TeamCollaborationStatus) {
        val teamCollaboration = getTeamCollaboration(context)
        if (teamCollaboration != null && teamId == teamCollaboration.id) {
            teamCollaboration.currentStatus = value
            setTeamCollaboration(context, teamCollaboration)
        }
    }

    /**
     * Edits the matching item on the cached hot list, then saves the list returned by the second
     * read, which after the first read is the same cached instance holding the edit. Returns the
     * edited item, or null when no gift has the id.
     */
    fun updateGiftListItem(context: Context, giftId: Int, name: String, picture: String): GiftListResult.GiftListItem? {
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

    /**
     * 0 when no status is stored.
     */
    fun getDollar(context: Context): Float {
        return getGiveawaysCenterStatus(context)?.dollar ?: 0f
    }

    /**
     * setHasGetServerList writes this flag.
     */
    fun hasGetServerList(context: Context): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
                "HasGetServerList", false)
    }

    /**
     * With no stored end time the default is one hour from now, 60*60*1000 = 3,600,000 ms, so
     * hasPendingMissions sees time left even before any challenge was saved.
     */
    fun getMissionChallengeEndTime(context: Context): Long {
        val missionChallengeEndTime = getSharedLong(context, "MissionChallenge", "MissionChallengeEndTime",
                    System.currentTimeMillis() + 1000 * 60 * 60)
        SimpleDateFormat("MMM dd,yyyy HH:mm")
        return missionChallengeEndTime
    }

    /**
     * setViewOnBoardingEmailForm writes this flag.
     */
    fun hasViewedOnBoardingEmailForm(context: Context): Boolean {
        return getSharedBoolean(context, "EMAIL_SUBSCRIPTION", "ViewOnBoardingEmailForm", false)
    }

    fun setFirebaseInstanceId(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "FirebaseInstanceId", value)
    }

    fun setKenkenVideoDialogTimestamp(context: Context, timestamp: Long) {
        saveLong(context, "KenkenVideoDialog", "KenkenVideoDialogTimestamp", timestamp)
    }

    /**
     * A null network removes the key.
     */
    fun setTenjinAdNetwork(context: Context, network: String?) {
        saveString(context, "Tenjin", "TenjinAdNetwork", network)
    }

    /**
     * Needs main island version 1 and a stored Twitter id and token.
     */
    fun isMainIslandVersion1Active(context: Context):Boolean {
        return (getQuizGroupAdsExp(context)?.mainIslandVersion ?: 0) == 1 && hasTwitterLogin(context)
    }

    /**
     * True in debug mode whatever the remote config says.
     */
    fun isSpecialTicketAllowed(context: Context): Boolean {
        return DateFormatter.isDebugMode() || isSpecialTicketEnabled(context)
    }

    fun getEmailAddress2(context: Context): String? {
        return getSharedString(context, "EMAIL_SUBSCRIPTION", "EmailAddress")
    }

    /**
     * Needs the flag set and the stamp within the last timer milliseconds; for example with a
     * 3-hour window a letter flagged 2 hours ago gives true and one flagged 4 hours ago gives
     * false.
     */
    fun hasNewHelpersLetterSince(context: Context, timer: Long): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HasNewHelpersLetter", false) &&
                getHelpersLetterTimestamp(context) > System.currentTimeMillis() - timer
    }


    /**
     * Returns the challenge's own mission list, not the stored missions that getStoredMissions
     * returns.
     */
    fun getMissionList(context: Context): ArrayList<MissionBean>? {
        return getMissionChallengeData(context)?.challengeMissionList
    }

    /**
     * An empty string when unset, so callers get a non-null value either way.
     */
    fun getServerBaseUrl(context: Context): String {
        return getSharedString(
            context,
            "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
            "ServerBaseUrl",
            ""
        ).orEmpty()
    }

    /**
     * addViewReviewPageTimes reads this before adding.
     */
    fun getViewReviewPageTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "ViewReviewPageTimes",
            0
        )
    }

    /**
     * Listeners are called on every call, even when the count does not change.
     */
    fun setFreeGashapon(context: Context, freeGashapon: Int) {
        saveInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "FreeGashapon",
            freeGashapon
        )
        for (listener in listeners) {
            listener.onFreeGashaponChanged(freeGashapon)
        }
    }

    /**
     * A null id removes the key.
     */
    fun setTenjinAdvertisingId(context: Context, advertisingId: String?) {
        saveString(
            context,
            "Tenjin",
            "TenjinAdvertisingId",
            advertisingId
        )
    }

    fun canPlayFreeGashapon(context: Context): Boolean {
        // All four conditions must hold: island status 1, the building tutorial not finished,
        // Japan or test server, and not a newbie.
        return AccountUtils.getIslandStatus(context) == 1
                && !AccountUtils.hasFinishedBuildingTutorial(context)
                && AccountUtils.isJapanOrTestServer
                && !AccountUtils.isNewbie(context)
    }

    /**
     * An empty string when no name is stored.
     */
    fun getEmailUserName(context: Context): String {
        return getSharedString(
            context,
            "EMAIL_SUBSCRIPTION",
            "EmailConnectedUserName",
            null
        ).orEmpty()
    }

    /**
     * Raised by saveMissionList when the new list has new items; setHasNewMission2 clears it.
     */
    fun hasNewMission(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
            "HasNewMission",
            false
        )
    }

    /**
     * -1 when no gift id is stored.
     */
    fun getShareGiftId(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "ShareGiftId",
            -1
        )
    }

    /**
     * addViewWinnerPageTimes reads this before adding.
     */
    fun getViewWinnerPageTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "ViewWinnerPageTimes",
            0
        )
    }


    /**
     * getFriendLimit reads it with a default of 100.
     */
    fun setFriendLimit(context: Context, friendLimit: Int) {
        saveInt(
            context,
            "FENNETIA_FRIEND",
            "FriendLimit",
            friendLimit
        )
    }


    /**
     * A null id removes the key.
     */
    fun setTenjinCampaignId(context: Context, campaignId: String?) {
        saveString(
            context,
            "Tenjin",
            "TenjinCampaignId",
            campaignId
        )
    }

    /**
     * False when the activity is unavailable or its tutorial is already finished; otherwise true
     * when the stored data has more than 0 claimable days.
     */
    fun hasClaimableLoginBonus(context: Context): Boolean {
        if (!AccountUtils.isCumulativeLoginAvailable(context)) return false
        if (AccountUtils.hasFinishedCumulativeLoginTutorial(context)) return false

        var data = AccountUtils.getCumulativeLoginActivityData(context) ?: return false
        return data.claimableCount > 0
    }

    /**
     * Written from the account result's user settings; a true value there also clears the newbie
     * flag.
     */
    fun isEmailConnectionComplete(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "EMAIL_SUBSCRIPTION",
            "EmailConnectionComplete",
            false
        )
    }

    /**
     * The empty-list fallback is new on each call and not cached, so edits to it are dropped; once
     * a list is stored, every call returns the same cached instance.
     */
    fun getStoredMissions(context: Context): ArrayList<MissionBean> = getArrayList(
        context = context,
        prefName = "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
        key = "MissionList",
        classOfT = MissionBean::class.java
        ) ?: arrayListOf()

    /**
     * Needs the Japan or test server, a challenge mission list with an unclaimed mission, and an
     * end time still in the future.
     */
    fun hasPendingMissions(context: Context): Boolean {
        if (!AccountUtils.isJapanOrTestServer) return false
        val missionList = getMissionList(context) ?: return false
        return missionList.any { !it.claimed }
                && (AccountUtils.getMissionChallengeEndTime(context) - System.currentTimeMillis() > 0)
    }

    /**
     * setVisitGameCenter writes a different file, FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE, while
     * this reads the default preferences through getDefaultPreferences.
     */
    fun isGameCenterVisited(context: Context): Boolean {
        return getDefaultPreferences(context)
            .getBoolean("VisitGameCenter", false)
    }

    /**
     * Stored as a cached JSON list in the friend file.
     */
    fun setFriendList(context: Context, friendList: ArrayList<FriendListBean>) {
        saveList(
            context,
            "FENNETIA_FRIEND",
            "FriendList",
            friendList
        )
    }

    /**
     * getTenjinCampaignName returns this unless experiment V3 group 1 overrides it.
     */
    fun setTenjinCampaignName(context: Context, campaignName: String?) {
        saveString(
            context,
            "Tenjin",
            "TenjinCampaignName",
            campaignName
        )
    }

    /**
     * False in review mode or after the play tutorial; otherwise true only when the giveaway is
     * active, the spin coin game entry is built and some stored mission for a coin game package is
     * still unclaimed.
     */
    fun hasSpinCoinMission(context: Context): Boolean {
        if (isReviewMode(context)) return false
        if (hasFinishedPlayHtTutorial(context)) return false
        if (isGiveawayActive(context)) {
            val item = getGamesStatusItem(context, "spin.coin.game")
            if (item != null && item.isBuilt) {
                return getStoredMissions(context).firstOrNull {
                    PackageLists.isCoinGamePackage(it.packageName) && !it.claimed
                } != null
            }
        }
        return false
    }

    /**
     * -1 is the stored marker for no status, which setEmailStatus writes for null; it comes back
     * as null so callers can compare with the status values directly.
     */
    fun getEmailStatus2(context: Context): Int? {
        val status = getSharedInt(
            context,
            "EMAIL_SUBSCRIPTION",
            "EmailStatus",
            -1
        )
        return if (status == -1) null else status
    }

    /**
     * setSentFirebaseInstanceId writes this flag.
     */
    fun hasSentFirebaseInstanceId(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "SentFirebaseInstanceId",
            false
        )
    }

    /**
     * The parameter is appended to the key, and setMissionTarget passes mission type numbers here;
     * Int.MAX_VALUE means no target has been set.
     */
    fun getMissionTarget(context: Context, multiplier: Int): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_GAMES_SHARED_PREFERENCE",
            "MissionTarget" + multiplier,
            Int.MAX_VALUE
        )
    }

    /**
     * Returns false when there is no challenge data, the duration is 0, the mission list is null
     * or fully claimed, or the server is not Japan or test. Past those checks it decides whether
     * the challenge dialog should show and records the time when it says yes.
     */
    fun shouldRefreshMissions(context: Context, isReenter: Boolean?): Boolean {
        val challengeData = AccountUtils.getMissionChallengeData(context) ?: return false
        if (challengeData.challengeDuration == 0) return false
        // all on an empty list is true, so an empty challenge list also returns false here.
        if (challengeData.challengeMissionList?.all { it.claimed } ?: return false) return false
        if (!AccountUtils.isJapanOrTestServer) return false

        val lastMissionChallengeDialogShowTimestamp = AccountUtils.getMissionChallengeDialogShowTimestamp(context)
        val now = System.currentTimeMillis()

        // On a re-enter, the first time only, until the flag is cleared, it shows, stamps the time
        // and sets the on-resume flag; later re-enters fall through to the time checks.
        if (isReenter == true && !AccountUtils.shouldShowMissionChallengeOnResume(context)) {
            AccountUtils.setMissionChallengeDialogShowTimestamp(context, now)
            AccountUtils.setMissionChallengeOnResumePop(context, true)
            return true
        }

        // A stamp of 0 means the dialog was never shown, so it shows at once.
        if (lastMissionChallengeDialogShowTimestamp == 0L) {
            AccountUtils.setMissionChallengeDialogShowTimestamp(context, now)
            return true
        }

        // Ten minutes, 600,000 ms, must pass between showings; for example shown at minute 0, a
        // check at minute 9 returns false and one at minute 10 returns true and restamps.
        if (now - lastMissionChallengeDialogShowTimestamp >= 10 * 60 * 1000) {
            AccountUtils.setMissionChallengeDialogShowTimestamp(context, now)
            return true
        }
        return false
    }


    /**
     * setVisitGiftFragment writes this flag; shouldSkipGiftTutorial exposes it.
     */
    fun hasVisitedGiftFragment(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "VisitGiftFragment",
            false
        )
    }

    /**
     * getFriendNum reads it with a default of 0.
     */
    fun setFriendNum(context: Context, friendNum: Int) {
        saveInt(
            context,
            "FENNETIA_FRIEND",
            "FriendNum",
            friendNum
        )
    }

    /**
     * Replaces both the stored copy and the cached one.
     */
    fun setLotteryInfo(context: Context, value: LotteryInfoResult) {
        saveObject(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "LotteryInfo",
            value
        )
    }

    /**
     * applyLoginResult calls this only when the login result's collaboration carries a card.
     */
    fun setThankYouCard(context: Context, card: ThankYouCard?) {
        saveObject(
            context,
            "TeamCollaboration",
            "ThankYouCard",
            card
        )
    }

    /**
     * Needs the slot machine enabled and its tutorial not yet finished.
     */
    fun isFreeGamePlayable(context: Context): Boolean {
        return AccountUtils.isSlotMachineEnabled(context)
                && !AccountUtils.hasFinishedSlotMachineTutorial(context)
    }

    /**
     * Null when no group bean is stored; callers compare the value with group numbers.
     */
    fun getEmsFlowGroup(context: Context): Int? {
        return AccountUtils.getQuizGroupAdsExp(context)?.emsFlowGroup
    }

    /**
     * setHasShownBattleInvitationDialog writes this flag in the battle file.
     */
    fun hasShownBattleInvitation(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FILE_BATTLE",
            "HasShownBattleInvitationDialog",
            false
        )
    }

    /**
     * maxByOrNull returns the first mission with the largest multiplier, or null when no missions
     * are stored.
     */
    fun getHighestMultiplierMission(context: Context): MissionBean? {
        return AccountUtils.getStoredMissions(context).maxByOrNull { it.multiplier }
    }

    /**
     * Read by shouldShowSwipeHintDialog.
     */
    fun hasVisitedMissionFragment(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "VisitMissionFragment",
            false
        )
    }


    /**
     * Removing a listener that was never added has no effect.
     */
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

    /**
     * Saves the count and then calls onLuckyWheelNumChanged on every listener, whether or not the
     * value changed.
     */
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

    /**
     * Changes the tickets on the returned object without saving; when the object is the cached
     * one, later reads in this process see it.
     */
    fun setGiveawayTickets(context: Context, tickets: Int) {
        AccountUtils.getGiveawaysCenterStatus(context)?.tickets = tickets
    }

    /**
     * addEnterGemsBackWheelPageTimes reads this before adding.
     */
    fun getEnterGemsBackWheelPageTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "EnterGemsBackWheelPageTimes",
            0
        )
    }

    /**
     * setHasShownLeavePush writes this flag.
     */
    fun hasShownLeavePush(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "HasShownLeavePush",
            false
        )
    }

    /**
     * A null id gives null without reading the list; otherwise the first win with that id, which
     * in debug mode can include the sample wins.
     */
    fun findWinById(context: Context, winId: Int?): WinsItem? {
        return winId?.let {
            AccountUtils.getMyWinList(context).firstOrNull { it.id == winId }
        }
    }

    /**
     * addShowCollaborationRuleTimes reads this before adding.
     */
    fun getShowCollaborationRuleTimes(context: Context): Int {
        return getSharedInt(
            context, "TeamCollaboration",
            "ShowCollaborationRuleTimes", 0
        )
    }

    /**
     * 0 when no group bean is stored; setQuizGroup calls its listeners when this value changes.
     */
    fun getWebGamesTransferState(context: Context): Int {
        return getQuizGroupAdsExp(context)?.webGamesTransferState ?: 0
    }

    /**
     * getFriendNewsNum may reset this to 0 on a new day before reading it.
     */
    fun setFriendNewsNum(context: Context, friendNewsNum: Int) {
        saveInt(
            context,
            "FENNETIA_FRIEND",
            "FriendNewsNum",
            friendNewsNum
        )
    }

    /**
     * Only the cache holds this value; it is not written to a file.
     */
    fun setLuckyWheelSettings(value: LuckyWheelSettings) {
        cache["LuckyWheelSettings"] = value
    }

    /**
     * isTransferSuccess reads the same key.
     */
    fun setTransferSuccess(context: Context, transferSuccess: Boolean) {
        getDefaultPreferences(context)
            .edit {
                putBoolean("TransferSuccess",
                    transferSuccess)
            }
    }

    /**
     * Marks every mail with the id as DELETED on the cached list and calls onMailDeleted when at
     * least one matched. setMailList is not called, so the hint count is not recomputed here.
     */
    fun deleteMail(context: Context, mailId: Int) {
        val mailList = getMailList(context).filter { it.mailId == mailId }
        for (mail in mailList) {
            mail.mailStatus = MailBean.Status.DELETED.value
        }
        if (mailList.isNotEmpty()) {
            for (listener in listeners) {
                listener.onMailDeleted(mailId)
            }
        }
    }

    /**
     * addEnterLuckyWheelPageTimes reads this before adding.
     */
    fun getEnterLuckyWheelPageTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "EnterLuckyWheelPageTimes",
            0
        )
    }

    /**
     * setShownOnboardingComeBackNotification writes this flag.
     */
    fun hasShownOnboardingComeBack(context: Context): Boolean {
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "HasShownOnboardingComeBackNotification",
            false
        )
    }

    fun getMyWinList(context: Context): ArrayList<WinsItem> {
        // The empty fallback is a new list each call; a stored list comes back as the cached
        // instance.
        val myWinList: ArrayList<WinsItem> = getArrayList(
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

    /**
     * False in review mode, with island status 0, or for free-rider groups 1 and 2; otherwise it
     * follows the remote banner flag.
     */
    fun shouldShowGiftBanner(context: Context): Boolean {
        if (isReviewMode(context)) return false
        if (getIslandStatus(context) == 0) return false
        val freeRider = getQuizGroupAdsExp(context)?.freeRider20230714
        if (freeRider == 1) return false
        if (freeRider == 2) return false
        return getRemoteConfigInt(context, "show_gift_page_banner_iaa", 0) == 1
    }

    /**
     * Changes the status on every matching mail in the cached list and does not save it or
     * recompute the hint count.
     */
    fun setMailStatus2(context: Context, mailId: Int, mailStatus: Int) {
        for (mail in getMailList(context)) {
            if (mail.mailId == mailId) {
                mail.mailStatus = mailStatus
            }
        }
    }

    /**
     * The preference file comes from getGamePackageMap, so the same package can map to a different
     * file depending on the current server.
     */
    fun setGamePassword(context: Context, packageName: String, gamePassword: String?) {
        // An unknown package gives a null file name, so saveString returns without writing.
        saveString(
            context,
            getGamePackageMap()[packageName],
            "GamePassword",
            gamePassword
        )
    }

    /**
     * Replaces the first mail with the same id and saves through setMailList, which also
     * recomputes the hint count; an id not in the list changes nothing.
     */
    fun updateMail(context: Context, mail: MailBean) {
        val mailList = getMailList(context)
        val i = mailList.indexOfFirst { it.mailId == mail.mailId }
        if (i >= 0) {
            mailList[i] = mail
            setMailList(context, mailList)
        }
    }

    /**
     * The key is spelled UnreadyLucky, the same as the KEY_UNREADY_LUCKY constant that
     * getUnreadyLucky reads.
     */
    fun setUnreadLucky(context: Context, uread: Int) {
        logDebug("setUnreadLucky: value = $uread")
        saveInt(
            context,
            "FORTUNE_BOX_GIFT_SHARED_PREFERENCE",
            "UnreadyLucky",
            uread
        )
    }

    /**
     * Parses the stored announcement JSON; a missing config fails the String cast and, like any
     * parse error, ends in the catch, which returns null.
     */
    fun loadLocalizedConfig(context: Context): FirebaseAnnouncement? {
        return try {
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
     * Picks the map by region: Japan first, then US, then the debug map for any other region; with
     * SERVER_REGION set to Japan this is the Japan map.
     */
    fun getGamePackageMap(): Map<String, String> =
        if (isJapanServer) jpAppCodes
        else if (isCenterUSServer) usAppCodes
        else debugAppCodes

    /**
     * False in debug mode, whatever is stored.
     */
    fun hasUpdatedTenjinUserInfo(context: Context): Boolean {
        if (DateFormatter.isDebugMode()) return false
        return getSharedBoolean(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "HasUpdateTenjinUserInfo", false
        )
    }

    /**
     * Null, rather than an empty list, when nothing is stored.
     */
    fun getNewsStickers(context: Context): ArrayList<NewsStickerItem>? {
        return getArrayList(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "NewsStickerList",
            NewsStickerItem::class.java,
            null
        )
    }

    /**
     * Needs the gift tab shown and the Japan or test server; hasAnyLogin checks the same two
     * things.
     */
    fun isAccountReady(context: Context): Boolean {
        return shouldShowGiftTab(context) && (isJapanServer || isCenterTestServer)
    }

    /**
     * Needs a stored address and a status of SUBSCRIBED or CONNECTED; either one alone is not
     * enough.
     */
    fun isEmailSubscribed(context: Context): Boolean {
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

    /**
     * Negative counts are clamped, so -1 is stored as 0.
     */
    fun setKeyMailHintNum(context: Context, keyMailHintNum: Int) {
        saveInt(
            context,
            "MAIL",
            "KeyMailHintNum",
            keyMailHintNum.coerceAtLeast(0)
        )
    }

    /**
     * Maps a device language of "ja" to "jp" and any other language to "en", then returns the
     * first config string whose lang field matches, parsed into AnnouncementStrings. Each
     * candidate is parsed once to test its lang and the match is parsed again; no config or no
     * match gives null.
     */
    fun getLocalizedEntry(context: Context): AnnouncementStrings? {
        val language = Locale.getDefault().language
        val lang = if (language.trim().toString() == "ja") {
            "jp"
        } else {
            "en"
        }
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

    /**
     * An empty string when unset.
     */
    fun getHelpersLetterDestination(context: Context): String {
        return getSharedString(
            context,
            "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE",
            "HelpersLetterDestination",
            null
        )
            .orEmpty()
    }

    /**
     * addShowLuckyWheelRuleDialogTimes reads this before adding.
     */
    fun getShowLuckywheelRuleTimes(context: Context): Int {
        return getSharedInt(
            context,
            "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE",
            "ShowLuckywheelRuleDialogTimes",
            0
        )
    }

    /**
     * Compares the dollar balance with the cash-out minimum, 3000 by default; for example 2500
     * against 3000 gives false.
     */
    fun hasReachedLoginGoal(context: Context): Boolean {
        return getDollar(context) >= getCashOutMinimumAmount(context)
    }

    /**
     * A null info clears all four values: the id becomes -1, and the times and rewards are
     * removed, so their getters return -1 or a default object.
     */
    fun setBattleInfo(context: Context, info: BattleInfo?) {
        setCurrentBattleId(context, info?.id ?: -1)
        setCurrentBattleStartTime(context, info?.startTime)
        setCurrentBattleEndTime(context, info?.endTime)
        setCurrentBattleRewards(context, info?.rewards)
    }

    /**
     * isGamePushOnNoMission compares this with today's date string.
     */
    fun setGamePushOnNoMission(context: Context, date: String) {
        saveString(
            context,
            "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE",
            "GamePushOnNoMission",
            date
        )
    }

    /**
     * Saves the whole list through saveObject and then sets the hint count to the number of unread
     * or claimable mails; for example one unread, one read but claimable and one read mail give a
     * hint of 2.
     */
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
        var unclaimedMails = arrayListOf<MailBean>()
        for (mail in mailList) {
            if (mail.mailStatus == MailBean.Status.UNREAD.value || mail.claimable) {
                unclaimedMails.add(mail)
            }
        }
        setKeyMailHintNum(context, unclaimedMails.size)
    }


    /**
     * getFriendCode reads this back; null when unset.
     */
    fun setFriendCode(context: Context, userCode: String) {
        saveString(context, "FENNETIA_FRIEND", "FriendCode", userCode)
    }

    /**
     * First stored mission that reports itself as the newbie final mission, or null.
     */
    fun getNewbieFinalMission(context: Context): MissionBean? {
        return getStoredMissions(context).find { it.isNewbieFinalMission() }
    }

    /**
     * addShowPiggyBankRuleDialogTimes reads this before adding.
     */
    fun getPiggyBankRuleDialogTimes(context: Context): Int {
        return getSharedInt(context, "PiggyBank", "ShowPiggyBankRuleDialogTimes", 0)
    }

    /**
     * Needs both the id and the token keys present; a stored null value still counts as present
     * for contains.
     */
    fun hasFacebookLogin(context: Context): Boolean {
        return getDefaultPreferences(context).contains("FacebookId") && getDefaultPreferences(context).contains("FacebookToken")
    }

    /**
     * One save slot per game family in GAME_SAVE, each under a fixed key string. The first
     * matching list check wins, so a package on more than one list is saved under the earlier
     * family, and a package on none is not saved. getGameSaveData checks the lists in the same
     * order.
     */
    fun saveGameData(context: Context, gameData: String, packageName: String) {
        when {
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
            PackageLists.isInSolitaireList(packageName) || PackageLists.isSolitairePackage(packageName) -> {
                saveString(context, "GAME_SAVE", "rewards.money.solitaire.game.jp", gameData)
            }
            PackageLists.isQuizPackage(packageName) -> {
                saveString(context, "GAME_SAVE", "app.free.gift.quiz.jp", gameData)
            }
        }

    }

    /**
     * Replaces the first entry with the same package and saves through saveGamesStatusList, which
     * filters by the package map and calls listeners; no stored list or no matching package
     * changes nothing.
     */
    fun updateGamesStatus(context: Context, value: GamesStatusItem) {
        val list = getGamesStatusList(context) ?: return
        for (i in 0 until list.size) {
            if (list[i].packageName == value.packageName) {
                list[i] = value
                saveGamesStatusList(context, list)
                return
            }
        }
    }

    /**
     * The end time is now plus the seconds left times 1000; for example 7200 seconds gives an end
     * two hours from now. The SimpleDateFormat block only wraps the call to the setter.
     */
    fun saveMissionChallenge(context: Context, missionChallengeData: MissionChallengeData){
        val endTime = System.currentTimeMillis() + missionChallengeData.challengeTimeLeft * 1000L
        SimpleDateFormat("MMM dd,yyyy HH:mm").apply {
            AccountUtils.setMissionChallengeEndTime(context, endTime)
        }
        saveObject(context, "MissionChallenge", "MissionChallengeData", missionChallengeData)

    }

    /**
     * getId and getUserId read this value.
     */
    fun setUserId(context: Context, id: Int) {
        saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Id", id)
    }

    /**
     * Set by setFirebaseConfig; null when no config has been stored.
     */
    fun getFirebaseConfig(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "FirebaseConfig", null)
    }

    /**
     * Null and empty both come back as an empty string.
     */
    fun getHelpersLetterUrl(context: Context): String {
        val url = getSharedString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterUrl")
        return if (url.isNullOrEmpty()) "" else url!!
    }

    /**
     * 0 when no group bean is stored; hasFirstGiftTutorial compares it with 1.
     */
    fun getNewbieGiftPageExp(context: Context): Int {
        val bean = getQuizGroupAdsExp(context)
        return bean?.newbieGiftPageExp ?: 0
    }

    /**
     * addShowPromoteGameMissionMultiplierTimes adds to this through addSharedInt.
     */
    fun getPromoteGameMissionMultiplierTimes(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ShowPromoteGameMissionMultiplierTimes", 0)
    }

    /**
     * On the Japan server a register version below 301, including an unset version of 0, counts as
     * finished without reading the flag.
     */
    fun hasFinishedBuildingTutorial(context: Context): Boolean {
        if (isJapanServer() && getRegisterVersion(context) < 301) {
            return true
        }

        return getSharedBoolean(context, "TUTORIAL", "HasFinishedBuildingTutorial", false)
    }


    /**
     * Order matters: the solitaire flag, piggy bank and team collaboration are stored and their
     * listeners called before saveAccountResult applies the rest, and the mission challenge is
     * stored last, only when the result carries one.
     */
    fun applyLoginResult(context: Context, result: AccountLoginResult) {
        setSolitaire2020RewardsAvailable(context, result.solitaire2020RewardsAvailable)

        setPiggyBank(context, result.piggyBank)

        Log.d("Collaboration", "cb = ${result.teamCollaboration}")
        setTeamCollaboration(context, result.teamCollaboration)

        // The card is replaced only when the collaboration carries one; a missing card leaves the
        // stored card untouched.
        result.teamCollaboration?.thankYouCard?.let(
                { setThankYouCard(context, it) })

        setPrevTeamCollaboration(context, result.teamCollaborationPrevResult)

        saveAccountResult(context, result)

        result.missionChallengeData?.let {
            saveMissionChallenge(context, it)

        }
        Log.d("MissionChallenge","data = ${result.missionChallengeData}" )
        // An empty challenge mission list clears the on-resume flag so the next re-enter is
        // handled afresh by shouldRefreshMissions; a null list leaves the flag as it was.
        if (result.missionChallengeData?.challengeMissionList?.isEmpty() == true){
            setMissionChallengeOnResumePop(context, false)}

    }

    /**
     * An unknown package gives a null file name, and saveString then writes nothing.
     */
    fun setGameUserName(context: Context, packageName: String, name: String?) {
        val fileName = getGamePackageMap()[packageName]

        saveString(context, fileName, "GameUserName", name)
    }
    /**
     * Functions of local getters and setters
     */

    fun setCampaignName(context: Context, value: String) {
        // getCampaignName reads this back.
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "CampaignName", value)
    }

    /**
     * 0.4 when no volume has been stored.
     */
    fun getBackgroundSoundVolume(context: Context): Float? {
        return getSharedFloat(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "BackgroundSoundVolume", 0.4f)
    }

    /**
     * Null when unset.
     */
    fun getFirebaseInstanceId(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "FirebaseInstanceId", null)
    }

    /**
     * Null and empty both come back as an empty string.
     */
    fun getHelpersLetterWord(context: Context): String {
        val word = getSharedString(context, "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE", "HelpersLetterWord")
        return if (word.isNullOrEmpty()) "" else word!!
    }

    /**
     * 0 until updateGemsFullNotificationTime stamps it.
     */
    fun getGemsFullNotificationTimeStamp(context: Context): Long {
        return getSharedLong(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "GemsFullNotificationTimeStamp")
    }

    /**
     * The first matching case decides. After the debug, review, gift tab and test server checks it
     * needs at least one claimed mission, more than one day since register (86,400,000 ms), no
     * more than 60 days since register, at most 60 logins and show_rating_button set to 1.
     */
    fun shouldShowRatingDialog(context: Context): Boolean {
    return when {
        DateFormatter.isDebugMode() -> true
        isReviewMode(context) -> false
        !shouldShowGiftTab(context) -> false
        isCenterTestServer() -> true
        getClaimedMissionsCount(context) == 0 -> false
        getTimeSinceRegister(context) <= 86400000L -> false
        getTimeSinceRegister(context) > TimeUnit.DAYS.toMillis(60) -> false
        getLoginCount(context) > 60 -> false
        getRemoteConfigOrMinusOne(context, "show_rating_button") != 1 -> false
        else -> true
    }
}

    /**
     * Debug mode gives false, and on the Japan server a register version below 302 gives true;
     * otherwise it returns the stored HasFinishedMissionTutorial flag.
     */
    fun shouldShowMissionTutorial(context: Context): Boolean {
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
        // The credentials go into the default preferences; hasUsername checks for the Username
        // key.
        with(getDefaultPreferences(context).edit()) {
            putString("Username", result.username)
            putString("Password", result.password)
            apply()
        }

        // The register version and time are recorded before saveAccountResult, so version gates
        // see this install's values; unlike the login path, no mission challenge or solitaire flag
        // is applied here.
        setTransferSuccess(context, result.transferSuccess)
        setReplyString(context, result.replyString)
        setRegisterVersion(context)
        setRegisterTimeStamp(context)
        setPiggyBank(context, result.piggyBank)
        setTeamCollaboration(context, result.teamCollaboration)
        saveAccountResult(context, result)
    }

    /**
     * An unknown package gives a null file name and nothing is written; getGameVersion then
     * returns -1.
     */
    fun setGameVersion(context: Context, packageName: String, version: Int) {
        val fileName = getGamePackageMap()[packageName]
        saveInt(context, fileName, "GameVersion", version)
    }

    /**
     * Used both by shouldRefreshMissions, with true, and by applyLoginResult, with false.
     */
    fun setMissionChallengeOnResumePop(context: Context, value: Boolean){
        saveBoolean(context, "MissionChallenge", "MissionChallengeOnResumePop", value)
    }

    /**
     * isNotOrganic compares the stored value with "organic".
     */
    fun setUtmMedium(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "UtmMedium", value)
    }

    /**
     * The first stored mission of type 10 or 2, in list order, or null.
     */
    fun getSpecialMission(context: Context): MissionBean? {
        return getStoredMissions(context).find { it.missionType in arrayOf(10, 2) }
    }

    /**
     * Collects missions of the type and returns the one with the lowest target; on a tie
     * minByOrNull keeps the first, and with none it returns null.
     */
    fun getMinTargetMission(context: Context, type: Int): MissionBean? {
        val missionsList = ArrayList<MissionBean>()

        getStoredMissions(context).forEach {
            if (it.missionType == type) {
                missionsList.add(it)
            }
        }

        return missionsList.minByOrNull { it.targetNum}
    }

    /**
     * 0 when this IAA name has never been counted.
     */
    fun getIaaCount(context: Context, iaa: String): Int {
        return getSharedInt(context, "RemoteIaa", "Iaa_$iaa")
    }


    /**
     * setHasFinishedOnboarding writes this flag.
     */
    fun hasFinishedOnboarding(context: Context): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "HasFinishedOnboarding")
    }

    fun saveMissionList(context: Context, value: ArrayList<MissionBean>) {
        // Previous list, compared with the new one to detect new missions
        val oldMissions = getStoredMissions(context)

        // Keep only missions for known game packages, wildcard missions and mission type 19
        val filteredList = ArrayList<MissionBean>()
        value.forEach {
            if (getGamePackageMap().containsKey(it.packageName)
                    || it.packageName == "*"
                    || it.missionType == 19) {
                filteredList.add(it)
            }
        }

        // Saved before the wildcard pass, because that pass reads the list back through
        // getStoredMissions and then saves it again with progress filled in.
        saveList(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "MissionList", filteredList)
        updateWildcardMissions(context)

        // setHasNewMission only sets the flag; clearing it is left to setHasNewMission2.
        if (DateFormatter.hasNewItems(oldMissions, filteredList)) {
                setHasNewMission(context)
        }

        // Notify all AccountListeners about change to missions
        listeners.forEach(AccountListener::onMissionListChanged)
    }

    /**
     * isUtmMediumNeeded reads it with a default of true.
     */
    fun setUtmMediumNeeded(context: Context, value: Boolean) {
        saveBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "UtmMediumNeeded", value)
    }

    /**
     * 0 when never shown, so canShowDialog lets the dialog show at once.
     */
    fun getHtBuildingComparisonTimestamp(context: Context): Long {
        return getSharedLong(context, "HtBuildingComparisonDialog", "HtBuildingComparisonDialogTimestamp", 0L)
    }

    /**
     * Starts from the center's full time, or returns null when there is no status or no full time,
     * and lowers it to the earliest full time of any built game; for example a center at 500 with
     * built games at 300 and 800 gives 300.
     */
    fun getBuildingFullTime(context: Context): Long? {
        var minFullTime: Long? = getGiveawaysCenterStatus(context)?.getFullTime()
            ?: return null

        getGamesStatusList(context)?.forEach {
            if (it.isBuilt) {
                minFullTime = minOf(it.getFullTime(), minFullTime!!)
            }
        }

        return minFullTime
    }

    /**
     * 0 when the promote dialog has never been stamped.
     */
    fun getSlotMachinePromoteTimestamp(context: Context): Long {
        return getSharedLong(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "showSlotMachinePromoteDialogTimestamp", 0L)
    }

    /**
     * Active only while the current time is strictly between start and end, the platform is "both"
     * or "android", and the localized entry has content. A parse failure or other exception is
     * logged and gives false.
     */
    fun isRatingPromoActive(context: Context): Boolean{
        try {
            val announcement = Gson()
                    .fromJson(
                             JsonParser()
                                    .parse(getFirebaseConfig(context)),
                            FirebaseAnnouncement::class.java)
                    ?: return false
            return announcement.startTime < System.currentTimeMillis()
                    && System.currentTimeMillis() < announcement.endTime
                    && (announcement.platform == "both" || announcement.platform == "android")
                    && hasUserIdentifier(context)
        } catch (e: Exception){
            DateFormatter.logException(e)
            return false
        }
    }

    /**
     * A null list from the server leaves the stored list and its cache entry untouched and calls
     * no listeners.
     */
    fun saveGamesStatusList2(context: Context, list: ArrayList<GamesStatusItem>?) {
        if (list == null) {
            Log.d("AccountUtils", "Don't modify local GamesStatusList if the value from server is null.")
            return
        }

        saveGamesStatusList(context, list)
    }

    fun setSourceName(context: Context, value: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "SourceName", value)
    }

    /**
     * Adds one to the change-nickname count.
     */
    fun incrementCounter(context: Context) {
        setChangeNicknameCount(context, getChangeNicknameCount(context) + 1)
    }

    /**
     * 0 until setBoomerangLimit stores a value.
     */
    fun getBoomerangLimit(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "BoomerangLimit", 0)
    }

    /**
     * Written by setFreeGashapon, including every time the giveaways status is saved.
     */
    fun getFreeGashaponCount(context: Context): Int {
        return getSharedInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "FreeGashapon", 0)
    }

    /**
     * hasSessionToken is true as soon as any value is stored here.
     */
    fun getInstallReferrer(context: Context): String? {
        return getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "InstallReferrer")
    }

    /**
     * Null and empty both come back as an empty string.
     */
    fun getNickname(context: Context): String {
        val nickname = getSharedString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Nickname")
        return if (nickname.isNullOrEmpty()) "" else nickname!!
    }

    /**
     * Same two conditions as isAccountReady.
     */
    fun hasAnyLogin(context: Context): Boolean {
        return shouldShowGiftTab(context) && (isJapanServer() || isCenterTestServer())
    }

    /**
     * True only when a status exists and its status field is 1, which
     * activateGiveawaysCenterStatus sets.
     */
    fun isGiveawayActive(context: Context): Boolean {
        val status = getGiveawaysCenterStatus(context)

        return status != null && status.status == 1
    }

    /**
     * Saves the gem count, sets every type-6 mission to gems plus gift entries capped at its
     * target, and then calls onGemsChanged on every listener; for example 30 gems and 15 entered
     * against a target of 40 gives 40.
     */
    fun setGems(context: Context, gems: Int) {
        saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Gems", gems)

        var shouldNotify = false

        getStoredMissions(context).forEach {
            if (it.missionType == 6) {
                // getTotalCount reads the Gems value saved just above, which apply has already
                // placed in memory.
                it.currentNum = getTotalCount(context)
                it.currentNum = minOf(it.currentNum, it.targetNum)
                shouldNotify = true
            }
        }

        // onMissionChanged(6) goes out only when at least one type-6 mission exists; onGemsChanged
        // follows on every call.
        if (shouldNotify) {
            listeners.forEach { it.onMissionChanged(6) }
        }

        listeners.forEach(AccountListener::onGemsChanged)
    }

    /**
     * Replaces both the stored copy and the cached one.
     */
    fun saveValidationCheck(context: Context, validationCheck: ValidationCheck) {
        saveObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ValidationCheck", validationCheck)
    }

    /**
     * Read-modify-write; the first call stores 1.
     */
    fun incrementClaimedMissions(context: Context) {
        val original = getClaimedMissionsCount(context)
        saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ClaimedMissionsCount", original + 1)
    }

    fun getBoomerangReward(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "BoomerangReward")
    }

    /**
     * 100 when the server has not sent a limit.
     */
    fun getFriendLimit(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "FriendLimit", 100)
    }

    /**
     * Needs the stored enable flag, a status with a positive available duration and review mode
     * off.
     */
    fun isSlotMachineEnabled(context: Context): Boolean {
        if (getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "SlotMachineEnable", false)) {
            val status = getGiveawaysCenterStatus(context) ?: return false

            return status.slotMachineAvailableDuration > 0 && !isReviewMode(context)
        }

        return false
    }

    /**
     * True only on the day the stored date string was written.
     */
    fun isGamePushOnEnterGems(context: Context): Boolean {
        return getSharedString(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "GamePushOnEnterGems") == DateFormatter.getTodayString()
    }

    /**
     * Login method 1 stores a Facebook id and token, method 2 a Twitter id and token, and any
     * other method stores neither; the account data is then applied in every case.
     */
    fun applyThirdPartyLogin(context: Context, result: AccountThirdPartyLoginResult) {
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

    /**
     * getGiftEnterTimes reads this key back.
     */
    fun setGiftEnterTimes(context: Context, value: Int) {
        saveInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "GIFT_ENTER_TIMES", value)
    }

    /**
     * Replaces both the stored copy and the cached one.
     */
    fun saveMyWinList(context: Context, value: ArrayList<GiftListMyWinsResult.WinsItem>) {
        saveList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "MyWinList", value)
    }

    /**
     * The count of verification e-mail resends the server says remain.
     */
    fun setVerificationEmailResendNum(context: Context, num: Int) {
        saveInt(context, "EMAIL_SUBSCRIPTION", "VerificationEmailRemainResendNum", num)
    }

    /**
     * Adds one to the collect item notification count.
     */
    fun incrementPromoCount(context: Context) {
        setCollectItemNotificationShowTimes(context, getCollectItemNotificationShowTimes(context) + 1)
    }

    fun getBoomerangSentToday(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "BoomerangSentToday", 0)
    }

    fun getFriendNum(context: Context): Int {
        return getSharedInt(context, "FENNETIA_FRIEND", "FriendNum", 0)
    }

    /**
     * 0 when no status is stored.
     */
    fun getSlotMachineNum(context: Context): Int {
        val status = getGiveawaysCenterStatus(context)

        return status?.slotMachineNum ?: 0
    }

    /**
     * True only on the day the stored date string was written.
     */
    fun isGamePushOnNoMission(context: Context): Boolean {
        return getSharedString(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "GamePushOnNoMission") == DateFormatter.getTodayString()
    }

    /**
     * The volume is written by saveFloat into FORTUNE_BOX_PERSONAL_SETTINGS; the
     * default-preferences editor opened by with receives no changes before apply.
     */
    fun setBackgroundSoundVolume(context: Context, volume: Float) {
        with(getDefaultPreferences(context).edit()) {
            saveFloat(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "BackgroundSoundVolume", volume)
            apply()
        }
    }


    /**
     * Replaces both the stored list and the cached one.
     */
    fun setHotGiftList(context: Context, hotGiftList: ArrayList<GiftListResult.GiftListItem>) = saveList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "HotGiftList", hotGiftList)

    /**
     * getNewsStickers reads this back, null when nothing is stored.
     */
    fun setNewsStickerList(context: Context, list: ArrayList<NewsStickerItem>) {
        return saveList(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "NewsStickerList", list)
    }

    /**
     * getVerificationEmailRemainResendCountdown reads this with a default of 0.
     */
    fun setVerificationEmailRemainResendCountdown(context: Context, countdown: Int) {
        return saveInt(context, "EMAIL_SUBSCRIPTION", "VerificationEmailRemainResendCountdown", countdown)
    }

    /**
     * getConvertGemsTimes reads the current count before adding.
     */
    fun addConvertGemsTimes(context: Context, increment: Int) {
        return saveInt(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "ConvertGemsTimes", getConvertGemsTimes(context) + increment)
    }

    /**
     * 100 when is_high_daily_limit is 1, otherwise 50.
     */
    fun getDailyLimit(context: Context) = if (isHighDailyLimit(context)) 100 else 50

    /**
     * -1 when the server has not sent a value.
     */
    fun getFriendTabNotification(context: Context) = getSharedInt(context, "FENNETIA_FRIEND", "FriendTabNotification", -1)

    /**
     * Defaults to true, so the first visit counts as first until setIsFirstTimeEnterIsle2 stores
     * false.
     */
    fun isFirstTimeEnterIsland(context: Context) = getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "IsFirstTimeEnterIsle2", true)

    /**
     * Reads the default preferences; setOfferwallTotal writes the same key.
     */
    fun getOfferwallTotal(context: Context) = context.getDefaultPreferences().getInt("OfferwallTotal", 0)

    /**
     * Written from login results through setSolitaire2020RewardsAvailable.
     */
    fun isSolitaire2020RewardsAvailable(context: Context) = getSharedBoolean(context, "Solitaire2020", "Solitaire2020RewardsAvailable", false)

    /**
     * Any stored referrer, even an empty string, makes this true.
     */
    fun hasSessionToken(context: Context): Boolean {
        val installReferrer = getInstallReferrer(context)
        return installReferrer != null
    }

    /**
     * getBoomerangLimit reads it with a default of 0.
     */
    fun setBoomerangLimit(context: Context, limit: Int) = saveInt(context, "FENNETIA_FRIEND", "BoomerangLimit", limit)

    /**
     * Reads the previous island status before saving, then saves the object and reapplies its
     * gems, wheel count, tickets and free gashapon, calling their listeners. When nothing was
     * stored, the previous value comes from a fresh default object, so the first save notifies
     * island listeners only when the new status differs from that default's.
     */
    fun setGiveawaysCenterStatus(context: Context, giveawaysCenterStatus: GiveawaysCenterStatus) {
        val lastIslandStatus = getGiveawaysCenterStatus(context)?.islandStatus
        val islandStatus = giveawaysCenterStatus.islandStatus
        saveObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "GiveawaysCenterStatus", giveawaysCenterStatus)
        setGems(context, giveawaysCenterStatus.gems)
        setLuckyWheelNum(context, giveawaysCenterStatus.luckyWheelNum)
        // After saveObject the getter returns this same object from the cache, so the tickets are
        // set on it to its own value.
        setGiveawayTickets(context, giveawaysCenterStatus.tickets)
        setFreeGashapon(context, giveawaysCenterStatus.freeGashapon)
        if (lastIslandStatus == null || islandStatus != lastIslandStatus) {
            listeners.forEach {
                it.onIslandStatusChanged(islandStatus)
            }
        }
    }

    /**
     * Stamps the current time.
     */
    fun updateGemsFullNotificationTime(context: Context) {
        saveLong(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "GemsFullNotificationTimeStamp", System.currentTimeMillis())
    }

    /**
     * hasViewedOnBoardingEmailForm reads this flag.
     */
    fun setViewOnBoardingEmailForm(context: Context, viewOnBoardingEmailForm: Boolean) {
        return saveBoolean(context, "EMAIL_SUBSCRIPTION", "ViewOnBoardingEmailForm", viewOnBoardingEmailForm)
    }

    /**
     * Adds to the daily collected gems; no limit is checked here.
     */
    fun addBonusCount(context: Context, count: Int) {
        return setDailyCollectedGems(context, getDailyCollectedGems(context) + count)
    }

    /**
     * Reads the default preferences; setBuilding writes the same key.
     */
    fun isBuilding(context: Context): Boolean {
        return context.getDefaultPreferences().getBoolean("IsBuilding", false)
    }

    /**
     * Runs the daily reset check first, so the count read here is 0 on the first call of each day.
     */
    fun getFriendNewsNum(context: Context): Int {
        updateFriendLastLoginDate(context)
        return getSharedInt(context, "FENNETIA_FRIEND", "FriendNewsNum", 0)
    }

    /**
     * From register version 358 on only the stored flag counts, defaulting to true; older
     * registrations also need island status 0.
     */
    fun isNewbie(context: Context): Boolean {
        return if (getRegisterVersion(context) >= 358) {
            context.getDefaultPreferences().getBoolean("IsNewbie", true)
        } else {
            context.getDefaultPreferences().getBoolean("IsNewbie", true) && getIslandStatus(context) == 0
        }
    }

    /**
     * setOfferwallWithdraw and addGems2 write this key.
     */
    fun getOfferwallWithdraw(context: Context) = context.getDefaultPreferences().getInt("OfferwallWithdraw", 0)

    /**
     * The remote gem count for these rewards, 5000 when not sent.
     */
    fun getSolitaire2020RewardsGemsCount(context: Context) = getRemoteConfigInt(context, "solitaire_2020_rewards_gems_count", 5000)

    /**
     * True when any stored game has a position in GameManager's green grass stage id list; a
     * missing list gives false.
     */
    fun hasGameInGroupA(context: Context): Boolean {
        val gamesStatusList = getGamesStatusList(context) ?: return false
        val ids12To15 = GameManager.getGreenGrassStageIds()
        return gamesStatusList.any { ids12To15.contains(it.position) }
    }

    /**
     * getBoomerangReward reads this back.
     */
    fun setBoomerangReward(context: Context, boomerangReward: Int) {
        return saveInt(context, "FENNETIA_FRIEND", "BoomerangReward", boomerangReward)
    }

    /**
     * getMainIsleGrassStatusList reads this back.
     */
    fun setMainIsleGrassStatusList(context: Context, grassStatus: String) {
        context.getDefaultPreferences().edit().apply {
            putString("MainIsleGrassStatusList", grassStatus)
            apply()
        }
    }

    /**
     * Writes FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE, while isGameCenterVisited reads the default
     * preferences.
     */
    fun setVisitGameCenter(context: Context, visitGameCenter: Boolean) {
        return saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "VisitGameCenter", visitGameCenter)
    }

    /**
     * Read-modify-write on the counter.
     */
    fun addEnterGemsBackWheelPageTimes(context: Context, increment: Int) {
        return saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "EnterGemsBackWheelPageTimes", getEnterGemsBackWheelPageTimes(context) + increment)
    }

    /**
     * The member center package gets the giveaways status and any other package its game entry;
     * both are returned as BuildingStatus, and an unknown package gives null.
     */
    fun getBuildingStatus(context: Context, packageName: String?): BuildingStatus? = if (packageName == getMemberCenterPackage()) getGiveawaysCenterStatus(context) else getGameByPackageName(context, packageName)

    /**
     * The target of the newbie final mission, or 1200 when no such mission is stored.
     */
    fun getNewbieFinalMissionTargetNum(context: Context): Int {
        return getStoredMissions(context).find { it.isNewbieFinalMission() }?.targetNum ?: 1200
    }

    /**
     * False off the Japan and test servers; otherwise the stored flag.
     */
    fun isPowerFailure(context: Context): Boolean {
        return if (isJapanOrTestServer()) return getSharedBoolean(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "IsPowerFailure", false) else false
    }

    /**
     * No intro off the Japan and test servers or in review mode. Otherwise e-mail flow group 0
     * gives type 1, group 1 type 2, group 2 type 3, and any other group, null included, type 1.
     */
    fun getIntroType(context: Context): OnboardingPagerAdapter.IntroType {
        if (!isJapanOrTestServer()) {
            return OnboardingPagerAdapter.IntroType.NO_INTRO
        }
        if (isReviewMode(context)) {
            return OnboardingPagerAdapter.IntroType.NO_INTRO
        }
        return when (getEmsFlowGroup(context)) {
            0 -> OnboardingPagerAdapter.IntroType.TYPE_1
            1 -> OnboardingPagerAdapter.IntroType.TYPE_2
            2 -> OnboardingPagerAdapter.IntroType.TYPE_3
            else -> OnboardingPagerAdapter.IntroType.TYPE_1
        }
    }

    /**
     * 0.4 when no volume has been stored.
     */
    fun getSoundEffectVolume(context: Context): Float? {
        return getSharedFloat(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "SoundEffectVolume", 0.4f)
    }

    /**
     * Same as hasGameInGroupA but with GameManager's getIds12To15 list.
     */
    fun hasGameInGroupB(context: Context): Boolean {
        val gamesStatusList = getGamesStatusList(context) ?: return false
        val ids12To15 = GameManager.getIds12To15()
        return gamesStatusList.any { ids12To15.contains(it.position) }
    }

    /**
     * getBoomerangSentToday reads it with a default of 0.
     */
    fun setBoomerangSentToday(context: Context, boomerangSentToday: Int) {
        return saveInt(context, "FENNETIA_FRIEND", "BoomerangSentToday", boomerangSentToday)
    }

    /**
     * Calls onWebGamesTransferStateChange when no group was stored before or the transfer state
     * changed; for example a change from 0 to 1 notifies, and 1 again does not.
     */
    fun setQuizGroup(context: Context, group: QuizGroupAdsExpBean) {
        Log.d("AccountUtils", "setGroup: $group")

        val lastGroup = getQuizGroupAdsExp(context)?.webGamesTransferState
        val newGroup = group.webGamesTransferState

        saveObject(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "Group", group)

        if (lastGroup == null || newGroup != lastGroup) {
            listeners.forEach {
                it.onWebGamesTransferStateChange(newGroup)
            }
        }
    }

    /**
     * A name shorter than five characters or one not starting with "guest" sets the nickname
     * missions to 1; for example "guest123" gives 0, "Alice" gives 1 and "abc" gives 1. Listeners
     * hear onNicknameChanged and then onMissionChanged(12), even when no such mission exists.
     */
    fun setNickname(context: Context, username: String) {
        saveString(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "Nickname", username)
        // A nickname that does not start with "guest" completes the nickname mission (type 12).
        getStoredMissions(context).filter { it.missionType == 12 }.forEach {
            it.currentNum = if (username.length < 5 || username.substring(0..4) != "guest") 1 else 0
        }
        listeners.forEach {
            it.onNicknameChanged()
        }
        listeners.forEach {
            it.onMissionChanged(12)
        }
    }

    /**
     * hasVisitedGiftFragment reads this flag.
     */
    fun setVisitGiftFragment(context: Context, visitGiftFragment: Boolean) {
        return saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "VisitGiftFragment", visitGiftFragment)
    }

    /**
     * Read-modify-write on the counter.
     */
    fun addEnterLuckyWheelPageTimes(context: Context, increment: Int) {
        return saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "EnterLuckyWheelPageTimes", getEnterLuckyWheelPageTimes(context) + increment)
    }

    /**
     * 0 until setCampFinishTime stores a finish time.
     */
    fun getCampFinishTime(context: Context): Long = context.getDefaultPreferences().getLong("CampFinishTime", 0)

    /**
     * An unknown package gives a null file name, so the result is null.
     */
    fun getGameFacebookId(context: Context, packageName: String) = getSharedString(context, getGamePackageMap()[packageName], "GameFacebookId")

    /**
     * 0 when no status is stored.
     */
    fun getIslandStatus(context: Context) = getGiveawaysCenterStatus(context)?.islandStatus ?: 0

    /**
     * True when either group has a stored game.
     */
    fun hasAnyGame(context: Context): Boolean {
        return hasGameInGroupA(context) || hasGameInGroupB(context)
    }

    /**
     * isBuilding reads this flag.
     */
    fun setBuilding(context: Context, building: Boolean) {
        context.getDefaultPreferences().edit().apply {
            putBoolean("IsBuilding", building)
            apply()
        }
    }

    /**
     * getNewbieGuideStage reads this with its own default.
     */
    fun setNewbieGuideStage(context: Context, newbieGuideStage: Int) {
        context.getDefaultPreferences().edit().apply {
            putInt("NewbieGuideStage", newbieGuideStage)
            apply()
        }
    }

    /**
     * getOfferwallTotal reads this with a default of 0.
     */
    fun setOfferwallTotal(context: Context, total: Int) {
        context.getDefaultPreferences().edit().apply {
            putInt("OfferwallTotal", total)
            apply()
        }
    }

    /**
     * hasVisitedMissionFragment reads this flag.
     */
    fun setVisitMissionFragment(context: Context, visitMissionFragment: Boolean) {
        return saveBoolean(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "VisitMissionFragment", visitMissionFragment)
    }

    /**
     * Reads through getFriendNewsNum, which may reset the count for a new day first, and never
     * stores below 0; for example 2 plus -5 stores 0.
     */
    fun addFriendNewsNum(context: Context, delta: Int) {
        val oriNum = getFriendNewsNum(context)
        setFriendNewsNum(context, maxOf(oriNum + delta, 0))
    }

    /**
     * A new empty list when nothing is stored.
     */
    fun getCashOutHistory(context: Context) = getArrayList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutHistoryList", CashOutHistoryBean::class.java) ?: arrayListOf()

    /**
     * An unknown package gives a null file name and a null result.
     */
    fun getGameFacebookToken(context: Context, packageName: String) = getSharedString(context, getGamePackageMap()[packageName], "GameFacebookToken")

    /**
     * 0 when no games list is stored.
     */
    fun countGamesInGroupA(context: Context) = getGamesStatusList(context)?.count {
        GameManager.getGreenGrassStageIds().contains(it.position)
    } ?: 0

    /**
     * Null when no game sits at that position.
     */
    fun getGamePackageName(context: Context, position: Int) = getGamesStatusItemAtPosition(context, position)?.packageName

    /**
     * setHasSeenTransferAnimation writes this flag in the GamesTransfer file.
     */
    fun hasSeenTransferAnimation(context: Context) = getSharedBoolean(context, "GamesTransfer", "HasSeenTransferAnimation", false)

    /**
     * Stores the absolute finish time, now plus the cooldown, not the cooldown itself.
     */
    fun setCampFinishTime(context: Context, cooldownTimeMs: Long) {
        context.getDefaultPreferences().edit().apply {
            putLong("CampFinishTime", System.currentTimeMillis() + cooldownTimeMs)
            apply()
        }
    }

    /**
     * Read by isBsMovedDialogShown.
     */
    fun setShowBsMovedDialog(context: Context, showBsMovedDialog: Boolean) {
        return saveBoolean(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "ShowBsMovedDialog", showBsMovedDialog)
    }

    /**
     * getOfferwallWithdraw reads this back.
     */
    fun setOfferwallWithdraw(context: Context, value: Int) {
        context.getDefaultPreferences().edit().apply {
            putInt("OfferwallWithdraw", value)
            apply()
        }
    }

    /**
     * True for free-rider groups 1 and 2; no group bean gives false.
     */
    fun isFreeRider(context: Context): Boolean {
        val getQuizGroupAdsExp = getQuizGroupAdsExp(context)?.freeRider20230714
        return (getQuizGroupAdsExp == 1) || (getQuizGroupAdsExp == 2)
    }

    /**
     * Goes through setGems, so the type-6 missions and the gem listeners are updated too.
     */
    fun addGems(context: Context, increment: Int) {
        return setGems(context, getGems2(context) + increment)
    }

    /**
     * 1000 when the server has not sent an interval.
     */
    fun getCashOutInterval(context: Context) = getSharedInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutInterval", 1000)

    /**
     * Checks the game's position against the green grass ids, then ids 12 to 15, then the grass
     * ids, and returns that group's reward type; an unknown game, a null position or no matching
     * list gives -1.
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

    /**
     * 0 when no games list is stored.
     */
    fun countGamesInGroupB(context: Context) = getGamesStatusList(context)?.count {
        GameManager.getIds12To15().contains(it.position)
    } ?: 0

    /**
     * Null until a piggy bank has been stored.
     */
    fun getPiggyBank(context: Context) = getSharedObject(context, "PiggyBank", "PiggyBank", PiggyBank::class.java)

    /**
     * With no stamp stored the timestamp reads -1, so the elapsed time is the current epoch time
     * plus one millisecond, which is well past the twenty-year window isSubscribedOrConnecting
     * allows.
     */
    fun getSubscribeEmailElapsed(context: Context): Long {
        return (System.currentTimeMillis() - getSubscribeEmailTimestamp(context))
    }

    /**
     * Replaces both the stored list and the cached one.
     */
    fun setCashOutHistory(context: Context, cashOutHistoryList: ArrayList<CashOutHistoryBean>) {
        return saveList(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutHistoryList", cashOutHistoryList)
    }

    /**
     * hasClickedRandomPlay compares this value with today's date string.
     */
    fun setHasClickRandomPlay(context: Context, hasClickRandomPlay: String) {
        return saveString(context, "FORTUNE_BOX_GAMES_SHARED_PREFERENCE", "HasClickRandomPlay", hasClickRandomPlay)
    }

    /**
     * True when the play button hint shows or the bonus is offered.
     */
    fun isEligibleForPromo(context: Context) = shouldShowGamesPromotion(context) || isBonusEligible(context)

    /**
     * Adds one to the gift enter times.
     */
    fun addGiftEnterTimes(context: Context) {
        return setGiftEnterTimes(context, getGiftEnterTimes(context) + 1)
    }

    /**
     * Adds one to the store visit count that getAllEnterCount includes.
     */
    fun incrementGoToGCStoreCount(context: Context) {
        return saveInt(context, "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE", "GoToGCStoreCount", getGoToGCStoreCount(context) + 1)
    }

    /**
     * 3000 when the server has not sent a minimum.
     */
    fun getCashOutMinimumAmount(context: Context) = getSharedInt(context, "FORTUNE_BOX_GIFT_SHARED_PREFERENCE", "CashOutMinimumAmount", 3000)

    /**
     * An unknown package gives a null file name and a null result.
     */
    fun getGamePassword(context: Context, packageName: String) = getSharedString(context, getGamePackageMap()[packageName], "GamePassword")

    /**
     * The promote game id comes from remote config with its own default; null when no stored game
     * has that id.
     */
    fun getSelectedGamePackageName(context: Context) = findGameById(context, getKenkenVideoDialogPromoteGameId(context))?.packageName

    /**
     * A remote value of "default", or no remote value at all, falls back to the local rule text
     * with #LIMIT replaced by the currency symbol and the formatted maxNum; any other remote text
     * is returned as it is.
     */
    fun getPiggyBankRule(context: Context, maxNum: Float): String {
        return getRemoteString(context, "piggy_bank_rule", "default").let {
            if (it == "default") {
                context.getString(R.string.content_dialog_piggy_bank_rule).replace("#LIMIT", context.getString(R.string.currency_symbol) + NumberText.format2(maxNum, false, context.getString(R.string.currency_format)))
            } else {
                it
            }
        }
    }

    /**
     * -1 when unset.
     */
    fun getSubscribeEmailTimestamp(context: Context): Long = getSharedLong(context, "EMAIL_SUBSCRIPTION", "SubscribeEmailTimestamp", -1)

    /**
     * Needs both the token and the id keys present.
     */
    fun hasTwitterLogin(context: Context): Boolean = context.getDefaultPreferences().contains("TwitterToken") && context.getDefaultPreferences().contains("TwitterId")

    /**
     * hasFinishedBuildingTutorial and isConnectGameConditionMet read this flag.
     */
    fun setHasFinishedBuildingTutorial(context: Context, hasFinishedBuildingTutorial: Boolean) {
        return saveBoolean(context, "TUTORIAL", "HasFinishedBuildingTutorial", hasFinishedBuildingTutorial)
    }

    /**
     * A null piggy bank removes the stored one.
     */
    fun setPiggyBank(context: Context, piggyBank: PiggyBank?) {
        return saveObject(context, "PiggyBank", "PiggyBank", piggyBank)
    }

    /**
     * With SERVER_REGION set to Japan the first test fails, so this returns false.
     */
    fun isBonusEligible(context: Context): Boolean {
        return !isJapanServer() && !isReviewMode(context) && getRegisterVersion(context) >= 205 && !shouldShowGamesPromotion(context) && countConnectedGames(context) > 0 && getConvertGemsTimes(context) <= 0
    }

    /**
     * 0 on the US server, 1 when DateFormatter forces the center entry, and otherwise the remote
     * config, 0 by default.
     */
    fun getCenterEnterTestGroup(context: Context): Int {
        return if (isCenterUSServer()) {
            0
        } else if (DateFormatter.shouldForceCenterEnter()) {
            1
        } else {
            getRemoteConfigInt(context, "center_enter_test_group", 0)
        }
    }

    /**
     * A null id matches nothing and gives null.
     */
    fun findGameById(context: Context, gameId: Int?) = getGamesStatusList(context)?.find { gameId != null && it.gameId == gameId }

    /**
     * The dialog is on by default, since the config defaults to 1.
     */
    fun isKenkenVideoDialogDisabled(context: Context): Boolean {
        return getRemoteConfigInt(context, "kenken_video_dialog_enabled", 1) != 1
    }

    /**
     * Defaults to true, so background sound plays until turned off.
     */
    fun isBackGroundSoundEnabled(context: Context): Boolean {
        return getSharedBoolean(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "BackGroundSound", true)
    }

    /**
     * Null until saveTabHints stores one from an account result.
     */
    fun getTabHint(context: Context): TabHint? = getSharedObject(context, "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE", "TabHints", TabHint::class.java, null)

    /**
     * True once applyRegisterResult has stored a username.
     */
    fun hasUsername(context: Context): Boolean {
        return context.getDefaultPreferences().getString("Username", null) != null
    }

    /**
     * Read by hasFinishedCumulativeLoginTutorial, which hasClaimableLoginBonus checks.
     */
    fun setHasFinishedCumulativeLoginTutorial(context: Context, hasFinishedCumulativeLoginTutorial: Boolean) {
        return saveBoolean(context, "TUTORIAL", "HasFinishedCumulativeLoginTutorial", hasFinishedCumulativeLoginTutorial)
    }

    /**
     * The flag is written by saveBoolean into FORTUNE_BOX_PERSONAL_SETTINGS; the
     * default-preferences editor receives no changes before its apply.
     */
    fun setBackGroundSound(context: Context, backGroundSound: Boolean) {
        context.getDefaultPreferences().edit().let { editor ->
            saveBoolean(context, "FORTUNE_BOX_PERSONAL_SETTINGS", "BackGroundSound", backGroundSound)
            editor.apply()
        }
    }

    // Reads and writes account, mission, game and server settings kept in shared preferences.
    // Server region this build is made for.
    private const val SERVER_REGION = "centerJP"
    private const val TUTORIAL_SHARED_PREFERENCE = "TUTORIAL"
    private const val HELPERS_LETTER_SHARED_PREFERENCE = "FORTUNE_BOX_HELPERS_LETTER_SHARED_PREFERENCE"
    private const val KENKEN_VIDEO_DIALOG_SHARED_PREFERENCE = "KenkenVideoDialog"
    private const val PERSONAL_SETTINGS = "FORTUNE_BOX_PERSONAL_SETTINGS"
    private const val BATTLE_PREVIOUS = "PREVIOUS_BATTLE"
    /**
     * These names are also written out as literal strings in many methods above, so renaming a
     * file here does not change those other uses.
     */
    private const val GAMES_SHARED_PREFERENCE = "FORTUNE_BOX_GAMES_SHARED_PREFERENCE"
    private const val EMAIL_SUBSCRIPTION_SHARED_PREFERENCE = "EMAIL_SUBSCRIPTION"
    private const val TEAM_COLLABORATION_SHARED_PREFERENCE = "TeamCollaboration"

    /**
     * False on the Japan server; elsewhere true when the game center has not been visited and a
     * type-7 mission exists.
     */
    fun isGameCenterEligible(context: Context): Boolean {
        if (isJapanServer()) {
            return false
        }
        return !isGameCenterVisited(context) && getMinTargetMission(context, 7) != null
    }

    /**
     * The flag is written by saveBoolean into the personal settings file; the default-preferences
     * editor receives no changes before its apply.
     */
    fun setSoundEffectEnabled(context: Context, isEnabled: Boolean) {
        val prefs = getDefaultPreferences(context)
        val editor = prefs.edit()
        saveBoolean(context, PERSONAL_SETTINGS, "SoundEffect", isEnabled)
        editor.apply()
    }

    /**
     * Defaults to true.
     */
    fun isSoundEffectEnabled(context: Context): Boolean {
        return getSharedBoolean(context, PERSONAL_SETTINGS, "SoundEffect", true)
    }

    /**
     * incrementClaimedMissions adds to it; shouldShowRatingDialog needs it above 0.
     */
    fun getClaimedMissionsCount(context: Context): Int {
        return getSharedInt(context, GAMES_SHARED_PREFERENCE, "ClaimedMissionsCount", 0)
    }

    /**
     * Counts stored missions that report themselves claimable; 0 when none are stored.
     */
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

    /**
     * Counts stored missions whose isGameType is true.
     */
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

    /**
     * Null until setLastTutorialName stores one.
     */
    fun getLastTutorialName(context: Context): String? = getSharedString(context, TUTORIAL_SHARED_PREFERENCE, "LastTutorialName", null)

    fun getLastTutorialStepName(context: Context): String? = getSharedString(context, TUTORIAL_SHARED_PREFERENCE, "LastTutorialStepName",
        null)

    /**
     * False off the Japan and test servers; otherwise the start flag that setPowerFailure writes.
     */
    fun isPowerFailureStarted(context: Context): Boolean {
        if (!isJapanOrTestServer()) return false

            return getSharedBoolean(context, GAMES_SHARED_PREFERENCE, "PowerFailureStart", false)

    }

    /**
     * Null until setPowerFailureData stores one.
     */
    fun getPowerFailureData(context: Context): PowerFailureDataBean? =
        getSharedObject(context, GAMES_SHARED_PREFERENCE, "PowerFailureData", PowerFailureDataBean::class.java)

    /**
     * Marks every mission in the data as a power-recover mission before saving, so
     * getPowerFailureMissionList returns them already marked; a null bean removes the stored one.
     */
    fun setPowerFailureData(context: Context, powerFailureDataBean: PowerFailureDataBean?) {
        if (powerFailureDataBean != null) powerFailureDataBean.powerFailureMissionList?.forEach { it.isPowerRecoverMission = true }
        saveObject(context, GAMES_SHARED_PREFERENCE, "PowerFailureData", powerFailureDataBean)
    }

    fun getLifeTimeCollectedGems(context: Context): Int {
        return getSharedInt(context, GAMES_SHARED_PREFERENCE, "LifeTimeCollectedGems", 0)
    }

    /**
     * Goes through setLifeTimeCollectedGems, so type-4 missions and listeners are updated too.
     */
    fun addLifeTimeCollectedGems(context: Context, addLifeTimeCollectedGems: Int) {
        var lifeTimeCollectedGems = getLifeTimeCollectedGems(context)
        lifeTimeCollectedGems += addLifeTimeCollectedGems
        setLifeTimeCollectedGems(context, lifeTimeCollectedGems)
    }

    /**
     * Read-modify-write; shouldShowRatingDialog stops offering the dialog after 60 logins.
     */
    fun addLoginCount(context: Context, toAdd: Int) {
        val newCount = getLoginCount(context) + toAdd
        saveInt(context, prefDefault, "LoginCount", newCount)
    }

    /**
     * -1 when no power failure data is stored.
     */
    fun getPowerFailureLogId(context: Context): Int {
        val powerFailureDataBean = getPowerFailureData(context)
        if (powerFailureDataBean != null) return powerFailureDataBean.powerFailureLogId
        return -1
    }

    /**
     * Null when there is no data or it holds no list.
     */
    fun getPowerFailureMissionList(context: Context): ArrayList<MissionBean>? {
        val dataBean = getPowerFailureData(context)
        return dataBean?.powerFailureMissionList
    }

    /**
     * Experiment V3 group 1 overrides the stored campaign name with a fixed name.
     */
    fun getTenjinCampaignName(context: Context): String? {
        if (getGcToHtExpV3(context) == 1) return "gc_to_ht_exp_v3_1"
        return getSharedString(context, "Tenjin", "TenjinCampaignName", null)
    }

    /**
     * Despite its name it clears the new-mission flag by writing false.
     */
    fun setHasNewMission2(context: Context) {
        saveBoolean(context, GAMES_SHARED_PREFERENCE, "HasNewMission", false)
    }

    /**
     * Read-modify-write on the slot play count.
     */
    fun addLifetimePlaySlotCount(context: Context, toAdd: Int) {
        val newCount = getLifetimePlaySlotCount(context) + toAdd
        saveInt(context, GAMES_SHARED_PREFERENCE, "LifetimePlaySlotCount", newCount)
    }

    /**
     * With SERVER_REGION set to Japan the first test fails, so this returns false; elsewhere it
     * needs register version 205 or more, no play clicks yet and at least one connected game.
     */
    fun shouldShowPlayButtonHint(context: Context): Boolean {
        return !isJapanServer() && !isReviewMode(context) && getRegisterVersion(context) >= 205 &&
            getPlayButtonClickedTimes(context) <= 0 && getConnectedGamesCount(context) > 0
    }

    /**
     * The count written by setHasGemsFullNotification.
     */
    fun getGemsFullNotificationCount(context: Context): Int {
        return getDefaultPreferences(context).getInt("HasGemsFullNotification", 0)
    }

    /**
     * Returns the first entry whose package equals the argument; no stored list or no match gives
     * null.
     */
    fun getGamesStatusItem(context: Context, packageName: String?): GamesStatusItem? {
        val list = getGamesStatusList(context) ?: return null
        for (item in list) {
            if (item.packageName == packageName) {
                return item
            }
        }
        return null
    }

    /**
     * 24 hours by default, turned into 86,400,000 ms.
     */
    fun getKenkenVideoDialogPeriod(context: Context): Long {
        val hours = getRemoteConfigInt(context, "kenken_video_dialog_period_hours", 24)
        return TimeUnit.HOURS.toMillis(hours.toLong())
    }

    /**
     * addPlayButtonClickedTimes adds to it.
     */
    fun getPlayButtonClickedTimes(context: Context): Int {
        return getSharedInt(context, GAMES_SHARED_PREFERENCE, "PlayButtonClickedTimes", 0)
    }

    /**
     * Returns the stored collaboration only when it exists, the island is enabled, review mode is
     * off and the server is Japan or test; each failed check logs why and returns null.
     */
    fun getTeamCollaboration(context: Context): TeamCollaboration? {
        val collaboration = getSharedObject(context, TEAM_COLLABORATION_SHARED_PREFERENCE, "TeamCollaboration",
            TeamCollaboration::class.java, null)
        if (collaboration == null) {
            Log.d("Collaboration", "No Collaboration from server.")
            return null
        }
        val status = getGiveawaysCenterStatus(context)
        if (!(status != null && status.islandEnabled)) {
            Log.d("Collaboration", "No Collaboration for newbie")
            return null
        }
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

    /**
     * Needs e-mail login enabled and a status that is neither SUBSCRIBED nor CONNECTED, so no
     * status at all also qualifies.
     */
    fun shouldPromoteEmailSubscription(context: Context): Boolean {
        return isEmailLoginEnabled(context) &&
            getEmailStatus2(context) != EmailLoginManager.SubscriptionStatus.SUBSCRIBED.value &&
            getEmailStatus2(context) != EmailLoginManager.SubscriptionStatus.CONNECTED.value
    }

    /**
     * Read by shouldShowMissionTutorial outside its early returns.
     */
    fun setHasFinishedMissionTutorial(context: Context, hasFinished: Boolean) {
        saveBoolean(context, TUTORIAL_SHARED_PREFERENCE, "HasFinishedMissionTutorial", hasFinished)
    }

    /**
     * Only group 1 is limited, and only while the island is not enabled.
     */
    fun shouldLimitEnterGemsNum(context: Context, group: Int): Boolean {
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

    /**
     * incrementCounter adds one to it.
     */
    fun getChangeNicknameCount(context: Context): Int {
        return getSharedInt(context, prefDefault, "ChangeNicknameCount", 0)
    }

    /**
     * Entries with a null position are skipped; the first match wins.
     */
    fun getGamesStatusItemAtPosition(context: Context, position: Int): GamesStatusItem? {
        val list = getGamesStatusList(context) ?: return null
        for (item in list) {
            val itemPosition = item.position
            if (itemPosition == null || itemPosition != position) {
                continue
            }
            return item
        }
        return null
    }

    /**
     * The remote game id with its own default; getSelectedGamePackageName looks the game up by it.
     */
    fun getKenkenVideoDialogPromoteGameId(context: Context): Int {
        return getRemoteConfigInt(context, "kenken_video_dialog_promote_game_id", 16)
    }

    /**
     * Games whose id is in the collaboration's mission app ids; an empty list when there is no
     * collaboration or no games list.
     */
    fun getCollaborationGames(context: Context): List<GamesStatusItem> {
        val collaboration = getTeamCollaboration(context) ?: return emptyList()
        val games = getGamesStatusList(context) ?: return emptyList()
        return games.filter { collaboration.missionAppIds.contains(it.gameId) }
    }

    /**
     * These checks compare against the SERVER_REGION constant, so the result is fixed per build.
     * Here isJapanServer is true, and isCenterTestServer and isCenterUSServer are false.
     */
    fun isJapanServer(): Boolean {
        return SERVER_REGION == "centerJP"
    }

    fun setHasFinishedPlayHtTutorial(context: Context, hasFinished: Boolean) {
        saveBoolean(context, TUTORIAL_SHARED_PREFERENCE, "HasFinishedPlayHtTutorial", hasFinished)
    }

    /**
     * Goes through setGiftEnterTotalCount, so type-5 missions and listeners are updated too.
     */
    fun addGiftEnterTotalCount(context: Context, toAdd: Int) {
        setGiftEnterTotalCount(context, toAdd + getGiftEnterTotalCount(context))
    }

    /**
     * An unknown package gives a null file name and a null result.
     */
    fun getGameTwitterId(context: Context, packageName: String): String? {
        return getSharedString(context, getGamePackageMap()[packageName], "GameTwitterId")
    }

    /**
     * 0 when never shown.
     */
    fun getKenkenVideoDialogTimestamp(context: Context): Long {
        return getSharedLong(context, KENKEN_VIDEO_DIALOG_SHARED_PREFERENCE, "KenkenVideoDialogTimestamp", 0L)
    }

    /**
     * True for the Japan or the test region; with SERVER_REGION set to Japan it is true.
     */
    fun isJapanOrTestServer(): Boolean {
        return isJapanServer() || isCenterTestServer()
    }

    /**
     * Read by isFreeGamePlayable and hasFinishedSlotMachineTutorial.
     */
    fun setHasFinishedSlotMachineTutorial(context: Context, hasFinished: Boolean) {
        saveBoolean(context, TUTORIAL_SHARED_PREFERENCE, "HasFinishedSlotMachineTutorial", hasFinished)
    }

    /**
     * getHelpStatus reads it with a default of false.
     */
    fun setHelpStatus(context: Context, helpStatus: Boolean) {
        saveBoolean(context, GAMES_SHARED_PREFERENCE, "HelpStatus", helpStatus)
    }

    /**
     * Only groups 1 and 3 qualify, and only when the gift tab is shown.
     */
    fun shouldNewUserEnterMainFragmentFirst(context: Context, group: Int): Boolean {
        if (group != 1 && group != 3) {
            Log.d("AccountUtils", "New user should not enter MainFragment first for group($group).")
            return false
        }
        if (!isGiftTabShouldShow(context)) {
            Log.d("AccountUtils", "New user should not enter MainFragment first because MainFragment not enabled.")
            return false
        }
        Log.d("AccountUtils", "New user should enter MainFragment first for group($group).")
        return true
    }

    /**
     * An unknown package gives a null file name and a null result.
     */
    fun getGameTwitterToken(context: Context, packageName: String): String? {
        return getSharedString(context, getGamePackageMap()[packageName], "GameTwitterToken")
    }

    /**
     * False when unset.
     */
    fun getHelpStatus(context: Context): Boolean {
        return getSharedBoolean(context, GAMES_SHARED_PREFERENCE, "HelpStatus", false)
    }

    /**
     * Null until setThankYouCard stores one.
     */
    fun getThankYouCard(context: Context): ThankYouCard? {
        return getSharedObject(context, TEAM_COLLABORATION_SHARED_PREFERENCE, "ThankYouCard", ThankYouCard::class.java, null)
    }

    /**
     * False with SERVER_REGION set to Japan.
     */
    fun isCenterTestServer(): Boolean {
        return SERVER_REGION == "centerTest"
    }

    fun setCollectibleItemCollectedTime(context: Context, index: Int, time: Long) {
        val records = getCollectibleItemDataList(context) ?: ArrayList()
        // Pad the list with empty records so that the index exists.
        if (index >= records.size) {
            // Fills from the current size up to and including the index; for example a list of
            // size 2 with index 4 gets three -1 records, at 2, 3 and 4, and ends with size 5.
            for (position in records.size..index) {
                records.add(CollectibleItem.NextShowUpData(-1L))
            }
        }
        records[index].nextShowUpTime = time
        saveCollectibleItemDataList(context, records)
    }

    /**
     * hasGetServerList reads this flag.
     */
    fun setHasGetServerList(context: Context, hasGetServerList: Boolean) {
        saveBoolean(context, GAMES_SHARED_PREFERENCE, "HasGetServerList", hasGetServerList)
    }

    /**
     * Saved in the battle file under the previous-battle key; a null battle removes it.
     */
    fun setPreviousBattle(context: Context, battle: EndedBattle?) {
        saveObject(context, PREF_BATTLE, BATTLE_PREVIOUS, battle)
    }

    /**
     * The listener is kept and called by every notifying setter until removeListener drops it.
     */
    fun addListener(listener: AccountListener) {
        listeners.add(listener)
    }

    /**
     * incrementPromoCount adds to it.
     */
    fun getCollectItemNotificationShowTimes(context: Context): Int {
        return getSharedInt(context, prefNotification, "CollectItemNotificationShowTimes", 0)
    }

    fun getTextByType(context: Context, type: Int?): String? {
        // Type 1 gives the Facebook id and type 2 the Twitter id. Null or any other type gives
        // null.
        return when (type) {
            1 -> getFacebookId(context)
            2 -> getTwitterId(context)
            else -> null
        }
    }

    /**
     * False with SERVER_REGION set to Japan.
     */
    fun isCenterUSServer(): Boolean {
        return SERVER_REGION == "centerUS"
    }

    /**
     * getContinuousLoginGc reads it back and gives a default object when none is stored.
     */
    fun setContinuousLoginGc(context: Context, value: ContinuousLoginGc) {
        saveObject(context, prefDefault, "ContinuousLoginGc", value)
    }

    /**
     * Sets the status field to 1 and saves through setGiveawaysCenterStatus, which also reapplies
     * gems and the related counts and calls their listeners; nothing happens when the getter
     * returns null.
     */
    fun activateGiveawaysCenterStatus(context: Context) {
        val status = getGiveawaysCenterStatus(context)
        if (status != null) {
            status.status = 1
            setGiveawaysCenterStatus(context, status)
        }
    }

    /**
     * getPrevTeamCollaboration reads this back; a null value removes it.
     */
    fun setPrevTeamCollaboration(context: Context, collaboration: TeamCollaboration?) {
        saveObject(context, TEAM_COLLABORATION_SHARED_PREFERENCE, "PrevTeamCollaboration", collaboration)
    }

    /**
     * Hidden once the moved dialog was shown or off the Japan and test servers; otherwise it needs
     * a stored entry for the bubble shooter package that is connected or installed.
     */
    fun canShowBubbleShooterEntry(context: Context): Boolean {
        if (isBsMovedDialogShown(context)) {
            return false
        }
        if (!isJapanOrTestServer()) {
            return false
        }
        val item = getGamesStatusItem(context, "app.pop.bubble.shooter.puzzle") ?: return false
        return item.gameConnectStatus != 0 ||
            GameManager.isPackageInstalled(context, "app.pop.bubble.shooter.puzzle")
    }

    /**
     * Read-modify-write on the counter.
     */
    fun addLogShowSlotMachineHtButtonTimes(context: Context, toAdd: Int) {
        saveInt(context, GAMES_SHARED_PREFERENCE, "LogShowSlotMachineHtButtonTimes",
            toAdd + getLogShowSlotMachineHtButtonTimes(context))
    }

    /**
     * Uses the same list order and keys as saveGameData, so a package reads the slot it writes;
     * any other package gives null.
     */
    fun getGameSaveData(context: Context, packageName: String): String? {
        val packageLists = PackageLists
        return when {
            packageLists.isInBowlingList(packageName) ->
                getSharedString(context, PREF_GAME_SAVE, "rewards.money.bowling.game.jp", null)
            packageLists.isInBlackjackList(packageName) ->
                getSharedString(context, PREF_GAME_SAVE, "rewards.money.blackjack.game.jp", null)
            packageLists.isInDartsList(packageName) ->
                getSharedString(context, PREF_GAME_SAVE, "rewards.money.darts.game.jp", null)
            packageLists.isInMatch3List(packageName) ->
                getSharedString(context, PREF_GAME_SAVE, "rewards.money.match3.game.jp", null)
            packageLists.isInSolitaireList(packageName) || packageLists.isSolitairePackage(packageName) ->
                getSharedString(context, PREF_GAME_SAVE, "rewards.money.solitaire.game.jp", null)
            packageLists.isQuizPackage(packageName) ->
                getSharedString(context, PREF_GAME_SAVE, "app.free.gift.quiz.jp", null)
            else -> null
        }
    }

    /**
     * Type 1 gives the Facebook token, type 2 the Twitter token, and any other type or null gives
     * null.
     */
    fun getSubtextByType(context: Context, type: Int?): String? {
        return when (type) {
            1 -> getFacebookToken(context)
            2 -> getTwitterToken(context)
            else -> null
        }
    }

    /**
     * Needs stored data, review mode off and the Japan or test server.
     */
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

    /**
     * The timestamp is stamped on every call, including when the flag is set to false.
     */
    fun setHasNewHelpersLetter(context: Context, hasNewLetter: Boolean) {
        setHelpersLetterTimestamp(context, System.currentTimeMillis())
        saveBoolean(context, HELPERS_LETTER_SHARED_PREFERENCE, "HasNewHelpersLetter", hasNewLetter)
    }

    /**
     * getPromoteEmailSubscriptionTimestamp and getElapsedSinceRegister read it.
     */
    fun setPromoteEmailSubscriptionTimestamp(context: Context, timestamp: Long) {
        saveLong(context, EMAIL_SUBSCRIPTION_SHARED_PREFERENCE, "PromoteEmailSubscriptionTimestamp", timestamp)
    }

    /**
     * Needs some games, none connected, game connect enabled on the Japan server, and the game
     * center not visited. On the Japan and test servers it also needs the raw building tutorial
     * flag, which skips the register-version shortcut that hasFinishedBuildingTutorial applies.
     */
    fun shouldShowConnectGameHint(context: Context): Boolean {
        return if (getGamesCount(context) != 0 && getConnectedGamesCount(context) <= 0 &&
            (!isJapanServer() || isGameConnectEnabled(context)) && !isGameCenterVisited(context)
        ) {
            if (!requiresConnectGameCondition()) true else isConnectGameConditionMet(context)
        } else {
            false
        }
    }

    /**
     * -1 for any index past the end of the stored list.
     */
    fun getCollectibleItemCollectedTime(context: Context, index: Int): Long {
        val records = getCollectibleItemDataList(context) ?: return -1L
        if (index >= records.size) {
            return -1L
        }
        return records[index].nextShowUpTime
    }

    /**
     * An unknown package gives a null file name and a null result.
     */
    fun getGameUserName(context: Context, packageName: String): String? {
        return getSharedString(context, getGamePackageMap()[packageName], "GameUserName")
    }

    /**
     * 0 when no status is stored.
     */
    fun getTickets(context: Context): Int {
        val status = getGiveawaysCenterStatus(context)
        return status?.tickets ?: 0
    }

    /**
     * A positive balance enables it even in review mode; otherwise review mode disables it, and
     * elsewhere the remote flag decides, defaulting to 1.
     */
    fun isDollarEnabled(context: Context): Boolean {
        if (getDollar(context) > 0.0f) {
            return true
        }
        if (isReviewMode(context)) {
            return false
        }
        return getRemoteConfigInt(context, "is_dollar_enabled", 1) == 1
    }

    /**
     * Changes the index on the returned object without saving, and calls the listeners even when
     * the data is null.
     */
    fun setCumulativeLoginClaimedIndex(context: Context, claimedIndex: Int) {
        val data = getCumulativeLoginActivityData(context)
        if (data != null) {
            data.claimedIndex = claimedIndex
        }
        for (listener in listeners) {
            listener.onCumulativeLoginActivityDataChanged(data)
        }
    }

    /**
     * Reads the count and writes it back plus one.
     */
    fun incrementGemsFullNotificationCount(context: Context) {
        setHasGemsFullNotification(context, getGemsFullNotificationCount(context) + 1)
    }

    /**
     * Counts games with connect status 1 or 2; 0 when no list is stored.
     */
    fun getConnectedGamesCount(context: Context): Int {
        var count = 0
        getGamesStatusList(context)?.forEach {
            if (it.gameConnectStatus == 2 || it.gameConnectStatus == 1) {
                count++
            }
        }
        return count
    }

    /**
     * -1 when unset or when the package is unknown.
     */
    fun getGameVersion(context: Context, packageName: String): Int {
        return getSharedInt(context, getGamePackageMap()[packageName], "GameVersion", -1)
    }

    /**
     * The store visit count plus the gift enter total.
     */
    fun getAllEnterCount(context: Context): Int {
        return getGoToGCStoreCount(context) + getGiftEnterTotalCount(context)
    }

    /**
     * Null until setPreviousBattle stores one.
     */
    fun getPreviousBattle(context: Context): EndedBattle? {
        return getSharedObject(context, PREF_BATTLE, BATTLE_PREVIOUS, EndedBattle::class.java)
    }

    /**
     * 0 when no list is stored.
     */
    fun getGamesCount(context: Context): Int {
        return getGamesStatusList(context)?.size ?: 0
    }

    /**
     * Needs the gift tab shown and the Japan or test server; the remote flag then decides,
     * defaulting to 1.
     */
    fun isEmailLoginEnabled(context: Context): Boolean {
        if (!isGiftTabShouldShow(context)) {
            return false
        }
        if (!isJapanServer() && !isCenterTestServer()) {
            return false
        }
        return getRemoteConfigInt(context, "is_email_login_enabled", 1) == 1
    }

    /**
     * Returns show, index and text. Remote text for the game is split on ",,", and the process
     * start time in milliseconds modulo the list size picks one; for example "A,,B,,C" with a
     * start time of 1000 gives 1000 % 3 = 1, so "B". With no remote text the split gives one empty
     * item, so the result is false, 0 and an empty string.
     */
    fun getBuildingPromoteText(context: Context, packageName: String): Triple<Boolean, Int, String> {
        if (PackageLists.isPartnerAppPackage(packageName)) {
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
        val textList = getRemoteString(context, "building_promote_text_list_gameId=${item.gameId}", "")
            .split(",,")
        // The start timestamp picks one text from the list for this run.
        val random = createdAt.time
        val index = (random % textList.size).toInt()
        val text = textList[index].trim()
        if (text.isEmpty()) {
            Log.d("BuildingPromoteText", "Don't show BuildingPromoteText because text is empty")
            return Triple(false, index, text)
        }
        Log.d("BuildingPromoteText",
            "Should show BuildingPromoteText packageName($packageName), index($index), promoteText($text), listSize(${textList.size}), random($random)")
        return Triple(true, index, text)
    }
    const val prefNotification:String = "FORTUNE_BOX_NOTIFICATION_SHARED_PREFERENCE"
    const val prefDefault:String = "FORTUNE_BOX_DEFAULT_SHARED_PREFERENCE"

    const val prefGiftShared: String = "FORTUNE_BOX_GIFT_SHARED_PREFERENCE"

    /**
     * The gift enter key shared by getGiftEnterTimes and setGiftEnterTimes; other files can read
     * these public keys directly.
     */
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

    /**
     * The battle file name; the battle setters above also spell it out as a literal.
     */
    const val PREF_BATTLE: String = "FILE_BATTLE"
    const val PREF_GAME_SAVE = "GAME_SAVE"

    const val Key_CurrentBattleStatus: String = "CurrentBattleStatus"
    const val Key_HasShownBattleInvitationDialog: String = "HasShownBattleInvitationDialog"
    private const val VERSION = "1.373"

    const val HAS_SEEN_TRANSFER_ANIMATION: String = "HasSeenTransferAnimation"

    const val IS_TRANSFER_SUCCESS: String = "TransferSuccess"

    const val KEY_PREV_TEAM_COLLABORATION =
        "PrevTeamCollaboration"


    /**
     * Despite its name it adds to the OfferwallWithdraw value in the default preferences; the gem
     * count and missions are not touched.
     */
    fun addGems2(context: Context, gemsToAdd: Int) {
        setOfferwallWithdraw(context, getOfferwallWithdraw(context) + gemsToAdd)
    }

    /**
     * Keeps installed games with connect status 1 or 2, in list order.
     */
    fun getConnectedGamePackages(context: Context): List<String> {
        val game = mutableListOf<String>()
        getGamesStatusList(context)?.forEach { item ->
            if (GameManager.isAppInstalled(context, item.packageName)) {
                if (item.gameConnectStatus == 2 || item.gameConnectStatus == 1) {
                    game.add(item.packageName)
                }
            }
        }
        return game
    }

    /**
     * Null when nothing is stored; the parsed list is cached and saveGamesStatusList replaces it.
     */
    fun getGamesStatusList(context: Context): ArrayList<GamesStatusItem>? {
        return getArrayList(context, GAMES_SHARED_PREFERENCE,
            "GameStatusList", GamesStatusItem::class.java)
    }

    /**
     * The running total that addGiftEnterTotalCount and the type-5 missions use.
     */
    fun getGiftEnterTotalCount(context: Context): Int =
        getSharedInt(context, prefGiftShared, "GiftEnterTotalCount", 0)

    /**
     * Null until setPrevTeamCollaboration stores one.
     */
    fun getPrevTeamCollaboration(context: Context): TeamCollaboration? {
        return getSharedObject(
            context,
            TEAM_COLLABORATION_SHARED_PREFERENCE,
            KEY_PREV_TEAM_COLLABORATION,
            TeamCollaboration::class.java,
            null
        )
    }

    fun isTransferSuccess(context: Context): Boolean {
        // 默认false
        return getDefaultPreferences(context).getBoolean(IS_TRANSFER_SUCCESS, false)
    }

    /**
     * True for a SUBSCRIBING or CONNECTING status whose submit was less than 20 years of 365 days
     * ago, 1000*24*60*60*365*20 ms; with no submit stamp the elapsed time is far larger, so it
     * returns false.
     */
    fun isSubscribedOrConnecting(context: Context): Boolean {
        val emailStatus = getEmailStatus2(context)
        val isSubscribed = emailStatus == EmailLoginManager.SubscriptionStatus.SUBSCRIBING.value
        val isConnecting = emailStatus == EmailLoginManager.SubscriptionStatus.CONNECTING.value
        val elapsedSubmitTime  = getSubscribeEmailElapsed(context)
        val eligible = isSubscribed || isConnecting
        return eligible && elapsedSubmitTime < 1000L * 24 * 60 * 60 * 365 * 20
    }

    /**
     * Read by shouldShowGemsEmptyHint through hasSeenEnterGemsSlideInstruction.
     */
    fun setHasSeenEnterGemsSlideInstruction(context: Context, boolean: Boolean) {
        saveBoolean(context, prefGiftShared,
            KEY_HAS_SEEN_ENTER_GEMS_SLIDE_INSTRUCTION, boolean)
    }

    /**
     * True in test mode; otherwise it needs review mode off, e-mail login enabled and the user not
     * subscribed.
     */
    fun shouldShowTutorial(context: Context): Boolean {
        return DateFormatter.isTestMode() == true
                || (!isReviewMode(context)
                && isEmailLoginEnabled(context) && !isEmailSubscribed(context))
    }

    /**
     * Read-modify-write on the click count.
     */
    fun addPlayButtonClickedTimes(context: Context, delta: Int) {
        saveInt(context, GAMES_SHARED_PREFERENCE,
            KEY_PLAY_BUTTON_CLICKED_TIMES,
            getPlayButtonClickedTimes(context) + delta)
    }

    /**
     * A new default ContinuousLoginGc when none is stored, so callers can read its fields
     * directly.
     */
    fun getContinuousLoginGc(context: Context): ContinuousLoginGc {
        val gcBean: ContinuousLoginGc? = getSharedObject(
            context,
            prefDefault,
            "ContinuousLoginGc",
            ContinuousLoginGc::class.java
        )
        return gcBean ?: ContinuousLoginGc()
    }


    /**
     * 0 when no group bean is stored.
     */
    fun getGcToHtExp(context: Context): Int =
        getQuizGroupAdsExp(context)?.gcToHtExp ?: 0


    fun getLifetimePlaySlotCount(context: Context): Int =
        getSharedInt(
            context,
            GAMES_SHARED_PREFERENCE, KEY_LIFETIME_PLAY_SLOT_COUNT, 0
        )



    /**
     * addPromoteEmailSubscriptionCount adds to it.
     */
    fun getPromoteEmailSubscriptionCount(context: Context): Int =
        getSharedInt(
            context,
            "EMAIL_SUBSCRIPTION",
            "PromoteEmailSubscriptionCount",
            0
        )

    /**
     * Off unless the server sends 1.
     */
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

    /**
     * Same file and key as setRequestsNum.
     */
    fun setFriendRequestsNum(context: Context, requestsNum: Int) {
        saveInt(context, "FENNETIA_FRIEND", "RequestsNum", requestsNum)
    }

    /**
     * Needs register version below 270, the Japan or test server, e-mail login enabled, no
     * subscription yet, and e-mail flow group 5.
     */
    fun shouldShowGuideDialog(context: Context): Boolean {
        // 1. 无邮箱功能的, 不展示
        var shouldShow = false
        val registerVersion: Int = getRegisterVersion(context)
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

    /**
     * With SERVER_REGION set to Japan isEnabled is false, so this returns false.
     */
    fun isClaimable(context: Context): Boolean {
        return if (isEnabled(context)) {
            getContinuousLoginGc(context).claimable
        } else false
    }

    /**
     * 0 when no group bean is stored.
     */
    fun getGcToHtExpV2(context: Context): Int =
        getQuizGroupAdsExp(
            context
        )?.gcToHtExpV2 ?: 0

    /**
     * addLogShowSlotMachineHtButtonTimes adds to it.
     */
    fun getLogShowSlotMachineHtButtonTimes(context: Context): Int =
        getSharedInt(
            context,
            GAMES_SHARED_PREFERENCE, "LogShowSlotMachineHtButtonTimes", 0
        )


    /**
     * Measures from the stored promote-e-mail timestamp, not from register; with no stamp it
     * returns the current time in milliseconds.
     */
    fun getElapsedSinceRegister(context: Context): Long {
        val promotionStartTimeStamp = getPromoteEmailSubscriptionTimestamp(context)
        return System.currentTimeMillis() - promotionStartTimeStamp
    }

    /**
     * incrementTwitterShareTimes adds to it.
     */
    fun getTwitterShareTimes(context: Context): Int =
        getDefaultPreferences(context).getInt("TwitterShareTimes", 0)


    /**
     * Hidden only when review mode is on and hide_gift_tab is 1; outside review mode it is shown
     * whatever the config says.
     */
    fun isGiftTabShouldShow(context: Context): Boolean =
        !isReviewMode(context) || getRemoteConfigOrMinusOne(
            context,
            "hide_gift_tab"
        ) != 1

    fun setHasSeenInviteBuildingPageDialog(context: Context, hasSeen: Boolean) {
        saveBoolean(context, prefDefault, KEY_HAS_SEEN_INVITE_BUILDING, hasSeen)
    }

    /**
     * Needs more than 0 gems and 0 gift entries so far.
     */
    fun shouldShowGiftEnterPrompt(context: Context): Boolean {
        val hasGems = getGems2(context) > 0
        if (!hasGems) return false
        val hasSeenSlideInstruction = getGiftEnterTimes(context) <= 0
        return hasSeenSlideInstruction
    }

    /**
     * Read-modify-write on the rule dialog count.
     */
    fun addShowCollaborationRuleTimes(context: Context, delta: Int) {
        saveInt(
            context,
            TEAM_COLLABORATION_SHARED_PREFERENCE,
            KEY_COLLABORATION_RULE_TIMES,
            getShowCollaborationRuleTimes(context) + delta
        )
    }

    /**
     * False on the Japan server; elsewhere the stored bean's enable flag.
     */
    fun isEnabled(context: Context): Boolean =
        if (isJapanServer) false else getContinuousLoginGc(context).enable

    fun getGcToHtExpV3(context: Context): Int =
        getQuizGroupAdsExp(
            context
        )?.gcToHtExpV3 ?: 0


    /**
     * addLoginCount adds to it.
     */
    fun getLoginCount(context: Context): Int =
        getSharedInt(context, prefDefault, "LoginCount", 0)

    /**
     * On by default, since the config defaults to 1.
     */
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

    /**
     * Stored under RewardDoubleBeam, the same key getRewardDouble reads outside debug mode.
     */
    fun setRewardDoubleBean(
        context: Context,
        rewardDoubledBean: RewardDoubleBean
    ) {
        saveObject(
            context,
            GAMES_SHARED_PREFERENCE,
            "RewardDoubleBeam",
            rewardDoubledBean
        )
    }

    /**
     * Needs more than 0 gems and the slide instruction not yet seen.
     */
    fun shouldShowGemsEmptyHint(context: Context): Boolean {
        val hasGems = getGems2(context) > 0
        if (!hasGems) return false
        val hasSeenSlideInstruction = hasSeenEnterGemsSlideInstruction(context)
        return !hasSeenSlideInstruction
    }

    /**
     * Read-modify-write on the rule dialog count.
     */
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
            GAMES_SHARED_PREFERENCE, "ConvertGemsTimes", 0
        )

    /**
     * 0 when no group bean is stored.
     */
    fun getGcToHtExpV4(context: Context): Int =
        getQuizGroupAdsExp(
            context
        )?.gcToHtExpV4 ?: 0


    /**
     * A Twitter login wins with 2, then Facebook with 1, and neither gives 0.
     */
    fun getMultiplierState(context: Context): Int {
        return if (hasTwitterLogin(context)) 2 else if (hasFacebookLogin(context)) 1 else 0
    }

    /**
     * An unknown game gives 1; otherwise the per-game remote key, named with the game id, with a
     * default of 1.
     */
    fun getPromotingMissionMultiplier(context: Context, packageName: String): Int {
        val game = getGameByPackageName(context, packageName) ?: return 1
        val promotingMissionMultiplier = getRemoteConfigInt(
            context,
            "promoting_mission_multiplier_gameId=${game.gameId}", 1)
        return promotingMissionMultiplier
    }

    /**
     * -1 when unset.
     */
    fun getUnreadyLucky(context: Context): Int {
        return getSharedInt(
            context,
            prefGiftShared,
            KEY_UNREADY_LUCKY,
            -1
        )
    }

    /**
     * True for the test or Japan region.
     */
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

    /**
     * "jp" for Japan, "us" for the US, and "test" for any other region.
     */
    val regionCode: String
        get() = if (isJapanServer) "jp" else if (isCenterUSServer) "us" else "test"

    /**
     * Reads the default preferences; getIntPreference comes from elsewhere in this library.
     */
    fun getGems2(context: Context): Int {
        return getDefaultPreferences(context).getIntPreference("Gems")
    }

    /**
     * Register versions below 161 get the fixed stamp and the default argument is not used; newer
     * ones read the stored stamp or the default.
     */
    fun getRegisterTimeStamp(context: Context, default: Long = 0L): Long {
        var registerTimeStamp: Long = default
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

    /**
     * Every recognised family reads the same shared counter that saveGameUpdateTimes writes; a
     * package on no list gives 0.
     */
    fun getGameUpdateTimes(context: Context, packageName: String): Int {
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

    /**
     * Island status 0 counts as ready; otherwise the stored status's isBuilt decides, false when
     * there is no status.
     */
    fun isGiveawaysCenterReady(context: Context): Boolean {
        if (getIslandStatus(context) == 0) return true
        val status = getGiveawaysCenterStatus(context)
        return status?.isBuilt ?: false
    }


    /**
     * getCurrentPushesPriority reads it with a default of 0.
     */
    fun setCurrentPushesPriority(context: Context, priority: Int) {
        saveInt(
            context,
            prefNotification,
            "CurrentPushesPriority",
            priority
        )
    }

    /**
     * hasShownLeavePush reads this flag.
     */
    fun setHasShownLeavePush(context: Context, shown: Boolean) {
        saveBoolean(
            context,
            prefNotification,
            "HasShownLeavePush",
            shown
        )
    }

    /**
     * Read by hasSeenTicketGiftIntro.
     */
    fun setTicketGiftIntroSeen(context: Context, v: Boolean) {
        saveBoolean(context, prefGiftShared, KEY_TICKET_GIFT_INTRO, v)
    }

    /**
     * True when either the gift enter prompt or the e-mail promotion applies.
     */
    fun showQuitPrompt(context: Context): Boolean {
        return shouldShowGiftEnterPrompt(context) || shouldPromoteEmailSubscription(context)
    }

    /**
     * Goes through addSharedInt, so a missing count starts from 0.
     */
    fun addShowPromoteGameMissionMultiplierTimes(context: Context, delta: Int) {
        addSharedInt(
            context,
            GAMES_SHARED_PREFERENCE,
            "ShowPromoteGameMissionMultiplierTimes", delta
        )
    }

    /**
     * An empty list in review mode; otherwise the stored, already filtered list or a new empty
     * one.
     */
    fun getCrossPromotionList(context: Context): ArrayList<CrossPromotionBean> {
        if (isReviewMode(context)) return ArrayList()
        val crossPromotionList: ArrayList<CrossPromotionBean>? = getArrayList(
            context,
            GAMES_SHARED_PREFERENCE,
            "CrossPromotionList",
            CrossPromotionBean::class.java
        )
        return crossPromotionList ?: ArrayList()
    }

    /**
     * setGiftEnterTimes and addGiftEnterTimes write this key.
     */
    fun getGiftEnterTimes(context: Context): Int =
        getSharedInt(context, prefGiftShared, KEY_GIFT_ENTER_TIMES, 0)

    /**
     * Null when unset.
     */
    fun getFriendCode(context: Context): String? {
        return getSharedString(context, "FENNETIA_FRIEND", "FriendCode")
    }

    /**
     * False on the US server; elsewhere true in test mode or for newbie guide group 1.
     */
    fun isNewbieGuideEligible(context: Context): Boolean {
        return if (
            isCenterUSServer) false
        else (DateFormatter.isTestMode() || getQuizGroupAdsExp(context)?.newbieGuideGroup == 1)
    }

    /**
     * getLastTutorialName reads it; a null name removes the key.
     */
    fun setLastTutorialName(context: Context, name: String?) {
        saveString(context, "TUTORIAL", "LastTutorialName", name)
    }

    /**
     * hasShownOnboardingComeBack reads this flag.
     */
    fun setShownOnboardingComeBackNotification(context: Context, shown: Boolean) {
        saveBoolean(
            context,
            prefNotification,
            "HasShownOnboardingComeBackNotification",
            shown
        )
    }

    /**
     * Read by hasSeenTicketIntro.
     */
    fun setTicketIntroSeen(context: Context, v: Boolean) {
        saveBoolean(context, prefGiftShared, KEY_TICKET_INTRO_SEEN, v)
    }


    /**
     * Statuses 2 and 3 count as entered; the context is not read.
     */
    fun isEnterStatus(context: Context, status: Int) = status == 2 || status == 3
    /**
     * Every check must pass, in order: status 1, the new-user gift claimed, the regular slot bonus
     * off, the gift guide on, the slide prompt not shown, the gift tab shown, the tutorial on,
     * rowsLessThanThreshold not below line7sp, the new guide not shown and the minimum bonus row
     * length met.
     */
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



    /**
     * Exposes the fixed version constant of this object.
     */
    val version: String
        get() = VERSION

    /**
     * The member center package; getBuildingStatus compares against it.
     */
    fun getMemberCenterPackage(): String =
        "app.member.center.jp"

    // The default preferences, in the call form the members above use
    private fun getDefaultPreferences(context: Context) = context.getDefaultPreferences()

    // The region checks also read as properties
    val isJapanServer: Boolean
        @JvmName("isJapanServerValue") get() = isJapanServer()
    val isJapanOrTestServer: Boolean
        @JvmName("isJapanOrTestServerValue") get() = isJapanOrTestServer()
    val isCenterUSServer: Boolean
        @JvmName("isCenterUSServerValue") get() = isCenterUSServer()
    val isCenterTestServer: Boolean
        @JvmName("isCenterTestServerValue") get() = isCenterTestServer()

    /**
     * Gems earned so far: the gems held plus the gems entered into gifts.
     */
    fun getTotalCount(context: Context): Int = getGems2(context) + getGiftEnterTotalCount(context)

    /**
     * Every stored mission of the type gets the smaller of progress and its own target; the whole
     * list is then saved and every listener hears onMissionChanged for the type.
     */
    private fun updateMissionProgress(context: Context, missionType: Int, progress: Int) {
        val missions = getStoredMissions(context)
        missions.filter { it.missionType == missionType }.forEach { it.currentNum = minOf(progress, it.targetNum) }
        saveList(context, GAMES_SHARED_PREFERENCE, "MissionList", missions)
        listeners.forEach { it.onMissionChanged(missionType) }
    }

    /**
     * getDailyLimit uses it to pick 100 over 50.
     */
    private fun isHighDailyLimit(context: Context) = getRemoteConfigInt(context, "is_high_daily_limit", 0) == 1

    /**
     * On by default, since the config defaults to 1.
     */
    private fun isGameConnectEnabled(context: Context) = getRemoteConfigInt(context, "is_game_connect_enabled", 1) == 1

    // On the Japan and test servers the hint also waits for the building tutorial
    private fun requiresConnectGameCondition() = isJapanOrTestServer()

    /**
     * Reads the raw flag, without the register-version shortcut that hasFinishedBuildingTutorial
     * applies on the Japan server.
     */
    private fun isConnectGameConditionMet(context: Context) = getSharedBoolean(context, TUTORIAL_SHARED_PREFERENCE, "HasFinishedBuildingTutorial")

    // Members other files call under these names
    fun getUserId(context: Context) = getId(context)
    /**
     * Each alias below forwards to the member it names, so both names give the same result.
     */
    fun getToken2(context: Context) = getToken(context)
    fun getGems(context: Context) = getGems2(context)
    fun getMailById(context: Context, mailId: Int) = getMail(context, mailId)
    fun getLuckyWheelNum2(context: Context) = getLuckyWheelNum(context)
    /**
     * Same lookup as getGamesStatusItem: the first entry with a matching package.
     */
    fun getGameByPackageName(context: Context, packageName: String?) = getGamesStatusItem(context, packageName)
    fun countConnectedGames(context: Context) = getConnectedGamesCount(context)
    fun shouldShowGiftTab(context: Context) = isGiftTabShouldShow(context)
    fun isGiftFeatureEnabled(context: Context) = isGiftTabShouldShow(context)
    fun isCumulativeLoginAvailable(context: Context) = isCumulativeLoginActivityAvailable(context)
    fun hasCoinSpinMission(context: Context) = hasSpinCoinMission(context)
    fun getStringOrDefault(context: Context, key: String, defaultStringRes: Int) = getRemoteStringWithDefaultRes(context, key, defaultStringRes)
    /**
     * Returns -1, not 0, for configs the server never sent.
     */
    fun getConfigInt(context: Context, key: String) = getRemoteConfigOrMinusOne(context, key)
    /**
     * The context is not read; the answer depends only on the region.
     */
    fun isGlobal(context: Context) = isAnyRegion
    /**
     * False with SERVER_REGION set to Japan.
     */
    fun isNotUsingLine() = !isJapanServer()
    fun setGiveawaysStatusCompleted(context: Context) = activateGiveawaysCenterStatus(context)
    fun incrementGemsFullNotification(context: Context) = incrementGemsFullNotificationCount(context)
    fun addSlotMachineHtButtonShowTimes(context: Context, toAdd: Int) = addLogShowSlotMachineHtButtonTimes(context, toAdd)
    fun hasMultiplePackageLaunches(context: Context, packageName: String) = hasPromotingMissionMultiplier(context, packageName)
    fun shouldShowGamesPromotion(context: Context) = shouldShowPlayButtonHint(context)
    fun isLegacyPromoEligible(context: Context) = shouldShowTicketGiftIntro(context)
    fun hasSeenInviteBuildingDialog(context: Context) = hasSeenInviteBuildingPageDialog(context)
    /**
     * Returns the dollar balance, 0 when no status is stored.
     */
    fun getCashOutInfo(context: Context) = getDollar(context)

    // Gift entries: the number of entries made and its counter
    fun getParticipateCount(context: Context) = getGiftEnterTimes(context)
    /**
     * Both this and getParticipateCount read the gift enter times.
     */
    fun getEnterCount(context: Context) = getGiftEnterTimes(context)
    /**
     * Adds one to the gift enter times.
     */
    fun incrementCounter2(context: Context) = addGiftEnterTimes(context)

    // Time since register: the stamp the launch and milestone events measure from
    fun getTime(context: Context) = getRegisterTimeStamp(context)
    /**
     * Both this and getTime return the register timestamp, including the fixed stamp for register
     * versions below 161.
     */
    fun getLastTime(context: Context) = getRegisterTimeStamp(context)

    // Settings, sign-in and e-mail rows
    fun isTwitterLoginEnabled(context: Context) = canLoginWithTwitter(context)
    /**
     * Needs both the Twitter token and id stored.
     */
    fun isTwitterConnected(context: Context) = hasTwitterLogin(context)
    fun isFacebookConnected(context: Context) = hasFacebookLogin(context)
    fun isEmailLoginAvailable(context: Context) = isEmailLoginEnabled(context)
    /**
     * Same check as hasEmail: a stored address and a SUBSCRIBED or CONNECTED status.
     */
    fun isEmailLogin(context: Context) = isEmailSubscribed(context)
    fun hasEmail(context: Context) = isEmailSubscribed(context)
    fun getEmail(context: Context) = getEmailAddress2(context)
    /**
     * The stored connection-complete flag, not the subscription status.
     */
    fun isEmailVerified(context: Context) = isEmailConnectionComplete(context)
    fun isAccountLoginVisible(context: Context) = isAccountReady(context)
    fun isRatingEnabled(context: Context) = shouldShowRatingDialog(context)
    /**
     * These three flags are on by default, since each config defaults to 1.
     */
    fun isCashOutEnabled(context: Context) = getRemoteConfigInt(context, "is_cash_out_enabled", 1) == 1
    fun isYoutubeChannelEnabled(context: Context) = getRemoteConfigInt(context, "is_youtube_channel_enabled", 1) == 1
    fun isInstagramEnabled(context: Context) = getRemoteConfigInt(context, "is_instagram_enabled", 1) == 1
    /**
     * 0 when unset.
     */
    fun getVerificationEmailRemainResendCountdown(context: Context) =
        getSharedInt(context, "EMAIL_SUBSCRIPTION", "VerificationEmailRemainResendCountdown", 0)

    // Tutorial gates
    fun isGemsToHeartPointExperiment(context: Context) = getGcToHtExp(context)
    /**
     * Returns the experiment group number, 0 when no bean is stored.
     */
    fun isGemsToHeartPointExperimentV2(context: Context) = getGcToHtExpV2(context)
    fun getGiftTicketsExp(context: Context) = getNewbieExpValue(context)
    fun hasFirstGiftTutorial(context: Context) = getNewbieGiftPageExp(context) == 1
    fun shouldSkipGiftTutorial(context: Context) = hasVisitedGiftFragment(context)
    fun shouldShowEmailSimpleSub(context: Context) = shouldPromoteEmailSubscription(context)
    fun shouldSkipSwipeDialog(context: Context) = hasSeenSwipeHintDialog(context)
    /**
     * False on the Japan server.
     */
    fun isNewbieBuildPhase(context: Context) = isGameCenterEligible(context)

    /**
     * The building comparison dialog comes back once its period has passed since it was last shown.
     */
    fun canShowDialog(context: Context): Boolean =
        System.currentTimeMillis() - getHtBuildingComparisonTimestamp(context) >= getBuildingComparisonDialogPeriodMillis(context)
    /**
     * With no timestamp stored the dialog can show at once; for example with a 24-hour period, one
     * last shown 10 hours ago gives false and one shown 30 hours ago gives true.
     */
    fun isKenkenTalkEligible(context: Context) = canShowDialog(context)

    // Dialog state kept on dismiss
    fun setMusicEnabled(context: Context, enabled: Boolean) = setBackGroundSound(context, enabled)
    /**
     * The volume ends up in the personal settings file.
     */
    fun setMusicVolume(context: Context, volume: Float) = setBackgroundSoundVolume(context, volume)
    fun setPromptShownTime(context: Context, time: Long) = setShowSlotMachinePromoteDialogTimestamp(context, time)
    fun setNoticeShownTime(context: Context, time: Long) = setHtBuildingComparisonDialogTimestamp(context, time)
    fun setDialogShown(context: Context, shown: Boolean) = setShowBsMovedDialog(context, shown)
    /**
     * Adds value to the count for that IAA name.
     */
    fun increaseIaaCount(context: Context, iaa: String, value: Int) = addRemoteIaa(context, iaa, value)
    fun increaseShownCount(context: Context, delta: Int) = addShowPiggyBankRuleDialogTimes(context, delta)
    fun increaseViewCount(context: Context, delta: Int) = addShowCollaborationRuleTimes(context, delta)
    fun updateDialogState(context: Context, delta: Int) = addShowLuckyWheelRuleDialogTimes(context, delta)
    /**
     * A null notice removes the key.
     */
    fun setPendingNotice(context: Context, notice: String?) = saveString(context, prefNotification, "PendingNotice", notice)
    /**
     * Writes true and offers no way here to write false.
     */
    fun markInviteWinnerReviewed(context: Context) = saveBoolean(context, prefGiftShared, "InviteWinnerReviewed", true)

    // Auto-enter is offered in the enter-gems dialog until the user has entered with it once
    fun hasAutoEnter(context: Context) = !getSharedBoolean(context, prefGiftShared, "AutoEnterConfirmed")
    /**
     * Storing true makes hasAutoEnter answer false from then on.
     */
    fun setAutoEnterConfirmed(context: Context, confirmed: Boolean) = saveBoolean(context, prefGiftShared, "AutoEnterConfirmed", confirmed)

    // The user info the info dialog shows: a remote string, when the server sent one
    fun getUserInfo(context: Context): StringsBean? =
        getSharedString(context, "REMOTE_STRINGS", "user_info")?.let { StringsBean("user_info", it) }

    // The boomerang the friend page claims
    fun getBoomerangId(context: Context) = getSharedInt(context, "FENNETIA_FRIEND", "BoomerangId", -1)

    /**
     * Built by Gson from the stored FirebaseConfig JSON, with field names taken from the
     * SerializedName keys; strings stays a raw JsonArray, and getLocalizedEntry parses each
     * element into AnnouncementStrings.
     */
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
        val strings: JsonArray
    ) {

        // Two announcements are equal when all five fields are equal; strings is compared with
        // JsonArray's own equals.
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

        // Combines the same five fields that equals compares, with the usual 31 multiplier, so
        // equal announcements give equal hash codes.
        override fun hashCode(): Int {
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

    /**
     * One language entry of an announcement; getLocalizedEntry matches its lang against "jp" or
     * "en".
     */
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

        /**
         * Equal when all six fields are equal.
         */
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

        /**
         * Combines the same six fields that equals compares, so equal entries give equal hash
         * codes.
         */
        override fun hashCode(): Int {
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

    /**
     * Every method has an empty default body, so a listener overrides only the events it needs.
     */
    interface AccountListener {
        fun onGemsChanged() {}

        fun onEmailStatusChanged(status: Int?) {}

        fun onReviewModeChanged(status: Boolean) {}

        fun onNicknameChanged() {}
        fun onMailDeleted(id: Int) {}

        /**
         * Receives the filtered list, the same instance that is now cached.
         */
        fun onGamesStatusListChanged(item: ArrayList<GamesStatusItem>) {}
        /**
         * Called by setQuizGroup when no group was stored before or the transfer state changed.
         */
        fun onWebGamesTransferStateChange(status: Int) {}
        /**
         * Called by setGiveawaysCenterStatus when the island status differs from the previous one.
         */
        fun onIslandStatusChanged(status: Int) {}

        fun onTeamCollaborationChanged(item: TeamCollaboration?) {}

        /**
         * Called on every setFreeGashapon, including each save of the giveaways status.
         */
        fun onFreeGashaponChanged(freeGashapon: Int) {}
        fun onLuckyWheelNumChanged() {}
        fun onCumulativeLoginActivityDataChanged(
            item: CumulativeLoginActivityData?
        ) {
        }
        /**
         * Called after saveMissionList stores a new list.
         */
        fun onMissionListChanged() {}
        /**
         * The setters in this object pass mission type numbers, such as 4, 5, 6, 12, 13, 14 and
         * 15, through this parameter.
         */
        fun onMissionChanged(missionId: Int) {}
    }
}
