/*
 * Checks that one call to FirstRunTracker.recordFirstRun writes the same positive first-run time
 * under two different preference files and keys, so both readers of that time see one value.
 */
package app.ads.bridge

import android.content.Context
import app.iaa.AppResourceIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FirstRunTrackerTest {

    /**
     * Resolves both the file name and the key from string resources; -1 stands for an entry that
     * was never written.
     */
    private fun Context.readLong(file: Int, key: Int) =
        getSharedPreferences(getString(file), Context.MODE_PRIVATE).getLong(getString(key), -1)

    @Test
    fun firstRunTimeIsWhatTheRegistrationAndIaaRequestsRead() {
        val context = RuntimeEnvironment.getApplication()
        FirstRunTracker.recordFirstRun(context)
        // RegisterManager sends installTimeKey of prefsFile, IaaHistory installed_time_key of the IAA file
        val registered = context.readLong(AppResourceIds.prefsFile, AppResourceIds.installTimeKey)
        // A positive time shows the write happened, because a missing entry would read as -1.
        assertTrue(registered > 0)
        assertEquals(registered, context.readLong(AppResourceIds.iaa_preferences_name, AppResourceIds.installed_time_key))
    }
}
