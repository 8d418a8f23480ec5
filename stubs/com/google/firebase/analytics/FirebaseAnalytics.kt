// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): events
// are kept in memory, in order, where a test can read them; nothing is sent.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents.add(name to Bundle(params ?: Bundle()))
    }

    companion object {
        private val instance = FirebaseAnalytics()
        /** Every event logged since the process started: name and a copy of its parameters. */
        val loggedEvents = mutableListOf<Pair<String, Bundle>>()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
