/*
 * Sends named analytics events, with optional Bundle parameters, to Firebase Analytics and the
 * Facebook app-events logger. It also echoes each event to logcat and counts every event name in a
 * private SharedPreferences file. Each public track method builds a Bundle from its arguments and
 * passes it to logEvent, so all sinks and the counter see the same name and parameters. Milestone
 * methods pass lists of EventBean thresholds to logEligibleEvents, which reads those stored counts
 * and never logs a milestone key whose count is already above zero. EventParam holds parameter key
 * strings that several methods share.
 */
package app.fennetia.sdk.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.battle.BattleStatus2
import app.fennetia.sdk.collaboration.CollaborationEntranceFragment
import app.fennetia.sdk.collaboration.CollaborationTreasureView
import app.fennetia.sdk.email.EmailSource
import app.fennetia.sdk.email.EmailVariant
import app.fennetia.sdk.email.SubscriptionType
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Holds no instance state; everything lives in the companion object, so callers invoke methods on
 * the class name.
 */
class AnalyticsEvents {
    /**
     * Every method below reaches the sinks only through logEvent, so a change made there applies
     * to every event.
     */
    companion object EventLogger {
        /**
         * bundle defaults to a new empty Bundle on each call, so parameterless events send no
         * parameters. A null context drops the event silently: nothing is sent, printed or
         * counted.
         */
        fun logEvent(context: Context?, event: String, bundle: Bundle = Bundle()) {
            if (context == null) return

            // FirebaseAnalytics.getInstance returns the process-wide instance, so fetching it on
            // every call creates no new client.
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            firebaseAnalytics.logEvent(event, bundle)

            // The same name and bundle also go to the Facebook app-events logger, after Firebase.
            AppEventsLogger.newLogger(context).logEvent(event, bundle)

            // Debug line under tag CustomEvent with the event name and the Bundle's toString form.
            Log.d("CustomEvent", "$event, $bundle")

            // Counting comes last and runs for every name, milestone keys from logEligibleEvents
            // included; that stored count is what later marks a milestone as already sent.
            incrementEventCount(context, event)
        }

        /**
         * Read-modify-write on the "event_count" file, keyed by event name, with a missing key
         * read as 0; the third call for a name stores 3. apply() updates the in-memory map at once
         * and writes to disk in the background, so a following getEventCount already sees the new
         * value.
         */
        private fun incrementEventCount(context: Context, event: String) {
            val sharedPreferences = context.getSharedPreferences("event_count", Context.MODE_PRIVATE)
            val currentCount = sharedPreferences.getInt(event, 0)
            val newCount = currentCount + 1
            sharedPreferences.edit().putInt(event, newCount).apply()
        }

        /**
         * Returns 0 for names never passed to logEvent; logEligibleEvents treats any value above 0
         * as already sent.
         */
        private fun getEventCount(context: Context, event: String): Int {
            val sharedPreferences = context.getSharedPreferences("event_count", Context.MODE_PRIVATE)
            return sharedPreferences.getInt(event, 0)
        }

        // Logs every milestone the count and time window qualify for, stopping once an event was already logged.
        private fun logEligibleEvents(context: Context, events: ArrayList<EventBean>, count: Int) {
            // Milliseconds since AccountUtils.getLastTime. It is computed once, so every bean in
            // the list is compared against the same instant.
            val timeDiff = System.currentTimeMillis() - AccountUtils.getLastTime(context)
            // The list is walked in the given order, and the break below ends the whole walk.
            // Lists ordered from the highest threshold down therefore stop at the highest
            // milestone already sent.
            for (event in events) {
                // This is a break, not a continue: beans after an already counted key are never
                // checked. For earn_gems at count 700, with 400 and 200 sent earlier, 7380 through
                // 800 fail the threshold, 600 is logged, and 400 is counted, so the loop stops.
                if (getEventCount(context, event.buildKey()) > 0) break
                // timeAllowed of -1L means no time limit; otherwise timeDiff must not exceed
                // toMillis(). A bean that fails either test is only skipped, so a missed window on
                // a higher milestone still lets lower ones log.
                if (count >= event.targetNum &&
                    (event.timeAllowed == -1L || timeDiff <= event.toMillis())) {
                    // Sent with an empty Bundle. logEvent raises this key's count, so later calls
                    // break when they reach it.
                    logEvent(context, event.buildKey())
                }
            }
        }

        /**
         * The count is fixed at 1 and meets both targets, so only the time windows decide. If the
         * first bean's key is already counted, the loop stops before the second bean is checked.
         */
        fun trackInstallAppRewards(context: Context) {
            logEligibleEvents(context, arrayListOf(
                EventBean("install_app", 1, 1L, "d"),
                EventBean("install_app", 1, 2L, "d")
            ), 1)
        }

        /**
         * Stored as a long under "elapsed_time", not converted to a string.
         */
        fun trackTenjinDataFetch(context: Context, elapsedTime: Long) {
            val bundle = Bundle()
            bundle.putLong(EventParam.ELAPSED_TIME.value, elapsedTime)
            logEvent(context, "fetch_tenjin_data", bundle)
        }

        fun trackSettingsWebsiteClick(context: Context) {
            logEvent(context, "click_settings_website")
        }

        fun trackSlotMachinePlaySuccess(context: Context) {
            logEvent(context, "play_slot_machine_success")
        }

        /**
         * count comes from AccountUtils.getTotalCount, and thresholds run highest first. On a
         * first call with count 5000, 7380 fails, while 4920 and 2460 log only if timeDiff is
         * within their windows. The five untimed beans from 1000 down to 200 all log in that same
         * call.
         */
        fun trackEarnGemsEvents(context: Context) {
            val count = AccountUtils.getTotalCount(context)
            logEligibleEvents(context, arrayListOf(
                EventBean("earn_gems", 7380, 3L, "d"),
                EventBean("earn_gems", 4920, 2L, "d"),
                EventBean("earn_gems", 2460, 1L, "d"),
                EventBean("earn_gems", 1000, -1L, "d"),
                EventBean("earn_gems", 800, -1L, "d"),
                EventBean("earn_gems", 600, -1L, "d"),
                EventBean("earn_gems", 400, -1L, "d"),
                EventBean("earn_gems", 200, -1L, "d")
            ), count)
        }

        /**
         * size is sent as an int parameter, not as a string.
         */
        fun trackMailListFetched(context: Context, size: Int) {
            val bundle = Bundle()
            bundle.putInt("mail_list_size", size)
            logEvent(context, "get_mail_list", bundle)
        }

        /**
         * The LINE and Twitter login methods below share one shape: a single "source" string
         * parameter, with only the event name differing.
         */
        fun trackLineLoginApiFail(
            context: Context,
            source: String
        ) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "line_login_api_fail", bundle)
        }

        fun trackLineLoginCancel(context: Context, source: String) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "line_login_cancel", bundle)
        }

        fun trackTwitterLoginFail(context: Context, source: String) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "twitter_login_fail", bundle)
        }

        fun trackLineLoginConnectFail(context: Context, source: String) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "line_login_connect_fail", bundle)
        }

        fun trackTwitterLoginSuccess(context: Context, source: String) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "twitter_login_success", bundle)
        }

        /**
         * firstTimeConnect is sent under the key "result", not under a name of its own.
         */
        fun trackLineLoginConnectSuccess(
            context: Context,
            firstTimeConnect: String,
            source: String
        ) {
            val bundle = Bundle()
            bundle.putString("result", firstTimeConnect)
            bundle.putString("source", source)
            logEvent(context, "line_login_connect_success", bundle)
        }

        fun trackMissionChallengeInfoClick(context: Context) {
            logEvent(context, "MissionChallengeInfoClick")
        }

        fun trackTwitterLoginConnectSuccess(
            context: Context,
            firstTimeConnect: String,
            source: String
        ) {
            val bundle = Bundle()
            bundle.putString("result", firstTimeConnect)
            bundle.putString("source", source)
            logEvent(context, "twitter_login_connect_success", bundle)
        }

        fun trackOnboardingComeBackDialogShow(context: Context) {
            logEvent(context, "show_onboarding_come_back_dialog")
        }

        fun trackFinishOnboarding(context: Context) {
            logEvent(context, "finish_onboarding")
        }

        /**
         * connectMethod is sent under "type"; the clicked variant below uses the same key.
         */
        fun trackThirdPartyLoginNoEmail(
            context: Context,
            connectMethod: String
        ) {
            val bundle = Bundle()
            bundle.putString("type", connectMethod)
            logEvent(context, "third_party_login_no_email", bundle)
        }

        fun trackLineLoginFail(context: Context, source: String) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "line_login_fail", bundle)
        }

        fun trackLineLoginSuccess(context: Context, source: String) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "line_login_success", bundle)
        }

        fun trackMissionChallengeClaimRewards(context: Context, stage: String) {
            val bundle = Bundle()
            bundle.putString("stage", stage)
            logEvent(context, "MissionChallengeClaimRewards", bundle)
        }

        /**
         * All three values are int parameters, unlike most parameters here, which are stored as
         * strings.
         */
        fun trackOfferwallCreditException(
            context: Context,
            credits: Int,
            totalCredits: Int,
            withdraw: Int
        ) {
            val bundle = Bundle()
            bundle.putInt("credits", credits)
            bundle.putInt("total_credits", totalCredits)
            bundle.putInt("withdraw", withdraw)
            logEvent(context, "on_offerwall_credit_exception_handle", bundle)
        }

        fun trackTwitterLoginConnectFail(context: Context, source: String) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "twitter_login_connect_fail", bundle)
        }

        /**
         * stage carries the state's resId number as a string, and index uses the EventParam.INDEX
         * key.
         */
        fun trackCollaborationTreasure(context: Context, state: CollaborationTreasureView.TreasureState, index: Int) {
            val bundle = Bundle()
            bundle.putString("stage", state.resId.toString())
            bundle.putString(EventParam.INDEX.value, index.toString())
            logEvent(context, "click_collaboration_treasure", bundle)
        }

        fun trackThirdPartyLoginClicked(
            context: Context,
            connectMethod: String
        ) {
            val bundle = Bundle()
            bundle.putString("type", connectMethod)
            logEvent(context, "third_party_login_button_clicked", bundle)
        }

        fun trackOnboardingView(context: Context, stage: Int) {
            val bundle = Bundle()
            bundle.putString("stage", stage.toString())
            logEvent(context, "view_onboarding", bundle)
        }

        /**
         * The event name is derived from the tag: a tag of "rate" gives "rate_result". Each
         * distinct tag therefore yields its own event name and its own count key.
         */
        fun trackDialogResult(context: Context, dialogTag: String, dialogResult: String) {
            val eventName = dialogTag + "_result"
            val bundle = Bundle()
            bundle.putString("dialog_result", dialogResult)
            logEvent(context, eventName, bundle)
        }

        /**
         * network may be null; putString accepts a null value, so the key is present with no
         * string.
         */
        fun trackAdNetworkLog(context: Context, network: String?) {
            val bundle = Bundle()
            bundle.putString("log_ad_network", network)
            logEvent(context, "log_ad_network", bundle)
        }

        fun trackEmailLoginButton(context: Context) {
            logEvent(context, "click_email_login_button")
        }

        fun trackMissionDownloadClick(context: Context, packageName: String, type: String) {
            val bundle = Bundle()
            bundle.putString("package_name", packageName)
            bundle.putString("type", type)
            logEvent(context, "click_mission_download", bundle)
        }

        fun trackTutorialStep(
            context: Context,
            stepName: String
        ) {
            val bundle = Bundle()
            bundle.putString("step_name", stepName)
            logEvent(context, "tutorial_step", bundle)
        }

        /**
         * Kotlin's toString on a null Int? gives the text "null", so a null input is sent as
         * "null". trackChooseEmailAction maps null to "0" instead.
         */
        fun trackEmailStatusChanged(context: Context, integer: Int?) {
            val bundle = Bundle()
            bundle.putString("result", integer.toString())
            logEvent(context, "email_status_changed", bundle)
        }

        fun trackCollaborationDownload(context: Context, type: Int) {
            val bundle = Bundle()
            bundle.putString(EventParam.TYPE.value, type.toString())
            logEvent(context, "click_collaboration_download", bundle)
        }

        fun trackMissionChallengeDialogShow(context: Context) {
            logEvent(context, "MissionChallengeDialogShow")
        }

        fun trackConfirmEmailDialogShow(context: Context, result: String) {
            val bundle = Bundle()
            bundle.putString("result", result)
            logEvent(context, "show_confirm_email_dialog", bundle)
        }

        fun trackChooseEmailAction(context: Context, result: String, integer: Int?) {
            val bundle = Bundle()
            bundle.putString("result", result)
            // A null group becomes "0".
            bundle.putString("group", integer?.toString() ?: "0")
            logEvent(context, "choose_email_action", bundle)
        }

        fun clickRealTimeRaffleLink(context: Context) {
            logEvent(context, "click_real_time_raffle_link")
        }

        fun trackEmailResend(context: Context, result: String, reason: String) {
            val bundle = Bundle()
            bundle.putString("result", result)
            bundle.putString("reason", reason)
            logEvent(context, "click_email_resend", bundle)
        }

        fun trackEmailVerify(context: Context, result: String) {
            val bundle = Bundle()
            bundle.putString("result", result)
            logEvent(context, "click_email_verify", bundle)
        }

        /**
         * Only the enum's code string is sent; trackEmailFormType and trackEmailFormResult use the
         * same "source" key.
         */
        fun trackEmailFormShow(context: Context, source: SubscriptionType) {
            val bundle = Bundle()
            bundle.putString("source", source.code)
            logEvent(context, "show_email_form", bundle)
        }

        /**
         * timing is stored as its decimal string under EventParam.TIMING.
         */
        fun trackGameCenterBannerClick(context: Context, timing: Int) {
            val bundle = Bundle()
            bundle.putString(EventParam.TIMING.value, timing.toString())
            logEvent(context, "click_game_center_banner", bundle)
        }

        /**
         * If getQuizGroupAdsExp returns null, or buildingV3Group is null, toString on the null
         * gives the text "null" as the group.
         */
        fun trackBuildGrassClick(context: Context, packageName: String) {
            val bundle = Bundle()
            bundle.putString("package_name", packageName)
            val exp = AccountUtils.getQuizGroupAdsExp(context)
            bundle.putString("group", exp?.buildingV3Group.toString())
            logEvent(context, "click_build_grass", bundle)
        }

        fun trackEmailFormType(context: Context, source: SubscriptionType) {
            val bundle = Bundle()
            bundle.putString("source", source.code)
            logEvent(context, "type_email_form", bundle)
        }

        /**
         * The same bundle is reused for the optional second event, so both events carry enter_num.
         */
        fun trackPutEntries(context: Context, enterNum: Int) {
            val bundle = Bundle()
            bundle.putInt("enter_num", enterNum)
            logEvent(context, "put_entries", bundle)

            // When the entry count is one of these values, a second event
            // is logged with the same bundle. Its name is the base name with the count appended,
            // e.g. put_entries5.
            val specialNums = intArrayOf(1, 2, 3, 5, 10)
            // The check uses AccountUtils.getEnterCount, not the enterNum argument, so the
            // appended number can differ from enter_num in the bundle. A stored count of 5 adds
            // put_entries5; a count of 4 adds nothing.
            val count = AccountUtils.getEnterCount(context)
            if (count in specialNums) {
                logEvent(context, "put_entries" + count, bundle)
            }
        }

        fun trackPromoteEmailSubscriptionShow(
            context: Context,
            source: EmailSource,
            type: EmailVariant
        ) {
            val bundle = Bundle()
            bundle.putString("source", source.code)
            bundle.putString("type", type.code)
            logEvent(context, "show_promote_email_subscription", bundle)
        }

        /**
         * stars is sent as an int parameter.
         */
        fun trackFiveStarsDismiss(context: Context, stars: Int) {
            val bundle = Bundle()
            bundle.putInt("stars", stars)
            logEvent(context, "dialog_five_stars_dismiss", bundle)
        }

        /**
         * dollars is sent as a float parameter, the only float in this file.
         */
        fun trackCashOutHistoryClick(context: Context, dollars: Float) {
            val bundle = Bundle()
            bundle.putFloat("dollars", dollars)
            logEvent(context, "click_settings_cash_out_history", bundle)
        }

        /**
         * A null status leaves the key out entirely, rather than sending "null" as
         * trackEmailStatusChanged does. The group follows the same null rule as
         * trackBuildGrassClick.
         */
        fun trackGreyBuildingClick(context: Context, packageName: String, status: Int?) {
            val bundle = Bundle()
            status?.let { bundle.putString("game_connect_status", it.toString()) }
            bundle.putString("package_name", packageName)
            val exp = AccountUtils.getQuizGroupAdsExp(context)
            bundle.putString("group", exp?.buildingV3Group.toString())
            logEvent(context, "click_grey_building", bundle)
        }

        /**
         * stage.value is sent as a string under "stage".
         */
        fun trackBattleEntrance(context: Context, stage: BattleStatus2) {
            val bundle = Bundle()
            bundle.putString("stage", stage.value.toString())
            logEvent(context, "click_battle_entrance", bundle)
        }

        fun trackPowerFailureAcceptKenken(context: Context) {
            logEvent(context, "power_failure_accept_kenken")
        }

        fun trackPromoteGameMissionMultipleShow(context: Context) {
            logEvent(context, "show_promote_game_mission_multiple")
        }

        fun trackPowerFailureRecoverAuto(context: Context) {
            logEvent(context, "power_failure_recover_auto")
        }

        fun trackIaaClick(context: Context, url: String) {
            val bundle = Bundle()
            bundle.putString("url", url)
            logEvent(context, "click_iaa", bundle)
        }

        fun trackPowerFailureRejectKenken(context: Context, stage: Int) {
            val bundle = Bundle()
            bundle.putString("stage", stage.toString())
            logEvent(context, "power_failure_reject_kenken", bundle)
        }

        fun trackSlotMachineHtButtonShow(context: Context) {
            logEvent(context, "show_slot_machine_ht_button")
        }

        /**
         * flag is sent as a boolean parameter; credits and totals are ints, matching
         * trackOfferwallCreditException.
         */
        fun trackOfferwallAdCredited(
            context: Context,
            credits: Int,
            totalCredits: Int,
            flag: Boolean
        ) {
            val bundle = Bundle()
            bundle.putInt("credits", credits)
            bundle.putInt("total_credits", totalCredits)
            bundle.putBoolean("flag", flag)
            logEvent(context, "on_offerwall_ad_credited", bundle)
        }

        fun trackSlotMachineHtButtonClick(context: Context) {
            logEvent(context, "click_slot_machine_ht_button")
        }

        fun trackPromoteEmailSubscription(
            context: Context,
            source: EmailSource,
            type: EmailVariant,
            result: String
        ) {
            val bundle = Bundle()
            bundle.putString("source", source.code)
            bundle.putString("type", type.code)
            bundle.putString("result", result)
            logEvent(context, "promote_email_subscription", bundle)
        }

        fun trackEmailPromoteType(context: Context, source: EmailSource, type: EmailVariant) {
            val bundle = Bundle()
            bundle.putString("source", source.code)
            bundle.putString("type", type.code)
            logEvent(context, "type_email_promote", bundle)
        }

        fun trackFriendFragmentSwitch(context: Context) {
            logEvent(context, "switch_friend_fragment")
        }

        fun trackCollaborationBuild(context: Context, type: Int) {
            val bundle = Bundle()
            bundle.putString(EventParam.TYPE.value, type.toString())
            logEvent(context, "click_collaboration_build", bundle)
        }

        /**
         * precondition is encoded as the string "1" for true and "0" for false;
         * trackBuildingPromoteTextShow uses the same encoding.
         */
        fun trackBuildingPromoteTextClick(context: Context, type: Int, index: Int, precondition: Boolean) {
            val bundle = Bundle()
            bundle.putString(EventParam.TYPE.value, type.toString())
            bundle.putString(EventParam.INDEX.value, index.toString())
            bundle.putString(EventParam.PRECONDITION.value, when (precondition) {
                true -> "1"
                false -> "0"
            })
            logEvent(context, "click_building_promote_text", bundle)
        }

        fun trackPowerFailureRecover(context: Context) {
            logEvent(context, "power_failure_recover")
        }

        fun trackMissionLoginGameClick(context: Context, packageName: String) {
            val bundle = Bundle()
            bundle.putString("package_name", packageName)
            logEvent(context, "click_mission_login_game", bundle)
        }

        fun trackBuildingClick(context: Context, packageName: String) {
            val bundle = Bundle()
            bundle.putString("package_name", packageName)
            val exp = AccountUtils.getQuizGroupAdsExp(context)
            bundle.putString("group", exp?.buildingV3Group.toString())
            logEvent(context, "click_building", bundle)
        }

        fun trackMissionPlayForNMinutesClick(context: Context, packageName: String) {
            val bundle = Bundle()
            bundle.putString("package_name", packageName)
            logEvent(context, "click_mission_play_for_n_minutes", bundle)
        }

        /**
         * Passes an explicit empty Bundle, the same as the default.
         */
        fun trackAnnouncementFinish(context: Context) {
            logEvent(context, "FirebaseAnnouncementFinishActivity", Bundle())
        }

        fun trackEmailFormResult(context: Context, source: SubscriptionType, result: String) {
            val bundle = Bundle()
            bundle.putString("source", source.code)
            bundle.putString("result", result)
            logEvent(context, "email_form_result", bundle)
        }

        /**
         * group is stored as a string. trackLocalPushOpened sends the same two keys under its own
         * event name.
         */
        fun trackLocalPushSent(context: Context, type: String, group: Int) {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("group", group.toString())
            logEvent(context, "local_push_sent", bundle)
        }

        fun trackMissionClick(context: Context, type: Int) {
            val bundle = Bundle()
            bundle.putString(EventParam.TYPE.value, type.toString())
            logEvent(context, "click_mission", bundle)
        }

        fun trackTwitterRequestEmailFail(context: Context, source: String) {
            val bundle = Bundle()
            bundle.putString("source", source)
            logEvent(context, "twitter_request_email_fail", bundle)
        }

        fun trackCollaborationMissionButton(context: Context) {
            logEvent(context, "click_collaboration_mission_button")
        }

        fun trackBuildingPromoteTextShow(context: Context, type: Int, index: Int, precondition: Boolean) {
            val bundle = Bundle()
            bundle.putString(EventParam.TYPE.value, type.toString())
            bundle.putString(EventParam.INDEX.value, index.toString())
            bundle.putString(EventParam.PRECONDITION.value, when (precondition) {
                true -> "1"
                false -> "0"
            })
            logEvent(context, "show_building_promote_text", bundle)
        }

        /**
         * change_nickname is logged and counted on every call. The milestone check then uses
         * AccountUtils.getChangeNicknameCount with threshold 1 and no time limit: the first call
         * with a count of 1 or more logs it, and later calls break at its key.
         */
        fun trackNicknameChange(context: Context) {
            logEvent(context, "change_nickname")
            val count = AccountUtils.getChangeNicknameCount(context)
            logEligibleEvents(context, arrayListOf(
                EventBean("change_nickname", 1, -1L, "d")
            ), count)
        }

        fun trackCollaborationEntrance(context: Context, stage: CollaborationEntranceFragment.Stage) {
            val bundle = Bundle()
            bundle.putString("stage", stage.code.toString())
            logEvent(context, "click_collaboration_entrance", bundle)
        }

        /**
         * The argument is sent under "result".
         */
        fun trackCollaborationCreateTyCard(context: Context, string: String) {
            val bundle = Bundle()
            bundle.putString("result", string)
            logEvent(context, "click_collaboration_create_ty_card_string", bundle)
        }

        /**
         * Keys come from EventParam rather than literals; count is sent as an int.
         */
        fun trackPrefetchTenjinData(context: Context, result: String, count: Int) {
            val bundle = Bundle()
            bundle.putString(EventParam.RESULT.value, result)
            bundle.putInt(EventParam.COUNT.value, count)
            logEvent(context, "prefetch_tenjin_data", bundle)
        }

        fun trackPowerFailureStart(context: Context) {
            logEvent(context, "power_failure_start")
        }

        fun trackMissionChallengeNegativeButton(context: Context) {
            logEvent(context, "MissionChallengeNegativeButton")
        }

        fun trackLocalPushOpened(context: Context, type: String, group: Int) {
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("group", group.toString())
            logEvent(context, "local_push_opened", bundle)
        }

        fun trackMissionInfoClick(context: Context, type: Int) {
            val bundle = Bundle()
            bundle.putString(EventParam.TYPE.value, type.toString())
            logEvent(context, "click_mission_info", bundle)
        }

        fun trackMissionChallengePositiveButton(context: Context) {
            logEvent(context, "MissionChallengePositiveButton")
        }

        /**
         * Only logs the event; the stored event_count values are left as they are.
         */
        fun logout(context: Context) {
            logEvent(context, "logout")
        }
    }

    /**
     * Parameter keys shared by several methods. Other methods write the same strings, such as
     * "result" and "type", as literals, so changing a value here changes only the keys of methods
     * that use the enum.
     */
    enum class EventParam(val value: String) {
        TIMING("timing"),
        RESULT("result"),
        COUNT("count"),
        ELAPSED_TIME("elapsed_time"),
        TYPE("type"),
        INDEX("index"),
        PRECONDITION("precondition")
    }
}
