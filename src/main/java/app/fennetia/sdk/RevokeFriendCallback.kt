/*
 * A stateless singleton. On success it passes only the sent requests, by name, to each listener;
 * failures are ignored.
 */
package app.fennetia.sdk

import app.fennetia.sdk.results.RevokeFriendResult

internal object RevokeFriendCallback : (RevokeFriendResult) -> Unit {
    override fun invoke(it: RevokeFriendResult) {
        if (it.status == "SUCCESS") {
            for (listener in GameManager.listeners) {
                listener.onFriendRequestChanged(sentRequest = it.sentRequest)
            }
        }
    }

}
