/*
 * Binding extensions and layout data drive a step-based collaboration map: a marker moves along a
 * path of fractional positions, five treasure views mirror reward entries, and dashboard rows show
 * a name, avatar and points. updateCurrentStep places the marker from positionList and raises the
 * dashboard at treasure steps. scrollToUser then scrolls to the marker once layout has run.
 * updateTreasures maps reward statuses to treasure states and lets only one claimable treasure
 * shine.
 */
@file:JvmName("CollaborationFragmentKt")

package app.fennetia.sdk.results

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.collaboration.CollaborationTreasureView
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.results.CollaborationFragment.PositionSettings
import app.member.center.jp.R
import app.ui.binding.CollaborationFragmentBinding
import app.ui.binding.DashboardItemBinding

import kotlinx.coroutines.launch

private const val TC_ID = "tc_id"
private const val TAG = "CollaborationFragment"

// Bias of the step marker on the map, indexed by step
val positionList = listOf(
    PositionSettings(.66f, .975f),
    PositionSettings(.52f, .975f),
    PositionSettings(.39f, .975f),
    PositionSettings(.26f, .967f),
    PositionSettings(.14f, .95f),
    PositionSettings(.132f, .91f),
    PositionSettings(.245f, .875f),
    PositionSettings(.36f, .855f),
    PositionSettings(.5f, .85f),
    PositionSettings(.635f, .858f),
    PositionSettings(.768f, .862f),
    PositionSettings(.84f, .806f),
    PositionSettings(.765f, .77f),
    PositionSettings(.64f, .755f),
    PositionSettings(.5f, .75f),
    PositionSettings(.37f, .74f),
    PositionSettings(.24f, .725f),
    PositionSettings(.11f, .71f),
    PositionSettings(.04f, .67f),
    PositionSettings(.1f, .63f),
    PositionSettings(.2f, .6f),
    PositionSettings(.31f, .58f),
    PositionSettings(.425f, .555f),
    PositionSettings(.555f, .542f),
    PositionSettings(.68f, .534f),
    PositionSettings(.8f, .514f),
    PositionSettings(.87f, .478f),
    PositionSettings(.795f, .444f),
    PositionSettings(.54f, .36f),
)

/**
 * The same color goes to both name and points, and by default it comes from the row's own context.
 */
fun DashboardItemBinding.bind(
    name: String,
    imgRes: Int,
    points: Int,
    textColor: Int = root.context.resources.getColor(R.color.text_primary),
) {
    this.name.setText(name)
    avatar.loadImageResource(imgRes)
    this.points.setNum(points)
    this.name.setTextColor(textColor)
    this.points.setTextColor(textColor)
}

/**
 * Treasure steps, in the same order as the five treasure views; each is a valid index into
 * positionList, whose 29 entries end at index 28.
 */
fun getTreasureStepList() = listOf(5, 10, 16, 22, 28)

/**
 * Order matters: view i here is paired with rewardList[i] in updateTreasures.
 */
fun CollaborationFragmentBinding.getUiTreasureList(): List<CollaborationTreasureView> {
    return listOf(
        treasure0, treasure1, treasure2, treasure3, treasure4
    )
}

/**
 * Posted so the scroll runs after pending layout, when stepShadow.bottom reflects the new bias;
 * e.g. bottom 3000 and height 1200 scroll to 2200, leaving the marker's bottom two thirds down the
 * viewport.
 */
fun CollaborationFragmentBinding.scrollToUser() = scrollView.post {
    scrollView.scrollTo(
        0, stepShadow.bottom - scrollView.height * 2 / 3
    )
}

fun CollaborationFragmentBinding.updateCurrentStep(currentStep: Int) {
    // A step outside 0..28 leaves both the marker and the dashboard margin unchanged.
    positionList.getOrNull(currentStep)?.let {
        // Reassigning layoutParams, rather than only mutating them, requests a new layout with the
        // new bias.
        stepShadow.layoutParams = (stepShadow.layoutParams as ConstraintLayout.LayoutParams).apply {
            horizontalBias = it.horizontalBias
            verticalBias = it.verticalBias
        }
        dashboard.layoutParams = (dashboard.layoutParams as ConstraintLayout.LayoutParams).apply {
            // first() is tested before general membership, so step 5 gets 10% of the map height
            // and steps 10, 16, 22 and 28 get 5%. For a 2000 px map that is 200 px or 100 px;
            // other steps reset to 0.
            bottomMargin = when {
                currentStep == getTreasureStepList().first() -> (map.height * .1f).toInt()
                currentStep in getTreasureStepList() -> (map.height * .05f).toInt()
                else -> 0
            }
        }
    }
}

fun DashboardItemBinding.updatePoints(
    points: Int,
) {
    // Nothing updates unless the view is attached under a lifecycle owner, and the coroutine is
    // cancelled along with that owner's scope.
    root.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
        this@updatePoints.points.setNumSuspend(points, true)
    }
}

/**
 * Padding is set again after the background in dp (8 sides, 2 top, 4 bottom), because setting a
 * background drawable can replace the view's padding.
 */
fun CollaborationFragmentBinding.updateReminderButton(claimable: Boolean) {
    reminderButton.apply {
        setBackgroundResource(
            if (claimable) R.drawable.shape_button_primary
            else R.drawable.shape_button_default_gray_pressed
        )
        setPadding(
            DateFormatter.dpToPx(root.context, 8f).toInt(),
            DateFormatter.dpToPx(root.context, 2f).toInt(),
            DateFormatter.dpToPx(root.context, 8f).toInt(),
            DateFormatter.dpToPx(root.context, 4f).toInt(),
        )
        setTextColor(
            if (claimable) root.context.resources.getColor(R.color.text_tertiary)
            else root.context.resources.getColor(R.color.text_primary)
        )
    }
}

fun CollaborationFragmentBinding.updateTreasures(
    rewardList: ArrayList<TeamCollaborationStatus.TeamCollaborationRewardsBean>
) {
    // Only the first claimable treasure shines
    var foundClaimableReward = false
    // rewardList needs at least five entries, or rewardList[index] throws
    // IndexOutOfBoundsException; any extra entries are ignored.
    getUiTreasureList().forEachIndexed { index, treasure ->
        treasure.text = rewardList[index].points.toString()
        treasure.state = (
            when (rewardList[index].rewardsStatus) {
                1 -> CollaborationTreasureView.TreasureState.CLAIMABLE
                2 -> CollaborationTreasureView.TreasureState.OPENED
                else -> CollaborationTreasureView.TreasureState.LOCKED
            }
        )
        // E.g. statuses [2, 1, 1, 0, 0] make treasure 1 shine while treasure 2, also claimable,
        // stays dark.
        if (rewardList[index].rewardsStatus == 1 && !foundClaimableReward) {
            treasure.shining = true
            foundClaimableReward = true
        } else {
            treasure.shining = false
        }
    }
}
