/*
 * Keeps registration state in the shared preferences file used by the other referrer code: the
 * stored referrer or error tag, a retry counter and a sent flag. RegisterManager reads these
 * values to decide whether to fetch, send or stop.
 */
package app.referrer.fetch

import android.content.Context
import app.iaa.AppResourceIds

object ReferrerStorage {

    fun hasStoredReferrer(context: Context): Boolean {
        val prefs = context.getSharedPreferences(
            context.getString(AppResourceIds.prefsFile),
            Context.MODE_PRIVATE
        )
        // This uses contains, so any stored value, including an error tag, counts as a stored
        // referrer.
        return prefs.contains(context.getString(AppResourceIds.referrerKey))
    }

    fun storeReferrer(context: Context, referrer: String) {
        val prefs = context.getSharedPreferences(
            context.getString(AppResourceIds.prefsFile),
            Context.MODE_PRIVATE
        )
        prefs.edit().putString(context.getString(AppResourceIds.referrerKey), referrer).apply()
    }

    fun getAndIncrementRetryCount(context: Context): Int {
        val prefs = context.getSharedPreferences(
            context.getString(AppResourceIds.prefsFile),
            Context.MODE_PRIVATE
        )
        val retryCount =
            prefs.getInt(context.getString(AppResourceIds.retryCountKey), 0)
        prefs.edit().putInt(context.getString(AppResourceIds.retryCountKey), retryCount + 1)
            .apply()
        // Returns the count from before the increment, so the first call returns 0 and leaves 1
        // stored.
        return retryCount
    }

    fun isRegistrationSent(context: Context): Boolean {
        val prefs = context.getSharedPreferences(
            context.getString(AppResourceIds.prefsFile),
            Context.MODE_PRIVATE
        )
        return prefs.getBoolean(context.getString(AppResourceIds.registrationSentKey), false)
    }

    fun markRegistrationSent(context: Context) {
        val prefs = context.getSharedPreferences(
            context.getString(AppResourceIds.prefsFile),
            Context.MODE_PRIVATE
        )
        // Once this flag is set, registerIfNeeded stops at its first check.
        prefs.edit().putBoolean(context.getString(AppResourceIds.registrationSentKey), true).apply()
    }
}
