/*
 * Defines three steps of the first-install tutorial: a welcome with character messages, a
 * game-center dialog walk-through, and guidance to claim a mission reward. The outer class gives
 * every step it creates the same MainActivity and that activity's lifecycleScope, so each step's
 * coroutine ends with the activity's lifecycle. A step's start() tracks its stepName through
 * BaseStep, runs its UI calls in order inside one launched coroutine, and then calls advance().
 * The mission step is the exception when no mission qualifies: it calls advance() at once.
 */
package app.fennetia.sdk.tutorial

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.member.center.jp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 「初回インストール後チュートリアル」の各ステップ定義。
 */
class FirstInstallTutorialSteps(
    private val mainActivity: MainActivity,
) {

    /**
     * Taken once from the activity and shared by all steps the three factory methods create.
     */
    private val scope: LifecycleCoroutineScope = mainActivity.lifecycleScope

    /** A. 歓迎メッセージとゲームアプリのインストール案内 */
    fun firstStep(): FirstStep = FirstStep(mainActivity, scope)

    /** B. ゲーム説明ダイアログを開く */
    fun dialogStep(): DialogStep = DialogStep(mainActivity, scope)

    /** C. ミッション7の報酬受け取りを案内 */
    fun claimMissionStep(): ClaimMissionStep = ClaimMissionStep(mainActivity, scope)

    // ============================================================
    // 共通基底
    // ============================================================
    abstract class BaseStep(
        protected val mainActivity: MainActivity,
        protected val scope: CoroutineScope,
    ) : TutorialManager.TutorialStep {

        // Sends this step's stepName to AnalyticsEvents.trackTutorialStep with the activity.
        // Subclasses call it from start() before launching their coroutine.
        fun showStepOnce() {
            AnalyticsEvents.trackTutorialStep(mainActivity, stepName)
        }
    }

    // ============================================================
    // A. 歓迎メッセージとゲームアプリのインストール案内
    // ============================================================
    class FirstStep(
        mainActivity: MainActivity,
        scope: CoroutineScope,
    ) : BaseStep(mainActivity, scope) {

        override val stepName: String = "stepFirstDownloadHouseTycoonTutorialStart"

        override fun start() {
            showStepOnce()
            scope.launch {
                mainActivity.openMainFragment(0)
                mainActivity.showCharacterMessage(
                    "ようこそ懸賞ランドへ！\nゲームで遊ぶだけの無料懸賞アプリです",
                    R.drawable.img_kenken_happy
                )
                mainActivity.showCharacterMessage(
                    "ハウスタイクーン・ソリティア・クイズ・マッチ3パズルなどのゲームが楽しめる無料ゲームアプリ、\nPlayBreezeゲームコレクションのインストールが必要です。\nゲームで遊んで宝石を大量ゲット！\n今すぐタップして\nダウンロードしよう！",
                    R.drawable.img_kenken_hi
                )
                // A null target skips run(), and advance() still follows.
                mainActivity.findSpinCoinTarget()?.run(animated = false)
                advance()
            }
        }
    }

    // ============================================================
    // B. ゲーム説明ダイアログを開く
    // ============================================================
    class DialogStep(
        mainActivity: MainActivity,
        scope: CoroutineScope,
    ) : BaseStep(mainActivity, scope) {

        override val stepName: String = "stepFirstDownloadHouseTycoonTutorialDialog"

        override fun start() {
            showStepOnce()
            scope.launch {
                val dialog = DialogFactory.createGameCenterDialog(
                    mainActivity, "spin.coin.game", mainActivity.gameCenter
                )
                // Dismissal happens only if the dialog is still showing and not already dismissing
                // once instructInstallAndBuild returns, so a dialog already closing is not
                // dismissed again.
                dialog.instructInstallAndBuild()
                // まだ表示中なら閉じる
                if (dialog.isShowing && !dialog.isDismissing()) {
                    dialog.dismiss()
                }
                advance()
            }
        }
    }

    // ============================================================
    // C. ミッション7の報酬受け取りを案内
    // ============================================================
    class ClaimMissionStep(
        mainActivity: MainActivity,
        scope: CoroutineScope,
    ) : BaseStep(mainActivity, scope) {

        override val stepName: String = "stepFirstDownloadHouseTycoonTutorialClaimMission"

        override fun start() {
            // 該当ミッションが無ければ何もしないで完了
            val mission = AccountUtils.getStoredMissions(mainActivity)
                .firstOrNull { it.missionType == 7 && it.claimable(mainActivity) }
                ?: return advance()
            // Tracking runs only after the lookup above finds the first stored mission with
            // missionType 7 that claimable accepts. With no match, start() returns advance() with
            // no analytics event and no coroutine.
            showStepOnce()
            scope.launch {
                mainActivity.resetTutorialState()
                mainActivity.showCharacterMessage(
                    "建築ミッションクリア！\nミッション画面で報酬を受け取ってください！",
                    R.drawable.img_kenken_happy
                )
                // If a finder returns null, its run() is skipped and the sequence continues.
                mainActivity.findMissionTabTarget()?.run(finishOnTap = true)
                mainActivity.updateGems(mission.missionId)
                delay(500)
                mainActivity.findTabTarget(mission.missionId)?.run()
                // advance() is called only from this callback, so the step stays current until
                // getMissionRewards invokes it.
                GameManager.getMissionRewards(mainActivity, mission.missionId, mission.packageName) {
                    advance()
                }
            }
        }
    }
}
