/*
 * Claims the mission rewards for bean.missionId. Only when GameManager calls back does it log the
 * event, show the third reward as collected, write "MissionStage3" into the shared stageTag
 * holder, notify the callback with true and dismiss the dialog. The view state is left unchanged
 * until that callback runs.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.results.MissionBean
import app.ui.binding.MissionChallengeDialogBinding
import kotlin.jvm.internal.Ref

/**
 * ミッション3段目の報酬受領アクション。
 * 受領後に表示を更新し、[stageTag] を書き換えてダイアログを閉じる。
 */
internal class MissionStage3Action(
    private val context: Context,
    private val bean: MissionBean,
    private val binding: MissionChallengeDialogBinding,
    private val stageTag: Ref.ObjectRef<String>,
    private val callback: ((Boolean) -> Unit)?,
    private val dialog: GameCenterDialog
) : () -> Unit {
    fun onMissionStage3Saved() {
        GameManager.claimMissionRewards(context, bean.missionId) {
            AnalyticsEvents.logEvent(context, "MissionStage3")
            binding.thirdRewardShining.setAnimation(null)
            binding.thirdRewardShining.visibility = View.GONE
            // Removing the click listener stops this reward view from starting another claim.
            binding.thirdReward.setOnClickListener(null)
            binding.thirdRewardGot.visibility = View.VISIBLE
            // stageTag is a Ref holder shared with its creator, so the creator reads this new
            // value through the same holder.
            stageTag.element = "MissionStage3"
            callback?.invoke(true)
            dialog.dismissWithAnimation()
        }
    }
    override fun invoke() {
        onMissionStage3Saved()
    }
}
