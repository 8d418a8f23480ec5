/*
 * Tests the DateFormatter helpers: how server times and other text are shown, how typed amounts
 * are parsed and clamped, a suspending retry helper, the debug property gate and the contact mail
 * intent. Robolectric supplies the application and records the activities it starts.
 */
package app.fennetia.sdk

import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class DateFormatterTest {

    @Test
    fun serverTimesAreShownInDisplayFormAndOtherTextAsItCame() {
        assertEquals("2024/03/07 21:05", DateFormatter.format("2024-03-07 21:05:00"))
        // Text that does not parse as a server time comes back unchanged and converts to 0
        // milliseconds.
        assertEquals("soon", DateFormatter.format("soon"))
        assertEquals(0L, CommonUtils.toMillis("soon"))
    }

    @Test
    fun typedAmountsAreClampedIntoTheirRange() {
        assertEquals(7, DateFormatter.parseAmount("7", 0, 10))
        // Eleven digits overflow Int, yet the result is the upper bound 10 rather than an error.
        assertEquals(10, DateFormatter.parseAmount("99999999999", 0, 10))
        assertEquals(0, DateFormatter.parseIntInRange("-3", 0, 10))
        // A value below the range and text containing a letter both give the lower bound 0.
        assertEquals(0, DateFormatter.parseIntInRange("7a", 0, 10))
    }

    @Test
    fun withRetryRunsUntilOneReturnsAndRethrowsTheLastFailure() = runBlocking {
        var runs = 0
        // Runs 1 and 2 throw and run 3 returns, so three of the five allowed attempts are used.
        assertEquals("ok", DateFormatter.withRetry(5) { if (++runs < 3) throw IOException("down") else "ok" })
        assertEquals(3, runs)
        runs = 0
        try {
            DateFormatter.withRetry(2) { runs++; throw IOException("down $runs") }
            fail()
        } catch (e: IOException) {
            // Both allowed attempts fail, and the exception thrown out is the second one.
            assertEquals("down 2", e.message)
        }
    }

    @Test
    fun debugGateOpensOnlyWithTheDebugProperty() {
        assertFalse(DateFormatter.isDebugMode())
        System.setProperty("app.debug", "true")
        try {
            assertTrue(AppConfig.isDebug())
        } finally {
            // Cleared in finally so the property cannot carry over into later tests in the same
            // JVM.
            System.clearProperty("app.debug")
        }
    }

    @Test
    fun contactMailGoesToTheDeskOfTheServerRegion() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(DateFormatter.isTaiwanServer())
        DateFormatter.openContactPage(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("mailto:help@desk-jp.example", intent.dataString)
        assertTrue(intent.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("ID:0"))
    }
}
