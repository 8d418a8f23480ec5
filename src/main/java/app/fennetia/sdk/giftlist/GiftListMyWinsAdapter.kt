/*
 * Shows the user's won gifts in a RecyclerView and turns taps on a row into either an in-app
 * dollar claim flow or a gift popup. setItems replaces the backing list and redraws every row, and
 * onBindViewHolder copies one item into a ViewHolder, whose bind methods hide or clear their views
 * when a value is missing. Tapping the picture opens the gift detail screen. Tapping the row first
 * passes the picture to the activity, then branches on isInAppDollarGift. After a successful claim
 * the item is marked claimed in place and its row is rebound, which switches the status text to
 * claimed.
 */
package app.fennetia.sdk.giftlist

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.email.EmailLoginManager
import app.fennetia.sdk.email.EmailSource
import app.fennetia.sdk.results.GiftListMyWinsResult
import app.member.center.jp.R
import com.squareup.picasso.Picasso
import java.util.Date
import java.util.Locale

/**
 * Keeps its own copy of the items, so later changes to the list given to setItems are not seen
 * until setItems runs again.
 */
class GiftListMyWinsAdapter(
    mActivity: MainActivity
) : RecyclerView.Adapter<GiftListMyWinsAdapter.ViewHolder>() {

    private val items: MutableList<GiftListMyWinsResult.WinsItem> = ArrayList()
    private val activity: MainActivity = mActivity

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row is rebound; an
     * empty list leaves zero rows.
     */
    fun setItems(newItems: List<GiftListMyWinsResult.WinsItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.fennetia_listitem_my_wins, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * The delivery hint is shown only for gifts that are not in-app dollars: true gives GONE and
     * false gives VISIBLE.
     */
    fun getDeliveryHintVisibility(isInAppDollarGift: Boolean): Int {
        return when (isInAppDollarGift) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }

    /**
     * The position used here is also captured by the row click listener and later passed to
     * notifyItemChanged after a claim.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        holder.bindMainPicture(item.mainPicture)
        holder.giftName?.text = item.name
        holder.bindReply(item.reply)
        holder.bindStatus(item.shippingStatus, item.isInAppDollarGift, item.inAppDollarClaimed)
        holder.bindDrawDate(DateFormatter.parseDate(item.endTime))

        holder.deliveryHint?.visibility = getDeliveryHintVisibility(item.isInAppDollarGift)

        // Both listeners are set again on every bind, replacing the ones left by the item this
        // recycled row showed before.
        holder.mainPicture?.setOnClickListener { v: View? -> onGiftDetailClick(item, v) }
        holder.itemView.setOnClickListener { v: View? -> onWinClick(item, position, v) }
    }

    /**
     * Looks up each child view once in init. Every field is nullable and used through safe calls,
     * so if the layout lacks a view, that part of the row is skipped.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainPicture: ImageView?
        val giftName: TextView?
        private val reply: TextView?
        private val status: TextView?
        private val statusDefaultColors: ColorStateList?
        private val drawDate: TextView?
        val deliveryHint: TextView?

        private val context: Context
            get() = itemView.context

        init {
            mainPicture = itemView.findViewById(R.id.uiWinMainPicture)
            giftName = itemView.findViewById(R.id.uiWinGiftName)
            reply = itemView.findViewById(R.id.uiReply)
            status = itemView.findViewById(R.id.uiStatus)
            // The layout's own text colours are kept so that an in-app dollar row can restore them
            // after the holder was earlier bound as a shipping row in red or blue.
            statusDefaultColors = status?.textColors
            drawDate = itemView.findViewById(R.id.uiDrawDate)
            deliveryHint = itemView.findViewById(R.id.uiDeliveryHint)
        }

        fun bindDrawDate(date: Date?) {
            // A missing date hides the line. A present date is shown as "<label>: <formatted
            // date>", using the default locale.
            if (date == null) {
                drawDate?.visibility = View.GONE
            } else {
                val dateString = DateFormatter.format(date)
                drawDate?.text = String.format(
                    Locale.getDefault(), "%s: %s",
                    context.getString(R.string.text_review_list_adapter_draw_date),
                    dateString
                )
                drawDate?.visibility = View.VISIBLE
            }
        }

        fun bindMainPicture(mainPicture: String?) {
            // With no URL, any pending Picasso load into this view is cancelled before the image
            // is cleared, so a slow request for the row's previous item cannot paint over it.
            if (mainPicture == null) {
                this.mainPicture?.let {
                    Picasso.get().cancelRequest(it)
                    it.setImageDrawable(null)
                }
                return
            }

            this.mainPicture?.let {
                // fit() waits until the view is measured and resizes the image to it, and
                // centerCrop then fills the bounds by cropping the overflow.
                Picasso.get()
                    .load(mainPicture)
                    .fit()
                    .centerCrop()
                    .into(it)
            }
        }

        fun bindReply(reply: String?) {
            // Null and the empty string both hide the reply line.
            if (reply == null || "" == reply) {
                this.reply?.visibility = View.GONE
            } else {
                this.reply?.visibility = View.VISIBLE
                this.reply?.text = reply
            }
        }

        /**
         * In-app dollar gifts show claimed or unclaimed in the default colour and ignore
         * shippingStatus. Other gifts map status 0 to unconfirmed in red, 1 to confirming in the
         * primary text colour and 2 to confirmed in blue.
         */
        fun bindStatus(shippingStatus: Int, isInAppDollarGift: Boolean, inAppDollarClaimed: Boolean) {
            if (isInAppDollarGift) {
                statusDefaultColors?.let { status?.setTextColor(it) }
                if (inAppDollarClaimed) {
                    status?.text = context.getString(R.string.fennetia_listitem_my_win_status_claimed)
                } else if (!inAppDollarClaimed) {
                    status?.text = context.getString(R.string.fennetia_listitem_my_win_status_unclaimed)
                }
            } else when {
                shippingStatus == 0 -> {
                    status?.text = context.getString(R.string.fennetia_listitem_my_win_status_unconfirmed)
                    status?.setTextColor(context.resources.getColor(R.color.color_game_center_red))
                }
                shippingStatus == 1 -> {
                    status?.text = context.getString(R.string.fennetia_listitem_my_win_status_confirming)
                    status?.setTextColor(context.resources.getColor(R.color.text_primary))
                    status?.visibility = View.VISIBLE
                }
                shippingStatus == 2 -> {
                    status?.text = context.getString(R.string.fennetia_listitem_my_win_status_confirmed)
                    status?.setTextColor(context.resources.getColor(R.color.color_game_center_blue))
                    status?.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun isTargetCode(imageResultCode: Int): Boolean {
        return imageResultCode == 4304
    }

    // Every check below has to pass for the winner email dialog to be shown.
    private fun shouldShowPrompt(context: Context, imageResultCode: Int): Boolean {
        val registerVersion = AccountUtils.getRegisterVersion(context)
        // The chain returns true only when the register version is below 270, email login is
        // enabled, the server is Japan or test, the code matches, the email status is no record
        // and the flow group is 4. For example, version 250 with every other check met but flow
        // group 3 gives false.
        if (registerVersion >= 270) return false

        if (AccountUtils.isEmailLoginEnabled(context)) {
            val isJPTest = AccountUtils.isJapanOrTestServer()
            if (isJPTest) {
                val isTargetCode = isTargetCode(imageResultCode)
                if (isTargetCode) {
                    // The user's email status has to be `no record`.
                    val status2 = AccountUtils.getEmailStatus2(context)
                    if (status2 == EmailLoginManager.SubscriptionStatus.NO_RECORD.value) {
                        val emsFlowGroup = AccountUtils.getEmsFlowGroup(context)
                        return emsFlowGroup != null && emsFlowGroup == 4
                    }
                }
            }
        }

        return false
    }

    /**
     * Passes the item's id, its winIndex as the image cache code, its name and its picture URL to
     * the detail screen.
     */
    private fun onGiftDetailClick(gift: GiftListMyWinsResult.WinsItem, view: View?) {
        val giftId = gift.id
        val imageCacheCode = gift.winIndex
        val giftName: String = gift.name
        val mainPicture = gift.mainPicture

        FenneTiaSdk.showGiftDetail(activity, giftId, imageCacheCode, giftName, mainPicture)
    }

    /**
     * Every row tap first hands the picture URL to the activity, then opens one of two dialogs
     * depending on the kind of gift.
     */
    private fun onWinClick(gift: GiftListMyWinsResult.WinsItem, position: Int, v: View?) {
        activity.loadSnsImage(gift.mainPicture)

        if (gift.isInAppDollarGift) {
            val goodsId = gift.id
            // The claim dialog gets the dollar amount, the cash-out minimum and whether the gift
            // was already claimed. Its trailing lambda runs the claim request.
            DialogFactory.createClaimDollarDialog(
                activity,
                gift.inAppDollar,
                AccountUtils.getCashOutMinimumAmount(activity),
                gift.inAppDollarClaimed
            ) {
                // In the claim callback, the item is flagged claimed before notifyItemChanged, so
                // the rebind shows the claimed status text.
                GameManager.claimInAppDollarGift(activity, goodsId) {
                    activity.addInAppDollar(gift.inAppDollar.toInt() + 1)
                    gift.inAppDollarClaimed = true

                    // When the email prompt is not shown, Japan and central test servers show the
                    // third-party fail dialog instead. Other servers show nothing.
                    val canShowDialog = shouldShowPrompt(activity, goodsId)
                    if (canShowDialog) {
                        val dialog = activity.getMailRepository().buildPromoteEmailDialog(
                            activity,
                            EmailSource.WINNER
                        )
                        dialog.show()
                    } else {
                        if (AccountUtils.isJapanServer() || AccountUtils.isCenterTestServer()) {
                            val dialog = DialogFactory.createThirdPartyFailDialog(activity)
                            dialog.show()
                        }
                    }

                    notifyItemChanged(position)
                }
            }.show()
        } else {
            // Gifts that are not in-app dollars open a popup keyed by id and winIndex.
            val giftId = gift.id
            val imageCacheCode = gift.winIndex
            DialogFactory.createPopupView(
                activity,
                giftId,
                imageCacheCode
            ).show()
        }
    }
}
