/*
 * Shows a friends list in a RecyclerView, with one banner row at position 0 and one row per
 * FriendListBean after it. Friend rows show a nickname, a circle-cropped avatar, an elapsed-time
 * label and an action button. The button's look comes from the bean's canClaimReward and
 * hasSentBoomerang flags. A tap changes those flags on the bean, rebinds the row so the button
 * shows the new state, and records a boomerang through GameManager. A long press opens a
 * remove-friend dialog.
 */
package app.fennetia.sdk.chat.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.ScreenUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.results.FriendListBean
import app.member.center.jp.R
import app.res.AppResourceIds
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.CropCircleTransformation

class FriendListAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list passed to setItems, not a copy, so friend index i is shown at adapter
     * position i + 1.
     */
    private var items: ArrayList<FriendListBean> = arrayListOf()

    open class FriendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Each lookup may be null, and every use goes through a safe call, so a layout without one
        // of these ids simply skips that part of the binding.
        val nickname: TextView? = itemView.findViewById(AppResourceIds.friendNickname)
        val avatar: ImageView? = itemView.findViewById(AppResourceIds.friendAvatar)
        val elapsedTime: TextView? = itemView.findViewById(AppResourceIds.friendElapsedTime)
        val actionButton: TextView? = itemView.findViewById(AppResourceIds.friendActionButton)
    }

    open class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bannerText: TextView? = itemView.findViewById(AppResourceIds.bannerText)
        val bannerImage: ImageView? = itemView.findViewById(AppResourceIds.bannerImage)
    }

    /**
     * Only VIEW_TYPE_BANNER gets the banner layout; every other type, VIEW_TYPE_FRIEND included,
     * gets the friend layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = if (viewType == VIEW_TYPE_BANNER) {
            R.layout.fennetia_list_item_banner_friend
        } else {
            R.layout.chat_listitem_friend_list
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return if (viewType == VIEW_TYPE_BANNER) {
            BannerViewHolder(view)
        } else {
            FriendViewHolder(view)
        }
    }

    /**
     * The extra row is the banner, so an empty list still gives a count of 1.
     */
    override fun getItemCount() = items.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BannerViewHolder) {
            bindBannerHolder(holder)
        } else if (holder is FriendViewHolder) {
            bindFriendHolder(holder, position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_BANNER else VIEW_TYPE_FRIEND
    }

    /**
     * A null argument keeps the current list but still triggers a full refresh.
     */
    fun setItems(data: ArrayList<FriendListBean>?) {
        if (null != data) {
            items = data
        }
        notifyDataSetChanged()
    }

    private fun bindBannerHolder(holder: BannerViewHolder) {
        holder.bannerImage?.setImageResource(R.drawable.ic_frisbee_banner)
        holder.bannerText?.text = String.format(
            holder.itemView.context.getString(R.string.friend_frisbee_banner_content),
            AccountUtils.getBoomerangReward(holder.itemView.context)
        )
    }

    private fun bindFriendHolder(holder: FriendViewHolder, position: Int) {
        // Shifts past the banner: position 3 reads items[2].
        val item = items[position - 1]
        holder.nickname?.text = item.nickname
        Picasso.get()
            .load(item.avatar)
            .fit()
            .transform(CropCircleTransformation())
            .into(holder.avatar)

        val context = holder.itemView.context
        updateFrisbeeButton(context, holder.actionButton, item)
        holder.elapsedTime?.visibility = elapsedVisibility(item.friendshipElapsedTime)
        holder.actionButton?.setOnClickListener {
            val ctx = holder.itemView.context
            // Uses the position captured at bind time for the row refresh inside sendFrisbee.
            sendFrisbee(ctx, position, item)
        }
        holder.itemView.setOnLongClickListener {
            val ctx = holder.itemView.context
            val dialog =
                DialogFactory.createRemoveFriendDialog(ctx, item.nickname, item.friendUserId)
            dialog.show()
            true
        }
    }

    /**
     * Picks one of three paths: claim a pending reward, send a new boomerang, or report that one
     * was already sent.
     */
    private fun sendFrisbee(context: Context, position: Int, item: FriendListBean) {
        if (item.canClaimReward) {
            item.canClaimReward = false
            // Read before hasSentBoomerang is set, so the record says whether this tap also
            // returned a boomerang: unsent gives 1, already sent gives 0.
            val canSendReturn = !item.hasSentBoomerang
            item.hasSentBoomerang = true
            (context as? MainActivity)?.showFrisbeeReward(20)
            (context as? MainActivity)?.playSound(R.raw.sound_effect_send_frisbee)
            // Rebinds the row so updateFrisbeeButton restyles the button from the changed flags.
            notifyItemChanged(position)
            GameManager.addBoomerang(
                context,
                GameManager.BoomerangBean(
                    BOOMERANG_TYPE_COLLECT,
                    item.friendUserId,
                    if (canSendReturn) {
                        1
                    } else {
                        0
                    }
                )
            )
        } else if (!item.hasSentBoomerang) {
            // The limit is checked before any flag changes, so a refused send leaves the bean as
            // it was and only shows a toast.
            if (GameManager.isBelowDailyLimit(context)) {
                item.hasSentBoomerang = true
                notifyItemChanged(position)
                (context as? MainActivity)?.playSound(R.raw.sound_effect_send_frisbee)
                // Send records carry -1 as the third field, unlike the 1/0 used for collect
                // records.
                GameManager.addBoomerang(
                    context,
                    GameManager.BoomerangBean(BOOMERANG_TYPE_SEND_INVITE, item.friendUserId, -1)
                )
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.friend_out_of_frisbee),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Reached when there is nothing to claim and a boomerang was already sent.
            Toast.makeText(
                context,
                context.getString(R.string.friend_frisbee_had_sent),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Claimable rows show collect (already sent) or return (not sent) with the secondary style and
     * catch icon. Unsent rows show send with the primary style and throw icon. All other rows show
     * sent, in gray, with no icon.
     */
    private fun updateFrisbeeButton(context: Context, view: TextView?, item: FriendListBean) {
        if (item.canClaimReward) {
            if (item.hasSentBoomerang) {
                view?.setText(context.getString(R.string.friend_frisbee_collect))
            } else if (!item.hasSentBoomerang) {
                view?.setText(context.getString(R.string.friend_frisbee_return))
            }
            view?.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.color_game_center_white,
                    null
                )
            )
            view?.setBackground(context.resources.getDrawable(R.drawable.shape_button_secondary))
            view?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_icon_catch, 0, 0, 0)
        } else if (!item.hasSentBoomerang) {
            view?.setText(context.getString(R.string.friend_frisbee_send))
            view?.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.color_game_center_white, null)
            )
            view?.setBackground(context.resources.getDrawable(R.drawable.shape_button_primary))
            view?.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_icon_throw, 0, 0, 0)
        } else {
            view?.setText(context.getString(R.string.friend_frisbee_sent))
            view?.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.text_primary, null)
            )
            view?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            view?.setBackground(
                context.resources.getDrawable(R.drawable.shape_button_default_gray_pressed)
            )
        }
        // Padding is set after the background because setting a drawable background can replace
        // the view's padding with the drawable's own.
        val padding = ScreenUtils.dpToPx(context, 12f).toInt()
        view?.setPadding(padding, 0, padding, 0)
    }

    // Visible only while the friendship is at most one day old.
    private fun elapsedVisibility(elapsedTime: Long): Int {
        // The threshold is 86,400,000 ms, so a value of exactly one day still shows the label.
        return if (elapsedTime > 86400 * 1000L) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    companion object {
        /**
         * The banner type is -1, which keeps it apart from the friend type 0 that getItemViewType
         * returns for every other position.
         */
        const val VIEW_TYPE_BANNER = -1
        const val VIEW_TYPE_FRIEND = 0

        /**
         * Passed as the first field of GameManager.BoomerangBean to tell collect records from send
         * records.
         */
        const val BOOMERANG_TYPE_COLLECT = 1
        const val BOOMERANG_TYPE_SEND_INVITE = 0
    }
}
