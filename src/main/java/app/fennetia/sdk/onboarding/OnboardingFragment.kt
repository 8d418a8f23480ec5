/*
 * Shows the onboarding pages in a full-screen dialog. onCreateView wires the pager, page
 * indicator, next and skip buttons, and updateAllUI sets their visibility after the first layout
 * and each time a page scroll settles. What shows depends on whether the current child fragment is
 * the email page and on the flow group from AccountUtils. onPause may schedule two come-back
 * alarms, and onResume and onDestroy cancel them; onResume also dismisses the dialog once the
 * come-back flag is set. On dismiss, finished onboarding is recorded only when the fragment counts
 * as opened from login.
 */
package app.fennetia.sdk.onboarding

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.isLastItem
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.notification.AlertReceiver
import app.fennetia.sdk.scrollToLast
import app.fennetia.sdk.scrollToNext

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import app.ui.binding.OnboardingBinding

import kotlinx.coroutines.launch

class OnboardingFragment : DialogFragment() {

    /**
     * Set only between onCreateView and onDestroyView; the update coroutines read it null-safely,
     * so they do nothing once the view is gone.
     */
    private var binding: OnboardingBinding? = null
    /**
     * When true, the instance scheduleComeBackNotification() returns false without setting any
     * alarm.
     */
    private var suppressComeBack = false

    fun setSuppressComeBack(suppress: Boolean) {
        suppressComeBack = suppress
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = OnboardingBinding.inflate(inflater, container, false)

        val viewPager = binding.viewPager
        val viewPagerAdapter = OnboardingPagerAdapter(
            this,
            AccountUtils.getIntroType(binding.root.context),
            AccountUtils.shouldShowTutorial(binding.root.context),
        )
        viewPager.adapter = viewPagerAdapter

        val tabLayout = binding.tabLayout
        // The tabs only mark the page: configureTab makes every tab view non-clickable, so pages
        // change only by swiping or through the buttons.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()

        binding.nextButton.setOnClickListener { view ->
            handleNextClick(binding, view)
        }
        // Visibility is refreshed only when a scroll comes to rest, not on every frame, so the
        // controls match the page the pager settled on.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    updateAllUI()
                }
            }

            override fun onPageSelected(position: Int) {
                AnalyticsEvents.trackOnboardingView(binding.root.context, position)
            }
        })

        // Posted so the first refresh runs after the pager has laid out its first page; before
        // that, currentFragment() finds nothing, and isIntroPage reports true for null.
        binding.viewPager.post {
            refreshAfterLayout()
        }

        val group = AccountUtils.getEmsFlowGroup(binding.root.context)
        if (group == 2) {
            binding.root.setBackgroundColor(Color.WHITE)
        }

        binding.skip.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                binding.viewPager.scrollToLast()
            }
        })

        // Stored so that getCurrentPosition and the update methods can reach the views after this
        // method returns.
        this.binding = binding

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.apply {
                    // A transparent background with a match-parent size lets the dialog cover the
                    // whole screen without the default dialog frame.
                    setBackgroundDrawable(ColorDrawable(0))
                    setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()
        // Clears the shown flag on each creation so that the check in onResume does not dismiss a
        // freshly opened dialog.
        AccountUtils.setShownOnboardingComeBackNotification(context, false)

        // When DateFormatter.isAlarmAllowed is false, back press and outside touches cannot close
        // the dialog.
        if (!DateFormatter.isAlarmAllowed(context)) {
            isCancelable = false
        }
    }

    override fun onResume() {
        val context = requireContext()
        logDebug("onResume, hasShownOnboardingComeBackNotification = ${AccountUtils.hasShownOnboardingComeBack(context)}")

        super.onResume()

        // Alarms set in onPause are cleared on return, so the reminder can fire only while the
        // dialog stays in the background.
        cancelComeBackNotification(context)

        // If the come-back notification was recorded as shown while paused, the dialog closes on
        // return, which also runs onDismiss.
        if (AccountUtils.hasShownOnboardingComeBack(context)) {
            dismiss()
        }
    }

    override fun onPause() {
        super.onPause()

        // Each pause may schedule the reminder alarms; the instance scheduleComeBackNotification()
        // decides whether to.
        scheduleComeBackNotification()
    }

    override fun onDestroy() {
        super.onDestroy()

        val context = requireContext()
        // Clears any pending reminder alarms when the fragment is destroyed.
        cancelComeBackNotification(context)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // isFromLogin() is true when no arguments were set, so only an explicit false skips the
        // steps below.
        if (!isFromLogin()) {
            return
        }

        val context = context ?: return

        AccountUtils.setHasFinishedOnboarding(context, true)
        AnalyticsEvents.trackFinishOnboarding(context)
        // Login completion starts only for a logged-in user whose email status is not CONNECTED,
        // and only when the host is MainActivity.
        if (AccountUtils.getEmailStatus2(context) != EmailLoginManager.SubscriptionStatus.CONNECTED.value && GameManager.isLoggedIn()) {
            mActivity?.launchCompleteLogin()
        }
    }

    private fun handleNextClick(binding: OnboardingBinding, view: View) {
        // On the email page the next button does nothing; that page is left by other means.
        if (currentFragment() is OnboardingEmailFragment) return

        if (binding.viewPager.isLastItem()) {
            dismiss()
        } else {
            binding.viewPager.scrollToNext()
        }
    }

    /**
     * Null when the host activity is not a MainActivity.
     */
    private val mActivity: MainActivity? get() = activity as? MainActivity

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        tab.view.isClickable = false
    }

    private fun refreshAfterLayout() {
        updateAllUI()
    }

    /**
     * A missing fragment (null) counts as an intro page, because null is not an
     * OnboardingEmailFragment.
     */
    private fun isIntroPage(position: Int?): Boolean {
        return currentFragment(position) !is OnboardingEmailFragment
    }

    /**
     * Group 2 never shows the indicator; other groups show it only on intro pages. The skip button
     * is the reverse: it shows only for group 2 on intro pages.
     */
    private fun isTabLayoutVisible(groupId: Int?, position: Int?): Boolean {
        val canShowTabs = {
            if (groupId == 2) false else isIntroPage(position)
        }
        return canShowTabs()
    }

    private fun isSkipButtonVisible(groupId: Int?, position: Int?): Boolean {
        val canShowSkipButton = {
            if (groupId != 2) false else if (isIntroPage(position)) true else false
        }
        return canShowSkipButton()
    }

    private fun getCurrentPosition(): Int? {
        return binding?.viewPager?.currentItem
    }

    /**
     * Relies on FragmentStateAdapter tagging each page "f" plus its item id, which by default
     * equals the position; e.g. position 1 finds "f1". A null position gives "fnull", which
     * matches no fragment.
     */
    private fun currentFragment(position: Int? = getCurrentPosition()): Fragment? {
        return childFragmentManager.findFragmentByTag("f$position")
    }

    private fun updateSkipButtonUI() = lifecycleScope.launch {
        val context = context ?: return@launch
        val skipButton = binding?.skip ?: return@launch

        val shouldShow = isSkipButtonVisible(AccountUtils.getEmsFlowGroup(context), getCurrentPosition())
        skipButton.isVisible = shouldShow
    }

    fun updateNextButtonUI() = lifecycleScope.launch {
        val nextButton = binding?.nextButton as? View ?: return@launch

        val shouldShow = isIntroPage(getCurrentPosition())
        nextButton.isVisible = shouldShow
    }

    fun updateTabLayoutUI() = lifecycleScope.launch {
        val context = context ?: return@launch
        val tabLayout = binding?.tabLayout as? TabLayout ?: return@launch

        val shouldShow = isTabLayoutVisible(AccountUtils.getEmsFlowGroup(context), getCurrentPosition())
        tabLayout.isVisible = shouldShow
    }

    /**
     * Each update launches its own coroutine on lifecycleScope, so the three run independently and
     * each returns early if the view or context is gone.
     */
    fun updateAllUI() = lifecycleScope.launch {
        updateNextButtonUI()
        updateSkipButtonUI()
        updateTabLayoutUI()
    }

    /**
     * Returns true only when alarms were scheduled: a context exists, isJapanOrTestServer and
     * isEmailLoginEnabled hold, the email form was viewed, the user is neither subscribed nor
     * subscribed-or-connecting, and suppressComeBack is false.
     */
    fun scheduleComeBackNotification(): Boolean {
        Log.d("OnboardingFragment", "setComeBackNotificationOrNot")

        val context = context ?: return false

        if (!AccountUtils.isJapanOrTestServer()) return false
        if (!AccountUtils.isEmailLoginEnabled(context)) return false
        if (AccountUtils.isEmailSubscribed(context)) return false
        if (!AccountUtils.hasViewedOnBoardingEmailForm(context)) return false
        if (AccountUtils.isSubscribedOrConnecting(context)) return false
        if (suppressComeBack) return false

        scheduleComeBackNotification(context)
        return true
    }

    fun isFromLogin(): Boolean {
        return arguments?.getBoolean("from_login") ?: true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Every result is passed on to each child fragment, whatever its request code.
        childFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, intent)
        }
    }

    companion object {
        fun newInstance(fromLogin: Boolean): OnboardingFragment {
            val fragment = OnboardingFragment()
            val args = Bundle()
            args.putBoolean("from_login", fromLogin)
            fragment.arguments = args

            return fragment
        }

        fun cancelComeBackNotification(context: Context) {
            Log.d("OnboardingFragment", "cancelComeBackNotification")
            // Uses the same intent and the same index for each delay as scheduling does, so both
            // address the same alarm slots.
            comeBackDelays.forEachIndexed { index, _ ->
                DateFormatter.cancelAlarm(context, createComeBackIntent(context), index)
            }
        }

        fun scheduleComeBackNotification(context: Context) {
            Log.d("OnboardingFragment", "setComeBackNotification")
            // Each delay gets its own index; e.g. scheduling at time t sets alarms at t + 3,000 ms
            // and t + 300,000 ms.
            comeBackDelays.forEachIndexed { index, delay ->
                DateFormatter.scheduleAlarm(context, System.currentTimeMillis() + delay, createComeBackIntent(context), index)
            }
        }

        /**
         * Delays in milliseconds from the moment of scheduling: 3 seconds and 5 minutes.
         */
        private val comeBackDelays: List<Long> get() = listOf(3_000, 300_000)

        private fun createComeBackIntent(context: Context): Intent {
            return Intent(context, AlertReceiver::class.java).apply {
                // Both scheduling and cancelling build the intent here, so they use identical
                // intents.
                type = "onboarding_come_back"
            }
        }
    }
}
