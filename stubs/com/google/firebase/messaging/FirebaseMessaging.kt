// Stand-in for Firebase Cloud Messaging's registration token. The registry serves
// com.google.firebase:firebase-messaging (an AAR), but its token comes from Google's servers, which
// can't be had here, so this stand-in stays. The first ask makes the device's token (a random one)
// and hands it to the messaging service the manifest names (action
// com.google.firebase.MESSAGING_EVENT), as a new token; later asks give the same token. Nothing is
// sent.
package com.google.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import java.util.UUID

class FirebaseMessaging private constructor(private val context: Context) {

    /** The device's token, for [TokenTask.addOnSuccessListener]. */
    val token: TokenTask
        get() = TokenTask(current ?: UUID.randomUUID().toString().also { current = it; tellService(it) })

    private fun tellService(token: String) {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        val name = context.packageManager.queryIntentServices(intent, 0).firstOrNull()?.serviceInfo?.name ?: return
        (Class.forName(name).getDeclaredConstructor().newInstance() as FirebaseMessagingService).newToken(context, token)
    }

    class TokenTask(private val value: String) {
        fun addOnSuccessListener(listener: (String) -> Unit): TokenTask = apply { listener(value) }
    }

    companion object {
        private var current: String? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseMessaging = FirebaseMessaging(context.applicationContext)
    }
}

/** The app's messaging service: told of each new token. */
abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null

    internal fun newToken(context: Context, token: String) {
        attachBaseContext(context)
        onNewToken(token)
    }
}
