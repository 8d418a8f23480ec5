/*
 * Feeds a RecyclerView with a winners list laid out as one header row, then the gift rows, then
 * one trailing loading row that exists only while there is at least one gift. getItemViewType maps
 * each position to a type constant, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder dispatches on the holder class to fill the row from the items list or the
 * stored winner counts. Real-time raffle rows register in a shared set of Tickable holders. While
 * the list is attached and its lifecycle is at least STARTED, a coroutine ticks every registered
 * holder once a second so countdown buttons stay current, and recycling removes a holder from that
 * set.
 */
package app.fennetia.sdk.winlist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.results.GiftListResult
import app.member.center.jp.R
import app.res.AppResourceIds
import com.squareup.picasso.Picasso
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WinListAdapter(
    private val activity: MainActivity
) : RecyclerView.Adapter<WinListAdapter.ItemHolder>() {
    /**
     * Common base so header, loading, gift and real-time rows can share one adapter holder type.
     */
    open class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Implemented by holders that must redraw on a clock; the adapter's refresh loop calls tick
     * about once a second.
     */
    interface Tickable {
        fun tick()
    }

    /**
     * Row for a real-time raffle gift whose button text, colour and background follow the time
     * left before the raffle timestamp.
     */
    class RealTimeWinHolder(view: View) : ItemHolder(view), Tickable {
        val context: Context get() = itemView.context
        /**
         * Nullable because findViewById returns null when the inflated layout lacks this id; the
         * binder then skips the picture.
         */
        val pictureView: ImageView? = itemView.findViewById(R.id.uiWinMainPicture)

        val giftNameView: TextView = itemView.findViewById(R.id.uiWinGiftName)
        val dateView: TextView? = itemView.findViewById(R.id.uiWinDate)
        private val raffleButton: TextView = itemView.findViewById(R.id.uiWinButton)
        private val paddingVertical = 0
        private val paddingHorizontal =
            DateFormatter.dpToPx(context, 4f).toInt()
        private val paddingBottom = DateFormatter.dpToPx(context, 8f).toInt()

        /**
         * Link used by the button; when null, the click goes straight to the YouTube channel call.
         */
        var raffleLink: String? = null

        // Stores the raffle timestamp; reading returns the time left until it.
        var remainingMillis: Long = 0
            set(value) {
                field = value
                // Redraws at once so a freshly bound row shows the right state before the next
                // tick.
                refreshViews()
            }
            get() = field - System.currentTimeMillis()


        /**
         * Three states by time left; the minute count adds one, e.g. 90,000 ms gives 90,000 /
         * 60,000 = 1, plus 1, so two minutes, and 59,000 ms shows one minute rather than zero.
         */
        private fun getCountdownText(remainingMillis: Long): String = when {
            remainingMillis > 120_000L -> "配信準備中"
            remainingMillis > 0 -> "あと ${(remainingMillis / 60_000L) + 1} 分で配信開始"
            else -> "配信の視聴はこちら"
        }

        /**
         * Uses the same 120,000 ms cutoff as the text and background, so all three switch
         * together.
         */
        private fun getCountdownColor(remainingMillis: Long): Int = if (remainingMillis > 120_000L) {
            context.resources.getColor(R.color.grey_dark)
        } else {
            context.resources.getColor(R.color.text_tertiary)
        }

        private fun refreshViews() {
            // Each read of remainingMillis recomputes against the current clock, which is why
            // tick() can simply call this method.
            raffleButton.text = getCountdownText(remainingMillis)
            raffleButton.setBackgroundResource(getBackgroundRes(remainingMillis))

            raffleButton.setPadding(paddingBottom, paddingVertical, paddingBottom, paddingHorizontal)
            raffleButton.setTextColor(getCountdownColor(remainingMillis))
        }
        private fun getBackgroundRes(remainingMillis: Long): Int = when {
            remainingMillis > 120_000L -> R.drawable.shape_button_default_gray_released
            else -> R.drawable.shape_button_primary
        }

        init {
            raffleButton.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    // Acts only once the time left drops below 120,000 ms, including after the
                    // start when it is negative; earlier taps do nothing.
                    if (remainingMillis < 120_000L) {
                        context.let { context ->
                            AnalyticsEvents.EventLogger.clickRealTimeRaffleLink(context)

                            // Without a link the channel is opened directly with a lambda that
                            // shows an oops toast if invoked; with a link, retryPayment gets it
                            // plus a lambda that tries the channel and then the same toast.
                            if (raffleLink == null) {
                                FenneTiaSdk.openYoutubeChannel(context) {
                                    Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                DateFormatter.retryPayment(context, raffleLink!!) {
                                    FenneTiaSdk.openYoutubeChannel(context) {
                                        Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                    }

                }

            })
        }

        /**
         * Reuses refreshViews because the countdown depends only on the stored timestamp and the
         * clock.
         */
        override fun tick() {
            refreshViews()
        }
    }

    /**
     * Header row showing the banner and the top and bottom winner counts; also used for the
     * loading row, where any view missing from that layout is null and the ?. calls do nothing.
     */
    class WinnersHeaderHolder(headerView: View) : ItemHolder(headerView) {
        private val winnersBannerImage: ImageView? = headerView.findViewById(R.id.listitem_how_many_winners_banner_image)
        private val topWinnersView: TextView? = headerView.findViewById(R.id.listitem_how_many_winners_num_top)
        private val bottomWinnersView: TextView? = headerView.findViewById(R.id.listitem_how_many_winners_num_bottom)

        /**
         * Groups digits by thousands, e.g. 1234567 becomes 1,234,567 with the default locale's
         * separator.
         */
        private val winnersFormatter = DecimalFormat("###,###,###")

        /**
         * The string resource is a format template with one placeholder for the grouped count; the
         * result is parsed as HTML so markup in the resource becomes styling.
         */
        fun showBottomWinners(num: Int) {
            val winnersText = itemView.context.getString(R.string.fennetia_show_how_many_winners_bottom)
            val formatted = String.format(winnersText, winnersFormatter.format(num))
            bottomWinnersView?.text = HtmlCompat.fromHtml(formatted, HtmlCompat.FROM_HTML_MODE_COMPACT)
        }

        fun showTopWinners(num: Int) {
            val topText = itemView.context.getString(R.string.fennetia_show_how_many_winners_top)
            val topFormatted = String.format(topText, winnersFormatter.format(num))
            topWinnersView?.text = HtmlCompat.fromHtml(topFormatted, HtmlCompat.FROM_HTML_MODE_COMPACT)

        }

        fun showBannerImage() {
            winnersBannerImage?.let {
                Picasso.get().load(R.drawable.fennetia_winner_list_header).into(it)
            }
        }
    }

    /**
     * Plain gift row; the adapter binds it by looking up views through AppResourceIds.
     */
    class WinHolder(view: View) : ItemHolder(view)

    /**
     * Winner counts shown in the header; zero until setWinnersCount is called.
     */
    private var winnersTop = 0
    private var winnersBottom = 0

    /**
     * Handle of the once-a-second tick loop, kept so it can be cancelled on detach or before a
     * relaunch.
     */
    private var refreshJob: Job? = null

    private val items = ArrayList<GiftListResult.GiftListItem>()

    private val headerCount =  1
    /**
     * A loading footer exists only while some gift is present, so an empty list shows just the
     * header.
     */
    private val footerCount get() = if (dataCount > 0) 1 else 0
    val dataCount: Int get() = items.size
    /**
     * For example, three gifts give 1 + 3 + 1 = 5 rows, and no gifts give 1.
     */
    override fun getItemCount() = headerCount + dataCount + footerCount

    /**
     * Shifts past the header; header and footer positions fall outside items and yield null.
     */
    private fun getItemAtPosition(position: Int): GiftListResult.GiftListItem? = items.getOrNull(position - headerCount)

    /**
     * LinkedHashSet makes re-registering a rebound holder a no-op and keeps tick order stable.
     */
    private val tickables: MutableSet<Tickable> = LinkedHashSet()

    private fun registerTickable(tickable: Tickable) {
        tickables.add(tickable)
    }

    private fun unregisterTickable(tickable: Tickable) {
        tickables.remove(tickable)
    }

    override fun getItemViewType(position: Int): Int {
        // On these servers gifts can be real-time raffles with their own type; elsewhere no
        // position ever maps to REAL_TIME_RAFFLE_TYPE.
        if (AccountUtils.isJapanServer() || AccountUtils.isCenterTestServer()) {
            val item = getItemAtPosition(position)
            return when {
                item?.isRealTimeRaffleGift == true -> {
                    REAL_TIME_RAFFLE_TYPE
                }
                item?.isRealTimeRaffleGift == false -> {
                    TYPE_WIN
                }
                // No item past the header means the footer position, e.g. position 4 with three
                // gifts.
                position >= headerCount -> TYPE_LOADING

                // item == null
                else -> {
                    TYPE_HEADER
                }
            }
        } else {
            return if (getItemAtPosition(position) == null) {
                // item == null
                if (position < headerCount) {
                    TYPE_HEADER
                } else {
                    TYPE_LOADING
                }

            } else {
                // item != null
                TYPE_WIN
            }
        }

    }

    /**
     * Appends a page and tells the RecyclerView only about the new rows.
     */
    fun addItems(newItems: List<GiftListResult.GiftListItem>) {
        val prevEndPosition = headerCount + dataCount
        val prevFooterCount = footerCount
        logDebug("addItems, startFrom = $prevEndPosition, size = ${newItems.size}")

        this.items += newItems

        // The inserted count includes the footer when this call creates it: from empty, adding
        // three gives prevEndPosition 1 and 3 + 1 - 0 = 4 rows; with five gifts already, adding
        // two inserts 2 rows at 6 and the existing footer moves down.
        notifyItemRangeInserted(prevEndPosition, newItems.size + footerCount - prevFooterCount)
    }


    /**
     * Replaces the whole list, so every row is rebound rather than animated.
     */
    fun setItems(newItems: List<GiftListResult.GiftListItem>) {
        this.items.clear()
        this.items += newItems

        notifyDataSetChanged()
    }

    fun setWinnersCount(winnersTop: Int, winnersBottom: Int) {
        this.winnersTop = winnersTop
        this.winnersBottom = winnersBottom
        // Rebinds only the header row.
        notifyItemRangeChanged(0, headerCount)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        logDebug("onBindViewHolder: pos = $position")

        // Loading rows are WinnersHeaderHolder instances too, so they also go through
        // bindWinnersHeader.
        when (holder) {
            is WinHolder -> bindWinHolder(holder, position)
            is WinnersHeaderHolder -> bindWinnersHeader(holder, position)
            is RealTimeWinHolder -> bindRealTimeWinHolder(holder, position)
        }
    }

    // TopWinners
    private fun bindWinnersHeader(holder: WinnersHeaderHolder, position: Int) {
        holder.showBannerImage()
        holder.showBottomWinners(winnersBottom)
        holder.showTopWinners(winnersTop)
    }

    // WinItem
    private fun bindWinHolder(holder: WinHolder, position: Int) {
        // Returns without binding when the position has no gift.
        val item = getItemAtPosition(position) ?: return

        Picasso.get()
            .load(item.mainPicture)
            .fit().centerCrop()
            .placeholder(R.drawable.fennetia_loading)
            .into(holder.itemView.findViewById<ImageView>(AppResourceIds.winPicture)
        )
        holder.itemView.findViewById<TextView>(AppResourceIds.winName).text = item.name
        holder.itemView.findViewById<TextView>(AppResourceIds.winEndTime).text = DateFormatter.formatEndTime(item.endTime)
        // Joined with the default comma-and-space separator; a null list sets null text.
        holder.itemView.findViewById<TextView>(AppResourceIds.winLuckyUsers).text = item.luckyUsers?.joinToString()

        // The listener is replaced on each bind, so it always captures the currently bound item.
        holder.itemView.setOnClickListener {
            FenneTiaSdk.showGiftDetail(activity, item.id, name = item.name, picture = item.mainPicture)
        }
    }

    private fun formatRaffleTime(time: Long): String {
        // The pattern is chosen by the default locale's country: JP and TW get the one with kanji
        // units, and any unlisted country gets the numeric month/day one.
        val targetZoneCountryCode = Locale.getDefault().country
        val dateFormat = when (targetZoneCountryCode) {
            "US" -> SimpleDateFormat("EEE, MMM d @ HH:mm", Locale.getDefault())
            "JP", "TW" -> SimpleDateFormat("MM月dd日(EEE)HH時mm分", Locale.getDefault())
            else -> SimpleDateFormat("MM/dd @ HH:mm", Locale.getDefault())
        }

        // A Long passed here is read as epoch milliseconds.
        return dateFormat.format(time)
    }

    private fun bindRealTimeWinHolder(holder: RealTimeWinHolder, position: Int) {
        val item = getItemAtPosition(position)?: return
        holder.pictureView?.let {
            Picasso.get().load(item.mainPicture).fit().centerCrop()
                .placeholder(R.drawable.fennetia_loading).into(it)
        }

        holder.giftNameView.text = item.name
        // Fills the template with the formatted raffle time, then parses the result as HTML.
        holder.dateView?.text = String.format(
            Locale.getDefault(),
            holder.context.getString(R.string.fennetia_fragment_gift_real_time_raffle_info),
            formatRaffleTime(item.realTimeRaffleTimeStamp)
        ).let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }

        holder.raffleLink = item.realTimeRaffleLink
        // Assigning the timestamp triggers refreshViews, so the button is correct before the first
        // tick.
        holder.remainingMillis = item.realTimeRaffleTimeStamp

        // Adds the holder to the tick set; rebinding the same holder leaves a single entry.
        registerTickable(holder)

        holder.itemView.setOnClickListener {

            FenneTiaSdk.showGiftDetail(activity, item.id, name = item.name, picture = item.mainPicture)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Unmatched types, which here means TYPE_LOADING, fall to the loading layout.
        return when (viewType) {
            TYPE_HEADER -> WinnersHeaderHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.fennetia_listitem_banner, parent, false)
            )

            REAL_TIME_RAFFLE_TYPE -> RealTimeWinHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.fennetia_listitem_win_real_time_raffle, parent, false)
            )

            TYPE_WIN -> {
                WinHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.fennetia_listitem_win, parent, false)
                )
            }
            // Loading
            else -> {
                WinnersHeaderHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.fennetia_listitem_loading, parent, false)
                )
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        logDebug("onAttachedToRecyclerView")

        super.onAttachedToRecyclerView(recyclerView)

        // Without a lifecycle owner on the view tree no loop starts, and real-time rows update
        // only when rebound.
        recyclerView.findViewTreeLifecycleOwner()?.lifecycle?.let { lifecycle ->
            refreshJob?.cancel()
            refreshJob = lifecycle.coroutineScope.launch(Dispatchers.Main) {
                // repeatOnLifecycle cancels the inner block when the lifecycle drops below STARTED
                // and restarts it on return, so ticking pauses while the screen is stopped.
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    while (true) {
                        tickables.forEach {
                            it.tick()
                        }
                        delay(1_000)
                    }
                }
            }
        }
    }

    /**
     * Stops ticking once the RecyclerView no longer uses the adapter.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        refreshJob?.cancel()
        refreshJob = null
    }

    override fun onViewRecycled(holder: ItemHolder) {
        logDebug("onViewRecycled: pos = ${holder.bindingAdapterPosition}")

        // After the default handling, a recycled holder leaves the tick set, so only rows still
        // bound to real-time gifts are redrawn.
        super.onViewRecycled(holder)

        (holder as? Tickable)?.let(::unregisterTickable)
    }

    /**
     * Values returned by getItemViewType and read by onCreateViewHolder.
     */
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_WIN = 1
        const val TYPE_LOADING = 2
        const val REAL_TIME_RAFFLE_TYPE = 3
    }
}
