/*
 * Lists the opened-gift winners in a RecyclerView built in code. It loads the first page when the
 * view is created and further pages as the list reaches its bottom. The scroll listener and
 * loadWinners share next and loading to avoid duplicate or past-the-end requests.
 */
package app.fennetia.sdk.winlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.giftlist.GiftListControl
import app.fennetia.sdk.giftlist.GiftListFragment

/**
 * The Winners tab of the gift page: opened gifts from deadline_gift/get_list in a WinListAdapter,
 * the next page loaded when the list is scrolled to its end.
 */
class WinnerListFragment : Fragment() {
    private var adapter: WinListAdapter? = null
    /**
     * Start value for the next page, taken from the last answer; 0 means no further page is
     * requested.
     */
    private var next = 0
    /**
     * True while a request runs, so repeated scroll events at the bottom start only one load;
     * onEnd clears it.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        adapter = WinListAdapter(requireActivity() as MainActivity)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the bottom is reached.
                if (!view.canScrollVertically(1) && next > 0 && !loading) loadWinners(next)
            }
        })
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshWinners()
    }

    fun refreshWinners() = loadWinners(0)

    private fun loadWinners(start: Int) {
        val context = context ?: return
        loading = true
        GiftListControl.getResult(context, GiftListFragment.TabType.OPENED.key, start, onEnd = { loading = false }) { result ->
            next = result.next
            adapter?.setWinnersCount(result.luckyUserCount.total, result.luckyUserCount.last7Day)
            // A start of 0 replaces the list, as a refresh does, and any other start appends the
            // page.
            if (start == 0) adapter?.setItems(result.giftList) else adapter?.addItems(result.giftList)
        }
    }
}
