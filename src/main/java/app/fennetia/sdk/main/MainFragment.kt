/*
 * Hosts a tabbed pager of gift, winner and review list pages under a header that shows ticket and
 * gem counts read from AccountUtils. onActivityCreated builds the pager, may show a tutorial
 * dialog and mark the intro seen, sets header and ticket visibility, starts the count updates and
 * adds click handlers that open rule dialogs. The nested adapter hides the reviews page by
 * reporting one fewer item, and onReviewModeChanged switches that at runtime. Outside callers
 * change tabs through the show*Tab methods, which post the change and check it against the current
 * page count. They reach the child pages through typed getters that find fragments by tag.
 */
package app.fennetia.sdk.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.giftlist.GiftListFragment
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.reviewlist.ReviewListFragment
import app.fennetia.sdk.view.NumberText
import app.fennetia.sdk.winlist.WinnerListFragment
import app.member.center.jp.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainFragment : Fragment() {

    private var job = Job()
    /**
     * Null when the fragment is detached or its host is not a MainActivity; updateHeaderVisibility
     * then treats the content as not visible.
     */
    private val mActivity: MainActivity? get() = activity as? MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fennetia_fragment_main, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let { ctx ->
            setupPager(ctx)
            if (AccountUtils.isLegacyPromoEligible(ctx)) {
                DialogFactory.buildSpecialGiftTutorialDialog(ctx).show()
                AccountUtils.setTicketGiftIntroSeen(ctx, true)
            }
        }
        updateHeaderVisibility()
        updateTicketVisibility()
        startTicketNumUpdate()
        startGemNumUpdate()
        view?.findViewById<ImageView>(R.id.islandImageView)?.loadImageResource(R.drawable.img_main_isle)

        val ctx = context
        // The gem click handler is only installed when the account check passes, so otherwise
        // tapping the gem area does nothing. The island status and wheel flags are read on each
        // tap, not when the handler is set.
        if (ctx != null && AccountUtils.isEnabledForCurrentUser(ctx)) {
            requireView().findViewById<View>(R.id.gemContainer).setOnClickListener {
                DialogFactory.gemsRuleDialog(ctx, AccountUtils.getIslandStatus(ctx) == 1, AccountUtils.isLuckyWheelEnabled(ctx)).show()
            }
        }

        requireView().findViewById<View>(R.id.ticketContainer).setOnClickListener {
            context?.let {
                DialogFactory.createTicketRuleDialog(it).show()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // getCurrentTabIndex returns null when there is no view, and null never equals 0, so
        // nothing is refreshed then. Only the ongoing page is refreshed when the fragment is shown
        // again.
        if (!hidden && getCurrentTabIndex() == 0) {
            refreshTab(0)
        }
    }

    /**
     * Positions other than the three tab constants do nothing. The getters return null for a page
     * that has not been created yet, so no refresh happens for it.
     */
    private fun refreshTab(tabIndex: Int) {
        when (tabIndex) {
            TAB_ONGOING -> getGiftListFragment()?.refreshGifts()
            TAB_WINNERS -> getWinnerListFragment()?.refreshWinners()
            TAB_REVIEWS -> getReviewListFragment()?.loadReviews()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupPager(ctx: Context) {
        view?.findViewById<ViewPager2>(R.id.pager)?.visibility = View.VISIBLE
        // In review mode the adapter gets false, so the pager has only the ongoing and winners
        // pages.
        view?.findViewById<ViewPager2>(R.id.pager)?.adapter = MainPagerAdapter(this, !AccountUtils.isReviewMode(ctx))
        // The mediator builds one tab per adapter item. With at most three items, the else branch
        // below is never reached.
        TabLayoutMediator(requireView().findViewById(R.id.tabLayout), requireView().findViewById(R.id.pager)) { tab, position ->
            tab.text = when (position) {
                TAB_ONGOING -> ctx.getString(R.string.fennetia_tab_ongoing)
                TAB_WINNERS -> ctx.getString(R.string.fennetia_tab_winners)
                TAB_REVIEWS -> ctx.getString(R.string.fennetia_tab_reviews)
                else -> throw IllegalStateException("Unknown position: $position")
            }
        }.attach()
        // Each time winners or reviews is selected, a view is counted and the currency row is
        // hidden. Any other position shows the row again.
        view?.findViewById<ViewPager2>(R.id.pager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                context?.let { nonNullCtx ->
                    when (position) {
                        TAB_WINNERS -> {
                            AccountUtils.addViewWinnerPageTimes(nonNullCtx, 1)
                            requireView().findViewById<LinearLayout>(R.id.currencyLayout).visibility = View.GONE
                        }
                        TAB_REVIEWS -> {
                            AccountUtils.addViewReviewPageTimes(nonNullCtx, 1)
                            requireView().findViewById<LinearLayout>(R.id.currencyLayout).visibility = View.GONE
                        }
                        else -> {
                            requireView().findViewById<LinearLayout>(R.id.currencyLayout).visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
    }

    /**
     * The header is shown only when the host activity reports its content as visible. If there is
     * no MainActivity, the header is hidden.
     */
    fun updateHeaderVisibility() {
        if (mActivity?.isContentVisible == true) {
            view?.findViewById<LinearLayout>(R.id.headerContainer)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.headerContainer)?.visibility = View.GONE
        }
    }

    /**
     * Pages are tied to fixed positions 0 to 2. Because reviews is the last position, lowering the
     * count by one drops exactly that page.
     */
    class MainPagerAdapter(fragment: Fragment, private var reviewTabEnabled: Boolean) :
        FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment = when (position) {
            TAB_ONGOING -> GiftListFragment()
            TAB_WINNERS -> WinnerListFragment()
            TAB_REVIEWS -> ReviewListFragment()
            else -> throw IllegalStateException("Unknown position: $position")
        }

        /**
         * For example, TAB_COUNT is 3, so the pager has 3 pages with reviews and 2 without.
         */
        override fun getItemCount(): Int = if (reviewTabEnabled) TAB_COUNT else TAB_COUNT - 1

        fun setReviewTabEnabled(enabled: Boolean) {
            // Returning on no change keeps a page from being inserted or removed twice, which
            // would put the notifications out of step with getItemCount.
            if (reviewTabEnabled == enabled) return
            reviewTabEnabled = enabled
            if (enabled) {
                notifyItemInserted(TAB_REVIEWS)
            } else {
                notifyItemRemoved(TAB_REVIEWS)
            }
        }
    }

    private fun getCurrentTabIndex(): Int? = view?.findViewById<ViewPager2>(R.id.pager)?.currentItem

    fun showOngoingTab() = scrollPagerLater(TAB_ONGOING)

    fun showWinnersTab() = scrollPagerLater(TAB_WINNERS)

    fun showReviewTab() = scrollPagerLater(TAB_REVIEWS)

    /**
     * The position is checked against the page count inside the posted block, so it uses the count
     * at run time. For example, with reviews disabled the count is 2, so showReviewTab asks for 2
     * > 2 and nothing happens. A null count also does nothing.
     */
    private fun scrollPagerLater(position: Int) {
        view?.findViewById<ViewPager2>(R.id.pager)?.post {
            val maxPosition = getTabCount()
            if (maxPosition != null && maxPosition > position) {
                view?.findViewById<ViewPager2>(R.id.pager)?.setCurrentItem(position, true)
            }
        }
    }

    private fun getTabAdapter(): MainPagerAdapter? {
        return view?.findViewById<ViewPager2>(R.id.pager)?.adapter as? MainPagerAdapter
    }

    private fun getTabCount(): Int? = getTabAdapter()?.itemCount

    fun onReviewModeChanged(isReview: Boolean) {
        getTabAdapter()?.setReviewTabEnabled(!isReview)
    }

    // The pager's fragments are looked up by the "f" + position tag the adapter gives them.
    private fun getTabFragment(position: Int): Fragment {
        childFragmentManager.findFragmentByTag("f$position")?.let {
            return it
        }
        // A page the pager has not created yet yields a plain placeholder, so typed lookups get null.
        return Fragment()
    }

    /**
     * Returns null for a tab that does not exist, such as position 2 in review mode. requireView
     * throws if the fragment has no view.
     */
    fun getTabViewAt(position: Int): View? {
        return requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.view
    }

    fun getGiftListFragment(): GiftListFragment? = getTabFragment(TAB_ONGOING) as? GiftListFragment

    fun getWinnerListFragment(): WinnerListFragment? = getTabFragment(TAB_WINNERS) as? WinnerListFragment

    fun getReviewListFragment(): ReviewListFragment? = getTabFragment(TAB_REVIEWS) as? ReviewListFragment

    /**
     * The ticket count is read inside the coroutine. Without a context the coroutine ends and the
     * text is left as is. The returned Job is tied to lifecycleScope, so it is cancelled when the
     * fragment is destroyed.
     */
    fun startTicketNumUpdate(animate: Boolean = false, delayMs: Long = 0): Job {
        return lifecycleScope.launch {
            val ticketNum = context?.let { AccountUtils.getTickets(it) } ?: return@launch
            view?.findViewById<View>(R.id.ticketContainer)?.findViewById<NumberText>(R.id.ticketText)?.setNumSuspend(ticketNum, animate)
        }
    }

    /**
     * The default count is read when the method is called, before the launch. Without a context it
     * falls back to 0, so 0 is displayed.
     */
    fun startGemNumUpdate(num: Int = context?.let { AccountUtils.getGems(it) } ?: 0, animate: Boolean = false): Job {
        return lifecycleScope.launch {
            view?.findViewById<View>(R.id.gemContainer)?.findViewById<NumberText>(R.id.gemText)?.setNumSuspend(num, animate)
        }
    }

    fun refreshGiftList() {
        getGiftListFragment()?.refreshGifts()
    }

    private fun updateTicketVisibility() {
        // The container starts hidden and is shown, with a fresh count, only when special tickets
        // are enabled.
        val ctx = context ?: return
        view?.findViewById<View>(R.id.ticketContainer)?.visibility = View.GONE
        if (AccountUtils.isSpecialTicketEnabled(ctx)) {
            view?.findViewById<View>(R.id.ticketContainer)?.visibility = View.VISIBLE
            startTicketNumUpdate()
        }
    }

    /**
     * These values serve as both pager positions and tab indexes. TAB_REVIEWS must stay equal to
     * TAB_COUNT - 1 so that lowering the count removes the reviews page.
     */
    companion object {
        private const val TAB_ONGOING = 0
        private const val TAB_WINNERS = 1
        private const val TAB_REVIEWS = 2
        private const val TAB_COUNT = 3
    }
}
