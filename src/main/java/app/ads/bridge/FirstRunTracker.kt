/*
 * Stores the first time the app records a run, in a private preferences file. The key's presence
 * marks that a run happened, so the stored time is written once and never replaced.
 */
package app.ads.bridge

import android.content.Context
import app.iaa.AppResourceIds

internal object FirstRunTracker {
    private fun isFirstRun(context: Context): Boolean {
        // The value is never read here; a run counts as first only while the key is absent from
        // the file.
        return !context.getSharedPreferences(context.getString(AppResourceIds.preference_file_key), Context.MODE_PRIVATE)
            .contains(context.getString(AppResourceIds.first_run_time_key))
    }

    private fun saveFirstRunTime(context: Context, time: Long) {
        val sharedPreferences = context.getSharedPreferences(
            context.getString(AppResourceIds.preference_file_key),
            Context.MODE_PRIVATE
        )

        sharedPreferences.edit().putLong(
            context.resources.getString(AppResourceIds.first_run_time_key), time
        ).apply()
    }

    /**
     * A second or later call finds the key present and leaves the original timestamp unchanged.
     */
    fun recordFirstRun(context: Context) {
        if (isFirstRun(context)) {
            saveFirstRunTime(context, System.currentTimeMillis())
        }
    }
}
