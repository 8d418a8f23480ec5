/*
 * Handles the result of sending one queued boomerang, and sends the next one if more are waiting.
 */
package app.fennetia.sdk

import android.content.Context
import android.util.Log
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.SendBoomerangResult

internal class SendBoomerangCallback(
    private val context : Context
) : (SendBoomerangResult) -> Unit {
    override fun invoke(it: SendBoomerangResult) {
        // The queue must hold the entry that was just sent; removeAt(0) on an empty list throws.
        GameManager.boomerangQueue.removeAt(0)
        Log.d("boomerang", "pop, size = "+GameManager.boomerangQueue.size)
        if (it.status == "SUCCESS") {
            // The daily sent count and the limit come from the server and replace the stored
            // values.
            AccountUtils.setBoomerangSentToday(context, it.sentNumDaily)
            AccountUtils.setBoomerangLimit(context, it.dailyLimit)

            for (listener in GameManager.listeners) {
                listener.onBoomerangSent(it);
            }
        }

        // keep sending until the queue is drained, whatever the last result was
        if(GameManager.boomerangQueue.isNotEmpty()) {
            GameManager.sendNextBoomerang(context);
        }
    }
}
