// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here):
// recorded exceptions are kept in memory where a test can read them; nothing is sent.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /** Exceptions recorded since the process started, in order. */
    val recordedExceptions = mutableListOf<Throwable>()

    fun recordException(throwable: Throwable) {
        recordedExceptions.add(throwable)
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
