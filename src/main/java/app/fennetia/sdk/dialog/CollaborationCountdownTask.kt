/*
 * Loops without end and rewrites the dialog title once a second with the time left until
 * expiredTime. It stops only when the calling coroutine is cancelled, which makes delay throw.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.text.format.DateUtils
import app.member.center.jp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.math.max

/** Launched coroutine that keeps collaboration rule title updated with remaining seconds until [expiredTime]. */
internal suspend fun CoroutineScope.runCollaborationCountdown(
    expiredTime: Long,
    context: Context,
    dialog: GameCenterDialog
) {
    while (true) {
        // The value is in milliseconds and is clamped at zero, so a passed deadline shows 00:00;
        // for example, 65,400 ms left becomes 65 seconds and is formatted as 01:05.
        val seconds = max(0L, (expiredTime - System.currentTimeMillis()))
        val time = context.getString(
            R.string.title_dialog_collaboration_rule,
            DateUtils.formatElapsedTime(seconds / 1000)
        )
        dialog.setTitleText(
            time
        )
        delay(1000)
    }
}
