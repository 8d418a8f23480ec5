/*
 * Pins DebouncedClickListener's 600 ms cooldown with Robolectric's settable clock: of clicks 0,
 * 600 and 1000 ms after the first, only the first reaches onDebouncedClick, and a click 601 ms
 * after the last dropped one counts again.
 */
package app.fennetia.sdk.click

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class DebouncedClickListenerTest {

    @Test
    fun clicksWithinTheCooldownAreDroppedAndExtendIt() {
        var clicks = 0
        val view = View(RuntimeEnvironment.getApplication())
        view.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                clicks++
            }
        })
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(600))
        view.performClick()
        ShadowSystemClock.advanceBy(Duration.ofMillis(400))
        // This click is 400 ms after the dropped click but 1000 ms after the kept one, so the
        // window runs from the latest click, kept or dropped.
        view.performClick()
        assertEquals("a click 600 ms or less after the last one is dropped", 1, clicks)
        ShadowSystemClock.advanceBy(Duration.ofMillis(601))
        view.performClick()
        assertEquals(2, clicks)
    }
}
