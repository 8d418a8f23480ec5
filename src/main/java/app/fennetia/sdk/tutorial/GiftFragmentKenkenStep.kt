/*
 * Opens the gift screen and shows a talk about the apply button. finish runs the interface's
 * default finish before onEnter, so anything that default does comes first.
 */
package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import androidx.core.content.ContextCompat
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R

/** ギフト画面の応募ボタン説明 */
class GiftFragmentKenkenStep(private val context: Context) : TutorialStep {
    override val stepName = "stepGiftTutorialGiftFragmentKenken"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)

        // The cast throws if context is not a MainActivity, so this step can only be built with
        // the activity.
        val mainActivity = context as MainActivity
        mainActivity.openGiftFragment()

        val talkStr = "『応募する』のボタンを押せば、選んだ賞品に宝石を入れて応募できるよ。"
        TutorialManager.showTalk(mainActivity, talkStr, R.drawable.img_kenken_hi)
    }

    override fun finish() {
        super.finish()
        onEnter()
    }
}
