/*
 * Lists cash-out history records in a RecyclerView, each row showing a status label, a title with
 * the currency symbol and amount, and a formatted date. Tapping a row opens the cash-out dialog
 * for that record with the current account values. setItems swaps in a whole new list and redraws
 * every row. The view holder looks up its views once, and binding skips any view the row layout
 * lacks.
 */
package app.fennetia.sdk.dollar

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.results.CashOutHistoryBean
import app.member.center.jp.R
import app.res.AppResourceIds

class CashOutHistoryAdapter : RecyclerView.Adapter<CashOutHistoryAdapter.CashOutHistoryViewHolder>() {

    /**
     * Holds the caller's list by reference; later changes by the caller appear only after another
     * notify.
     */
    private var list = ArrayList<CashOutHistoryBean>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: ArrayList<CashOutHistoryBean>) {
        this.list = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): CashOutHistoryViewHolder {
        Log.d("CashOutHistoryAdapter", "onCreateViewHolder")
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_cash_out_history, parent, false)
        return CashOutHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CashOutHistoryViewHolder, position: Int) {
        Log.d("CashOutHistoryAdapter", "onBindViewHolder")
        val item = list[position]

        holder.statusText?.let { textView ->
            val text = when (item.status) {
                0 -> holder.context.getString(R.string.cash_out_status_pending)
                1 -> holder.context.getString(R.string.cash_out_history_confirmed)
                else -> ""
            }
            textView.text = text
        }

        holder.titleText?.let { textView ->
            val format = holder.context.getString(R.string.cash_out_history_title)
            // The symbol is joined to cashOutNum's plain string form with no number formatting,
            // then put into the title pattern.
            val text = String.format(format,
                holder.context.getString(R.string.currency_symbol) + item.cashOutNum
            )
            textView.text = text
        }

        holder.dateText?.let { textView ->
            textView.text = DateFormatter.formatDate(item.cashOutTime)
        }

        // Set on every bind, so a recycled row opens the dialog for the item it currently shows.
        holder.itemView.setOnClickListener { view: View ->
            showDetailDialog(
                holder,
                item,
                view
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    private fun showDetailDialog(
        holder: CashOutHistoryViewHolder,
        data: CashOutHistoryBean,
        view: View
    ) {
        // Passes the record itself where the cash-out screen passes null, along with account
        // values read at tap time.
        DialogFactory.cashOutDialog(holder.context,
            data,
            AccountUtils.getCashOutMinimumAmount(holder.context),
            AccountUtils.getCashOutInterval(holder.context),
            AccountUtils.getDollar(holder.context),
            AccountUtils.isJapanServer())
            .show()
    }

    /**
     * Each view field is nullable because findViewById returns null when the layout has no view
     * with that id.
     */
    class CashOutHistoryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val dateText : TextView?
        val titleText : TextView?
        val statusText : TextView?

        private val icon : ImageView?

        val context : Context

        init {
            statusText = v.findViewById(AppResourceIds.cashOutStatus)
            titleText = v.findViewById(AppResourceIds.cashOutTitle)
            dateText = v.findViewById(AppResourceIds.cashOutDate)
            icon = v.findViewById(AppResourceIds.cashOutIcon)

            // Taken from itemView and used by binding for string lookups and by the detail dialog.
            context = itemView.context
        }
    }

	companion object
}
