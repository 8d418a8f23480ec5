/*
 * Wraps three team-collaboration server calls that each take a nullable id and return early when
 * it is null. Each call treats any status other than "SUCCESS" as a failure. Failures and thrown
 * exceptions are sent to DateFormatter.reportException rather than propagated. On success, each
 * call stores the returned current status through AccountUtils. Fetching the status is also
 * throttled against the cached record.
 */
package app.fennetia.sdk.collaboration

import android.content.Context
import android.util.Log
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils

object CollaborationManager {
    /**
     * The fetch is skipped only when the cached record has the same id and its reminder timestamp
     * is at most 3000 ms old. For example, id 7 cached with a timestamp of now minus 2000 is
     * skipped, while now minus 4000 is fetched. A missing cache or timestamp counts as 0, so it
     * always fetches.
     */
    suspend fun getTeamCollaborationStatus(context: Context, tcId: Int?) {
        try {
            tcId ?: return

            val teamCollaboration = AccountUtils.getTeamCollaboration(context)
            val timestamp = teamCollaboration?.currentStatus?.reminder?.timestamp ?: 0L
            val needToGetStatus = teamCollaboration == null ||
                tcId != teamCollaboration.id || 3000 < System.currentTimeMillis() - timestamp
            if (!needToGetStatus) {
                Log.d("CollaborationManager", "Don't get TeamCollaborationStatus from server within 3 seconds.")
                return
            }
            Log.d("CollaborationManager", "Get TeamCollaborationStatus from server")

            val results = GetTeamCollaborationStatusControl.fetchStatus(context, tcId)
            // A non-success result is reported with its status and exception, and the cache is
            // left unchanged.
            if (results.status != "SUCCESS") {
                val ex = Exception("CollaborationManager getTeamCollaborationStatus status(${results.status}), exception(${results.exception})")
                DateFormatter.reportException(ex)
                return
            }

            AccountUtils.updateTeamCollaborationStatus(context, tcId, results.currentStatus)
        } catch (ex: Exception) {
            DateFormatter.reportException(Exception("CollaborationManager.getTeamCollaborationStatus: ${ex.message}"))
        }
    }

    /**
     * Returns true only after a successful claim. It returns false for a null id, a non-success
     * status or any exception.
     */
    suspend fun claimTeamCollaborationRewards(context: Context, tcId: Int?): Boolean {
        try {
            tcId ?: return false

            val results = ClaimTeamCollaborationRewards.claimRewards(context, tcId)
            if (results.status != "SUCCESS") {
                val ex = Exception("CollaborationManager claimTeamCollaborationRewards status(${results.status}), exception(${results.exception})")
                DateFormatter.reportException(ex)
                return false
            }

            AccountUtils.updateTeamCollaborationStatus(context, tcId, results.currentStatus)
            // A successful claim also carries the giveaways-center status, which is stored
            // alongside the collaboration status.
            AccountUtils.setGiveawaysCenterStatus(context, results.giveawaysCenterStatus)
            return true
        } catch (ex: Exception) {
            DateFormatter.reportException(Exception("CollaborationManager.claimTeamCollaborationRewards: ${ex.message}"))
            return false
        }
    }

    /**
     * Follows the same pattern as claiming, but the failure report also includes tcId, and only
     * the collaboration status is stored.
     */
    suspend fun sendTeamCollaborationReminder(context: Context, tcId: Int?): Boolean {
        try {
            tcId ?: return false

            val results = SendTeamCollaborationReminderControl.sendReminder(context, tcId)
            if (results.status != "SUCCESS") {
                val ex = Exception("CollaborationManager sendTeamCollaborationReminder status(${results.status}), tcId($tcId), exception(${results.exception})")
                DateFormatter.reportException(ex)
                return false
            }
            AccountUtils.updateTeamCollaborationStatus(context, tcId, results.currentStatus)
            return true
        } catch (ex: Exception) {
            DateFormatter.reportException(Exception("CollaborationManager.sendTeamCollaborationReminder: ${ex.message}"))
            return false
        }
    }
}
