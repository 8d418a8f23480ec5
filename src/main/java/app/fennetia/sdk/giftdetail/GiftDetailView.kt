/*
 * Builds the gift detail screen shown inside a dialog: the constructor inflates the layout, fills
 * in the name and picture passed to it, wires the rules and disclaimer buttons, then asks
 * GiftDetailControl.loadDetail for the full record. The load callback fills the name, picture,
 * winner count, shop link and description, then hands the result to setupWinnersView and
 * setupLatestEntries, which rebuild their row lists from inflated layouts. Winner rows open a
 * dialog of nicknames, and the delivery button goes through onDeliveryClick, whose branch depends
 * on whether a win index was supplied and whether the gift pays in-app dollars.
 */
package app.fennetia.sdk.giftdetail

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.WebViewDialog
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.giftlist.GiftListFragment
import app.fennetia.sdk.results.GiftDetailResult
import app.fennetia.sdk.results.GiftWinnerItem
import app.fennetia.sdk.results.WinnerItem
import app.fennetia.sdk.GameManager
import app.member.center.jp.R
import app.ui.ViewIds

import com.squareup.picasso.Picasso

import com.afollestad.materialdialogs.MaterialDialog

import java.util.Locale

/**
 * winIndex is null when the view is opened without knowing which win it belongs to;
 * onDeliveryClick then sends the user to the wins list instead of a delivery dialog. pictureUrl
 * may be null, in which case no image is loaded until the detail arrives.
 */
class GiftDetailView(private val activity: MainActivity,
                     private val dialog: MaterialDialog,
                     private val giftId: Int,
                     private val winIndex: Int?,
                     private val defaultGiftName: String,
                     private val pictureUrl: String?) : RelativeLayout(activity) {

    init {
        // Inflation must come first, because every findViewById below looks up views that this
        // layout adds into this RelativeLayout.
        View.inflate(activity, R.layout.fennetia_fragment_gift_detail, this)

        // For the country codes tw and jp the disclaimer row and its divider are hidden; every
        // other code gets a click handler instead.
        if (FenneTiaSdk.getCountry(activity) ==  "tw" || FenneTiaSdk.getCountry(activity) == "jp") {
            findViewById<LinearLayout>(ViewIds.disclaimerButton).visibility = View.GONE
            findViewById<View>(ViewIds.disclaimerDivider).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(ViewIds.disclaimerButton).setOnClickListener { v -> openDisclaimer(v) }
        }

        findViewById<LinearLayout>(ViewIds.rulesButton).setOnClickListener { v -> openRules(v) }
        (findViewById<TextView?>(ViewIds.giftName))?.text = defaultGiftName
        // Shows the picture passed in right away, so the dialog is not blank while the detail
        // request runs; a null URL leaves the image view as laid out.
        loadPicture(pictureUrl)

        getGiftDetail()
    }

    private fun openDisclaimer(v: View) {
        WebViewDialog.showUrlDialog(activity, "https://gifts.example/in-app-docs/giveaway-disclaimer.html")
    }

    private fun openRules(v: View) {
        val giveAwayRulesUrl: String
        // Any country code other than the four listed throws IllegalStateException on click, so a
        // new country needs its own branch here.
        when (val country = FenneTiaSdk.getCountry(activity)) {
            "us" -> giveAwayRulesUrl = "https://gifts.example/in-app-docs/giveaway-rules.html"
            "jp" -> giveAwayRulesUrl = "https://gifts-jp.example/in-app-docs/GC_giveaway-rules.html"
            "tw" -> giveAwayRulesUrl = "https://gifts-tw.example/in-app-docs/giveaway-rules.html"
            "test" -> giveAwayRulesUrl = "https://gifts-jp.example/in-app-docs/GC_giveaway-rules.html"
            else -> throw IllegalStateException("Unknown country: $country")
        }
        WebViewDialog.showUrlDialog(activity, giveAwayRulesUrl)
    }

    private fun getGiftDetail() {
        // The callback runs once the detail arrives and overwrites the name and picture set in
        // init with the loaded values.
        GiftDetailControl.loadDetail(activity, giftId) {
            val giftDetail = it.gift

            findViewById<TextView>(ViewIds.giftName).text = giftDetail.name
            loadPicture(giftDetail.mainPicture)

            val allTimeWinnerColumn = findViewById<TextView>(ViewIds.winnerCountText)
            allTimeWinnerColumn?.visibility = View.VISIBLE
            allTimeWinnerColumn?.text = buildWinnerCountText(giftDetail.allTimeWinnerCount)

            Picasso.get()
                    .load(giftDetail.mainPicture)
                    .fit()
                    .placeholder(R.drawable.fennetia_loading_larger)
                    .centerCrop()
                    .into(findViewById<ImageView>(ViewIds.giftImage))

            activity.loadSnsImage(giftDetail.mainPicture)

            val shopButton = findViewById<TextView>(ViewIds.shopButton)
            shopButton.setOnClickListener {
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(giftDetail.pageLink)
                    activity.startActivity(this)
                }
            }

            when {
                // With both description and restriction null the whole detail section is hidden;
                // otherwise each null one hides only its own title and text. For example, a set
                // description with a null restriction leaves only the description visible.
                it.description == null && it.restriction == null ->
                    findViewById<LinearLayout>(ViewIds.detailSection).visibility = View.GONE
                else -> {
                    if (it.description == null) {
                        findViewById<TextView>(ViewIds.descriptionTitle).visibility = View.GONE
                        findViewById<TextView>(ViewIds.descriptionText).visibility = View.GONE
                    } else {
                        findViewById<TextView>(ViewIds.descriptionText).text = it.description
                    }

                    if (it.restriction == null) {
                        findViewById<TextView>(ViewIds.restrictionTitle).visibility = View.GONE
                        findViewById<TextView>(ViewIds.restrictionText).visibility = View.GONE
                    } else {
                        findViewById<TextView>(ViewIds.restrictionText).text = it.restriction
                    }
                }
            }

            // Each list is cleared before its rows are added, so a repeated load does not stack
            // duplicate rows.
            setupWinnersView(it)
            setupLatestEntries(it)
        }
    }

    /**
     * Winners and delivery are shown only when the gift status equals the OPENED value; any other
     * status hides both sections.
     */
    private fun setupWinnersView(it: GiftDetailResult) {
        if (it.gift.status == GiftListFragment.EntryStatus.OPENED.value) {
            findViewById<LinearLayout>(ViewIds.winnerList).removeAllViews()
            // Several GiftWinnerItem entries give one summary row per item; zero or one entry
            // gives a row per winner of the first item. For example, three items make three rows,
            // one item with four winners makes four rows, and a null list makes none.
            if (hasMultipleWinners(it.giftWinners)) {
                for ((index, winner) in it.giftWinners!!.withIndex()) {
                    val dataView = createGiftWinnerRow(winner, index)
                    findViewById<LinearLayout>(ViewIds.winnerList)?.addView(dataView)
                }
            } else if (!hasMultipleWinners(it.giftWinners)) {
                for ((index, winner) in (it.giftWinners?.firstOrNull()?.winners ?: emptyList()).withIndex()) {
                    val dataView = createWinnerEntryRow(winner, index)
                    findViewById<LinearLayout>(ViewIds.winnerList)?.addView(dataView)
                }
            }

            findViewById<LinearLayout>(ViewIds.winnerSection).visibility = View.VISIBLE

            // The delivery section appears only for gifts with a luckyGiftId. For in-app dollar
            // gifts the button text depends on the claimed flag; other gifts keep the layout's
            // text.
            if (it.gift.luckyGiftId != null) {
                if (it.gift.isInAppDollarGift) {
                    if (it.gift.inAppDollarClaimed) {
                        findViewById<TextView>(ViewIds.deliveryButton)?.setText(R.string.fennetia_fragment_gift_delivery_button_in_app_dollar_claimed)
                    } else if (!it.gift.inAppDollarClaimed) {
                        findViewById<TextView>(ViewIds.deliveryButton)?.setText(R.string.fennetia_fragment_gift_delivery_button_in_app_dollar_claim)
                    }
                }

                // The click handler captures this result, so onDeliveryClick sees the gift as it
                // was when this load finished.
                findViewById<TextView>(ViewIds.deliveryButton).setOnClickListener { v: View? -> onDeliveryClick(it, v) }
                findViewById<LinearLayout>(ViewIds.deliverySection).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(ViewIds.deliverySection).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(ViewIds.winnerSection).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.deliverySection).visibility = View.GONE
        }
    }

    /**
     * Returns true only for a non-null list with at least two items; null, empty and single-item
     * lists all return false.
     */
    private fun hasMultipleWinners(giftWinners: List<GiftWinnerItem>?): Boolean {
        return giftWinners != null && giftWinners.size > 1

    }

    private fun setupLatestEntries(it: GiftDetailResult) {
        findViewById<LinearLayout>(ViewIds.entryList).removeAllViews()
        // The entry list is cleared for every status, but rows are added only while the status
        // equals the ENABLE value; otherwise the section is hidden.
        if (it.gift.status != GiftListFragment.EntryStatus.ENABLE.value) {
            findViewById<LinearLayout>(ViewIds.entrySection)?.visibility = View.GONE
        } else {
            for ((index, entry) in (it.entries ?: emptyList()).withIndex()) {
                val dataView = LayoutInflater
                        .from(activity)
                        .inflate(R.layout.fennetia_listitem_gift_detail_data,
                                findViewById<LinearLayout>(ViewIds.entryList), false)
                // Rows at even indexes get the tinted background and odd ones keep the layout's
                // default, so the stripes start with the first row.
                if (index % 2 == 0) {
                    dataView.setBackgroundColor(ContextCompat.getColor(activity, R.color.fennetia_listitem_gift_hunthistory_odd_background))
                }

                dataView.findViewById<TextView>(ViewIds.nicknameText).text = entry.user?.nickname
                dataView.findViewById<TextView>(ViewIds.timeText).text = DateFormatter.format(entry.time)
                findViewById<LinearLayout>(ViewIds.entryList).addView(dataView)
            }
        }
    }

    /**
     * Summary row for one GiftWinnerItem: its name with a trailing colon, up to five nicknames,
     * and a more-winners marker when there are more than five.
     */
    private fun createGiftWinnerRow(winnerItem: GiftWinnerItem, i: Int): View {
        val dataView = LayoutInflater
                .from(activity)
                .inflate(R.layout.fennetia_listitem_gift_winner_data,
                        findViewById<LinearLayout>(ViewIds.winnerList), false)

        if (i % 2 == 0) {
            dataView.setBackgroundResource(R.drawable.shape_winner_list_item_ripple_even)
        }

        dataView.findViewById<TextView>(ViewIds.giftName)?.apply {
            text = String.format("%s:", winnerItem.giftName)
        }

        dataView.findViewById<TextView>(ViewIds.winnerNamesText)?.apply {
            text = joinNicknames(winnerItem.winners)
        }

        // hasManyWinners is true only above five, matching the five names that joinNicknames
        // shows. For example, 6 winners show 5 names plus the marker, while 5 winners show all
        // names and no marker.
        if (hasManyWinners(winnerItem.winners?.size)) {
            dataView.findViewById<TextView>(ViewIds.moreWinnersText)?.visibility = View.VISIBLE
        }

        // The click opens a dialog with every winner's nickname, with nulls turned into empty
        // strings; reset() runs when that dialog is dismissed.
        dataView.setOnClickListener(object : OneShotClickListener() {
            override fun onAllowedClick(v: View) {
                val dialog = DialogFactory.createGiftDialog(
                        context,
                        winnerItem.giftName,
                        winnerItem.winners?.map { it.nickname ?: ""}
                )
                dialog.setOnDismissListener { reset() }
                dialog.show()
            }
        })

        return dataView
    }

    private fun buildWinnerCountText(allTimeWinnerCount: Int): String {
        // Zero winners shows the new-arrival label; any other count is formatted into the
        // winners-so-far string with the default locale, e.g. 12 fills the placeholder with 12.
        return if (allTimeWinnerCount == 0) {
            activity.getString(R.string.fennetia_fragment_gift_new_arrival)
        } else {
            String.format(
                    Locale.getDefault(),
                    activity.getString(R.string.fennetia_fragment_gift_winner_so_far),
                    allTimeWinnerCount)
        }
    }

    /**
     * Per-winner row that reuses the entry layout, with the time column hidden because a
     * WinnerItem row shows only the nickname.
     */
    private fun createWinnerEntryRow(item: WinnerItem, i: Int): View {
        val dataView = LayoutInflater
                .from(activity)
                .inflate(R.layout.fennetia_listitem_gift_detail_data,
                        findViewById<LinearLayout>(ViewIds.winnerList), false)

        if (i % 2 == 0) {
            dataView.setBackgroundColor(ContextCompat.getColor(activity, R.color.fennetia_listitem_gift_hunthistory_odd_background))
        }

        dataView.findViewById<TextView>(ViewIds.nicknameText)?.text = item.nickname
        dataView.findViewById<TextView>(ViewIds.timeText)?.visibility = View.GONE
        return dataView
    }

    private fun loadPicture(pictureUrlCandidate: String?) {
        val pictureUrl = pictureUrlCandidate ?: return

        Picasso.get()
                .load(pictureUrl)
                .fit()
                .placeholder(R.drawable.fennetia_loading_larger)
                .centerCrop()
                .into(findViewById<ImageView>(ViewIds.giftImage))
    }

    /**
     * Joins at most the first five nicknames with newlines, with no trailing newline and null
     * nicknames as empty strings. For example, seven winners give five lines, and a null list
     * gives an empty string.
     */
    private fun joinNicknames(winners: List<WinnerItem>?): String {
        winners?.let {
            var result = ""
            val toIndex: Int = Math.min(it.size, 5)
            for (i in 0 until toIndex) {
                result += it[i].nickname ?: ""
                if (i < toIndex - 1) {
                    result += "\n"
                }
            }
            return result
        }
        return ""
    }

    private fun onDeliveryClick(it: GiftDetailResult, v: View?) {
        // Without a win index the dialog is closed and the wins list is opened, because the
        // delivery popup below takes a win index.
        if (winIndex == null) {
            Log.d("GiftDetailView","DeliveryButton clicked. Go to MyWinsFragment because we don't know the winIndex here.")
            dialog.dismiss()
            activity.openMyWins()
        } else if (it.gift.isInAppDollarGift) {
            Log.d("GiftDetailView","DeliveryButton clicked. Show ClaimInAppDollarGiftDialog.")
            val dialog = DialogFactory.createClaimDollarDialog(
                    activity,
                    it.gift.inAppDollar,
                    AccountUtils.getCashOutMinimumAmount(activity),
                    it.gift.inAppDollarClaimed
            ) {
                GameManager.claimInAppDollarGift(activity, it.gift.id) {
                    activity.addInAppDollar(it.gift.inAppDollar.toInt() + 1)

                    if (AccountUtils.isJapanServer() || AccountUtils.isCenterTestServer()) {
                        DialogFactory.createThirdPartyFailDialog(activity).show()
                    }
                }
            }
            dialog.show()
        } else {
            // Other gifts with a known win index open the delivery popup for this gift id and win
            // index.
            Log.d("GiftDetailView","DeliveryButton clicked. Show DeliveryDialog. winIndex($winIndex).")
            val dialog = DialogFactory.createPopupView(activity, it.gift.id, winIndex)
            dialog.show()
        }
    }

    companion object {
        fun hasManyWinners(numberOfWinners: Int?): Boolean {
            return numberOfWinners != null && numberOfWinners > 5
        }
    }
}
