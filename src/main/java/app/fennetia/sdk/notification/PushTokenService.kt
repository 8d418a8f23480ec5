package app.fennetia.sdk.notification

import app.fennetia.sdk.account.AccountUtils
import com.google.firebase.messaging.FirebaseMessagingService

/** Firebase Messaging's new-token callback: the token is stored as not sent yet; the next session start sends it. */
class PushTokenService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        AccountUtils.setFirebaseInstanceId(this, token)
        AccountUtils.setSentFirebaseInstanceId(this, false)
    }
}
