/*
 * Shows the mission list in a RecyclerView whose adapter is the host MainActivity's bottomBar,
 * with a row of filter tabs above it. Tab clicks and the public apply methods all go through
 * applyFilterTab, which tells that shared adapter which missions to show and restyles the tab
 * buttons. onMissionListChanged recomputes which tabs are visible and hides the whole row when it
 * has fewer than two visible tabs. The binding exists only between onCreateView and onDestroyView,
 * so binding-based calls do nothing outside that window, while the requireView-based scroll
 * helpers throw there. The list, background and click handlers are set up in onActivityCreated,
 * once the view exists.
 */
package app.fennetia.sdk.mission

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.ScaleTouchListener
import app.fennetia.sdk.gamecenter.GetMissionListControl

import app.member.center.jp.R

import app.res.AppResourceIds
import app.ui.binding.FennetiaFragmentMissionBinding

import com.squareup.picasso.Picasso

import kotlinx.coroutines.launch

class MissionFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null check.
     */
    private var binding: FennetiaFragmentMissionBinding? = null
    private var filterIndex = 0
    /**
     * Null when detached; the cast expects the host to be MainActivity or nothing.
     */
    private val mActivity: MainActivity?
        get() = activity as MainActivity?

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FennetiaFragmentMissionBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        // Cleared before super so that a coroutine finishing after the view is gone finds no stale
        // views to update.
        binding = null
        super.onDestroyView()
    }

    /**
     * Each time the fragment is shown again the mission list is fetched; when hidden, or when
     * detached with no context, nothing is requested.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val context = this.context ?: return
        if (!hidden) {
            GameManager.fetchMissionList(context, GetMissionListControl.Place.ENTER_MISSION_PAGE)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // RGB_565 uses 2 bytes per pixel instead of 4, and fit plus centerCrop scale the image to
        // fill the background view without distortion.
        Picasso.get()
            .load(R.drawable.img_mission_fragment_background)
            .config(Bitmap.Config.RGB_565)
            .fit()
            .centerCrop()
            .into(requireView().findViewById<ImageView>(AppResourceIds.background_image))
        setupRecyclerView()
        bindFilterClicks()
    }

    /**
     * Edge 0 scrolls to the top and edge 1 to the last item, so 10 items give position 9; with no
     * adapter the target is 0, and any other edge value does nothing.
     */
    private fun scrollToEdge(edge: Int, fragment: MissionFragment) {
        when (edge) {
            0 -> fragment.requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view).smoothScrollToPosition(0)
            1 -> {
                val lastPosition = fragment.requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view).adapter?.let { it.itemCount - 1 } ?: 0
                fragment.requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view).smoothScrollToPosition(lastPosition)
            }
        }
    }

    fun postScrollToEdge(edge: Int) {
        // Posting defers the scroll until after pending layout, so the item count used for the
        // last position reflects the latest data.
        requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view).post { scrollToEdge(edge, this) }
    }

    /**
     * The argument is used as an adapter position with a pixel offset of 0, which aligns that
     * item's top with the top of the list; the cast holds because setupRecyclerView installs a
     * LinearLayoutManager.
     */
    fun scrollToPositionWithOffset(offset: Int) {
        val layoutManager = requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view).layoutManager
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(offset, 0)
    }

    /**
     * The adapter maps the mission id to a list position; the result is null when there is no
     * activity or bottomBar, otherwise Unit.
     */
    fun scrollToMissionPosition(missionId: Int): Unit? =
        mActivity?.bottomBar?.let {
            val pos = it.getMissionPosition(missionId)
            requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view).scrollToPosition(pos)
        }

    fun smoothScrollToMissionPosition(missionId: Int): Unit? =
        mActivity?.bottomBar?.let {
            val pos = it.getMissionPosition(missionId)
            requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view).smoothScrollToPosition(pos)
        }

    private fun setupRecyclerView() {
        // Needs the activity both for the layout manager's context and for the adapter.
        val activity = mActivity ?: return

        view?.findViewById<RecyclerView>(AppResourceIds.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(activity)
            // Because the adapter is owned by the activity, filtering calls made on bottomBar
            // change what this list shows.
            adapter = activity.bottomBar
            // Gives every item a fixed gap below it.
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.spacing_list_item_default)))
        }
    }

    fun onMissionListChanged() {
        val context = this.context ?: return
        // Runs in lifecycleScope, so the work is cancelled when the fragment is destroyed.
        lifecycleScope.launch {
            binding?.filterButtonEvent?.visibility = if (hasPiggyMissionReady(context)) View.VISIBLE else View.GONE
            binding?.filterButtonCollaboration?.visibility = if (hasAccount(context)) View.VISIBLE else View.GONE
            // Counts visible tabs after the two updates above; with exactly one visible tab the
            // row is hidden, since there would be nothing to switch between.
            val visibleTabCount = binding?.filterButtonsContainer?.children
                ?.count { it.visibility == View.VISIBLE } ?: 0
            binding?.filterButtonsContainer?.visibility = if (visibleTabCount > 1) View.VISIBLE else View.GONE
        }
    }

    fun getViewAtPosition(position: Int): View? {
        // Returns null when no view holder is bound for that position, for example when it is off
        // screen.
        val viewHolder = requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view)?.findViewHolderForAdapterPosition(position)
        return viewHolder?.itemView
    }

    fun getMissionViewAt(pos: Int): View? {
        val activity = mActivity ?: return null
        val adapter = activity.bottomBar ?: return null
        // The argument is treated as a mission id and mapped to an adapter position, the same way
        // as in scrollToMissionPosition.
        val adapterPos = adapter.getMissionPosition(pos)
        return requireView().findViewById<RecyclerView>(AppResourceIds.recycler_view)?.findViewHolderForAdapterPosition(adapterPos)?.itemView
    }

    fun applyPiggyFilterIfVisible() {
        // Applies tab index 1, the second child of the container, only while the filter row is
        // visible.
        if (binding?.filterButtonsContainer?.visibility == View.VISIBLE) {
            applyFilterTab(1)
        }
    }

    fun applyFilterTabIfVisible() {
        // Applies tab index 2, the third child, only while the filter row is visible.
        if (binding?.filterButtonsContainer?.visibility == View.VISIBLE) {
            applyFilterTab(2)
        }
    }

    fun applyAllFilterTab() {
        // Unlike the tab 1 and tab 2 helpers, this one applies regardless of whether the filter
        // row is visible.
        applyFilterTab(0)
    }

    private fun hasAccount(context: Context) = AccountUtils.getTeamCollaboration(context) != null
    private fun hasPiggyMissionReady(context: Context): Boolean {
        val goingMissions = AccountUtils.getStoredMissions(context)
        // A piggy mission counts only if it is unclaimed and of a type the list adapter supports;
        // finding one is enough.
        val piggyMission = goingMissions.firstOrNull { it.isPiggyMission && !it.claimed && MissionListAdapter.getSupportedMissionTypes().contains(it.missionType) }
        return piggyMission != null
    }

    private fun bindFilterClicks() {
        // Each listener captures its child index, so the children's order in the layout defines
        // the tab indices 0, 1 and 2 used by applyFilterTab.
        binding?.filterButtonsContainer?.children?.forEachIndexed { i, view ->
            view.setOnClickListener { applyFilterTab(i) }
            view.setOnTouchListener(ScaleTouchListener())
        }
    }

    private fun applyFilterTab(tabIndex: Int) {
        filterIndex = tabIndex
        // An index outside 0 to 2 changes no filter, but the loop below still restyles every
        // button as unselected.
        when (tabIndex) {
            0 -> mActivity?.bottomBar?.showAllMissions()
            1 -> mActivity?.bottomBar?.showPiggyMissions()
            2 -> mActivity?.bottomBar?.showCollaborationMissions()
        }
        val container = binding?.filterButtonsContainer ?: return
        container.children.forEachIndexed { i, view ->
            val button = view as? TextView
            if (i == tabIndex) {
                button?.background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_selected)
                button?.setTextColor(ResourcesCompat.getColor(resources, R.color.text_primary, null))
            } else {
                button?.background = resources.getDrawable(R.drawable.shape_game_center_fragment_filter_unselected)
                button?.setTextColor(ResourcesCompat.getColor(resources, R.color.text_tertiary, null))
            }
        }
    }

}
