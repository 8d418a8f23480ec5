/*
 * Binds battle data onto generated view bindings: a reward header row, a player progress row with
 * a target marker, a plain score row, and a result dialog. The dialog has four variants, each set
 * by an apply function that configures the same seven views (trophy, fireworks, title, content,
 * rewardBox, kenkenSpeaking, button) in its own way. applyResult picks the variant from the winner
 * and final-battle flags and returns the binding, so calls can be chained. Dialog text and some
 * images are requested by key through AccountUtils.getRemoteString and loadRemoteImage, each
 * paired with a bundled resource.
 */
package app.fennetia.sdk.battle

import android.os.Build
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadImageUrl
import app.fennetia.sdk.loadRemoteImage
import app.fennetia.sdk.setHtmlText
import app.member.center.jp.R
import app.ui.binding.BattleProgressItemBinding
import app.ui.binding.BattleResultDialogBinding
import app.ui.binding.PlayerScoreBinding
import app.ui.binding.RewardItemBinding
import jp.wasabeef.picasso.transformations.CropCircleTransformation

/**
 * The title template gets count then target; the content template gets the formatted start date,
 * end date and count, in that order, so the string resources must match that argument order.
 */
fun RewardItemBinding.bindHeader(type: BattleRewardType, count: Int, target: Int, startTime: Long?, endTime: Long?) {
    image.loadImageResource(type.imageRes)
    title.setHtmlText(root.context.getString(type.titleRes).format(count, target))
    if (startTime != null && endTime != null) {
        content.setHtmlText(root.context.getString(type.contentRes)
            .format(
                DateFormatter.formatDate(startTime, "MM月dd日HH:mm"),
                DateFormatter.formatDate(endTime, "MM月dd日HH:mm"),
                count
            ))
    } else {
        // Clearing the content when either time is null keeps a reused row from showing an earlier
        // header's dates.
        content.text = ""
    }
}

fun BattleProgressItemBinding.bindPlayerRow(
    isWinner: Boolean,
    isFacebookShare: Boolean,
    avatar: String,
    name: String,
    max: Int,
    target: Int,
    myPoint: Int
) {
    // GONE rather than INVISIBLE, so a non-winner row leaves no empty space for the crown.
    crown.visibility = if(isWinner) View.VISIBLE else View.GONE
    this.avatar.loadImageUrl(avatar,
        transformation = CropCircleTransformation())
    // Only a Facebook-share row gets the fixed prefix before the name; every other row shows the
    // name unchanged.
    this.name.text = when {
        isFacebookShare -> "(あなた)${name}"
        !isFacebookShare -> name
        else -> name
    }
    this.score.text = myPoint.toString()
    // The bar's max and the marker fraction below both come from max, so the marker and the fill
    // share one scale.
    progressBar.max = max
    maxNum.text = max.toString()
    // Place the first target marker at its relative position on the progress bar
    (firstTargetGuideline.layoutParams as ConstraintLayout.LayoutParams).guidePercent =
        target.toFloat() / max
    // Assigning the same params object back calls setLayoutParams, which requests a layout;
    // changing guidePercent alone would not move the guideline. With target 30 and max 100,
    // guidePercent becomes 0.3.
    firstTargetGuideline.layoutParams = firstTargetGuideline.layoutParams

    firstTargetNum.text = target.toString()
    firstTargetImage.setImageResource(
        when {
            // Reaching the target exactly counts as done: 30 points against a target of 30 shows
            // the check icon.
            myPoint >= target -> R.drawable.ic_check_green
            myPoint < target -> R.drawable.ic_gift_blue
            else -> error("")
        }
    )
    // The animated setProgress(int, boolean) overload exists only from API 24 (N); older devices
    // set the value without animation.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        progressBar.setProgress(myPoint, true)
    } else {
        progressBar.progress = myPoint
    }
}

fun PlayerScoreBinding.bindSimpleRow(avatar: String, name: String, score: Int, isWin: Boolean) {
    this.avatar.loadImageUrl(avatar,
        transformation = CropCircleTransformation())
    this.name.text = name
    this.score.text = score.toString()
    crown.visibility = if (isWin) View.VISIBLE else View.GONE
}

/**
 * Used when isWinner and isFinalBattle are both true; it is the only variant that shows the red
 * reward box.
 */
fun BattleResultDialogBinding.applyWinResult(): BattleResultDialogBinding {
    trophy.loadImageResource(R.drawable.img_battle_trophy)
    fireworks.loadImageResource(R.drawable.img_battle_fireworks)
    title.setText(R.string.title_dialog_battle_result_t_t)
    content.setHtmlText(
        AccountUtils.getRemoteString(
            root.context,
            "content_dialog_battle_result_t_t",
            root.context.getString(R.string.content_dialog_battle_result_t_t)
        )
    )
    rewardBox.loadImageResource(R.drawable.img_battle_reward_box_red_opened)
    kenkenSpeaking.loadRemoteImage(
        "img_kenken_speaking_excited",
        R.drawable.img_kenken_speaking_excited)
    button.setText(R.string.text_dialog_battle_result_positive)
    return this
}

/**
 * Same trophy and fireworks as the full win, but the reward box is hidden.
 */
fun BattleResultDialogBinding.applyPartialWinResult(): BattleResultDialogBinding {
    trophy.loadImageResource(R.drawable.img_battle_trophy)
    fireworks.loadImageResource(R.drawable.img_battle_fireworks)
    title.setText(R.string.title_dialog_battle_result_t_f)
    content.setHtmlText(
        AccountUtils.getRemoteString(
            root.context,
            "content_dialog_battle_result_t_f",
            root.context.getString(R.string.content_dialog_battle_result_t_f)
        )
    )
    rewardBox.visibility = View.GONE
    kenkenSpeaking.loadRemoteImage(
        "img_kenken_battle_result_t_f",
        R.drawable.img_kenken_battle_result_t_f)
    button.setText(R.string.text_dialog_battle_result_positive)
    return this
}

fun BattleResultDialogBinding.applyKeepGoingResult(): BattleResultDialogBinding {
    // The trophy view shows a head image here, so it is resized first; only its width changes, and
    // the height stays as the layout set it.
    val params = trophy.layoutParams
    params.width = DateFormatter.dpToPx(root.context, 103f).toInt()
    trophy.layoutParams = params
    trophy.loadRemoteImage(
        "img_kenken_head_keep_going",
        R.drawable.img_kenken_head_keep_going)
    // Hidden here, while the win variants load an image into it and the lose variant gives it a
    // background.
    fireworks.visibility = View.GONE
    title.setText(R.string.title_dialog_battle_result_f_t)
    content.setHtmlText(
        AccountUtils.getRemoteString(
            root.context,
            "content_dialog_battle_result_f_t",
            root.context.getString(R.string.content_dialog_battle_result_f_t)
        )
    )
    rewardBox.loadImageResource(R.drawable.img_battle_reward_box_blue_opened)
    kenkenSpeaking.loadRemoteImage(
        "img_kenken_battle_result_t_f",
        R.drawable.img_kenken_battle_result_t_f)
    button.setText(R.string.text_dialog_battle_result_positive)
    return this
}

fun BattleResultDialogBinding.applyLoseResult(): BattleResultDialogBinding {
    val params = trophy.layoutParams
    // Both sides are set to 140dp, and the params are reassigned so the new size takes effect.
    params.width = DateFormatter.dpToPx(root.context, 140f).toInt()
    params.height = DateFormatter.dpToPx(root.context, 140f).toInt()
    trophy.layoutParams = params
    trophy.loadRemoteImage(
        "img_kenken_head_injured_badly",
        R.drawable.img_kenken_head_injured_badly)
    // Instead of loading the fireworks image, this variant sets a background drawable on the same
    // view.
    fireworks.setBackgroundResource(R.drawable.shape_battle_background_lose)
    title.setText(R.string.title_dialog_battle_result_f_f)
    content.setHtmlText(
        AccountUtils.getRemoteString(
            root.context,
            "content_dialog_battle_result_f_f",
            root.context.getString(R.string.content_dialog_battle_result_f_f)
        )
    )
    rewardBox.visibility = View.GONE
    kenkenSpeaking.loadRemoteImage(
        "img_kenken_speaking_injured",
        R.drawable.img_kenken_speaking_injured)
    // Only the lose variant uses the negative button text; the other three use the positive text.
    button.setText(R.string.text_dialog_battle_result_negative)
    return this
}

/**
 * The mapping is winner + final → win, winner + not final → partial win, not winner + final → keep
 * going, and neither → lose.
 */
fun BattleResultDialogBinding.applyResult(isWinner: Boolean, isFinalBattle: Boolean): BattleResultDialogBinding {
    return when {
        isWinner && isFinalBattle -> applyWinResult()
        isWinner && !isFinalBattle -> applyPartialWinResult()
        !isWinner && isFinalBattle -> applyKeepGoingResult()
        else -> applyLoseResult()
    }
}
