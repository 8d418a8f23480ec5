/*
 * Supplies a RecyclerView with a fixed list of six reward items, each with a name, an icon
 * resource and a description. The descriptions are resolved once, in the constructor:
 * AccountUtils.getRemoteString receives a key and the local string resource as its fallback.
 * Binding then reads the list by position, loads each icon by the item's vector flag and renders
 * the description as HTML.
 */
package app.fennetia.sdk.cumulativelogin

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.fromHtml
import app.fennetia.sdk.loadImageResource
import app.member.center.jp.R
import app.ui.binding.ListItemDescriptionBinding

class CumulativeLoginRewardAdapter(context: Context) : RecyclerView.Adapter<CumulativeLoginRewardAdapter.ItemViewHolder>() {
    /**
     * Content for one row. isVector tells loadImageResource how to load imgRes.
     */
    data class ItemInfo(
        val name: String,
        val description: String,
        val imgRes: Int,
        val isVector: Boolean
    )

    /**
     * Capacity 6 matches the six entries added in init. The list is public and mutable, so any
     * change made after construction needs an adapter notify call before it shows.
     */
    val items = ArrayList<ItemInfo>(6)

    init {
       /**
        * run makes the context the receiver, so this and getString below refer to it. Descriptions
        * are read only here, so later remote string changes appear only in a newly built adapter.
        */
       context.run {
           // 寶石
           items.add(
               ItemInfo(
                   name = "宝石",
                   description = AccountUtils.getRemoteString(
                       this,
                       "item_description_gem",
                       getString(R.string.item_description_gem)
                   ),
                   imgRes = R.drawable.ic_gem,
                   isVector = true
               )
           )

           // 抽獎輪盤
           items.add(
               ItemInfo(
                   name = "ルーレット",
                   description = AccountUtils.getRemoteString(
                       this,
                       "item_description_lucky_wheel",
                       getString(R.string.item_description_lucky_wheel)
                   ),
                   imgRes = R.drawable.ic_lucky_wheel,
                   isVector = true
               )
           )

           // 扭蛋
           items.add(
               ItemInfo(
                   name = "ガラポン抽選会",
                   description = AccountUtils.getRemoteString(
                       this,
                       "item_description_gashapon",
                       getString(R.string.item_description_gashapon)
                   ),
                   imgRes = R.drawable.img_gashapon,
                   isVector = false
               )
           )

           // 拉霸機
           items.add(
               ItemInfo(
                   name = "スロット",
                   description = AccountUtils.getRemoteString(
                       this,
                       "item_description_slot",
                       getString(R.string.item_description_slot)
                   ),
                   imgRes = R.drawable.icon_slot_machine,
                   isVector = false
               )
           )

           // Coins
           items.add(
               ItemInfo(
                   name = "コイン",
                   description = AccountUtils.getRemoteString(
                       this,
                       "item_description_dollar",
                       getString(R.string.item_description_dollar)
                   ),
                   imgRes = R.drawable.ic_dollar,
                   isVector = true
               )
           )
           // The order of the add calls is the display order, so this entry appears at position 5,
           // the last row.
           items.add(
               ItemInfo(
                   name = "特別チケット",
                   description = AccountUtils.getRemoteString(
                       this,
                       "item_description_ticket",
                       getString(R.string.item_description_ticket)
                   ),
                   imgRes = R.drawable.ic_ticket,
                   isVector = true
               )
           )
       }
    }


    class ItemViewHolder(val binding: ListItemDescriptionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        /**
         * getOrNull guards against a position outside the list by hiding the row instead of
         * throwing. Valid rows set visibility back to true because holders are recycled and may
         * have been hidden before.
         */
        val item = items.getOrNull(position)
        if (item == null) {
            holder.binding.root.isVisible = false
            return
        } else holder.binding.root.isVisible = true

        holder.binding.apply {
            itemImage.loadImageResource(
                resId = item.imgRes,
                vector = item.isVector
            )
            itemName.text = item.name
            // Descriptions may contain HTML markup, which fromHtml converts before display.
            itemDescription.text = item.description.fromHtml()
        }

    }

    /**
     * attachToRoot is false because the RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = ListItemDescriptionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    override fun getItemCount() = items.size
}
