/*
 * Runs the start of the build-center step. It logs the step, closes any popup in the build screen
 * and shows the building list. On the MAIN tab it shows the build hint right away. On any other
 * tab it shows a spotlight first, and onComplete later clears the spotlight and overlay and then
 * shows the same hint. finish only delegates to onEnter.
 */
package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import androidx.core.content.ContextCompat
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.member.center.jp.R

/** 建設開始の案内（MAINタブ以外ならまずスポットライト表示） */
class BuildCenterStartStep(
    private val context: Context,
    private val activity: MainActivity
) : TutorialStep {
    override val stepName = "stepBuildCenterStart"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)
        activity.buildFragment.closePopup()
        activity.buildFragment.showBuildingList()
        // MAINタブ以外の場合のみスポットライト表示
        if (activity.getCurrentTab() != MainActivity.Tab.MAIN) {
            // On non-MAIN tabs the hint is held back until onComplete runs, after the spotlight is
            // done.
            activity.spotlightTarget(3, 0, 150f)
        } else {
            showBuildHint()
        }
    }

    override fun finish() {
        onEnter()
    }

    override fun onComplete() {
        activity.clearSpotlight()
        activity.removeOverlay()
        showBuildHint()
    }

    /** 建設誘導メッセージを表示する */
    fun showBuildHint() {
        // Conditions are checked in a fixed order: newbie build phase, then review mode, then the
        // ads experiment group. The first true branch wins, even if a later one would also match.
        if (AccountUtils.isNewbieBuildPhase(context)) {
            // Each branch casts context to MainActivity, which throws if the step was built with
            // any other Context.
            TutorialManager.showTalk(
                context as MainActivity,
                "まず上部の矢印をタップして建物を建ててください。",
                R.drawable.img_kenken_hi)
        } else if (AccountUtils.isReviewMode(context)) {
            TutorialManager.showTalk(
                context as MainActivity,
                "ようこそ！\nまず上部の矢印をタップして建物を建ててください。",
                R.drawable.img_kenken_hi)
        } else {
            val buildCenterGroup = AccountUtils.getQuizGroupAdsExp(context)?.buildCenterGroup
            // A null experiment result gives a null group, which matches neither 1 nor 2 and falls
            // through to the default message.
            if (buildCenterGroup == 1 || buildCenterGroup == 2) {
                TutorialManager.showTalk(
                    context as MainActivity,
                    "懸賞ランドへようこそ！\n遊んで賞品が当たるし、ギフト券にも交換できるよ。最大で現金50万円が当たるんだ！\nまずは、懸賞ランドでのホーム「ゲームセンター」を建てよう！",
                    R.drawable.img_kenken_hi)
            } else {
                TutorialManager.showTalk(
                    context as MainActivity,
                    "ユーザーの皆さまに豪華賞品を多数ご用意しております！\nまず上のハンマーをタップして建物を建ててください。",
                    R.drawable.img_kenken_hi)
            }
        }
    }
}
