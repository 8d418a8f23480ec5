/*
 * Hosts the gift grid inside a swipe-to-refresh layout. It sets up a two-column grid and a
 * GiftListAdapter once the activity exists, and reloads the list from the SDK on resume or on a
 * pull. Results and user actions arrive in two ways: as EventBus events, registered from onStart
 * to onStop, and as account-listener callbacks, registered from onAttach to onDetach. Each handler
 * passes the work on to the adapter. The adapter is never kept in a field; it is read back from
 * the RecyclerView on each use, so calls do nothing while there is no view or adapter.
 */
package app.fennetia.sdk.giftlist

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.GiftEntryDialogController
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.SpacingItemDecoration
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.logException
import app.member.center.jp.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftListFragment : Fragment(), AccountUtils.AccountListener {

    enum class TabType(val key: String) {
        HOT("hot"),
        OPENED("opened")
    }

    enum class EntryStatus(val value: Int) {
        DISABLE(0),
        ENABLE(1),
        END(2),
        OPENED(3)
    }

    /**
     * Turns the gift id into an adapter position and then into a holder, but only for a row that
     * is laid out. It returns null when there is no adapter or the row is off screen. requireView
     * is reached only after giftAdapter has found a view.
     */
    fun findGiftView(giftId: Int): View? {
        return giftAdapter?.let {
            val position = it.indexOfItem(giftId)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.uiCards)
            val h = recyclerView.findViewHolderForAdapterPosition(position)
            h?.itemView
        }
    }

    /**
     * Read from the RecyclerView each time, so it is null before onActivityCreated and after the
     * view is destroyed.
     */
    private val giftAdapter: GiftListAdapter?
        get() = view?.findViewById<RecyclerView>(R.id.uiCards)?.adapter as? GiftListAdapter

    /**
     * The root view is expected to be the SwipeRefreshLayout; if it isn't, pull-to-refresh and the
     * loading indicator are skipped.
     */
    private val refreshLayout: SwipeRefreshLayout?
        get() = view as? SwipeRefreshLayout


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.getMActivity()?.let {
            // The tab header appears only after the user has entered gifts at least once. The same
            // flag goes to the adapter, so the span lookup and the adapter agree about position 0.
            val showTabView = AccountUtils.instance.getGiftEnterTimes(it) >= 1
            val layOut = requireView().findViewById<RecyclerView>(R.id.uiCards)
            layOut.setHasFixedSize(true)
            val layoutManager = GridLayoutManager(it, 2)
            // The tab header and items of view type 2 or 4 take the full row
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // For example, with the header shown, position 0 fills both columns. An
                    // ordinary item of another view type gets span 1, so two such cards sit side
                    // by side.
                    return if (showTabView && position == 0) {
                        2
                    } else
                        if (giftAdapter?.getItemViewType(position) == 2) {
                            2
                        } else
                            if (giftAdapter?.getItemViewType(position) == 4) {
                                2
                            } else {
                                1
                            }
                }
            }
            )

            layOut.layoutManager = layoutManager

            layOut.adapter = GiftListAdapter(it, showTabView, {})

            val dpf = DateFormatter
            // Converts 6dp into pixels for the current screen, to use as the gap between cards.
            val margin = dpf.dpToPx(it, 6f).toInt()
            layOut.addItemDecoration(SpacingItemDecoration(margin))

            // Shows the cached hot list at once, if there is one, until a refresh replaces it.
            AccountUtils.instance.getHotGiftList(it)?.let {
                this.giftAdapter?.setItems(it)
            }

            this.refreshLayout?.let { l ->
                l.setOnRefreshListener {
                    this.refreshGifts()
                }
            }
        } ?: logException(Exception("Context is null"))
    }

    override fun onAttach(context: Context) {
        logDebug("onAttach")
        // The listener lives from attach to detach, so onFreeGashaponChanged can arrive while
        // there is no view; giftAdapter is null then and the call is ignored.
        AccountUtils.instance.addListener(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        logDebug("onCreateView")
        return inflater.inflate(R.layout.fennetia_fragment_gift_list, container, false)
    }

    override fun onDestroy() {
        logDebug("onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        logDebug("onDestroyView")
        super.onDestroyView()
    }

    override fun onDetach() {
        logDebug("onDetach")
        AccountUtils.instance.removeListener(this)
        super.onDetach()
    }

    override fun onFreeGashaponChanged(freeGashapon: Int) {
        this.giftAdapter?.refreshCategoryBanners()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GiftEntryDialogController.EntryConfirmedEvent) {
        giftAdapter?.retryParticipate()
    }

    override fun onPause() {
        logDebug("onPause")

        super.onPause()

        giftAdapter?.onPause()
    }

    override fun onResume() {
        logDebug("onResume")

        // Refreshes only when the parent fragment is known to be visible. With no parent fragment,
        // the comparison with false fails and no refresh happens.
        if (this.parentFragment?.isHidden == false) {
            this.refreshGifts()
        }

        giftAdapter?.onResume()

        super.onResume()
    }

    override fun onStart() {
        logDebug("onStart")
        super.onStart()

        // Events posted while the fragment is stopped are not received, except sticky ones such as
        // ParticipateAtEvent, which arrive as soon as it registers again.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        logDebug("onStop")
        super.onStop()

        EventBus.getDefault().unregister(this)
    }

    fun refreshGifts() {
        // Returns quietly when the fragment is detached. The two callbacks switch the swipe
        // spinner on and off around the load.
        val ctx = this.context ?: return
        FenneTiaSdk.instance.getGiftList(
            ctx,
            0,
            false,
            this::showLoadingIndicator,
            this::hideLoadingIndicator
        )
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMessageEvent(e: FenneTiaSdk.ParticipateAtEvent) {
        // Consume the sticky event
        EventBus.getDefault().removeStickyEvent(e)

        giftAdapter?.participate(e.position, e.entryNum, e.noConsumption)
    }

    /**
     * Returns Unit when a scroll has started and null when there is no adapter, so a caller can
     * handle the missing-adapter case with ?:.
     */
    fun scrollToGift(giftId: Int): Unit? {
        val adapter = giftAdapter
        if (adapter != null) {
            Log.d("coffee", "giftId=${giftId}, position=${adapter.indexOfItem(giftId)}")
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.uiCards)
            recyclerView.smoothScrollToPosition(adapter.indexOfItem(giftId))
            return Unit
        }
        return null
    }

    /**
     * Posted to the view's queue, so the scroll runs after the work now running on the main
     * thread. The adapter and view are read again when it runs.
     */
    fun scheduleScrollToLast() {
        requireView().findViewById<RecyclerView>(R.id.uiCards).post {
            val adapter = giftAdapter
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.uiCards)
            recyclerView.smoothScrollToPosition(if (adapter == null) { 0 } else { adapter.itemCount - 1 })
        }
    }

    fun runWhenReady(context: Context, onShow: () -> Unit) {
        this.giftAdapter?.scrollToGift(context, onShow)
    }

    /**
     * Returns false when the activity isn't a MainActivity, when there is no adapter, or when the
     * adapter returns null.
     */
    suspend fun teachEnterGift(giftId: Int, entryNum: Int): Boolean {
        val mainActivity = getMActivity() ?: return false
        val adapter = this.giftAdapter ?: return false
        return adapter.forceEnterGift(mainActivity, giftId, entryNum) ?: false
    }

    fun notifyGiftsChanged() {
        this.giftAdapter?.let {
            it.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Static, so it is shared by every instance of this fragment and outlives any one of them
         * within the process.
         */
        private var teachingEnabled: Boolean = false

        fun isTeachingEnabled(): Boolean {
            return teachingEnabled
        }

        fun setTeachingEnabled(v: Boolean) {
            teachingEnabled = v
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GiftEntryDialogController.EntryStartedEvent) {
        giftAdapter?.onEnterDialogDismissed()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FenneTiaSdk.GiftListLoadedEvent) {
        this.giftAdapter?.let {
            it.setItems(event.items)
        }

        // The 300ms delay gives the grid time to lay out the new items. If row 0 still isn't laid
        // out, or the view is gone by then, no click happens.
        if (event.shouldAutoParticipate) {
            // After a short delay, open the first gift automatically
            GlobalScope.launch(Dispatchers.Main) {
                delay(300)
                val view = this@GiftListFragment.view?.findViewById<RecyclerView>(R.id.uiCards) ?: return@launch
                // Set before the click, so any code reached from the row's click handler already
                // sees the flag on.
                setTeachingEnabled(true)
                view.findViewHolderForAdapterPosition(0)?.itemView?.performClick()
            }
        }
    }

    private fun showLoadingIndicator() {
        this.refreshLayout?.isRefreshing = true
    }

    private fun hideLoadingIndicator() {
        this.refreshLayout?.isRefreshing = false
    }


    /**
     * Null when the fragment is detached or hosted by another kind of activity.
     */
    private fun getMActivity(): MainActivity? {
        return activity as? MainActivity
    }

}
