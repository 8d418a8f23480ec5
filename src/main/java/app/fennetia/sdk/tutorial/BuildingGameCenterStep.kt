/*
 * Opens the game center screen and shows a talk whose text depends on whether the GcToHtExpV3
 * value is 1. finish saves the building-tutorial-done flag and calls onEnter. It then refreshes
 * the promote dialog if the building fragment exists, and schedules a comparison dialog five
 * minutes later.
 */
package app.fennetia.sdk.tutorial

import app.fennetia.sdk.tutorial.TutorialManager.TutorialStep
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.member.center.jp.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** ゲームセンター画面のケンケン説明 */
class BuildingGameCenterStep(
    private val context: Context,
    private val activity: MainActivity
) : TutorialStep {
    override val stepName = "stepBuildingTutorialGameCenterFragmentKenken"

    override fun start() {
        AnalyticsEvents.trackTutorialStep(context, stepName)

        activity.openGameCenterFragment()

        // Any value other than 1, including 0 or an unset state, gets the generic download
        // message.
        val talkStr = if (AccountUtils.getGcToHtExpV3(activity) == 1) {
            "『Tapchillゲームコレクション』のインストールが必要です。プレイすると宝石を大量に稼げるんだ！今すぐボタンをタップしてダウンロードし、他のユーザーより多くの宝石を獲得しよう！"
        } else {
            "お気に入りのゲームをダウンロードして、プレイすると宝石を大量に稼げるんだ！毎日ゲームをプレイして、他のユーザーより多くの宝石を獲得しよう！"
        }
        TutorialManager.showTalk(activity, talkStr, R.drawable.img_kenken_happy)
    }

    override fun finish() {
        // 完了フラグを保存
        AccountUtils.setHasFinishedBuildingTutorial(context, true)
        onEnter()
        activity.buildingFragment?.refreshPromoteDialog()
        // The coroutine is tied to lifecycleScope, so it is cancelled if the activity is destroyed
        // within 300000 ms. Eligibility is checked after the wait, not when finish runs.
        activity.lifecycleScope.launch {
            delay(300000) // 5分後
            if (AccountUtils.isKenkenTalkEligible(activity)) {
                DialogFactory.buildingComparisonDialog(activity).awaitResult()
            }
        }
    }
}
