/*
 * Shows the user's win list in a RecyclerView inside a fragment hosted by MainActivity. When the
 * view is created, the adapter is filled from the list stored in AccountUtils, and then
 * FenneTiaSdk.getMyWins is asked to refresh it. Its first callback turns the swipe spinner on, and
 * its second callback turns it off, reloads the stored list and shows or hides the no-records
 * message. Pull-to-refresh repeats the same load. The close button pops the fragment through
 * MainActivity, and destroying the fragment notifies the optional dismiss listener.
 */
package app.fennetia.sdk.giftlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.logDebug
import app.member.center.jp.R
import app.res.AppResourceIds
import java.util.Locale

class MyWinsFragment : Fragment() {

    interface DismissListener {
        fun onDismiss()
    }

    private var dismissListener: DismissListener? = null

    /**
     * This is null while the fragment is detached or when the host is not a MainActivity. In that
     * case the RecyclerView setup is skipped and the close button does nothing.
     */
    private val mActivity: MainActivity?
        get() {
            return activity?.let { if (it is MainActivity) it else null }
        }

    private fun hideNoRecordsMessage() {
        view?.findViewById<TextView>(AppResourceIds.noRecordsText)?.visibility = View.GONE
    }

    /**
     * If there is no context, this returns early and the text and visibility stay as they were.
     */
    private fun showNoRecordsMessage() {
        val context = this.context ?: return
        view?.findViewById<TextView>(AppResourceIds.noRecordsText)?.run {
            // The same minimum cash-out amount is passed twice, so the string resource can use it
            // in two placeholders.
            text = String.format(
                Locale.getDefault(),
                context.getString(R.string.fennetia_dialog_no_records),
                AccountUtils.getCashOutMinimumAmount(context),
                AccountUtils.getCashOutMinimumAmount(context)
            )
        }
        view?.findViewById<TextView>(AppResourceIds.noRecordsText)?.visibility = View.VISIBLE
    }

    private fun findGiftAdapter(): GiftListMyWinsAdapter? {
        return view?.findViewById<RecyclerView>(AppResourceIds.recyclerView)?.adapter as? GiftListMyWinsAdapter
    }

    /**
     * The context is captured once, when the load starts. The view lookups inside the callbacks
     * use safe calls because the view may already be gone when a callback runs.
     */
    private fun loadGiftList() {
        val context = this.context ?: return
        FenneTiaSdk.getMyWins(context, {
            view?.findViewById<SwipeRefreshLayout>(AppResourceIds.swipeRefresh)?.isRefreshing = true
        }) {
            view?.findViewById<SwipeRefreshLayout>(AppResourceIds.swipeRefresh)?.isRefreshing = false
            // The list is read back from AccountUtils rather than taken from the callback.
            findGiftAdapter()?.setItems(AccountUtils.getMyWinList(context))
            val itemCount = findGiftAdapter()?.itemCount
            // A missing adapter counts as an empty list
            if (itemCount == null || itemCount == 0) {
                showNoRecordsMessage()
            } else {
                hideNoRecordsMessage()
            }
        }
    }

    fun setDismissListener(listener: DismissListener?) {
        dismissListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_wins, container, false)
    }

    override fun onDestroy() {
        logDebug("onDestroy")
        super.onDestroy()
        // This runs after super.onDestroy. It fires when the fragment itself is destroyed, not
        // each time only its view is torn down.
        dismissListener?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a MainActivity host, no adapter is attached. findGiftAdapter then returns null,
        // so every load shows the no-records message.
        mActivity?.let { activity ->
            // Setup a RecyclerView
            requireView().findViewById<RecyclerView>(AppResourceIds.recyclerView)?.run {
                layoutManager = LinearLayoutManager(activity)
                adapter = GiftListMyWinsAdapter(activity)
                setHasFixedSize(true)
            }
            // Show the stored win list first
            findGiftAdapter()?.setItems(AccountUtils.getMyWinList(activity))
        }

        // Load gift list
        loadGiftList()

        /* Setup a close button */
        requireView().findViewById<ImageView>(AppResourceIds.closeButton)?.setOnClickListener { mActivity?.popFragment() }

        /* Setup a swipe refresh */
        requireView().findViewById<SwipeRefreshLayout>(AppResourceIds.swipeRefresh)?.run {
            // Each pull runs a full load, including the spinner callbacks and the empty-state
            // check.
            setOnRefreshListener {
                loadGiftList()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
