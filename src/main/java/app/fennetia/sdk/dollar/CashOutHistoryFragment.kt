/*
 * Shows the cash-out history as a list with pull-to-refresh. When the view is created, the adapter
 * is filled at once from AccountUtils.getCashOutHistory. Then loadHistory asks
 * FenneTiaSdk.getCashOutHistory to refresh and, in its callback, reads the same AccountUtils list
 * again, so the SDK call is expected to update what AccountUtils returns. Every view lookup goes
 * through view?.findViewById, so work that arrives after the view is destroyed does nothing. A
 * hint text stands in for an empty list.
 */
package app.fennetia.sdk.dollar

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
import app.member.center.jp.R
import app.res.AppResourceIds

import java.util.Locale

class CashOutHistoryFragment : Fragment() {

    /**
     * Null when the fragment is detached or hosted by a different activity type, so the back
     * button then does nothing.
     */
    private val mActivity: MainActivity?
        get() = activity as? MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cash_out_history_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(AppResourceIds.history_recycler_view)?.let {
            it.layoutManager = LinearLayoutManager(mActivity)
            it.adapter = CashOutHistoryAdapter()
            it.setHasFixedSize(true)
        }

        // Shows the cached history before the network answer arrives.
        context?.let { context ->
            findHistoryAdapter()?.setItems(AccountUtils.getCashOutHistory(context))
        }

        loadHistory()

        view.findViewById<ImageView>(AppResourceIds.back_button_center)?.setOnClickListener {
            mActivity?.popFragment()
        }

        view.findViewById<SwipeRefreshLayout>(AppResourceIds.swipe_refresh_layout)?.setOnRefreshListener {
            loadHistory()
        }
    }

    private fun loadHistory() {
        val context = context ?: return

        view?.findViewById<SwipeRefreshLayout>(AppResourceIds.swipe_refresh_layout).let {
            it?.isRefreshing = true
        }

        // The callback uses the context captured when the call started, not the fragment's current
        // one. It stops the spinner and then re-reads the stored list.
        FenneTiaSdk.getCashOutHistory(context) {
            view?.findViewById<SwipeRefreshLayout>(AppResourceIds.swipe_refresh_layout).let {
                it?.isRefreshing = false
            }
            findHistoryAdapter()?.setItems(AccountUtils.getCashOutHistory(context))
            findHistoryAdapter().let {
                // A missing adapter falls to the else branch, so the hint is hidden rather than
                // shown.
                if (it != null && it.itemCount == 0) {
                    showHint()
                } else {
                    hideHint()
                }
            }
        }
    }

    private fun showHint() {
        var context = context ?: return
        view?.findViewById<TextView>(AppResourceIds.hint_text).let {
            if (it != null) {
                // The hint string receives the minimum cash-out amount as both of its format
                // arguments, formatted in the default locale.
                it.text = String.format(
                    Locale.getDefault(),
                    context.getString(R.string.cash_out_history_hint),
                    AccountUtils.getCashOutMinimumAmount(context),
                    AccountUtils.getCashOutMinimumAmount(context)
                )
            }
        }

        view?.findViewById<TextView>(AppResourceIds.hint_text)?.visibility = View.VISIBLE
    }

    private fun hideHint() {
        view?.findViewById<TextView>(AppResourceIds.hint_text)?.visibility = View.GONE
    }

    private fun findHistoryAdapter(): CashOutHistoryAdapter? {
        return view?.findViewById<RecyclerView>(AppResourceIds.history_recycler_view)?.adapter as? CashOutHistoryAdapter
    }
}
