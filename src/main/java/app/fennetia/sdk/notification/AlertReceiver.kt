/*
 * Handles alarm broadcasts whose intent type names a local push. It drops them when the type is
 * missing or the app is in the foreground. Otherwise it updates per-type counters and flags in
 * AccountUtils, and for types on NotificationHelper's list it posts a notification and records it
 * in analytics.
 */
package app.fennetia.sdk.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.logDebug
import kotlin.random.Random

class AlertReceiver : BroadcastReceiver() {

    /**
     * Group 0 or 1 is chosen at random on the US or test server, and is otherwise 0; it selects
     * the gems_full text variants and is sent to analytics.
     */
    private fun rewardTier(): Int = when {
        AccountUtils.isCenterUSServer() -> Random.nextInt(2)
        AccountUtils.isCenterTestServer() -> Random.nextInt(2)
        else -> 0
    }

    override fun onReceive(context: Context, intent: Intent) {
        logDebug("onReceive: intent type = ${intent.type}")
        val type = intent.type ?: return

        if (DateFormatter.isAppInForeground()) {
            logDebug("Not show the notification because the app is in foreground.")
            return
        }

        when (type) {
            "gems_full" -> {
                AccountUtils.incrementGemsFullNotification(context)
                AccountUtils.updateGemsFullNotificationTime(context)
            }
            "onboarding_come_back" -> AccountUtils.setShownOnboardingComeBackNotification(context, true)
            "first_time_leave_for_hours" -> AccountUtils.setHasShownLeavePush(context, true)
            "collect_item" -> AccountUtils.incrementPromoCount(context)
        }

        if (NotificationHelper.getLocalPushTypes().contains(type)) {
            Log.d("PowerFailure", "type in list")
            val group = rewardTier()
            val helper = NotificationHelper(context)
            val builder = helper.buildNotification(type, group)
            // A fixed id of 1 means each new local push replaces the one still shown.
            helper.getNotificationManager().notify(1, builder.build())
            AnalyticsEvents.trackLocalPushSent(context, type, group)
        }
    }
}
