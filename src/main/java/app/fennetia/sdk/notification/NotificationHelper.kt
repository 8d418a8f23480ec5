/*
 * Builds and posts the app's local notifications on one channel, and clears them when a
 * higher-priority remote push arrives. Constructing the helper creates the high-importance silent
 * channel on Android O and later, so the channel id used by buildNotification exists before
 * anything is posted. Title and text are chosen per push type, with the group switching the
 * gems_full variants, and a tap reopens MainActivity with the type and group as extras. The system
 * NotificationManager is fetched lazily and cached for the helper's lifetime.
 */
package app.fennetia.sdk.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import com.onesignal.OneSignal

class NotificationHelper(base: Context) : ContextWrapper(base) {

    private var notificationManager: NotificationManager? = null

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        val notificationChannel = NotificationChannel(
            "center_notification",
            "Center_notification",
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationChannel.setSound(null, null)
        getNotificationManager().createNotificationChannel(notificationChannel)
    }

    /**
     * Unknown types give an empty string. Outside the US server, the gems_full text embeds
     * passiveGemsLimit and falls back to 50 when the status or the limit is null; group only
     * matters on the US server.
     */
    private fun buildContent(type: String, group: Int): String = when (type) {
        "gems_full" -> {
            if (AccountUtils.isCenterUSServer()) {
                if (group == 0) getString(R.string.push_center_passive_gems_full_content_0)
                else getString(R.string.push_center_passive_gems_full_content_1)
            } else {
                "今すぐ宝石を${AccountUtils.getGiveawaysCenterStatus(this)?.passiveGemsLimit ?: 50}個集めて➡️"
            }
        }
        "onboarding_come_back", "first_time_leave_for_hours" -> getString(R.string.push_onboarding_come_back_content)
        "remove_obstacle" -> getString(R.string.push_large_rock_remove_content)
        "collect_item" -> getString(R.string.push_collect_item_content)
        "power_recover" -> {
            // Only a pfRewardsExposed of 0 uses the remote string with its built-in default; any
            // other value, or a null setting, gives the fixed text.
            AccountUtils.getQuizGroupAdsExp(this)?.pfRewardsExposed?.let {
                if (it == 0) AccountUtils.getRemoteString(
                    this, "string_pf_mission_push", "今すぐ宝石3万個+報酬2倍をゲット！"
                )
                else "今すぐ特別任務を遂行せよ→"
            } ?: "今すぐ特別任務を遂行せよ→"
        }
        else -> ""
    }

    private fun buildTitle(type: String, group: Int): String = when (type) {
        "gems_full" -> {
            // Unlike the text, the gems_full title follows group on every server.
            if (group == 0) getString(R.string.push_center_passive_gems_full_title_0)
            else getString(R.string.push_center_passive_gems_full_title_1)
        }
        "onboarding_come_back", "first_time_leave_for_hours" -> getString(R.string.push_onboarding_come_back_title)
        "remove_obstacle" -> getString(R.string.push_large_rock_remove_title)
        "collect_item" -> getString(R.string.push_collect_item_title)
        "power_recover" -> "💰報酬つきの期間限定任務💰"
        else -> ""
    }

    fun cancelAllNotifications() {
        OneSignal.clearOneSignalNotifications()
        getNotificationManager().cancelAll()
        // Resetting the stored priority to 0 lets OSNotificationServiceExtension treat the next
        // remote push as arriving with nothing active.
        AccountUtils.setCurrentPushesPriority(this, 0)
    }

    fun buildNotification(type: String, group: Int): NotificationCompat.Builder {
        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .apply {
                putExtra("local_push_type", type)
                putExtra("local_push_group", group)
            }
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one pending intent, so each new
        // notification overwrites the extras of the previous one.
        val pendingIntent = PendingIntent.getActivity(
            this, 1, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(applicationContext, "center_notification")
            .setContentTitle(buildTitle(type, group))
            .setContentText(buildContent(type, group))
            .setAutoCancel(true)
            .setSmallIcon(getSmallIcon())
        builder.setContentIntent(pendingIntent)
        return builder
    }

    fun getNotificationManager(): NotificationManager {
        if (notificationManager == null) {
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return notificationManager!!
    }

    private fun getSmallIcon(): Int = R.drawable.ic_stat_onesignal_default

    companion object {
        /**
         * AlertReceiver posts only types in this list; the getter returns this shared instance,
         * not a copy.
         */
        private val localPushTypes = arrayListOf(
            "gems_full", "remove_obstacle", "collect_item",
            "onboarding_come_back", "first_time_leave_for_hours", "power_recover"
        )
        fun getLocalPushTypes(): ArrayList<String> = localPushTypes
    }
}
