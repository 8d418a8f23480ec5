/*
 * Handles the result of an add-friend request. On success it stores the returned friend list and
 * notifies GameManager listeners; a failed result does nothing.
 */
package app.fennetia.sdk

import android.content.Context
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.AddFriendResult

internal class AddFriendCallback2(
    private val context: Context
) : (AddFriendResult) -> Unit {
    override fun invoke(it: AddFriendResult) {
        if (it.status == "SUCCESS") {
            AccountUtils.setFriendList(
                context,
                it.friendList
            )

            // There are two separate passes, so every listener gets the pending-request change
            // before any listener gets the friend-list update.
            for (listener in GameManager.listeners) {
                listener.onFriendRequestChanged(it.pendingRequest)
            }
            for (listener in GameManager.listeners) {
                listener.onFriendListUpdated(it.friendList)
            }
        }
    }

}
