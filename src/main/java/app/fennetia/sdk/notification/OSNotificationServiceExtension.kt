/*
 * Decides for each incoming OneSignal push whether it is displayed, then stores helper-letter data
 * carried by the pushes that are shown. applyPriority runs first and may cancel all current
 * notifications. Completing the event with null suppresses the push, and completing with the
 * notification lets it display. The current push priority is shared through AccountUtils with
 * NotificationHelper, which resets it to 0 when clearing.
 */
package app.fennetia.sdk.notification

import android.content.Context
import android.util.Log
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import org.json.JSONObject
import kotlin.math.max

class OSNotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {

    private fun handleHelpersLetter(context: Context?, data: JSONObject?) {
        if (context == null) return
        if (data == null) return

        // Missing fields are stored as empty strings, because optString returns "" for absent
        // keys.
        if (data.optString("type") == "helpers_letter") {
            val helpers_letter_url: String = data.optString("helpers_letter_url")
            AccountUtils.setHelpersLetterUrl(context, helpers_letter_url)

            val helpers_letter_word: String = data.optString("helpers_letter_word")
            AccountUtils.setHelpersLetterWord(context, helpers_letter_word)

            val helpers_letter_destination: String = data.optString("helpers_letter_destination")
            AccountUtils.setHelpersLetterDestination(context, helpers_letter_destination)

            AccountUtils.setHasNewHelpersLetter(context, true)
        }
    }

    // Pushes with priority 10 or more replace the shown ones; lower ones are dropped while such a push is active.
    private fun applyPriority(context: Context?, notification: OSNotificationReceivedEvent?): Boolean {
        if (context == null) return false
        if (notification == null) return false

        // A missing payload is treated as empty, so a missing priority reads as 0 through optInt.
        val data: JSONObject = notification.notification.additionalData ?: JSONObject()

        if (data.optString("type") == "open_game") {
            val packageName: String = data.optString("package_name")
            if (GameManager.isAppInstalled(context, packageName).not()) return false
        }

        val currentPriority = AccountUtils.getCurrentPushesPriority(context)
        val newPriority = data.optInt("priority")
        // Examples: current 12 with new 5 is dropped; current 0 with new 12 clears everything and
        // stores 12; current 12 with new 20 is shown without clearing and stores 20.
        if (newPriority < 10 && currentPriority >= 10) return false

        if (newPriority >= 10 && currentPriority < 10) {
            val helper = NotificationHelper(context)
            // cancelAllNotifications resets the stored priority to 0, but max below uses the value
            // read before that, so the new priority is what gets stored.
            helper.cancelAllNotifications()
        }

        AccountUtils.setCurrentPushesPriority(
            context,
            max(newPriority, currentPriority)
        )
        return true
    }

    override fun remoteNotificationReceived(context: Context?, event: OSNotificationReceivedEvent?) {
        Log.d("OSNotification", "Receive notification ${event}")

        val shouldShow = applyPriority(context, event)
        if (shouldShow.not()) {
            event?.complete(null)
            return
        }
        handleHelpersLetter(context, event?.notification?.additionalData)
        event?.complete(event.notification)
    }
}
