/*
 * Hosts the friends screen. Three tab buttons switch among the friend list, requests and activity
 * child fragments inside one container, and a swipe-refresh asks GameManager to update the friend
 * list. Badge labels show pending request and news counts read through AccountUtils. Setup runs in
 * onActivityCreated in a fixed order: wire the tabs, pre-add hidden children, select tab 0, then
 * start a refresh. filterType records the current tab, and the on...Loaded callbacks forward
 * loaded data to the children and re-read the badges.
 */
package app.fennetia.sdk.chat.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.UiUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.FriendListBean
import app.fennetia.sdk.results.PendingRequestBean
import app.fennetia.sdk.results.RecommendBean
import app.member.center.jp.R
import com.squareup.picasso.Picasso
import java.util.Stack

class FriendMainFragment: Fragment() {
    /**
     * Null only while detached; a host of another activity type makes the cast throw.
     */
    private val mActivity: MainActivity?
        get() = activity as MainActivity?

    private val friendListFragment by lazy {
        // Each child is created once and reused, so isAdded and the identity checks in
        // addTabFragments always see the same instances.
        FriendListFragment()
    }

    private val requestsFragment by lazy {
        FriendRequestFragment()
    }

    private val activityFragment by lazy {
        FriendActivityFragment()
    }

    private var refreshListener: e.j.a.c.a? = null

    /**
     * Index of the selected tab: 0 friends, 1 activity, 2 requests. Only updateTabStyles sets it,
     * and refreshContent reads it to choose a branch.
     */
    private var filterType: Int = 0

    private val tagMap: LinkedHashMap<String, String> = LinkedHashMap()

    private val nameMap: LinkedHashMap<String, String> = LinkedHashMap()

    private val valueMap: LinkedHashMap<String, String> = LinkedHashMap()

    private val extraMap: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * Holds the fragments pushed by addFragment; showFilterFragment hides each of them before
     * showing the chosen tab.
     */
    private val fragmentStack = Stack<Fragment>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("FriendMainFragment", "on create view")
        return inflater.inflate(R.layout.fennetia_fragment_chat_list, container, false)
    }

    /**
     * Runs once the view exists, because every step looks up views. updateTabStyles(0) must follow
     * addTabFragments, so the friend list child is already added and is only shown, not added a
     * second time.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadHeaderImage()
        setupTabClicks()
        addTabFragments()
        updateTabStyles(0)
        setupRefresh()
        refreshContent()
        updateBadgeCounts()
    }

    /**
     * Badge counts are read again each time the screen becomes visible, so they match the stored
     * values after it was hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateBadgeCounts()
        }
    }

    fun attachMainActivity(mainActivity: MainActivity) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Each badge shows its count only when it is above zero; zero or a negative count hides it.
     * Returns early while detached, because AccountUtils is given the context.
     */
    fun updateBadgeCounts() {
        val context = context ?: return
        val receivedRequests = AccountUtils.getRequestsNum(context)
        val newActivities = AccountUtils.getFriendNewsNum(context)

        if (receivedRequests > 0) {
            view?.findViewById<TextView>(R.id.uiFriendFilterTvRequests)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.uiFriendFilterTvRequests)?.text =
                receivedRequests.toString()
        } else {
            view?.findViewById<TextView>(R.id.uiFriendFilterTvRequests)?.visibility = View.GONE
        }

        if (newActivities > 0) {
            view?.findViewById<TextView>(R.id.uiFriendFilterTvActivity)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.uiFriendFilterTvActivity)?.text =
                newActivities.toString()
        } else {
            view?.findViewById<TextView>(R.id.uiFriendFilterTvActivity)?.visibility = View.GONE
        }
    }

    /**
     * Marks one tab as selected by swapping background drawables and text colours, stores the
     * index in filterType, then switches the child fragment. Values other than 0, 1 or 2 change
     * nothing. It calls requireView, so it must only run while the view exists.
     */
    private fun updateTabStyles(filter: Int) {
        when (filter) {
            0 -> {
                // Friends
                requireView().findViewById<TextView>(R.id.uiFriendFilterFriends).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_selected)
                requireView().findViewById<TextView>(R.id.uiFriendFilterActivity).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.uiFriendFilterRequests).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)

                requireView().findViewById<TextView>(R.id.uiFriendFilterFriends).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.text_primary, null))
                requireView().findViewById<TextView>(R.id.uiFriendFilterActivity).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.text_tertiary, null))
                requireView().findViewById<TextView>(R.id.uiFriendFilterRequests).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.text_tertiary, null))
                filterType = 0
                showFilterFragment(filter)
            }
            1 -> {
                // Activity
                requireView().findViewById<TextView>(R.id.uiFriendFilterFriends).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.uiFriendFilterActivity).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_selected)
                requireView().findViewById<TextView>(R.id.uiFriendFilterRequests).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)

                requireView().findViewById<TextView>(R.id.uiFriendFilterFriends).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.text_tertiary, null))
                requireView().findViewById<TextView>(R.id.uiFriendFilterActivity).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.text_primary, null))
                requireView().findViewById<TextView>(R.id.uiFriendFilterRequests).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.text_tertiary, null))
                filterType = 1
                showFilterFragment(filter)
            }
            2 -> {
                // Requests
                requireView().findViewById<TextView>(R.id.uiFriendFilterFriends).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.uiFriendFilterActivity).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                requireView().findViewById<TextView>(R.id.uiFriendFilterRequests).background =
                    resources.getDrawable(R.drawable.shape_game_center_fragment_filter_selected)

                // On the requests tab the unselected labels use the white colour instead of
                // text_tertiary.
                requireView().findViewById<TextView>(R.id.uiFriendFilterFriends).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.color_game_center_white, null))
                requireView().findViewById<TextView>(R.id.uiFriendFilterActivity).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.color_game_center_white, null))
                requireView().findViewById<TextView>(R.id.uiFriendFilterRequests).setTextColor(
                    ResourcesCompat.getColor(resources, R.color.text_primary, null))
                filterType = 2
                showFilterFragment(filter)
            }
        }
    }

    /**
     * Builds one transaction that hides every fragment in fragmentStack and then shows the target,
     * adding it to the container the first time it is needed. An unknown filter returns before any
     * transaction starts. commit is asynchronous, so the switch is applied later on the main
     * thread, not by the time this returns.
     */
    private fun showFilterFragment(filter: Int) {
        val targetFragment = when (filter) {
            0 -> friendListFragment
            1 -> activityFragment
            2 -> requestsFragment
            else -> null
        } ?: return
        val transaction = childFragmentManager.beginTransaction()

        for (fragment in fragmentStack) {
            transaction.hide(fragment)
        }

        if (targetFragment.isAdded) {
            transaction.show(targetFragment)
        } else {
            // Reached for a child not pre-added, such as activityFragment on its first showing.
            transaction.add(R.id.uiFriendMainFl, targetFragment)
        }

        transaction.commit()
    }

    /**
     * First removes children in the container that are not the current instances, for example
     * copies restored by the fragment manager after recreation. It then pre-adds the friend list
     * and requests children, hidden. The removal uses commitNow, so it completes before the adds
     * begin.
     */
    private fun addTabFragments() {
        val stale = childFragmentManager.fragments.filter {
            it.id == R.id.uiFriendMainFl && it !== friendListFragment &&
                it !== requestsFragment && it !== activityFragment
        }
        if (stale.isNotEmpty()) {
            val transaction = childFragmentManager.beginTransaction()
            stale.forEach { transaction.remove(it) }
            transaction.commitNow()
        }
        addFragment(friendListFragment)
        addFragment(requestsFragment)
    }

    /**
     * Skips a fragment already added, so repeated calls neither add duplicates nor push it twice.
     * commitNow makes isAdded true before updateTabStyles(0) checks it.
     */
    private fun addFragment(fragment: Fragment) {
        if (fragment.isAdded) return
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(R.id.uiFriendMainFl, fragment)
        transaction.hide(fragment)
        fragmentStack.push(fragment)
        transaction.commitNow()
    }

    private fun setupTabClicks() {
        UiUtils.setTabClickAction(requireView().findViewById<TextView>(R.id.uiFriendFilterFriends)) {
            updateTabStyles(0)
        }
        // Hides the activity tab button; its click action is still set below.
        view?.findViewById<TextView>(R.id.uiFriendFilterActivity)?.visibility = View.GONE
        UiUtils.setTabClickAction(requireView().findViewById<TextView>(R.id.uiFriendFilterActivity)) {
            updateTabStyles(1)
        }
        UiUtils.setTabClickAction(requireView().findViewById<TextView>(R.id.uiFriendFilterRequests)) {
            updateTabStyles(2)
        }
    }

    private fun loadHeaderImage() {
        // RGB_565 uses two bytes per pixel instead of four and drops alpha. fit() waits for the
        // ImageView's measured size and scales the image to it.
        view?.findViewById<ImageView>(R.id.uiFriendListTitle)?.let { imageView ->
            Picasso.get().load(R.drawable.img_title_friend).config(Bitmap.Config.RGB_565).fit().into(imageView)
        }
    }

    private fun setupRefresh() {
        // Pull-to-refresh reruns refreshContent, which turns the spinner off itself when the
        // update callback runs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.uiFriendSwipeRefresh).setOnRefreshListener {
            refreshContent()
        }

        refreshListener = object : e.j.a.c.a() {

        }

        mActivity?.let {
            val helper = it.adHelper
            if (helper == null) return@let

        }
    }

    /**
     * Turns the spinner on, then asks GameManager to update the friend list; all three tab values
     * make the same call. Each callback looks the view up again, so it does nothing if the view is
     * gone by the time it runs. An unknown filterType turns the spinner off at once. Returns
     * before any change while detached.
     */
    fun refreshContent() {
        val context = context ?: return

        view?.findViewById<SwipeRefreshLayout>(R.id.uiFriendSwipeRefresh)?.isRefreshing = true

        when (filterType) {
            1 -> {
                GameManager.updateFriendList(context) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.uiFriendSwipeRefresh)?.isRefreshing = false
                }
            }
            2 -> {
                GameManager.updateFriendList(context) {

                    view?.findViewById<SwipeRefreshLayout>(R.id.uiFriendSwipeRefresh)?.isRefreshing = false
                }
            }
            0 -> {
                GameManager.updateFriendList(context) {
                    view?.findViewById<SwipeRefreshLayout>(R.id.uiFriendSwipeRefresh)?.isRefreshing = false
                }
            }
            else -> {
                view?.findViewById<SwipeRefreshLayout>(R.id.uiFriendSwipeRefresh)?.isRefreshing = false
            }
        }
    }

    fun showFriendList(friendList: ArrayList<FriendListBean>) {
        friendListFragment.showFriendList(friendList)
    }

    fun showRecommendList(recommendList: ArrayList<RecommendBean>) {
        requestsFragment.showRecommended(recommendList)
    }

    fun showPendingList(pendingList: ArrayList<PendingRequestBean>) {
        requestsFragment.showPendingRequests(pendingList)
    }

    /**
     * Uses the named argument sent, whereas showPendingList passes its list positionally.
     */
    fun showSentRequests(sentRequest: ArrayList<PendingRequestBean>) {
        requestsFragment.showPendingRequests(sent = sentRequest)
    }

    fun setLayoutVisible(visible: Boolean) {
        // GONE hides only the main content layout and also frees its space in the parent.
        view?.findViewById<android.widget.LinearLayout>(R.id.friends_main_content)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun refreshBadgeCounts() {
        updateBadgeCounts()
    }

    fun onFriendListLoaded(friendList: ArrayList<FriendListBean>) {
        // After the friend list arrives, the frisbee label and the badges are refreshed from the
        // stored counts; the frisbee step is skipped while detached.
        showFriendList(friendList)
        context?.let { updateFrisbees(AccountUtils.getBoomerangSentToday(it), AccountUtils.getBoomerangLimit(it)) }
        refreshBadgeCounts()
    }

    fun onRecommendListLoaded(recommendList: ArrayList<RecommendBean>) {
        showRecommendList(recommendList)
    }

    fun updateFrisbees(todayCount: Int, totalCount: Int) {
        friendListFragment.showFrisbeesLeft(todayCount, totalCount)
    }

    fun onPendingLoaded(pendingRequest: ArrayList<PendingRequestBean>) {
        showPendingList(pendingRequest)
        // Badges are re-read because a new pending list can change the request count shown.
        refreshBadgeCountsAgain()
    }

    fun onSentRequestsLoaded(sentRequest: ArrayList<PendingRequestBean>) {
        // Unlike the pending callback, this one forwards the list without re-reading the badges.
        showSentRequests(sentRequest)
    }

    fun refreshBadgeCountsAgain() {
        updateBadgeCounts()
    }

    companion object
}
