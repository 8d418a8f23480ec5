/*
 * Lists friend requests and recommendations and routes the list's actions to GameManager. After
 * the view is created, setupViews attaches the fragment-held adapter, registers this fragment as
 * its listener and calls GameManager.loginAccount. setupDialogClick then wires the add-request
 * text to the add-friend dialog. Lists arrive from outside through showRecommended and
 * showPendingRequests, while cancelRequest and respondRequest pass adapter callbacks on with the
 * current context.
 */
package app.fennetia.sdk.chat.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.ClickUtils
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.chat.adapters.FriendListAdapter2
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.gamecenter.SpacingItemDecoration
import app.fennetia.sdk.results.PendingRequestBean
import app.fennetia.sdk.results.RecommendBean
import app.member.center.jp.R

class FriendRequestFragment : Fragment(), FriendListAdapter2.Listener {

    /**
     * Uses a nullable cast, so it is null when detached but throws ClassCastException if the host
     * activity is not a MainActivity.
     */
    private val mActivity: MainActivity?
        get() = activity as MainActivity?

    private val adapter: FriendListAdapter2 by lazy { FriendListAdapter2() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_friend_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupDialogClick()
    }

    private fun setupDialogClick() {
        context?.let {ctx->
            ClickUtils.setOnClickAction(requireView().findViewById<TextView>(R.id.txt_add_request)) {
                DialogFactory.createAddFriendDialog(ctx).show()
            }
        }
    }

    private fun showInfoDialog() {
        context?.let {
            GameManager.loginAccount(it)
        }
    }

    fun showRecommended(recommendedList: ArrayList<RecommendBean>) {
        adapter.update(recommended = recommendedList)
    }

    /**
     * Either list may be null to leave that part unchanged; when both are given the adapter is
     * updated twice, pending first.
     */
    fun showPendingRequests(pending: ArrayList<PendingRequestBean>? = null, sent: ArrayList<PendingRequestBean>? = null) {
        if (pending != null) {
            adapter.update(pending = pending)
        }
        if (sent != null) {
            adapter.update(sents = sent)
        }
    }

    private fun setupViews() {
        // Setup RecyclerView
        mActivity?.let { activity ->
            requireView().findViewById<RecyclerView>(R.id.view_pager2)?.apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@FriendRequestFragment.adapter
                addItemDecoration(
                    SpacingItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.spacing_list_item_default)
                    )
                )
            }
        }
        this@FriendRequestFragment.adapter.setListener(this)
        showInfoDialog()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Adapter callbacks are dropped when the fragment has no context.
     */
    override fun cancelRequest(id: Int) {
        context?.let {
            GameManager.revokeFriendRequest(it,id)
        }
    }

    override fun respondRequest(id: Int, respond: Int) {
        context?.let {
            GameManager.responseFriendRequest(it,id,respond)
        }
    }

}
