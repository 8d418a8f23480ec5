/*
 * Builds a vertical gift list screen from a layout holding a RecyclerView, a progress bar and an
 * empty-state text, and fills it with wins or with entries depending on the GiftListType given.
 * Child views are looked up through a small cache, so repeated lookups of the same id reuse the
 * view found first. For wins, a locally saved list is shown at once and is replaced when the
 * network result arrives. For entries, nothing is bound until the result arrives. In both cases
 * the callback hides the progress bar and switches between the list and the empty text.
 */
package app.fennetia.sdk.giftlist

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.member.center.jp.R
import app.res.AppResourceIds

class GiftListView(
    mActivity: MainActivity,
    type: GiftListType
) : LinearLayout(mActivity) {

    /**
     * Only views that were found are cached. A missing id returns null and is searched again on
     * the next call.
     */
    private val viewCache: MutableMap<Int, View> = HashMap()

    private fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.apply {
            viewCache[id] = this
        }
    }

    init {
        inflate(mActivity, R.layout.fennetia_view_gift_list, this)

        val recyclerView = findCachedView(AppResourceIds.recyclerView) as RecyclerView
        // Fixed size lets RecyclerView skip measuring itself again when items change, since the
        // list's own bounds do not depend on its content.
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)

        // RecyclerViewの区切り線
        val decoration = DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL)
        // The divider drawable is asserted non-null just below, so a missing resource throws
        // during construction.
        val drawable = ResourcesCompat.getDrawable(
            mActivity.resources,
            R.drawable.fennetia_inset_gift_list_divider_1dp,
            null
        )
        // インセット付きの区切り線をセット
        decoration.setDrawable(drawable!!)
        (findCachedView(AppResourceIds.recyclerView) as RecyclerView?)?.addItemDecoration(decoration)

        // 各種情報を取得
        // 1. For WINS, fetch my wins.
        // 2. For ENTRIES, fetch my entries.
        when (type) {
            // The adapter must be attached before the saved list is applied, because setItems is
            // reached through the adapter read back from the RecyclerView.
            GiftListType.WINS -> {
                // RecyclerViewの初期設定
                (findCachedView(AppResourceIds.recyclerView) as RecyclerView?)?.adapter = GiftListMyWinsAdapter(mActivity)
                (findCachedView(AppResourceIds.recyclerView) as RecyclerView?)?.visibility = View.VISIBLE

                // このあとすぐに新しいデータが上書きされるので、
                // 一時的に保存されたデータを表示する
                val tmpAdapter = (findCachedView(AppResourceIds.recyclerView) as RecyclerView?)?.adapter as? GiftListMyWinsAdapter
                // The list saved by an earlier successful fetch is shown while the request runs;
                // on the first open it may be empty.
                tmpAdapter?.setItems(AccountUtils.getMyWinList(context))

                GiftListControl.getMyWins(mActivity) {
                    // On a non-success status the saved list stays shown and the progress bar is
                    // hidden.
                    if (it.status != "SUCCESS") {
                        (findCachedView(AppResourceIds.progressBar) as ProgressBar?)?.visibility = View.GONE
                        return@getMyWins
                    }

                    // とりあえず取得したものを一時的に保存
                    AccountUtils.saveMyWinList(context, it.wins)

                    // RecyclerViewにデータをセットする
                    (findCachedView(AppResourceIds.progressBar) as ProgressBar?)?.visibility = View.GONE
                    // An empty result hides the list even if saved items were shown, and the empty
                    // text takes its place. Otherwise the saved items are replaced by the new
                    // ones.
                    if (it.wins.isEmpty()) {
                        (findCachedView(AppResourceIds.recyclerView) as RecyclerView).visibility = View.GONE
                        (findCachedView(AppResourceIds.emptyText) as TextView).visibility = View.VISIBLE
                    } else {
                        (findCachedView(AppResourceIds.recyclerView) as RecyclerView).visibility = View.VISIBLE
                        (findCachedView(AppResourceIds.emptyText) as TextView).visibility = View.GONE
                        val adapter = (findCachedView(AppResourceIds.recyclerView) as RecyclerView).adapter
                        (adapter as GiftListMyWinsAdapter).setItems(it.wins)
                    }
                }
            }
            GiftListType.ENTRIES -> {
                // Unlike WINS, the adapter is created only inside the callback, so the list has no
                // adapter until the entries arrive.
                GiftListControl.getMyEntries(mActivity) {
                    // RecyclerViewの初期設定
                    (findCachedView(AppResourceIds.recyclerView) as RecyclerView).adapter = GiftEntryAdapter(mActivity)

                    // RecyclerViewにデータをセットする
                    (findCachedView(AppResourceIds.progressBar) as ProgressBar?)?.visibility = View.GONE
                    // The records drive the same empty or filled switch as the wins branch.
                    if (it.records.isEmpty()) {
                        (findCachedView(AppResourceIds.recyclerView) as RecyclerView).visibility = View.GONE
                        (findCachedView(AppResourceIds.emptyText) as TextView).visibility = View.VISIBLE
                    } else {
                        (findCachedView(AppResourceIds.recyclerView) as RecyclerView).visibility = View.VISIBLE
                        (findCachedView(AppResourceIds.emptyText) as TextView).visibility = View.GONE
                        val adapter = (findCachedView(AppResourceIds.recyclerView) as RecyclerView).adapter
                        (adapter as GiftEntryAdapter).setItems(it.records)
                    }
                }
            }
        }
    }
}
