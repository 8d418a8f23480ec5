package app.fennetia.sdk.tutorial

import android.content.Context
import androidx.core.content.ContextCompat
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.email.SubscriptionType
import app.member.center.jp.R

/**
 * Holds the tutorial steps. Each step implements TutorialStep, and any override that only calls
 * super keeps that interface's default behaviour.
 */
object TutorialManager {

    class StepFirstGiftStart(private val context: Context, private val activity: MainActivity) :
        TutorialStep {
        override val stepName: String
            get() = "stepFirstGiftTutorialStart"

        override fun start() {
            // Every start() logs its stepName before showing anything, so analytics records each
            // step entry.
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            //start tutorial
            activity.openGiftFragment()

            DateFormatter.showTutorialBalloon(
                activity,
                "懸賞ランドへようこそ！\n歓迎の気持ちを込めて宝石50個分をお送りしました\n宝石を使って懸賞に応募してみましょう",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_hi)
            )
        }

        /**
         * Finishing this step moves to the next one instead of running the base finish().
         */
        override fun finish() {
            next()
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }

    }

    /**
     * Multi-page talk step. start() shows the first balloon, and each later finish() call shows
     * the next one until the step advances. context must be a MainActivity, or the casts below
     * throw ClassCastException.
     */
    class StepFirstGiftKenkenSeriesTalk(private val context: Context) : TutorialStep {
        /**
         * Counts the balloon pages already shown after start(). Values outside 1 to 4 make
         * finish() do nothing.
         */
        private var stepIndex = 1

        override fun finish() {
            // Each finish() call shows one page and moves the counter forward. For example, after
            // start(), three finish() calls show the pages for 1, 2 and 3, and a fourth calls
            // next().
            when (stepIndex) {
                1 -> {
                    DateFormatter.showTutorialBalloon(
                        context as MainActivity,
                        "応募に宝石1個を使用することは、あなたの名前が書かれた抽選券1枚を抽選箱に入れるのと同じだよ。",
                        ContextCompat.getDrawable(context, R.drawable.img_kenken_hi)
                    )
                    stepIndex++
                }
                2 -> {
                    DateFormatter.showTutorialBalloon(
                        context as MainActivity,
                        "つまり、宝石数が多ければ、当選確率も上がるんだ！",
                        ContextCompat.getDrawable(context, R.drawable.img_kenken_blink)
                    )
                    stepIndex++
                }
                3 -> {
                    // When getGcToHtExp returns 1, the closing "collect more gems" balloon is
                    // skipped and the step advances at once. The return keeps that balloon from
                    // showing, and stepIndex stays at 3.
                    if (AccountUtils.getGcToHtExp(context) == 1) {
                        next()
                        return
                    }
                    DateFormatter.showTutorialBalloon(
                        context as MainActivity,
                        "さあ、宝石をもっとたくさん集めよう！",
                        ContextCompat.getDrawable(context, R.drawable.img_kenken_happy)
                    )
                    stepIndex++
                }
                4 -> {
                    next()
                }

            }
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            //start tutorial
            DateFormatter.showTutorialBalloon(
                context as MainActivity,
                "やった！初めて応募ができたよ！",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_happy)
            )
        }

        override val stepName: String
            get() = "stepFirstGiftTutorialKenkenSeriesTalk"
    }

    class StepFirstGiftSpotlightNewbieGift(private val context: Context) : TutorialStep {
        override fun finish() {
            super.finish()
        }

        /**
         * After the base reset, the gift list is reopened, and its callback removes the overlay
         * left by this step.
         */
        override fun reset() {
            super.reset()
            val activity = context as MainActivity
            activity.openGiftList {
                activity.removeOverlay()
            }
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
            // Leaving this step also advances the tutorial, so exiting moves on instead of
            // stopping here.
            this.next()
        }

        override val stepName: String
            get() = "stepFirstGiftTutorialSpotlightNewbieGift"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            val activity = context as MainActivity?
            activity?.showGiftReward(1, 1, 150f)
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            super.complete()
        }

        /**
         * This saves the kenken series talk step name, not this step's own stepName. Resuming from
         * the saved name therefore starts at that step.
         */
        override fun save() {
            AccountUtils.setLastTutorialStepName(
                context,
                "first_gift_tutorial_step_kenken_series_talk"
            )
        }

        override fun dismiss() {
            super.dismiss()
        }
    }

    class StepFirstGiftTutorialEnd(private val context: Context) : TutorialStep {
        override val stepName: String
            get() = "stepFirstGiftTutorialEnd"

        override fun start() {
            // This step has no UI of its own. It logs the step and then advances right away.
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            next()
        }

        override fun finish() {
            super.finish()
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            // The finished marker is saved before the base completion runs.
            AccountUtils.setLastTutorialStepName(context, "tutorial_finished")
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }
    }

    class StepEmsTutorialStart(private val context: Context, private val activity: MainActivity) :
        TutorialStep {
        override val stepName: String
            get() = "stepEmsTutorialStart"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            DateFormatter.showTutorialBalloon(
                activity,
                "現在、Amazonギフト券プレゼントキャンペーンを実施中。懸賞ランドのメルマガ登録をすると毎週抽選で1,000円分のAmazonギフト券が当たるよ！",
                ContextCompat.getDrawable(context, R.drawable.img_kenken_happy)
            )
        }

        /**
         * Finishing this step moves to the next one instead of running the base finish().
         */
        override fun finish() {
            next()
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        override fun back() {
            super.back()
        }

        override fun complete() {
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }
    }

    class StepGiftEmailSimpleSub(private val context: Context) : TutorialStep {
        override val stepName: String
            get() = "stepGiftTutorialEmailSimpleSub"

        override fun start() {
            AnalyticsEvents.trackTutorialStep(context, this.stepName)
            // The cast is a safe cast, so if context is not a MainActivity, no dialog is shown,
            // though the step is still logged above.
            val activity = context as? MainActivity
            activity?.let {
                // The tab is selected before the dialog is built and shown.
                it.selectTab()
                it.getMailRepository().buildSimpleEmailDialog(
                    context, "",
                    SubscriptionType.GIFT_TUTORIAL_EMAIL_SIMPLE_SUB,
                    EmailLoginManager.EmailAction.BOTH
                ).show()
            }
        }

        override fun finish() {
            super.finish()
        }

        override fun reset() {
            super.reset()
        }

        override fun pause() {
            super.pause()
        }

        override fun resume() {
            super.resume()
        }

        override fun skip() {
            super.skip()
        }

        override fun enter() {
            super.enter()
        }

        override fun next() {
            super.next()
        }

        override fun exit() {
            super.exit()
        }

        /**
         * Back moves the tutorial forward, so dismissing the email dialog with back still
         * continues the flow.
         */
        override fun back() {
            next()
        }

        override fun complete() {
            super.complete()
        }

        override fun save() {
            super.save()
        }

        override fun dismiss() {
            super.dismiss()
        }
    }
}
