package app.fennetia.sdk.tutorial

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.MainActivity
import kotlinx.coroutines.delay

/**
 * A view a tutorial step spotlights (from the MainActivity target finders, e.g.
 * findMissionTabTarget): each run shows it above the dim overlay and returns once it was tapped.
 */
class SpotlightStepRunner(private val activity: MainActivity, val view: View) {

    companion object {
        /** How long a list takes to settle after a programmatic scroll. */
        private const val SCROLL_SETTLE_MILLIS = 400L

        /** Waits for a scroll started just before (refreshGiftItem, openGiftList) to settle. */
        suspend fun WaitScrollingCoroutine() = delay(SCROLL_SETTLE_MILLIS)
    }

    /** [finishOnTap]: the tap then reaches the target too. [animated] lets a list settle first. */
    suspend fun run(animated: Boolean = true, finishOnTap: Boolean = false) {
        if (animated) WaitScrollingCoroutine()
        activity.awaitSpotlightTap(view, finishOnTap)
    }

    suspend fun awaitClick(passThrough: Boolean = false) = activity.awaitSpotlightTap(view, passThrough)

    /** [second]: the tap is passed on to the target (its own click runs). */
    suspend fun runStep(second: Boolean = true) = activity.awaitSpotlightTap(view, second)

    suspend fun runSpotlight(passThrough: Boolean) = activity.awaitSpotlightTap(view, passThrough)

    /** Brings the target into view: a list scrolls to its end, any other view into its parent's view. */
    fun scrollTo(smooth: Boolean) {
        val list = view as? RecyclerView
        val last = (list?.adapter?.itemCount ?: 0) - 1
        when {
            list != null && last >= 0 -> if (smooth) list.smoothScrollToPosition(last) else list.scrollToPosition(last)
            list == null -> view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), !smooth)
        }
    }
}
