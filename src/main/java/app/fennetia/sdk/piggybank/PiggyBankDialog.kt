/*
 * Shows a dialog that tracks a dollar amount toward a limit for a piggy bank event, with one
 * button that either sends the user to missions or claims the reward. The four constructor values
 * are mutable state that the views read through derived properties, and refreshViews redraws the
 * button, hint, progress and pig image from them. On creation the dialog draws from the
 * constructor values, then asks PiggyBankManager for the server status and redraws if that call
 * returns non-null. Claiming also goes through PiggyBankManager: it copies the returned values
 * back, shows the scaled badge and dismisses after a pause.
 */
package app.fennetia.sdk.piggybank

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.View
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadRemoteImage
import app.fennetia.sdk.results.PiggyBank
import app.member.center.jp.R
import app.ui.binding.PiggyBankDialogBinding
import java.text.DecimalFormat
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * currentDollar, dollarLimit, endTime and status are vars because the server status and claim
 * responses overwrite them.
 */
class PiggyBankDialog(
    context: Context,
    var currentDollar: Float,
    var dollarLimit: Float,
    var endTime: Long,
    var status: Int
) :
    GameCenterDialog(context) {
    private var cancelable = true
    private var tag3 = "PiggyBankDialog"
    private val binding = PiggyBankDialogBinding.inflate(layoutInflater)
    private var rootView: View = binding.root

    override var tag: String
        get() = tag3
        set(value) {
            tag3 = value
        }

    override var isDismissible: Boolean
        get() = cancelable
        set(value) {
            cancelable = value
        }

    override var dialogView: View
        get() = rootView
        set(value) {
            rootView = value
        }

    /**
     * This compares the raw status code with PiggyBank.Status.CLAIMED, so its answer can change
     * once a response replaces status.
     */
    private fun isClaimed(): Boolean {
        return status == PiggyBank.Status.CLAIMED.value
    }

    /**
     * A new DecimalFormat is built from the currency_format string on every access, so each
     * formatted amount creates its own.
     */
    private val formatter: DecimalFormat
        get() = DecimalFormat(context.getString(R.string.currency_format))

    private val formatCurrent: String
        get() = formatter.format(currentDollar)

    /**
     * The difference is not clamped and goes negative once currentDollar passes dollarLimit, but
     * the hint that shows it is hidden by then.
     */
    private val formatLeft: String
        get() = formatter.format(dollarLimit - currentDollar)

    private val isGoalReached: Boolean
        get() = currentDollar >= dollarLimit

    private val formatTarget: String
        get() = formatter.format(dollarLimit)

    /**
     * This is true only when the goal is reached and the status is still ONGOING, for example 50
     * of 50 while ONGOING; a claimed bank at 50 of 50 is not ongoing.
     */
    private val isOngoing: Boolean
        get() = isGoalReached && status == PiggyBank.Status.ONGOING.value

    private fun updateActionButton() {
        val button = binding.dialogButtonPositive
        // The label, text colour and background come from the companion helpers, so the claimed
        // state greys the button out.
        button.text = getButtonLabel(isOngoing, isClaimed())
        button.setTextColor(button.context.resources.getColor(getButtonTextColor(isClaimed())))
        button.setBackgroundResource(getButtonBackground(isClaimed()))
        // Padding is set after the background because setBackgroundResource replaces the padding
        // with the drawable's own.
        button.setPadding(
            button.context.resources.getDimensionPixelSize(R.dimen.button_padding_left),
            button.context.resources.getDimensionPixelSize(R.dimen.button_padding_top),
            button.context.resources.getDimensionPixelSize(R.dimen.button_padding_right),
            button.context.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
        )
    }

    private fun updateHintText() {
        binding.hint.visibility = getVisibility(isGoalReached)
        binding.hintShadow.visibility = getVisibility(isGoalReached)
        // The local string is the fallback for AccountUtils.getRemoteString under the same key,
        // and then #CURRENT, #LEFT and #TARGET are replaced with the formatted amounts.
        binding.hint.text = context.getString(R.string.hint_dialog_piggy_bank)
            .let { AccountUtils.getRemoteString(context, "hint_dialog_piggy_bank", it) }
            .replace("#CURRENT", formatCurrent)
            .replace("#LEFT", formatLeft)
            .replace("#TARGET", formatTarget)
    }

    private fun updatePigImage() {
        if (isGoalReached) {
            binding.pigImage.loadRemoteImage("img_piggy_bank_full", R.drawable.img_piggy_bank_full)
        } else {
            binding.pigImage.loadRemoteImage("img_piggy_bank", R.drawable.img_piggy_bank)
        }

        // The light overlay shows only while the reward is ready to open, so it is hidden both
        // before the goal and after claiming.
        if (isOngoing) {
            binding.piggyBankLight.visibility = View.VISIBLE
            binding.piggyBankLight.loadImageResource(R.drawable.img_piggy_bank_light)
        } else {
            binding.piggyBankLight.visibility = View.GONE
        }
    }

    private fun updateProgress() {
        val progressBar = binding.progressBar
        // Both values are truncated to Int, so 12.7 of 50.0 fills the bar as 12 of 50 while the
        // text still shows the formatted floats.
        progressBar.max = dollarLimit.toInt()
        progressBar.progress = currentDollar.toInt()

        // Tint the third layer of the progress drawable
        (progressBar.progressDrawable as? LayerDrawable)
            ?.getDrawable(2)
            ?.setColorFilter(Color.parseColor(getProgressColor(isGoalReached)), PorterDuff.Mode.SRC_IN)

        binding.progressText.text = "%s/%s".format(formatCurrent, formatTarget)
        binding.targetNum.text = formatTarget
        // A reached goal gives a fully transparent filter that leaves the icon as drawn; otherwise
        // a translucent black filter dims it.
        binding.dollarImage.setColorFilter(Color.parseColor(getIconTint(isGoalReached)))
    }

    /**
     * This redraws every view from the four state fields, and it runs after construction and after
     * each successful server update.
     */
    private fun refreshViews() {
        updateActionButton()
        updateHintText()
        updateProgress()
        updatePigImage()
    }

    override fun onStart() {
        super.onStart()
        // The coroutine waits 400 ms after start before checking for the badge, so a dialog opened
        // already claimed plays the shrink animation after it has started.
        scope.launch {
            delay(400)
            showPiggyBankGot()
        }
    }

    fun showPiggyBankGot() {
        // Unclaimed banks return here, so both the start-up call and the post-claim call do
        // nothing unless status is CLAIMED.
        if (!isClaimed()) {
            return
        }
        binding.piggyBankGot.visibility = View.VISIBLE
        // Shrink the badge from double size into place
        val animation = ObjectAnimator.ofPropertyValuesHolder(
            binding.piggyBankGot,
            PropertyValuesHolder.ofFloat("scaleX", 2.0f, 1.0f),
            PropertyValuesHolder.ofFloat("scaleY", 2.0f, 1.0f)
        )
        animation.duration = 300L
        animation.start()
    }

    init {
        binding.dialogTitle.loadRemoteImage(
            "img_piggy_bank_dialog_title",
            R.drawable.img_piggy_bank_dialog_title
        )
        binding.dialogBackground.loadRemoteImage(
            "img_piggy_bank_dialog_background",
            R.drawable.img_piggy_bank_dialog_background
        )
        // Formatted from the constructor's endTime; the server refresh below updates endTime
        // and rewrites this text.
        binding.deadline.text = DateFormatter.format(endTime, "yyyy年MM月dd日HH:mmまで")
        binding.info.setOnClickListener(PiggyBankInfoClickListener(context))
        binding.dialogButtonPositive.setOnClickListener(
            PiggyBankClickListener(binding, context)
        )
        binding.dialogDismissButton.setOnClickListener(object : OneShotClickListener() {
            override fun onAllowedClick(view: View) {
                dismissWithAnimation()
            }
        })
        // The badge starts hidden, and only showPiggyBankGot reveals it.
        binding.piggyBankGot.visibility = View.GONE
        refreshViews()
        // A null server result keeps the constructor values and the text already drawn from them.
        scope.launch {
            val piggyBank = PiggyBankManager.getPiggyBankStatusFromServer(context)
            piggyBank?.let {
                currentDollar = it.dollar
                dollarLimit = it.dollarLimit
                endTime = it.endTime
                status = it.status
                refreshViews()
                binding.deadline.text = DateFormatter.format(endTime, "yyyy年MM月dd日HH:mmまで")
            }
        }
        setCanceledOnTouchOutside(false)
    }

    companion object {
        /**
         * These helpers map state flags to resources, colours and labels without touching any
         * view.
         */
        fun getButtonBackground(isClaimed: Boolean): Int {
            return if (!isClaimed) R.drawable.shape_button_secondary else R.drawable.shape_button_default_gray_pressed
        }

        fun getButtonTextColor(isClaimed: Boolean): Int {
            return if (!isClaimed) R.color.text_tertiary else R.color.text_quaternary
        }

        fun getIconTint(isGoalReached: Boolean): String {
            return if (isGoalReached) "#00000000" else "#50000000"
        }

        fun getVisibility(isGoalReached: Boolean): Int {
            return if (isGoalReached) View.GONE else View.VISIBLE
        }

        /**
         * Claimed takes priority over ongoing, so a claimed bank shows the first label even though
         * its goal is reached.
         */
        fun getButtonLabel(isOngoing: Boolean, isClaimed: Boolean): String {
            return if (isClaimed) {
                "受領済み"
            } else if (isOngoing) {
                "開ける"
            } else {
                "挑戦する"
            }
        }

        fun getProgressColor(isGoalReached: Boolean): String {
            return if (isGoalReached) "#5ade28" else "#ff7a46"
        }
    }

    internal class PiggyBankInfoClickListener(private val context: Context) :
        DebouncedClickListener() {
        override fun onDebouncedClick(view: View) {
            // The rule dialog takes its limit from AccountUtils.getPiggyBank rather than from this
            // dialog's dollarLimit, and gets 0f when that call returns null.
            DialogFactory.createPiggyBankRuleDialog(context, (AccountUtils.getPiggyBank(context) as PiggyBank?)?.dollarLimit ?: 0f).show()
        }
    }

    inner class PiggyBankClickListener(
        private val binding: PiggyBankDialogBinding,
        private val context: Context
    ) : OneShotClickListener() {
        override fun onAllowedClick(view: View) {
            // A press on a claimed bank is ignored.
            if (isClaimed()) {
                return
            }

            // Below the goal, the button closes the dialog and calls openMissionAndQ on the
            // activity if there is one.
            if (!isGoalReached) {
                dismissWithAnimation()
                activity?.openMissionAndQ()
            } else {
                val owner = lifecycleOwner
                // With no lifecycle owner, no claim is started and reset() is called before
                // returning.
                if (owner == null) {
                    reset()
                    return
                }

                owner.launch {
                    // Dismissing and cancelling stay disabled while the claim request runs, and
                    // they are re-enabled after it returns, whether or not it gave a bank.
                    binding.dialogDismissButton.isEnabled = false
                    setCancelable(false)
                    val piggyBank = PiggyBankManager.claimPiggyBankReward(context)
                    // On a non-null result the new values are copied in, the result is marked
                    // positive, the views redraw and the badge plays.
                    piggyBank?.let {
                        currentDollar = it.dollar
                        dollarLimit = it.dollarLimit
                        endTime = it.endTime
                        status = it.status
                        setResultPositive()
                        refreshViews()
                        showPiggyBankGot()
                        // The 800 ms pause gives the 300 ms badge animation time to finish before
                        // the dialog dismisses.
                        delay(800)
                        dismissWithAnimation()
                    }
                    reset()
                    setCancelable(true)
                    binding.dialogDismissButton.isEnabled = true
                }
            }
        }
    }
}
