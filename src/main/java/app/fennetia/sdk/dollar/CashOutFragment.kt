/*
 * Shows a cash-out screen with four amounts derived from the "minimum" and "interval" fragment
 * arguments, each shown as a text label and as a radio button at the same index. Tapping a label
 * checks the radio button at that index, and the radio group's change listener then re-runs
 * updateButtonUI with chosenAmount, which maps the checked position back to an amount. The action
 * button is enabled only when the chosen amount does not exceed the balance from
 * AccountUtils.getDollar. binding is assigned at the end of onCreateView and cleared in
 * onDestroyView, and each coroutine helper returns early when it is null.
 */
package app.fennetia.sdk.dollar

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.click.ScaleTouchListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.setClickListenerSafe
import app.fennetia.sdk.view.NumberText
import app.member.center.jp.R
import app.ui.binding.CashOutBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import android.util.Log

/**
 * 現金化
 */
class CashOutFragment : Fragment() {

    companion object {

        /**
         * Stores the arguments under the keys read back by the private minimum and interval
         * getters; without them both read as 0, so every option becomes 0.
         */
        fun newInstance(minimum : Int, interval : Int) : CashOutFragment {
            val fragment = CashOutFragment()
            val args = Bundle().also {
                it.putInt("minimum", minimum)
                it.putInt("interval", interval)
            }
            fragment.arguments = args
            return fragment
        }

        private val TAG = CashOutFragment::class.java.simpleName

        /**
         * Puts the currency symbol resource directly in front of the amount, formatted by
         * NumberText.format2 with the currency_format pattern, with no separator between them.
         */
        fun formatCurrencySymbolAmount(context: Context, amount: Float): String {
            val currencySymbol: String = context.getString(R.string.currency_symbol)
            var formattedAmount: String = NumberText.format2(
                amount,
                false,
                context.getString(R.string.currency_format)
            )
            return "$currencySymbol$formattedAmount"
        }

        /**
         * Fills the option string resource with the formatted amount; it is used both for the
         * balance label and for each radio button's text.
         */
        fun formatCashOutOption(context: Context, amount: Float): String {
            return String.format(context.getString(R.string.text_fragment_cash_out_option_in_app_dollar_amount), NumberText.format2(amount, false, context.getString(R.string.currency_format)))
        }

        /**
         * Options are linear steps: minimum 500, interval 500, index 3 gives 500 + 3 * 500 = 2000.
         */
        fun computeAmount(index: Int, minimum: Int, interval: Int): Int {
            return minimum + index * interval
        }
    }

    /**
     * Non-null only from the end of onCreateView until onDestroyView; only this class can set it.
     */
    var binding: CashOutBinding? = null
        private set

    /**
     * Null when the fragment is detached or hosted by another activity type, so calls through it
     * then do nothing.
     */
    val mActivity: MainActivity?
        get() = activity as? MainActivity

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CashOutBinding.inflate(inflater, container, false)
        binding.backButton.setClickListenerSafe { mActivity?.popFragment() }

        binding.userDollars.text = formatCashOutOption(binding.root.context, AccountUtils.getDollar(binding.root.context))

        binding.amazonIcon.loadImageResource(R.drawable.img_amazon)

        // The four indices must match the four cashOutNum labels and the four radio children,
        // because both read rawAmounts by position.
        val indices = listOf(0, 1, 2, 3)
        val rawAmounts = indices.map { index ->
            computeAmount(
                index,
                minimum,
                interval
            )
        }
        val cashTexts = listOf(
            binding.cashOutNum0,
            binding.cashOutNum1,
            binding.cashOutNum2,
            binding.cashOutNum3
        )

        // A label click checks the radio group child at the same index, so children must be in the
        // same order; checking fires the change listener below.
        cashTexts.forEachIndexed { i, view ->
            view.text = formatCurrencySymbolAmount(binding.root.context, rawAmounts[i].toFloat())
            view.setOnClickListener {
                binding.radioGroup.check(binding.radioGroup.getChildAt(i).id)
            }
            view.setOnTouchListener(ScaleTouchListener())
        }

        // Children that are not RadioButtons get no text but still take an index; more than four
        // children would index past rawAmounts and throw.
        binding.radioGroup.children.forEachIndexed { radioIndex, it ->
            val radioButton = it as? RadioButton

            radioButton?.text = formatCashOutOption(binding.root.context, rawAmounts[radioIndex].toFloat())
        }

        binding.radioGroup.setOnCheckedChangeListener { _, _ ->
            updateButtonUI(chosenAmount)
        }

        // In debug mode, tapping the gift card writes the balance plus 10 through
        // setGiveawaysDollar and then notifies the activity that cash-out completed.
        if (DateFormatter.isDebugMode()) {
            binding.giftCardContainer.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    val dollars = AccountUtils.getDollar(binding.root.context)
                    AccountUtils.setGiveawaysDollar(binding.root.context, dollars + 10)
                    mActivity?.onCashOutCompleted()
                }
            })
        }

        // Assigned only after setup, so the property stays null while listeners are being wired.
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with the button in its disabled state, since no option has been chosen yet.
        updateButtonUI(null)
        animateGiftCard()
    }


    /**
     * Rereads the balance on the lifecycle scope, then re-checks the current choice, so an option
     * that now exceeds the balance turns the button gray.
     */
    fun onCashOut() : Job {
        return lifecycleScope.launch {
            val context = context ?: return@launch
            binding?.userDollars?.text = formatCashOutOption(
                context,
                AccountUtils.getDollar(context)
            )
            updateButtonUI(chosenAmount)
        }
    }

    /**
     * translationY keyframes -80, 0, -20, 0 over 600 ms make the card drop into place and bounce
     * once; skipped if the view is gone.
     */
    private fun animateGiftCard() : Job {
        return lifecycleScope.launch {
            val binding = binding ?: return@launch
            val container = binding.giftCardContainer
            val shakeAnim = ObjectAnimator.ofPropertyValuesHolder(
                container,
                PropertyValuesHolder.ofFloat("translationY", -80f, 0f, -20f, 0f)
            ).apply {
                duration = 600
            }
            shakeAnim.start()
        }
    }

    /**
     * With a balance of 1500, a choice of 2000 grays the button and removes its listener, while
     * 1000 enables it. The dialog gets the chosenAmount captured here, but it reads minimum,
     * interval and balance from AccountUtils at click time.
     */
    private fun updateButtonUI(chosenAmount: Int?) : Job {
        return lifecycleScope.launch {
            Log.d(TAG, "updateButtonUI: chosenAmount = $chosenAmount")

            val context = context ?: return@launch
            val button = binding?.button ?: return@launch

            if (chosenAmount == null || chosenAmount > AccountUtils.getDollar(context)) {
                button.setBackgroundResource(R.drawable.shape_button_default_gray_released)
                button.setOnClickListener(null)
            } else {
                button.setBackgroundResource(R.drawable.shape_button_primary)
                button.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(view: View) {
                        DialogFactory.cashOutDialog(
                            context,
                            null,
                            AccountUtils.getCashOutMinimumAmount(context),
                            AccountUtils.getCashOutInterval(context),
                            AccountUtils.getDollar(context),
                            AccountUtils.isJapanOrTestServer(),
                            chosenAmount).show()
                    }
                })
            }

            // Padding is set again after setBackgroundResource, because a new background drawable
            // can replace the view's padding.
            button.setPadding(
                button.context.resources.getDimensionPixelSize(R.dimen.button_padding_left),
                button.context.resources.getDimensionPixelSize(R.dimen.button_padding_top),
                button.context.resources.getDimensionPixelSize(R.dimen.button_padding_right),
                button.context.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
            )
        }
    }

    /**
     * Counts position among all radio group children by matching ids against checkedRadioButtonId;
     * it yields -1 when no child matches or binding is null.
     */
    private val checkedIndex: Int
        get() {
            var index = 0
            binding?.radioGroup?.children?.forEach {
                if (it.id == binding?.radioGroup?.checkedRadioButtonId) {
                    return index
                }
                index++
            }
            return -1
        }

    /**
     * Uses the same formula as the displayed options, so the amount matches the label of the
     * checked button; it is null when nothing is checked.
     */
    private val chosenAmount: Int?
        get() {
            val i = checkedIndex
            return if (i == -1) null else computeAmount(
                i,
                minimum,
                interval
            )
        }

    /**
     * Missing arguments fall back to 0.
     */
    private val interval: Int
        private get() = arguments?.getInt("interval", 0) ?: 0
    private val minimum: Int
        private get() = arguments?.getInt("minimum", 0) ?: 0
}
