/*
 * Logs the step, then does the rest inside a coroutine on the activity's lifecycle scope. That
 * coroutine opens the gift screen, shows a talk loaded from string resources, refreshes the gift
 * list, and waits before calling onEnter. start itself returns at once.
 */
package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** ギフト画面のスクロール説明 */
class PageScrollingStep(private val activity: MainActivity) : TutorialStep {
    override val stepName = "stepGiftTutorialPageScrolling"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(activity, stepName)

        activity.lifecycleScope.launch {
            activity.openGiftFragment()

            val talkStr = activity.getString(R.string.enter_gems_multiple_times_kenken_talks_7)
            activity.showKenkenTalk(talkStr, R.drawable.img_kenken_hi)
            activity.refreshGiftList()
            // onEnter waits a fixed 3000 ms whatever the user does. If the lifecycle scope is
            // cancelled during the wait, onEnter is never reached.
            delay(3000)

            onEnter()
        }
    }
}
