/*
 * Shows comments in a RecyclerView, loading them through GetCommentControl and exposing page
 * navigation. onCreateView creates the binding, and onActivityCreated then sets up the adapter,
 * starts the first load and wires pull-to-refresh to reload. Each successful load replaces mResult
 * and pushes its comment list to the adapter. previousPage and nextPage only move pageIndex and
 * push the same list again. onDestroyView drops the binding and cached views so nothing refers to
 * the destroyed layout.
 */
package app.fennetia.sdk.reviewlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.SpacingItemDecoration
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.results.GetCommentResult
import app.res.AppResourceIds
import app.res.binding.FragmentReviewListBinding

class ReviewListFragment : Fragment() {
    /**
     * Views found by id are kept until onDestroyView clears them, so a new layout is never served
     * views from an old one.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * isLastPage and the paging methods read this property, so they throw if used before the first
     * successful load sets it.
     */
    private lateinit var mResult: GetCommentResult

    var pageIndex = 0
        private set
    private val pageSize = 10

    private var binding: FragmentReviewListBinding? = null

    private fun updateAdapter() {
        (findAdapter() ?: return).setItems(mResult.commentList)
    }

    private fun findAdapter() = binding?.recyclerView?.adapter as? ReviewListAdapter
    /**
     * Refresh handling works only when the fragment's root view is a SwipeRefreshLayout. Otherwise
     * this returns null and the refresh calls do nothing.
     */
    private fun findSwipeLayout() = view as? SwipeRefreshLayout

    private fun setupRecyclerView() {
        val recyclerView = binding?.recyclerView ?: return

        recyclerView.adapter = ReviewListAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(SpacingItemDecoration(DateFormatter.dpToPx(recyclerView.context, 6f).toInt()))
    }

    val isFirstPage: Boolean
        get() = pageIndex == 0

    val isLastPage: Boolean
        get() = (pageIndex + 1) * pageSize >= mResult.commentList.size

    fun previousPage() {
        pageIndex--
        updateAdapter()
    }

    fun nextPage() {
        pageIndex++
        updateAdapter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        logDebug("onActivityCreated")

        super.onActivityCreated(savedInstanceState)

        setupRecyclerView()

        loadReviews()

        findSwipeLayout()?.setOnRefreshListener {
            loadReviews()
        }
    }

    override fun onAttach(context: Context) {
        logDebug("onAttach")

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        logDebug("onCreateView")

        val binding = FragmentReviewListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        logDebug("onDestroy")

        super.onDestroy()
    }

    override fun onDestroyView() {
        logDebug("onDestroyView")

        // With the binding nulled, findAdapter returns null, so a load that finishes after the
        // view is gone does not touch the adapter.
        binding = null

        super.onDestroyView()

        viewCache.clear()
    }

    override fun onDetach() {
        logDebug("onDetach")

        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        logDebug("onHiddenChanged: hidden = $hidden")

        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        logDebug("onPause")

        super.onPause()
    }

    override fun onResume() {
        logDebug("onResume, isHidden = $isHidden")

        super.onResume()
    }

    override fun onStart() {
        logDebug("onStart")

        super.onStart()
    }

    override fun onStop() {
        logDebug("onStop")

        super.onStop()
    }

    fun getRecyclerView(): View? = findCachedViewById(AppResourceIds.recyclerView) as RecyclerView?

    // Looks up a view by id and keeps it until the view is destroyed.
    private fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    fun loadReviews() {
        logDebug("getReviewList")

        // Nothing is fetched while the fragment has no context. The refresh spinner shows on start
        // and hides on finish, and only a SUCCESS status replaces the current result, so a failed
        // load keeps the old list.
        GetCommentControl.fetchResult(context ?: return,
                onStart = { findSwipeLayout()?.isRefreshing = true },
                onFinish = { findSwipeLayout()?.isRefreshing = false },
        ) {
            if (it.status == "SUCCESS") {
                mResult = it
                updateAdapter()
            }
        }
    }
}
