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

/** The winners page of MainFragment's pager: the opened gifts ("opened" list) under the winner counts. */
class WinnerListFragment : Fragment() {
    private var adapter: WinListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        adapter = WinListAdapter(requireActivity() as MainActivity).also { list.adapter = it }
        refreshWinners()
        return list
    }

    /** Reloads the opened gifts from the start; the counts are the total and the last 7 days' winners. */
    fun refreshWinners() {
        val ctx = context ?: return
        GiftListControl.getResult(ctx, GiftListFragment.TabType.OPENED.key, 0) { result ->
            if (result.status != "SUCCESS") return@getResult
            adapter?.setItems(result.giftList)
            adapter?.setWinnersCount(result.luckyUserCount.total, result.luckyUserCount.last7Day)
        }
    }
}
