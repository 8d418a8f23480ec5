/*
 * Handles the result of removing obstacles. The result's gems and tickets are stored and listeners
 * are notified, then an optional callback is told whether the removal succeeded.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.RemoveObstaclesResult

internal class RemoveObstaclesCallback2(
    private val context : Context,
    private val callback : ((Boolean) -> Unit)?
) : (RemoveObstaclesResult) -> Unit {

    override fun invoke(it : RemoveObstaclesResult) {
        if(it.status == "SUCCESS") {
            // The result carries the server's totals, which replace the local counts.
            AccountUtils.setGems(context, it.gems)
            AccountUtils.setGiveawayTickets(context, it.tickets)
            GameManager.listeners.forEach { listener -> listener.onGiveawaysUpdated() }
            if(callback!=null) {
                callback.invoke(true)
            }
        } else {
            // On failure the callback receives false before the error dialog is shown.
            if(callback!=null){
                callback.invoke(false)
            }
            GameManager.showErrorDialog(context, it.exception)
        }
    }
}
