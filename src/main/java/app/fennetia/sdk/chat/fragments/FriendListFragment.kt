/*
 * Drives the friend list tab. Once its view exists, it attaches a vertical list to a lazily
 * created adapter, binds the add-friend button to a dialog and fills the remaining-frisbee label
 * from counts read through AccountUtils. The parent fragment later pushes data in through
 * showFriendList and showFrisbeesLeft, so these calls may come before or after view setup. The
 * adapter outlives any one view, while each view lookup does nothing when no view exists.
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
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.UiUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.chat.adapters.FriendListAdapter
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.gamecenter.SpacingItemDecoration
import app.fennetia.sdk.results.FriendListBean
import app.member.center.jp.R

class FriendListFragment: Fragment() {
    /**
     * Created on first use and kept across view recreation, so showFriendList can run before
     * setupRecyclerView attaches it to the list.
     */
    private val adapter by lazy {
        FriendListAdapter()
    }

    private val mActivity: MainActivity?
        get() = activity as MainActivity?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_friend_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupDialogButton()
        loadFrisbeeCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        val activity = mActivity ?: return
        view?.findViewById<RecyclerView>(R.id.uiChatListRv)?.apply {
            layoutManager = LinearLayoutManager(activity)
            // Qualified because inside apply the bare name would mean the RecyclerView's own
            // adapter property.
            adapter = this@FriendListFragment.adapter
            addItemDecoration(SpacingItemDecoration(UiUtils.dpToPx(activity, 12f).toInt()))
        }
    }

    private fun setupDialogButton() {
        val context = context ?: return
        UiUtils.setClickAction(requireView().findViewById<TextView>(R.id.uiFriendListBtnAdd)) {
            DialogFactory.createAddFriendDialog(context).show()
        }
    }


    private fun loadFrisbeeCount() {
        // Without a context the counts cannot be read, so the label is hidden rather than left
        // with whatever text it had.
        val context = context ?: run {
            view?.findViewById<TextView>(R.id.uiFriendListBtnFrisbeeLeft)?.visibility = View.GONE
            return
        }

        val todayCount = AccountUtils.getBoomerangSentToday(context)
        val totalCount = AccountUtils.getBoomerangLimit(context)
        showFrisbeesLeft(todayCount, totalCount)
    }

    fun showFriendList(friendList: ArrayList<FriendListBean>) {
        adapter.setItems(friendList)
    }

    fun showFrisbeesLeft(todayCount: Int, totalCount: Int) {
        // Returns without change while detached, because the templates are read through the
        // activity.
        val activity = mActivity ?: return

        // Picks the plural template only when more than one was sent today; for example 2 of 5
        // uses friend_frisbees_left_text, while 0 or 1 of 5 uses the singular one. Both are
        // formatted with today's count first, then the total.
        if (todayCount > 1) {
            view?.findViewById<TextView>(R.id.uiFriendListBtnFrisbeeLeft)?.apply {
                val template = activity.getString(R.string.friend_frisbees_left_text)
                text = String.format(template, todayCount, totalCount)
            }
        } else {
            view?.findViewById<TextView>(R.id.uiFriendListBtnFrisbeeLeft)?.apply {
                val template = activity.getString(R.string.friend_frisbee_left_text)
                text = String.format(template, todayCount, totalCount)
            }
        }
    }
}
