/*
 * Shows a list of winner nicknames in a RecyclerView, one plain string per row. setItems swaps in
 * the list and redraws, onCreateViewHolder inflates a row binding, and onBindViewHolder writes the
 * nickname and picks a striped background from the row's position through backgroundColorRes.
 */
package app.fennetia.sdk.giftdetail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.fennetia.sdk.logDebug
import app.member.center.jp.R

import app.ui.binding.GiftWinnerItemBinding

class GiftDetailAdapter : RecyclerView.Adapter<GiftDetailAdapter.ItemViewHolder>() {

    private var items = ArrayList<String>()

    override fun onBindViewHolder(itemHolder: ItemViewHolder, position: Int) {
        logDebug("onBindViewHolder, position = $position")

        val context = itemHolder.context
        itemHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, backgroundColorRes(position)))
        itemHolder.binding.winnerNickname.text = items[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = GiftWinnerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    /**
     * Stores the given list reference and refreshes every row; getItemCount and binding read from
     * that list from then on.
     */
    fun setItems(users: ArrayList<String>) {
        items = users
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    class ItemViewHolder(val binding: GiftWinnerItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val context: Context get() = itemView.context
    }

    companion object {
        /**
         * Even positions get the even colour and odd positions the odd colour, e.g. position 0 is
         * even and 3 is odd, which gives alternating stripes.
         */
        fun backgroundColorRes(position: Int): Int {
            return if (position % 2 == 0)
                R.color.fennetia_listitem_gift_hunthistory_even_background
            else
                R.color.fennetia_listitem_gift_hunthistory_odd_background
        }
    }
}
