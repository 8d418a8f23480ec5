/*
 * Plays a short run of talk lines after the first gift entry. Start shows the opening line, and
 * each finish call shows the next one, tracked by stepIndex. The third line appears only when
 * neither gems-to-heart-point experiment check returns 1. Otherwise the step advances at that
 * point.
 */
package app.fennetia.sdk.tutorial

import android.content.Context
import androidx.core.content.ContextCompat
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R

internal class GiftFinishEnterKenkenStep(private val context: Context) : TutorialManager.TutorialStep {

    /**
     * Points at the next follow-up line. It starts at 1 because start has already shown the
     * opening line.
     */
    private var stepIndex = 1

    override val stepName get() = "stepGiftTutorialFinishEnterKenkenSeriesTalk"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)
        (context as MainActivity).openGiftFragment()
        TutorialManager.showTalk(
            context,
            "やった！初めて応募ができたよ！",
            R.drawable.img_kenken_happy
        )
    }

    override fun finish() {
        when (stepIndex) {
            1 -> {
                TutorialManager.showTalk(
                    context as MainActivity,
                    "応募に宝石1個を使用することは、あなたの名前が書かれた抽選券1枚を抽選箱に入れるのと同じだよ。",
                    R.drawable.img_kenken_hi
                )
                stepIndex++
            }
            2 -> {
                TutorialManager.showTalk(
                    context as MainActivity,
                    "つまり、宝石数が多ければ、当選確率も上がるんだ！",
                    R.drawable.img_kenken_blink
                )
                stepIndex++
            }
            // Example: if either check returns 1, finish at stepIndex 3 advances at once, and case
            // 4 is never reached.
            3 -> if (AccountUtils.isGemsToHeartPointExperiment(context) != 1 && AccountUtils.isGemsToHeartPointExperimentV2(context) != 1) {
                TutorialManager.showTalk(
                    context as MainActivity,
                    "さあ、宝石をもっとたくさん集めよう！",
                    R.drawable.img_kenken_happy
                )
                stepIndex++
            } else nextStep()
            4 -> nextStep()
        }
    }

}
