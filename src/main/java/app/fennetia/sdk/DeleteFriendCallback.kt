/*
 * Handles the result of a friend deletion. On success it updates the friend list and notifies
 * listeners; on failure it shows an error dialog for the result's exception.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.DeleteFriendResult

internal class DeleteFriendCallback(
    private val context: Context
) : (DeleteFriendResult) -> Unit{
    override fun invoke(it : DeleteFriendResult) {
        if (it.status == "SUCCESS") {

            // The stored friend list is written inside the loop, once for each listener, so with
            // no listeners nothing is stored.
            for (listener in GameManager.listeners) {
                AccountUtils.setFriendList(
                    context,
                    it.friendList
                )
                listener.onFriendListUpdated(it.friendList)
                listener.onFriendRequestChanged(it.pendingRequest, it.sentRequest)
            }
        } else GameManager.showErrorDialog(context, it.exception)
    }
}
