// Stand-in for the OneSignal push SDK (com.onesignal, not served here), with the members the app
// calls under the names it calls them (the SDK's obfuscated names b3, i0, z1, q1 included). No push
// service is reached: start-up, tags and the shown notifications are kept here for tests to read,
// and a test delivers a push by handing a q1 to the registered handlers.
@file:Suppress("ClassName", "FunctionName")

package com.onesignal

import android.content.Context
import android.content.pm.PackageManager
import org.json.JSONObject

object OneSignal {
    var context: Context? = null
        private set
    var appId: String? = null
        private set
    var started = false
        private set
    /** The handler given to J1; a test opens a notification through it. */
    var openedHandler: b3.i0? = null
        private set
    /** Notifications a receive handler let through (complete with a notification), until cleared. */
    val shownNotifications = mutableListOf<q1>()

    /** Starts the SDK with the application context. */
    fun M0(context: Context) {
        this.context = context.applicationContext
    }

    /** Sets the handler called when the user opens a notification. */
    fun J1(handler: b3.i0?) {
        openedHandler = handler
    }

    /** Sets the OneSignal app id. */
    fun E1(appId: String) {
        this.appId = appId
    }

    /** Called last at start: the SDK counts as started once it has a context and an app id. */
    fun g1() {
        started = context != null && !appId.isNullOrEmpty()
    }

    /** The real SDK's names of b3.F1 and b3.C1. */
    fun setExternalUserId(externalUserId: String) = b3.F1(externalUserId)

    fun sendTags(tags: JSONObject) = b3.C1(tags)

    /**
     * Delivers a received push as the SDK does: to the service extension the manifest names
     * (meta-data com.onesignal.NotificationServiceExtension), which shows or drops it.
     */
    fun receive(notification: q1) {
        val ctx = context ?: return
        val name = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("com.onesignal.NotificationServiceExtension")
        val event = OSNotificationReceivedEvent(notification)
        if (name == null) return event.complete(notification)
        (Class.forName(name).getDeclaredConstructor().newInstance() as OSRemoteNotificationReceivedHandler)
            .remoteNotificationReceived(ctx, event)
    }

    fun clearOneSignalNotifications() {
        shownNotifications.clear()
    }

    /** Called for each push before it is shown (the app's service extension implements it). */
    interface OSRemoteNotificationReceivedHandler {
        fun remoteNotificationReceived(context: Context?, event: OSNotificationReceivedEvent?)
    }
}

/** The SDK's user-state calls, under their obfuscated name. */
object b3 {
    var externalUserId: String? = null
        private set
    /** Every tag sent, the latest value per key. */
    val tags = JSONObject()

    /** Sets the external user id. */
    fun F1(externalUserId: String) {
        this.externalUserId = externalUserId
    }

    /** Sends tags: each key of [tags] replaces the stored one. */
    fun C1(tags: JSONObject) {
        for (key in tags.keys()) this.tags.put(key, tags.get(key))
    }

    /** Notification-opened handler; [a] is called with the opened result. */
    fun interface i0 {
        fun a(result: z1?)
    }
}

/** The result of opening a notification: [d] gives the notification. */
class z1(private val notification: q1?) {
    fun d(): q1? = notification
}

/** A push notification carrying the sender's additional data. */
class q1(val additionalData: JSONObject) {
    /** The additional data. */
    fun d(): JSONObject = additionalData

    /** The notification as JSON. */
    fun S(): JSONObject = JSONObject().put("additionalData", additionalData)
}

/** A received push waiting for the app's decision: complete(notification) shows it, complete(null) drops it. */
class OSNotificationReceivedEvent(val notification: q1) {
    var completed = false
        private set

    fun complete(notification: q1?) {
        if (completed) return
        completed = true
        if (notification != null) OneSignal.shownNotifications.add(notification)
    }
}
