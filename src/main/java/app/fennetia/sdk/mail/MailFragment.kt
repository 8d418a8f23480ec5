/*
 * Shows one mail, found by the "mail_id" argument and read again from AccountUtils on every
 * access, as a title, a send time, HTML content and a row of reward items. onViewCreated wires the
 * buttons, registers the fragment as a GameManager listener and loads the mail detail in a
 * coroutine. It reveals the content and the delete button only on a "SUCCESS" status. Claiming
 * starts from the positive button, which either hands off to the activity's wheel or animates
 * rewards and calls the claim API; onMailRewardsClaimed then re-reads the mail and refreshes the
 * buttons and rewards.
 */
package app.fennetia.sdk.mail

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.results.ApiResult
import app.fennetia.sdk.results.MailBean
import app.fennetia.sdk.setHtmlTextWithImage
import app.member.center.jp.R
import app.ui.binding.MailFragmentBinding
import app.ui.binding.RewardItemBinding3
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MailFragment : Fragment(), GameManager.GameListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; coroutines and callbacks that outlive the
     * view reach it through safe calls, so their view updates become no-ops.
     */
    var binding: MailFragmentBinding? = null

    private val dialogClickListener =
        object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // requireContext, getMailId and getMail all throw IllegalStateException when the
                // fragment is detached or the mail is missing; the catch logs that case instead of
                // crashing on a late click.
                try {
                    DialogFactory.createDeleteMessageDialog(requireContext(), getMailId()) {
                        GameManager.deleteMailById(requireContext(), getMailId())
                        mActivity?.popFragment()
                    }.show()
                } catch (e: IllegalStateException) {
                    DateFormatter.logException(e)
                }
            }
        }

    private val positiveButtonListener = object : View.OnClickListener {
        // Blocks repeated clicks while a claim is in progress.
        var isClaiming = false

        override fun onClick(view: View?) {
            if (isClaiming) return
            val mail = getMail()
            // A mail that is no longer claimable ignores the click without setting the flag.
            if (!mail.claimable) return
            isClaiming = true
            // Runs in the activity's lifecycleScope, not the fragment's, so the claim keeps going
            // while the activity lives even if this fragment is popped.
            activity?.lifecycleScope?.launch {
                try {
                    if (mail.hasGemsBackWheelReward) {
                        mActivity?.openGemsBackWheel(mail.mailId)
                    } else {
                        claimMailRewards()
                    }
                } catch (e: CancellationException) {
                    logDebug(e.toString())
                } finally {
                    isClaiming = false
                }
            }
        }
    }

    private val negativeButtonText = "\u9589\u3058\u308b"

    companion object {
        private val TAG = MailFragment::class.java.name

        val tag: String
            get() {
                return TAG
            }

        /**
         * Stores the id under "mail_id", the key that onViewCreated and getMailId read back.
         */
        fun newInstance(mailId: Int): MailFragment {
            return MailFragment().apply {
                arguments =
                    Bundle().apply {
                        putInt("mail_id", mailId)
                    }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns only when there are no arguments at all; with a bundle but no key, getInt yields
        // 0.
        val mailId = arguments?.getInt("mail_id") ?: return
        // Throws IllegalStateException, uncaught here, if the mail is not stored locally.
        val mail = getMail()
        binding?.mailTitle?.text = mail.title
        binding?.mailSentTime?.text = formatSendTime(mail.sendTime)
        lifecycleScope.launch {
            binding?.mailContent?.setHtmlTextWithImage(mail.content)
        }
        bindRewards(mail)
        binding?.mailButtonPositive?.visibility = mail.claimable.visible()
        binding?.mailButtonPositive?.text = rewardLabel(mail.hasGemsBackWheelReward)
        binding?.mailButtonPositive?.setOnClickListener(positiveButtonListener)
        DateFormatter.setSafeClickListener(binding?.deleteButton) {
            context?.let { context -> GameManager.deleteMailById(context, mailId) }
        }
        DateFormatter.setSafeClickListener(binding?.backButton) {
            mActivity?.popFragment()
        }
        binding?.mailButtonNegative?.text = negativeButtonText
        binding?.mailButtonNegative?.setOnClickListener {
            mActivity?.popFragment()
        }

        binding?.deleteButton?.setOnClickListener(dialogClickListener)
        // Paired with removeListener in onDestroy, not onDestroyView, so callbacks can arrive
        // while binding is null.
        GameManager.addListener(this)

        // Hide the content until the mail detail has been loaded.
        if (mail.hasGemsBackWheelReward) {
            binding?.mailContainer?.visibility = View.GONE
            binding?.deleteButton?.visibility = View.GONE
            binding?.progressBar?.visibility = View.VISIBLE
        }

        // A failed or null detail only shows a toast; a gems-back mail then keeps its content
        // hidden and the progress bar shown.
        lifecycleScope.launch {
            val context = context ?: return@launch
            val mailDetail = GameManager.getMailDetail(context, mailId)
            if (mailDetail?.status == "SUCCESS") {
                binding?.progressBar?.visibility = View.GONE
                binding?.mailContainer?.visibility = View.VISIBLE
                // Delete visibility comes from the fetched detail, not from the locally stored
                // mail.
                binding?.deleteButton?.visibility = mailDetail.deletable.deleteButtonVisibility()
            } else {
                Toast.makeText(context, app.member.center.jp.R.string.oops, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val newBinding = MailFragmentBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroy() {
        logDebug("onDestroy")
        super.onDestroy()
        // Unregisters last, after the lifecycle call, so no further GameManager callbacks reach
        // this fragment.
        GameManager.removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Ignores events for other mails, then runs the refresh on the main thread whatever thread
     * delivered the callback.
     */
    override fun onMailRewardsClaimed(mailId: Int) {
        if (mailId != getMailId()) return
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val mail = getMail()
                binding?.mailButtonPositive?.visibility = mail.claimable.visible()
                binding?.deleteButton?.visibility = mail.deletable.deleteButtonVisibility()
                bindRewards(mail)
            } catch (e: IllegalStateException) {
                Log.e(MailFragment.tag, e.toString())
            }
        }
    }

    /**
     * The label depends only on whether the mail has a gems-back wheel reward.
     */
    private fun rewardLabel(hasGemsBackWheelReward: Boolean): String =
        when (hasGemsBackWheelReward) {
            true -> "\u30eb\u30fc\u30ec\u30c3\u30c8\u3092\u56de\u3059"
            false -> "\u53d7\u3051\u53d6\u308b"
        }

    /**
     * Fills five reward rows; "#.#" drops a zero fraction and keeps at most one decimal, e.g.
     * 1500.0 gives "1500" and 2.5 gives "2.5", with no grouping separator. The gems-back row shows
     * a fixed "?" instead of an amount.
     */
    private fun bindRewards(mail: MailBean) {
        binding?.rewardGems.bind(
            icon = R.drawable.ic_gem,
            hasReward = mail.hasGemsReward,
            claimable = mail.claimable,
            text = DecimalFormat("#.#").format(mail.rewards.gems),
        )
        binding?.rewardDollars.bind(
            icon = R.drawable.ic_dollar,
            hasReward = mail.hasDollarsReward,
            claimable = mail.claimable,
            text = DecimalFormat("#.#").format(mail.rewards.dollar),
        )
        binding?.rewardWheels.bind(
            icon = R.drawable.ic_lucky_wheel,
            hasReward = mail.hasWheelsReward,
            claimable = mail.claimable,
            text = DecimalFormat("#.#").format(mail.rewards.prizeWheelNum),
        )
        binding?.rewardTickets.bind(
            icon = R.drawable.ic_ticket,
            hasReward = mail.hasTicketsReward,
            claimable = mail.claimable,
            text = DecimalFormat("#.#").format(mail.rewards.tickets),
        )
        binding?.rewardGemsBack.bind(
            icon = R.drawable.ic_gem,
            hasReward = mail.hasGemsBackWheelReward,
            claimable = mail.claimable,
            text = "?",
        )
    }

    /**
     * Declared on a nullable binding, so a missing row is skipped. A row without that reward is
     * hidden; otherwise both check marks show once the mail is no longer claimable.
     */
    private fun RewardItemBinding3?.bind(
        @DrawableRes icon: Int,
        hasReward: Boolean,
        claimable: Boolean,
        text: String,
    ) {
        if (hasReward) {
            this?.root?.visibility = View.VISIBLE
            this?.rewardImage?.setImageResource(icon)
            this?.outerCheck?.visibility = (!claimable).toVisibility()
            this?.innerCheck?.visibility = (!claimable).toVisibility()
            this?.rewardNum?.text = text
        } else {
            this?.root?.visibility = View.GONE
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone with lowercase am/pm, e.g. March 7, 3:05
     * PM becomes "03/07 03:05pm"; a null time gives an empty string.
     */
    private fun formatSendTime(time: Long?): String {
        if (time == null) return ""
        val outputDateFormat = SimpleDateFormat("MM/dd hh:mma", Locale.getDefault())
        val symbols = DateFormatSymbols(Locale.getDefault())
        symbols.amPmStrings = arrayOf("am", "pm")
        outputDateFormat.dateFormatSymbols = symbols
        return outputDateFormat.format(time)
    }

    fun getMailId(): Int {
        // Throws only when arguments are null; a bundle without the key returns 0.
        return arguments?.getInt("mail_id") ?: throw IllegalStateException("mailId does not exist.")
    }

    suspend fun claimMailRewards() {
        // The animation starts before the API call, so it plays whatever the result; each getMail
        // call repeats the lookup.
        mActivity?.animateRewards(
            getMail().rewards.gems,
            getMail().rewards.dollar.toFloat(),
            getMail().rewards.tickets,
            getMail().rewards.prizeWheelNum,
        )
        val apiResult: ApiResult? = GameManager.claimMailRewards(
            requireContext(),
            getMailId(),
        )
        // On success the gems, dollars and tickets balances are refreshed with true; any other
        // status, or a null result, only toasts if a context is still attached.
        if (apiResult?.status == "SUCCESS") {
            mActivity?.updateGems(true)
            mActivity?.updateDollars(true)
            mActivity?.updateTickets(true)
        } else {
            context?.let {
                Toast.makeText(
                    it,
                    app.member.center.jp.R.string.oops,
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    fun getMail(): MailBean {
        // The lookup is not cached, so after a claim it returns the stored mail's current state.
        return AccountUtils.getMailById(requireContext(), getMailId())
            ?: throw IllegalStateException("mail is not found.")
    }

    /**
     * Null when detached or hosted by another activity, in which case every mActivity?. call is
     * skipped.
     */
    val mActivity: MainActivity?
        get() = activity as? MainActivity

    /**
     * This and the next two helpers map true to VISIBLE and false to GONE, never INVISIBLE.
     */
    private fun Boolean.toVisibility(): Int {
        return when (this) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    private fun Boolean.visible(): Int {
        return if (this) View.VISIBLE else View.GONE
    }

    private fun Boolean.deleteButtonVisibility(): Int {
        return if (this) View.VISIBLE else View.GONE
    }
}
