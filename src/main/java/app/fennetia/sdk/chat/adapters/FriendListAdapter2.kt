package app.fennetia.sdk.chat.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.results.PendingRequestBean
import app.fennetia.sdk.results.RecommendBean
import app.member.center.jp.R
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation

/**
 * The requests tab: received requests (accept with the button, decline with a long press), then sent
 * ones (cancel), then recommended players (add by their code).
 */
class FriendListAdapter2 : RecyclerView.Adapter<FriendListAdapter.FriendViewHolder>() {
    interface Listener {
        fun cancelRequest(id: Int)
        fun respondRequest(id: Int, respond: Int)
    }

    private var listener: Listener? = null
    private var pending: List<PendingRequestBean> = emptyList()
    private var sents: List<PendingRequestBean> = emptyList()
    private var recommended: List<RecommendBean> = emptyList()

    fun setListener(listener: Listener) { this.listener = listener }

    /** A null list keeps that part as it is. */
    fun update(pending: List<PendingRequestBean>? = null, sents: List<PendingRequestBean>? = null, recommended: List<RecommendBean>? = null) {
        pending?.let { this.pending = it }
        sents?.let { this.sents = it }
        recommended?.let { this.recommended = it }
        notifyDataSetChanged()
    }

    override fun getItemCount() = pending.size + sents.size + recommended.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FriendListAdapter.FriendViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.chat_listitem_friend_list, parent, false))

    override fun onBindViewHolder(holder: FriendListAdapter.FriendViewHolder, position: Int) {
        val ctx = holder.itemView.context
        holder.elapsedTime?.visibility = View.GONE
        holder.itemView.setOnLongClickListener(null)
        when {
            position < pending.size -> pending[position].let { item ->
                bind(holder, item.nickname, item.avatar, ctx.getString(R.string.friend_request_accept))
                val id = item.fromUserId ?: return
                holder.actionButton?.setOnClickListener { listener?.respondRequest(id, 1) }
                holder.itemView.setOnLongClickListener { listener?.respondRequest(id, 0); true }
            }
            position < pending.size + sents.size -> sents[position - pending.size].let { item ->
                bind(holder, item.nickname, item.avatar, ctx.getString(R.string.button_cancel))
                val id = item.toUserId ?: return
                holder.actionButton?.setOnClickListener { listener?.cancelRequest(id) }
            }
            else -> recommended[position - pending.size - sents.size].let { item ->
                bind(holder, item.nickname, item.avatar, ctx.getString(R.string.friend_request_add))
                holder.actionButton?.setOnClickListener { v ->
                    GameManager.submitInput(ctx, item.friendUserCode) { sent -> if (sent) v.isEnabled = false }
                }
            }
        }
    }

    private fun bind(holder: FriendListAdapter.FriendViewHolder, nickname: String?, avatar: String?, action: String) {
        holder.nickname?.text = nickname
        holder.actionButton?.text = action
        holder.actionButton?.isEnabled = true
        if (!avatar.isNullOrEmpty()) Picasso.get().load(avatar).fit().transform(CropCircleTransformation()).into(holder.avatar)
    }
}
