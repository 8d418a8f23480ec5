/*
 * Shows the user's gift entries as rows, each with a picture, a name, a formatted count and a
 * ticket or gem icon. Tapping a row asks the SDK to open that entry in the hosting activity. The
 * adapter keeps its own copy of the records, which setItems replaces in full. Each view holder
 * looks up its child views once per inflated row. Any of those views may be missing from the
 * layout, so every setter skips a view that isn't there.
 */
package app.fennetia.sdk.giftlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.results.GiftListMyEntriesResult
import app.member.center.jp.R
import com.squareup.picasso.Picasso

// List of the user's gift entries

class GiftEntryAdapter(private val mActivity: MainActivity) : RecyclerView.Adapter<GiftEntryAdapter.EntryViewHolder>() {
    /**
     * Holds its own copy of the records, so changes to the caller's list show up only after
     * setItems is called again.
     */
    private val items = ArrayList<GiftListMyEntriesResult.RecordsItem>()

    /**
     * Replaces every row and redraws the whole list; passing an empty list clears it.
     */
    fun setItems(items: List<GiftListMyEntriesResult.RecordsItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: EntryViewHolder, position: Int) {
        val item = items[position]
        holder.setMainPicture(item.mainPicture)
        holder.setName(item.name)
        holder.setCount(item.count)
        // The icon tells whether the count is in tickets or in gems; it is skipped if the row
        // layout has no icon view.
        holder.getGemView()?.let {
            if (item.isTicketGift) {
                Picasso.get().load(R.drawable.img_ticket).fit()
                    .into(it)

            } else {
                Picasso.get().load(R.drawable.img_gem).fit()
                    .into(it)
            }
        }
        // The listener is set again on every bind, so a recycled row opens the record it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener {
            FenneTiaSdk.instance.openGiftEntry(
                mActivity, item.id,
                name = item.name, mainPicture = item.mainPicture)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EntryViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fennetia_listitem_my_entries, parent, false)
        return EntryViewHolder(view)
    }

    class EntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * All lookups are nullable, so a layout without one of these ids still binds and just
         * leaves that part out.
         */
        private val pictureView: ImageView? = view.findViewById(R.id.uiMainPicture)
        private val nameView: TextView? = view.findViewById(R.id.uiGiftName)
        private val countView: TextView? = view.findViewById(R.id.uiGemsCount)
        private val gemView: ImageView? = view.findViewById(R.id.uiGemImage)

        fun getGemView(): ImageView? {
            return this.gemView
        }

        fun setCount(count: Int) {
            // "%,d" groups digits using the default locale's separator; for example, 1234567
            // becomes "1,234,567" in an English locale.
            this.countView?.text = String.format("%,d", count)
        }

        fun setName(name: String) {
            this.nameView?.text = name
        }

        fun setMainPicture(url: String?) {
            // With no URL, a bundled gift image is shown instead, with the same placeholder and
            // centre crop as a remote picture.
            if(url == null){
                this.pictureView?.let {
                    Picasso.get().load(R.drawable.img_nav_gift).placeholder(R.drawable.fennetia_loading).fit()
                        .centerCrop()
                        .into(it)
                }
            }else{
                this.pictureView?.let {
                    Picasso.get().load(url).placeholder(R.drawable.fennetia_loading).fit()
                        .centerCrop()
                        .into(it)
                }
            }

        }
    }
}
