/*
 * Shows the gift list as a RecyclerView, with an optional header row, ordinary gift rows, lottery
 * rows and banner-gift rows, and sends entry requests when a row is tapped. A tap goes through
 * participateWithOptionsOrNot, which checks repair state and currency, then either calls
 * participate directly or shows the entry dialog whose result calls participate. participate
 * guards against overlapping requests with isEntering, sends the request through
 * GiftParticipateControl and reports progress and results to a GiftEntryDialogController. A
 * one-second loop ticks every attached gift row's deadline and progress, and each coming-soon
 * lottery row runs its own countdown loop. The host must call setItems to fill the list and
 * onResume/onPause to start and stop the loop and the finger hint.
 */
package app.fennetia.sdk.giftlist

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.AnimatorHelper
import app.fennetia.sdk.AppHelper
import app.fennetia.sdk.CommonUtils
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.GiftEntryDialogController
import app.fennetia.sdk.LambdaDebouncedClickListener
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.dialog.GameCenterDialog
import app.fennetia.sdk.gift.GiftParticipateControl
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.loadImageUrl
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.results.GiftListResult.GiftListItem
import app.fennetia.sdk.results.GiftParticipateStatus
import app.fennetia.sdk.showCurrencyNotEnoughToast
import app.fennetia.sdk.tutorial.TutorialController
import app.fennetia.sdk.tutorial.TutorialManager
import com.squareup.picasso.Picasso
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.max
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Adapter positions equal list indexes plus one when hasHeader is true; toAdapterPosition and
 * getItemAt convert between the two, so any new code that reads items by adapter position must go
 * through them. onParticipateComplete runs after each successful entry.
 */
internal class GiftListAdapter(
    private val mActivity: MainActivity,
    private val hasHeader: Boolean,
    private val onParticipateComplete: () -> Unit
) : RecyclerView.Adapter<GiftListAdapter.ItemViewHolder>() {
    /**
     * Common base type so the adapter can hold header, gift, lottery and banner rows under one
     * generic parameter.
     */
    open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Binds the parts shared by ordinary, lottery and banner-gift rows; the subclasses reuse these
     * binders and only swap labels or extra views.
     */
    open class GiftViewHolder(view: View) : ItemViewHolder(view) {
        /**
         * Epoch milliseconds set by bindTimes and read on every timer tick; both stay 0 until the
         * first bind.
         */
        private var startTime: Long = 0
        private var endTime: Long = 0
        private val enterButton =
            view.findViewById<TextView>(app.member.center.jp.R.id.uiGiftEnterButton)
        private val infoButton =
            view.findViewById<TextView>(app.member.center.jp.R.id.uiGiftInfoButton)
        private val deadlineText =
            view.findViewById<TextView>(app.member.center.jp.R.id.uiGiftDeadlineTime)
        private val nameText = view.findViewById<TextView>(app.member.center.jp.R.id.uiGiftName)
        private val mainPicture =
            view.findViewById<ImageView>(app.member.center.jp.R.id.uiGiftMainPicture)
        private val comingSoonOverlay = view.findViewById<RelativeLayout>(app.member.center.jp.R.id.uiGiftComingSoonOverlay)
        private val gemImage = view.findViewById<ImageView>(app.member.center.jp.R.id.uiGemImageGiftItem)
        private val entryCount = view.findViewById<TextView>(app.member.center.jp.R.id.uiGiftEntryCount)
        private var progressText: TextView? =
                view.findViewById<TextView>(app.member.center.jp.R.id.uiGiftProgressText)
        private var progressBar: ProgressBar? =
                view.findViewById<ProgressBar>(app.member.center.jp.R.id.uiGiftProgressBar)
        private val finger = view.findViewById<ImageView>(app.member.center.jp.R.id.uiGiftFinger)
        /**
         * May be null, so every start or cancel goes through a safe call.
         */
        private val fingerAnimator: ObjectAnimator? = AnimatorHelper.createShakeAnimation(finger)
        /**
         * Registered only while the row is attached to the window, so the adapter's one-second
         * loop updates only visible rows. On each tick the deadline text is redrawn only once
         * fewer than 24 hours remain; the progress bar is redrawn on every tick.
         */
        val timerListener = object : OnTimerTickListener {
            override fun onTick() {
                if (endTime.isEndingSoon()) {
                    updateDeadlineCountdown()
                }
                updateProgressBar()
            }
        }

        /**
         * True when less than a day is left, and also for any end time already in the past, since
         * the difference is then negative.
         */
        private fun Long.isEndingSoon(): Boolean = (this - System.currentTimeMillis()) < DateUtils.DAY_IN_MILLIS

        /**
         * Produces month/day on one line and 12-hour time on a second line, with the AM/PM markers
         * forced to lowercase regardless of the locale's own symbols.
         */
        private fun Long.formatDeadline(): String {
            val formatter = SimpleDateFormat("MM/dd\nhh:mma",
                    Locale.getDefault()).apply {
                dateFormatSymbols = DateFormatSymbols(Locale.getDefault()).apply {
                    amPmStrings = arrayOf("am", "pm")
                }
            }
            return formatter.format(this)
        }

        /**
         * Hides the hint finger and stops its shake; safe to call when the finger view or animator
         * is missing.
         */
        private fun stopFinger() {
            finger?.visibility = View.GONE
            fingerAnimator?.cancel()
        }

        /**
         * Shows the finger, loads its image through Picasso sized to the view, then starts the
         * shake.
         */
        private fun startFinger() {
            finger?.run {
                visibility = View.VISIBLE
                Picasso.get()
                       .load(app.member.center.jp.R.drawable.img_finger)
                       .fit()
                       .into(this)
            }
            fingerAnimator?.start()
        }

        /**
         * Used for unavailable gifts: it removes the row click as well as the button click, so the
         * row no longer responds at all, and it shows the closed label on a gray button.
         */
        fun disableEnter() {
            itemView.isClickable = false
            itemView.isEnabled = false
            itemView.setOnClickListener(null)

            enterButton?.background = ResourcesCompat.getDrawable(
                itemView.context.resources,
                app.member.center.jp.R.drawable.fennetia_gray_filled_button,
                null
            )
            enterButton.setPadding(
                itemView.context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_left),
                itemView.context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_top),
                itemView.context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_right),
                itemView.context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_bottom)
            )
            enterButton?.text =
                itemView.context.getString(app.member.center.jp.R.string.fennetia_button_closed)
            enterButton?.setOnClickListener(null)
        }

        /**
         * Grays out the info button and drops its listener, leaving the row with no detail action.
         */
        fun disableInfo() {
            infoButton?.background = ResourcesCompat.getDrawable(itemView.context.resources, app.member.center.jp.R.drawable.fennetia_gray_unfilled_button, null)
            infoButton?.setTextColor(itemView.context.resources.getColor(android.R.color.darker_gray))
            infoButton?.setOnClickListener(null)
        }

        /**
         * Computes elapsed time as a percentage of the start-to-end span. Because the math runs in
         * Double, a zero span yields an infinite or NaN value rather than an exception, and NaN
         * becomes 0 through toInt. Before the start time the percentage is negative, sqrt yields
         * NaN, and the bar shows 0.
         */
        private fun updateProgressBar() {
            var ratio = 0.0
            try {
                ratio = 100.0 * (System.currentTimeMillis() - startTime) / (endTime - startTime)
            } catch (e: Exception) {
                CommonUtils.logError(e)
            }

            // The square-root curve makes early progress look larger: 25% elapsed gives sqrt(25) *
            // 10 = 50, 64% gives 80, and 100% or more is capped at 100.
            ratio = sqrt(ratio) * 10
            if (ratio > 100) ratio = 100.0

            itemView.context.getString(app.member.center.jp.R.string.fennetia_listitem_gift_progress).also {
                progressText?.text = String.format(it, ratio.toInt())
            }
            progressBar?.progress = ratio.toInt()
        }

        /**
         * Open so lottery rows can change the label afterwards. It re-enables the row and wires
         * the same debounced action to both the whole row and the enter button, so a tap on either
         * one runs onClick.
         */
        open fun setEnterClick(onClick: (View) -> Unit) {
            itemView.isClickable = true
            itemView.isEnabled = true

            enterButton?.background = ResourcesCompat.getDrawable(itemView.context.resources, app.member.center.jp.R.drawable.shape_button_secondary, null)
            enterButton.setPadding(
                itemView.context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_left),
                itemView.context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_top),
                itemView.context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_right),
                itemView.context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_bottom)
            )
            enterButton?.text =
                itemView.context.getString(app.member.center.jp.R.string.fennetia_button_enter)
            itemView.setOnClickListener(LambdaDebouncedClickListener(onClick))

            enterButton.setOnClickListener(LambdaDebouncedClickListener(onClick))
        }

        fun setInfoClick(onClick: () -> Unit) {
            infoButton?.background = ResourcesCompat.getDrawable(itemView.context.resources, app.member.center.jp.R.drawable.fennetia_red_unfilled_button, null)
            infoButton?.setTextColor(itemView.context.resources.getColor(app.member.center.jp.R.color.red))
            CommonUtils.setOnClick(infoButton, onClick)
        }

        fun getEnterButton(): TextView {
            return enterButton
        }

        fun getMainPicture(): ImageView? {
            return mainPicture
        }

        fun getNameText(): TextView? {
            return nameText
        }

        /**
         * An empty or null URL leaves the view as it is; otherwise the image is cropped to fill
         * the view, with a loading drawable shown until it arrives.
         */
        fun bindMainPicture(url: String?) {
            if (!url.isNullOrEmpty()) {
                mainPicture?.let {
                    Picasso.get()
                       .load(url)
                       .fit()
                       .centerCrop()
                       .placeholder(app.member.center.jp.R.drawable.fennetia_loading_larger)
                       .into(it)
                }
            }
        }

        /**
         * Picks the ticket icon for ticket gifts and the gem icon for all others.
         */
        fun bindTicketIcon(isTicket: Boolean) {
            val resId =
                if (isTicket) app.member.center.jp.R.drawable.ic_ticket else app.member.center.jp.R.drawable.ic_gem
            gemImage?.setImageResource(resId)
        }

        /**
         * The times must be stored before the two update calls, because both read the fields
         * rather than the arguments.
         */
        fun bindTimes(start: Long, end: Long) {
            startTime = start
            endTime = end
            updateDeadline()
            updateProgressBar()
        }

        /**
         * Exits early when the layout has no deadline view. Within the last day it shows the bold
         * countdown; before that it shows the formatted end date in the normal color and weight.
         */
        private fun updateDeadline() {
            deadlineText ?: return
            if (endTime.isEndingSoon()) {
                updateDeadlineCountdown()
            } else {
                deadlineText.text = endTime.formatDeadline()
                deadlineText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        app.member.center.jp.R.color.fennetia_gift_deadline_text
                    )
                )
                deadlineText.setTypeface(null, Typeface.NORMAL)
            }
        }

        /**
         * Clamps at zero so a passed deadline shows 0:00 rather than a negative time. For example,
         * 3,725,000 ms left gives 3725 s, which formatElapsedTime shows as 1:02:05.
         */
        private fun updateDeadlineCountdown() {
            val seconds = max(endTime - System.currentTimeMillis(), 0L) / 1000
            deadlineText?.text = DateUtils.formatElapsedTime(seconds)
            deadlineText?.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    app.member.center.jp.R.color.fennetia_gift_deadline_near_text
                )
            )
            deadlineText?.setTypeface(null, Typeface.BOLD)
        }

        /**
         * Whatever the enter button's visibility, the finger's final state follows isVisible
         * alone, because the second statement always runs after the first.
         */
        fun setFingerVisible(isVisible: Boolean) {
            if (!(enterButton?.visibility == View.VISIBLE)) {
                stopFinger()
            }
            if (isVisible) startFinger() else stopFinger()
        }

        /**
         * Counts of 0 and 1 both use the singular string; every other count uses the plural
         * string.
         */
        fun bindEntryCount(count: Int) {
            entryCount?.text = when (count) {
                0 -> String.format(itemView.context.getString(app.member.center.jp.R.string.fennetia_listitem_gift_entry_singular), 0)
                1 -> String.format(itemView.context.getString(app.member.center.jp.R.string.fennetia_listitem_gift_entry_singular), 1)
                else -> String.format(itemView.context.getString(app.member.center.jp.R.string.fennetia_listitem_gift_entry_plural), count)
            }
        }

        /**
         * The adapter calls this last in each bind, so it overrides the backgrounds set by
         * setEnterClick or disableEnter and disableInfo. As a result, the enter button ends up
         * with the primary shape and the info button ends up blue in every case.
         */
        fun applyButtonStyle(context: Context) {
            enterButton.background =
                context.resources.getDrawable(app.member.center.jp.R.drawable.shape_button_primary)
            infoButton.setTextColor(context.resources.getColor(app.member.center.jp.R.color.gift_fragment_information_text_blue))
            infoButton.background = (context.resources.getDrawable(
                app.member.center.jp.R.drawable.fennetia_blue_unfilled_button
            ))
        }

        /**
         * Shows the coming-soon overlay when isGift is true and hides it otherwise.
         */
        fun disableButtonOverlay(isGift: Boolean) {
            comingSoonOverlay?.visibility = if (isGift) View.VISIBLE else View.GONE
        }
    }


    /**
     * Adds the lottery cost panel, the coming-soon overlay with its timer, and a banner caption on
     * top of the gift row.
     */
    open class LotteryViewHolder(view: View) : GiftViewHolder(view) {
        private val lotteryInfo =
            view.findViewById<LinearLayout>(app.member.center.jp.R.id.uiLotteryInfoContainer)
        private val entryNum = view.findViewById<TextView>(app.member.center.jp.R.id.uiLotteryEntryNum)
        private val entryImage = view.findViewById<ImageView>(app.member.center.jp.R.id.uiLotteryEntryImage)
        private val overlay =
                view.findViewById<ConstraintLayout>(app.member.center.jp.R.id.uiLotteryOverlay)
        private val overlayTimer =
                view.findViewById<TextView>(app.member.center.jp.R.id.uiLotteryOverlayTimer)
        private val overlayText =
                view.findViewById<TextView>(app.member.center.jp.R.id.uiLotteryOverlayText)
        private val mainPictureText =
            view.findViewById<TextView>(app.member.center.jp.R.id.uiMainPictureText)

        /**
         * Calls the parent first, so clicks, style and padding are set up, then replaces the enter
         * label with the lottery one.
         */
        override fun setEnterClick(onClick: (View) -> Unit) {
            super.setEnterClick(onClick)
            getEnterButton().text =
                itemView.context.getString(app.member.center.jp.R.string.lottery_participate)
        }

        /**
         * Makes the cost panel tappable with the given action.
         */
        fun setParticipateClick(onClick: () -> Unit) {
            CommonUtils.setOnClick(lotteryInfo, onClick)
        }

        fun getEntryImage(): ImageView? {
            return entryImage
        }

        fun getEntryNumText(): TextView? {
            return entryNum
        }

        fun getTimerView(): TextView {
            return overlayTimer
        }

        fun getOverlayLayout(): ConstraintLayout {
            return overlay
        }

        /**
         * With a URL it loads the remote banner and hides the caption. With null it loads the
         * bundled lottery banner and shows the caption over it. Nothing happens when the layout
         * has no main picture.
         */
        fun bindBanner(url: String?) {
            getMainPicture()?.let { picture ->
                if (url != null) {
                    Picasso.get()
                       .load(url)
                       .fit()
                       .into(picture)
                    mainPictureText?.visibility = View.GONE
                } else {
                    Picasso.get()
                       .load(app.member.center.jp.R.drawable.fennetia_listitem_lottery_banner)
                       .fit()
                       .into(picture)
                    mainPictureText?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Its private mainPicture field looks up a different view id from the parent's field of the
     * same name. Only bindBannerGiftPicture uses it, while getMainPicture still returns the
     * parent's view.
     */
    @Suppress("DEPRECATION")
    class BannerGiftViewHolder(view: View) : LotteryViewHolder(view) {
        private val mainPicture =
            view.findViewById<ImageView>(app.member.center.jp.R.id.uiBannerGiftMainPicture)
        private val infoText =
            view.findViewById<TextView>(app.member.center.jp.R.id.uiGiftInfoTextView)

        /**
         * Runs after the lottery override has set the lottery label, then restores the ordinary
         * enter label.
         */
        override fun setEnterClick(onClick: (View) -> Unit) {
            super.setEnterClick(onClick)
            getEnterButton().text =
                itemView.context.getString(app.member.center.jp.R.string.fennetia_button_enter)
        }

        fun getBannerText(): TextView = infoText

        /**
         * Loads the URL into the banner-gift picture view, without the null or empty check that
         * bindMainPicture performs.
         */
        fun bindBannerGiftPicture(url: String?) {
            mainPicture?.let {
                Picasso.get()
                   .load(url)
                   .fit()
                   .into(it)
            }
        }
    }

    /**
     * Built for the header row and for any view type without its own branch in onCreateViewHolder.
     */
    class BannerViewHolder(view: View) : ItemViewHolder(view) {
        private val image = view.findViewById<ImageView>(app.member.center.jp.R.id.uiBannerImage)
        private val text = view.findViewById<TextView>(app.member.center.jp.R.id.uiBannerText)
        val infoIcon = view.findViewById<ImageView>(app.member.center.jp.R.id.uiInfoIcon)

        /**
         * The image and click handling are set once when the holder is created, not on each bind.
         * The tap opens the terms dialog and logs the click only while AccountUtils reports that
         * the gift banner should show.
         */
        init {
            if (AccountUtils.isJapanServer()) bindBannerImage() else bindDefaultBanner()
            itemView.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    if (AccountUtils.shouldShowGiftBanner(itemView.context)) {
                        DialogFactory.createTermsDialog(
                            itemView.context
                        ).show()
                        CommonUtils.logEvent(itemView.context, "click_gift_banner")
                    }
                }
            })
        }

        /**
         * Prefers the remotely configured banner URL; when the remote value comes back empty, it
         * falls back to the bundled Japan banner drawable.
         */
        private fun bindBannerImage() {
            val string = AccountUtils.getRemoteString(itemView.context,
                    "img_gift_page_banner_jp",
                    "")
            image?.run {
                if (string != "") {
                    loadImageUrl(string)
                } else {
                    loadImageResource(app.member.center.jp.R.drawable.img_gift_page_banner_jp)
                }
            }
        }

        /**
         * Uses the bundled default banner and renders the banner string as compact HTML into the
         * caption.
         */
        private fun bindDefaultBanner() {
            image.loadImageResource(app.member.center.jp.R.drawable.img_gift_page_banner)
            itemView.context.getString(app.member.center.jp.R.string.gift_page_banner_text).also {
                text?.setText(
                        HtmlCompat.fromHtml(
                                it,
                                HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                )

            }
        }
    }

    /**
     * Callback the adapter's one-second loop invokes for each attached gift row.
     */
    interface OnTimerTickListener {
        fun onTick()
    }

    private val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    /**
     * Receives startEntry, markCompleted, markClosed and markFailed from participate, and
     * startAnimation and stopAnimation from onResume and onPause.
     */
    private val participateHelper = GiftEntryDialogController(mActivity)
    /**
     * Holds only the items kept by the filter in setItems; indexes here are list indexes, not
     * adapter positions.
     */
    private val items = arrayListOf<GiftListItem>()

    /**
     * A position of -1 means no entry is waiting. participate stores a request here when items is
     * still empty, and setItems replays it.
     */
    private var pendingAutoEnter = FenneTiaSdk.PendingEnter(-1)
    /**
     * Adapter position of the row that may show the finger hint, or -1 when no row is available.
     */
    private var selectedPosition = -1
    /**
     * True while the entry dialog opened by showEnterGemsDialog is open; it blocks a second
     * dialog.
     */
    private var isParticipating: Boolean = false
    /**
     * True from the start of a participate request until onEnterDialogDismissed clears it; it
     * blocks overlapping requests.
     */
    private var isEntering: Boolean = false
    /**
     * Adapter position of the last participate call; retryParticipate and onEnterDialogDismissed
     * use it.
     */
    private var focusedIndex: Int? = null
    private var isPaused: Boolean = false
    /**
     * Starts as a bare Job, so the first cancel in startUpdateDeadlineTimer has something to act
     * on.
     */
    private var deadlineJob: Job = Job()
    /**
     * Holds the timerListener of each attached gift row; it changes only on attach and detach.
     */
    private var timerListeners: MutableSet<OnTimerTickListener> = mutableSetOf()
    /**
     * Coming-soon countdown loop per lottery row, so a rebind or recycle ends the previous one.
     */
    private val lotteryTimerJobs = mutableMapOf<LotteryViewHolder, Job>()
    /**
     * Set by forceEnterGift before it calls participate; taken by participate once the entry starts.
     */
    private var forceEnterFailed: (() -> Unit)? = null

    /**
     * On Japan and test servers, the item's category picks a lottery or banner-gift layout;
     * everywhere else every item uses the normal gift layout. The header row maps to the DETAIL
     * type, which onCreateViewHolder sends to its default branch.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            hasHeader && position == 0 -> GIFT_LIST_ITEM_DETAIL
            AccountUtils.isJapanOrTestServer() -> {
                when {
                    getItemAt(position)?.giftCategory == GIFT_LIST_ITEM_LOTTERY -> GIFT_LIST_ITEM_LOTTERY
                    getItemAt(position)?.giftCategory == GIFT_LIST_ITEM_BANNER -> GIFT_LIST_ITEM_BANNER
                    else -> GIFT_LIST_ITEM_NORMAL
                }
            }
            else -> GIFT_LIST_ITEM_NORMAL
        }
    }

    /**
     * Any view type that is not lottery, normal or banner, including the header's, inflates the
     * header banner layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        logDebug("onCreateViewHolder: viewType = $viewType")
        return when (viewType) {
            GIFT_LIST_ITEM_LOTTERY -> {
                val view = LayoutInflater.from(parent.context).inflate(app.member.center.jp.R.layout.fennetia_listitem_lottery, parent, false)
                LotteryViewHolder(view)
            }
            GIFT_LIST_ITEM_NORMAL -> {
                val view = LayoutInflater.from(parent.context).inflate(app.member.center.jp.R.layout.fennetia_listitem_gift, parent, false)
                GiftViewHolder(view)
            }
            GIFT_LIST_ITEM_BANNER -> {
                val view = LayoutInflater.from(parent.context).inflate(app.member.center.jp.R.layout.fennetia_listitem_banner_gift, parent, false)
                BannerGiftViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(app.member.center.jp.R.layout.fennetia_listitem_gift_banner, parent, false)
                BannerViewHolder(view)
            }
        }
    }

    /**
     * Counts one extra row for the header when there is one, so it can exceed items.size by one.
     */
    override fun getItemCount(): Int {
        return items.size + if (hasHeader) 1 else 0
    }

    /**
     * The branch order matters because BannerGiftViewHolder extends LotteryViewHolder, which
     * extends GiftViewHolder. A more general case placed first would catch the subclasses. Each
     * item branch returns early when the position maps to no item.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Ends any countdown loop still tied to this holder from an earlier item before the holder
        // is bound again.
        if (holder is LotteryViewHolder) lotteryTimerJobs.remove(holder)?.cancel()
        when (holder) {
            is BannerGiftViewHolder -> {
                val item = getItemAt(position) ?: return
                holder.getNameText()?.text = item.name
                holder.bindTicketIcon(item.isTicketGift)
                holder.bindTimes(item.startTimeL, item.endTimeL)
                holder.bindBannerGiftPicture(item.mainBannerPicture)
                holder.bindEntryCount(item.entryCount)
                holder.bindTimes(item.startTimeL, item.endTimeL)
                // A coming-soon banner gift shows the overlay, which opens the gift detail, and
                // starts the countdown loop; the enter action is set up only once the gift is
                // open.
                if (item.isComingSoon) {
                    holder.getOverlayLayout().visibility = View.VISIBLE
                    holder.getOverlayLayout().setOnClickListener(object : DebouncedClickListener() {
                        override fun onDebouncedClick(view: View) {
                            FenneTiaSdk.showGiftDetail(
                                mActivity,
                                item.id,
                                title = item.name,
                                mainPicture = item.mainPicture
                            )
                        }
                    })
                    setLotteryOpenTimer(holder, item)
                } else {
                    holder.getOverlayLayout().visibility = View.GONE
                    // The lambda captures the bind-time position, so it refers to whatever row
                    // sits there when tapped.
                    holder.setEnterClick { participateWithOptionsOrNot(position) }
                    CommonUtils.setOnClick(holder.getBannerText()) {
                        FenneTiaSdk.showGiftDetail(
                            mActivity,
                            item.id,
                            title = item.name,
                            mainPicture = item.mainPicture
                        )
                    }
                }
                holder.applyButtonStyle(holder.itemView.context)
            }
            is LotteryViewHolder -> {
                val item = getItemAt(position) ?: return
                holder.getNameText()?.text = item.name
                val freeGashaponCount =
                    AccountUtils.getFreeGashaponCount(holder.itemView.context)
                // While free gashapon plays remain, the cost panel shows that count with a
                // gashapon image; otherwise it shows the item's ticket cost with a ticket icon.
                if (freeGashaponCount > 0) {
                    holder.getEntryNumText()?.text =
                        holder.itemView.context.getString(
                            app.member.center.jp.R.string.lottery_consume_text_free_gashapon,
                            freeGashaponCount
                        )
                    holder.getEntryImage()?.loadImageResource(
                        app.member.center.jp.R.drawable.img_gashapon
                    )
                } else {
                    holder.getEntryNumText()?.text = String.format(
                        holder.itemView.context.getString(app.member.center.jp.R.string.lottery_consume_text),
                        item.lotteryParticipateEntryNum
                    )
                    holder.getEntryImage()?.setImageResource(app.member.center.jp.R.drawable.ic_ticket)
                }
                holder.bindBanner(item.mainBannerPicture)
                holder.bindTimes(item.startTimeL, item.endTimeL)
                holder.getEnterButton().text = holder.itemView.context.getString(app.member.center.jp.R.string.lottery_participate)
                // Coming-soon lotteries route taps on the overlay to the coming-soon handler and
                // run the countdown. Open lotteries get an enter action that opens the lottery
                // with its cost, theme picture and a hint that defaults to empty.
                if (item.isComingSoon) {
                    holder.getOverlayLayout().visibility = View.VISIBLE
                    holder.getOverlayLayout().setOnClickListener(object : DebouncedClickListener() {
                        override fun onDebouncedClick(view: View) {
                            AppHelper.onComingSoonClick(holder.itemView.context, item.id)
                        }
                    })
                    setLotteryOpenTimer(holder, item)
                } else {
                    holder.getOverlayLayout().visibility = View.GONE
                    holder.setEnterClick {
                        mActivity.openLottery(
                            item.id,
                            item.lotteryParticipateEntryNum,
                            item.themePicture,
                            item.entryInsufficientHint.orEmpty()
                        )
                    }
                    holder.setParticipateClick {
                        AppHelper.onComingSoonClick(holder.itemView.context, item.id)
                    }
                }
            }
            is GiftViewHolder -> {
                val item = getItemAt(position) ?: return
                holder.getNameText()?.text = item.name
                holder.bindMainPicture(item.mainPicture)
                // Available gifts get enter and detail actions; unavailable ones have both buttons
                // and the row click disabled.
                if (item.available) {
                    holder.setEnterClick { participateWithOptionsOrNot(position) }
                    holder.setInfoClick {
                        FenneTiaSdk.showGiftDetail(
                            mActivity,
                            item.id,
                            title = item.name,
                            mainPicture = item.mainPicture
                        )
                    }
                } else {
                    holder.disableEnter()
                    holder.disableInfo()
                }

                holder.disableButtonOverlay(item.status == GiftListFragment.EntryStatus.DISABLE.value)
                holder.bindTicketIcon(item.isTicketGift)
                holder.bindEntryCount(item.entryCount)
                holder.bindTimes(item.startTimeL, item.endTimeL)
                // The finger appears only on the selected row, only while nothing is paused,
                // entering or in the dialog, and only for users whose participate count is zero or
                // less.
                holder.setFingerVisible(position == selectedPosition && !hasSelection() && canEnterGems2())
                holder.applyButtonStyle(holder.itemView.context)
            }
            is BannerViewHolder -> {
                // The header's info icon follows the same remote banner setting as its click
                // handler.
                holder.infoIcon?.visibility = getButtonVisibility()
            }
        }

    }

    /**
     * With no payloads this runs the full bind. With SELECTED_CHANGED payloads it only recomputes
     * the finger, so focus changes avoid reloading images and listeners.
     */
    override fun onBindViewHolder(
        holder: ItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
        for (payload in payloads) {
            when (payload) {
                SELECTED_CHANGED -> {
                    (holder as? GiftViewHolder)?.run {
                        setFingerVisible(position == selectedPosition && !hasSelection() && canEnterGems2())
                    }
                }
            }
        }
    }

    /**
     * Starts delivering timer ticks to gift rows as they come on screen; header rows are ignored.
     */
    override fun onViewAttachedToWindow(holder: ItemViewHolder) {
        logDebug("onViewAttachedFromWindow: pos = ${holder.bindingAdapterPosition}")
        if (holder is GiftViewHolder)
            addTimerListener(holder.timerListener)
    }

    /**
     * Stops ticks for rows that leave the screen, so the loop does not update views off screen.
     */
    override fun onViewDetachedFromWindow(holder: ItemViewHolder) {
        logDebug("onViewDetachedFromWindow: pos = ${holder.bindingAdapterPosition}")
        if (holder is GiftViewHolder)
            removeTimerListener(holder.timerListener)
    }

    /**
     * Recycling also cancels a lottery row's countdown loop, so a loop never outlives its holder.
     */
    override fun onViewRecycled(holder: ItemViewHolder) {
        logDebug("onViewRecycled: pos = ${holder.bindingAdapterPosition}")
        if (holder is LotteryViewHolder) lotteryTimerJobs.remove(holder)?.cancel()
    }

    /**
     * Clears the selection, then picks the first available row, scanning itemCount positions.
     */
    private fun refreshFocus() {
        val prevSelectedPosition = selectedPosition
        selectedPosition = -1
        if (itemCount > 0) {
            // Pick the first available item, starting at a random offset once the user has entries
            val randomStartPosition =
                if (AccountUtils.getParticipateCount(mActivity) == 0) 0 else Random().nextInt(itemCount)
            // Candidates run from the offset up to offset plus itemCount minus one, without
            // wrapping. Positions past the end return null from getItemAt and count as
            // unavailable; if none is available, selectedPosition stays -1.
            for (i in 0 until itemCount) {
                val pos = i + randomStartPosition
                if (isItemAvailable(pos)) {
                    selectedPosition = pos
                    break
                }
            }
        }
        // Both the old and the new row are refreshed with the SELECTED_CHANGED payload, so only
        // their finger state is rebound.
        notifyItemChanged(prevSelectedPosition, SELECTED_CHANGED)
        notifyItemChanged(selectedPosition, SELECTED_CHANGED)
    }

    /**
     * Negative values pass through unchanged, so -1 still means not found after the conversion.
     * For example, list index 2 becomes adapter position 3 when there is a header.
     */
    private fun toAdapterPosition(position: Int): Int {
        if (position < 0) return position
        return if (hasHeader) position + 1 else position
    }

    /**
     * Reverses toAdapterPosition. The header position and any out-of-range position give null
     * rather than throwing.
     */
    private fun getItemAt(position: Int): GiftListItem? {
        var i = position
        if (hasHeader) i--
        return if (i < 0 || i >= items.size) null else items[i]
    }

    /**
     * Missing items count as unavailable.
     */
    private fun isItemAvailable(position: Int): Boolean {
        return getItemAt(position)?.available ?: false
    }

    /**
     * True only when the stored participate count is zero or negative; it gates the finger hint.
     */
    private fun canEnterGems2(): Boolean {
        return AccountUtils.getParticipateCount(mActivity) <= 0
    }

    /**
     * If the repair data says gems cannot be entered, only the repair dialog appears. On Japan and
     * test servers, a missing ticket or gem balance opens the matching not-enough dialog, and a
     * positive answer opens the mission screen. Otherwise a playable free game enters one entry at
     * once, and anything else opens the entry dialog.
     */
    private fun participateWithOptionsOrNot(position: Int) {
        Log.d(
            TAG,
            "participateWithOptionsOrNot, canEnterGems(${AccountUtils.getPowerFailureData(mActivity)?.canEnterGems})"
        )
        val powerFailureData = AccountUtils.getPowerFailureData(mActivity)
        if (powerFailureData != null && !powerFailureData.canEnterGems) {
            showRepairingDialog()
        } else {
            if (AccountUtils.isJapanOrTestServer()) {
                val item = getItemAt(position) ?: return
                val isTicketGift = item.isTicketGift
                // Both not-enough branches return right after launching their dialog coroutine, so
                // no entry request is sent while the dialog is open.
                if (isTicketGift && AccountUtils.getTickets(mActivity) <= 0) {
                    mActivity.lifecycleScope.launch {
                        val r = DialogFactory.createTicketNotEnoughDialog(mActivity)
                        if (r.awaitResult() == GameCenterDialog.ResultType.POSITIVE.value) {
                            mActivity.openMissionFragment()
                        }
                    }
                    return
                } else if (!isTicketGift && AccountUtils.getGems(mActivity) <= 0) {
                    mActivity.lifecycleScope.launch {
                        val r = DialogFactory.createTicketNotEnoughDialog2(mActivity)
                        if (r.awaitResult() == GameCenterDialog.ResultType.POSITIVE.value) {
                            mActivity.openMissionFragment()
                        }
                    }
                    return
                }
            }
            if (AccountUtils.isFreeGamePlayable(mActivity))
                participate(position)
            else
                showEnterGemsDialog(position)
        }
    }

    /**
     * Shows a talk dialog, then from its callback a two-option choice dialog. A true choice opens
     * the main screen at index 0, opens the battle dialog or the build tutorial depending on
     * whether the invite dialog was already seen, and records the help status. Any other choice
     * only dismisses the dialogs.
     */
    private fun showRepairingDialog() {
        DateFormatter.showTalkDialog(
            mActivity,
            "\u3044\u307e\u5cf6\u306e\u4fee\u5fa9\u4e2d\u3060\u304b\u3089\u8cde\u54c1\u306e\u5fdc\u52df\u304c\u3067\u304d\u306a\u3044\u3093\u3060\u2026\u3002",
            ContextCompat.getDrawable(mActivity, app.member.center.jp.R.drawable.img_kenken_worker_shake)
        ) {
            DateFormatter.showChoiceDialog(
                mActivity,
                "\u7279\u5225\u4efb\u52d9\u3092\u624b\u4f1d\u3063\u3066\u304f\u308c\u308c\u3070\u3001\u3059\u3050\u306b\u4fee\u5fa9\u5b8c\u4e86\u3067\u304d\u308b\u306f\u305a\uff01",
                ContextCompat.getDrawable(mActivity, app.member.center.jp.R.drawable.img_kenken_worker_shake),
                DateFormatter.DialogOptions(true, "\u624b\u4f1d\u3046", "\u3084\u3081\u308b")
            ) { choice ->
                Log.d("coffee", "choice($choice)")
                DateFormatter.dismissTalkDialog(mActivity)
                if (choice == true) {
                    mActivity.openMainFragment(0)
                    if (AccountUtils.hasSeenInviteBuildingDialog(mActivity)) {
                        mActivity.collaborationDialog.openBattleDialog()
                    } else {
                        TutorialController.startBuildCenterTutorial(mActivity, null)
                    }
                    AccountUtils.setHelpStatus(mActivity, true)
                }
            }
        }
    }

    /**
     * Refreshes the selected row right after setting isParticipating, so its finger hides while
     * the dialog is open.
     */
    private fun showEnterGemsDialog(position: Int) {
        val item = getItemAt(position) ?: return
        // A second tap while the dialog is already open is ignored.
        if (isParticipating) return
        isParticipating = true
        notifyItemChanged(selectedPosition, SELECTED_CHANGED)
        val hasAutoEnter = AccountUtils.hasAutoEnter(mActivity)
        val fromSubscribe = AccountUtils.shouldShowGemsEmptyHint(mActivity)

        val dialogFragment = DialogFactory.buildEnterGemsDialog(
            mActivity,
            item.name,
            item.mainPicture,
            AccountUtils.getGems(mActivity),
            AccountUtils.getTickets(mActivity),
            hasAutoEnter,
            fromSubscribe,
            item.isTicketGift,
            onResult = { enterNum ->
                logDebug("OnEnterGemsDialogResult: enterNum = $enterNum")
                if (enterNum > 0) {
                    // A positive count marks auto-enter as confirmed when that option exists, then
                    // enters that many. Zero or less clears isParticipating and brings the finger
                    // back.
                    if (hasAutoEnter) {
                        AccountUtils.setAutoEnterConfirmed(mActivity, true)
                    }
                    participate(position, enterNum)
                } else {
                    isParticipating = false
                    notifyItemChanged(selectedPosition, SELECTED_CHANGED)
                }
            }
        )
        dialogFragment.show()
    }

    /**
     * Keeps at most one countdown loop per holder, replacing any loop the holder already has.
     */
    private fun setLotteryOpenTimer(holder: LotteryViewHolder, item: GiftListItem) {
        lotteryTimerJobs[holder]?.cancel()
        lotteryTimerJobs[holder] = mActivity.lifecycleScope.launch {
            // Redraws the countdown once a second until the start time passes, then replaces the
            // item with itself so the row is notified and rebound, and ends the coroutine.
            while (item.startTimeL > System.currentTimeMillis()) {
                bindLotteryCountdown(holder, item)
                delay(1000)
            }
            replaceItem(item)
            cancel()
        }
    }

    /**
     * Uses the long format from one full day upward. For example, 90,061,000 ms gives 1 day, 1
     * hour, 1 minute and 1 second; below a day only hours, minutes and seconds are shown, each
     * taken modulo its unit.
     */
    private fun bindLotteryCountdown(holder: LotteryViewHolder, item: GiftListItem) {
        val countdown = item.startTimeL - System.currentTimeMillis()
        val timer = holder.getTimerView()
        timer.text = if (TimeUnit.MILLISECONDS.toDays(countdown) >= 1) {
            HtmlCompat.fromHtml(
                    String.format(
                            holder.itemView.context.getString(app.member.center.jp.R.string.lottery_timer_over_1_day),
                            (countdown / DateUtils.DAY_IN_MILLIS).toInt(),
                            (countdown / DateUtils.HOUR_IN_MILLIS % 24).toInt(),
                            (countdown / DateUtils.MINUTE_IN_MILLIS % 60).toInt(),
                            (countdown / DateUtils.SECOND_IN_MILLIS % 60).toInt()
                    ),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        } else {
            HtmlCompat.fromHtml(
                    String.format(
                            holder.itemView.context.getString(app.member.center.jp.R.string.lottery_timer),
                            (countdown / DateUtils.HOUR_IN_MILLIS % 24).toInt(),
                            (countdown / DateUtils.MINUTE_IN_MILLIS % 60).toInt(),
                            (countdown / DateUtils.SECOND_IN_MILLIS % 60).toInt()
                    ),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        }
    }

    /**
     * VISIBLE when the remote setting says to show the gift banner, GONE otherwise.
     */
    private fun getButtonVisibility(): Int {
        return if (AccountUtils.shouldShowGiftBanner(mActivity)) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun addTimerListener(timerListener: OnTimerTickListener) {
        timerListeners.add(timerListener)
    }

    private fun removeTimerListener(timerListener: OnTimerTickListener) {
        timerListeners.remove(timerListener)
    }

    /**
     * Cancels the previous loop first, so repeated calls from setItems and onResume never run two
     * loops. The loop runs on the main dispatcher because each tick writes to views, and it lasts
     * until it is cancelled or the activity's lifecycle scope ends.
     */
    private fun startUpdateDeadlineTimer() {
        deadlineJob.cancel()
        // Ticks every attached gift row once per second
        deadlineJob = mActivity.lifecycleScope.launch(Dispatchers.Main) {
            while (true) {
                timerListeners.forEach {
                    it.onTick()
                }
                delay(1000)
            }

        }
    }

    private fun stopDeadlineTimer() {
        deadlineJob.cancel()
    }

    /**
     * Clearing isPaused lets the finger show again on the selected row, and restarts the dialog
     * animation and the deadline loop.
     */
    fun onResume() {
        isPaused = false
        participateHelper.startAnimation()
        notifyItemChanged(selectedPosition, SELECTED_CHANGED)
        startUpdateDeadlineTimer()
    }

    /**
     * Setting isPaused makes hasSelection true, so the refresh hides the finger; the deadline loop
     * stops until the next onResume.
     */
    fun onPause() {
        isPaused = true
        participateHelper.stopAnimation()
        notifyItemChanged(selectedPosition, SELECTED_CHANGED)
        stopDeadlineTimer()
    }

    /**
     * Without items it only records the request for setItems to replay. Otherwise it checks the
     * balance against the entries used, rejects overlapping calls, and sends the request. Every
     * status other than success runs the failure callback taken from forceEnterFailed. For a
     * ticket gift, using 3 entries with 2 tickets left shows the not-enough toast and returns.
     */
    fun participate(
        position: Int,
        entryNumUsed: Int = 1,
        noConsumption: Boolean = false,
        onDone: (() -> Unit)? = null
    ) {
        // The position is kept as given and is resolved against the list only when setItems
        // replays it.
        if (items.size == 0) {
            pendingAutoEnter = FenneTiaSdk.PendingEnter(position, entryNumUsed, noConsumption)
            return
        }

        val item = getItemAt(position) ?: return

        val isTicketGift = item.isTicketGift
        if (isTicketGift && entryNumUsed > AccountUtils.getTickets(mActivity)) {
            mActivity.showCurrencyNotEnoughToast(isTickets = isTicketGift)
            return
        } else if (!isTicketGift && entryNumUsed > AccountUtils.getGems(mActivity)) {
            mActivity.showCurrencyNotEnoughToast(isTickets = isTicketGift)
            return
        }

        // The currency checks run before this guard, so a second call made while entering can
        // still show the not-enough toast.
        if (isEntering) return
        isEntering = true
        // Takes the failure callback only after every early return. This tells forceEnterGift
        // whether the request actually started: the field stays set when participate returned
        // early.
        val onFailed = forceEnterFailed
        forceEnterFailed = null
        FenneTiaSdk.listener?.onReset()
        focusedIndex = position
        // These companion fields keep the last item entered, so other code can read them through
        // the companion getters without holding this adapter.
        lotteryImageUrl = item.mainPicture
        lotteryEndTime = CommonUtils.toMillis(item.endTime)

        // Opens the loading dialog as the request starts, with the entry total expected after this
        // request, for example 5 existing + 3 used = 8; the result marks it below.
        val onStart = {
            notifyItemChanged(position)
            participateHelper.startEntry(item.entryCount + entryNumUsed, isTicketGift)
        }

        GiftParticipateControl.participate(mActivity, item.id, entryNumUsed, noConsumption,
            isTicketGift, onStart, onResult = { result ->
                val status = result.status
                if (status == GiftParticipateStatus.SUCCESS.value) {
                    onDone?.invoke()
                    AccountUtils.incrementCounter2(mActivity)
                    AccountUtils.addGems(mActivity, result.participate)
                    AccountUtils.setGems(mActivity, result.giveawaysCenterStatus.gems)
                    AccountUtils.setGiveawayTickets(
                        mActivity,
                        result.giveawaysCenterStatus.tickets
                    )
                    if (result.giftRevealed != null) {
                        AccountUtils.updateGiftListItem(
                            mActivity,
                            result.giftRevealed.id,
                            result.giftRevealed.name,
                            result.giftRevealed.mainPicture
                        )?.let { replaceItem(it) }
                    }
                    mActivity.refreshMailList()
                    mActivity.setMusicVolume()
                    // The count is updated before the row is rebound and before markCompleted, so
                    // both see the new total.
                    item.entryCount += result.participate
                    notifyItemChanged(position)
                    onParticipateComplete()
                    participateHelper.markCompleted(
                        result.participate,
                        entryNumUsed,
                        item.entryCount,
                        noConsumption
                    )
                    AccountUtils.setGiveawaysCenterStatus(mActivity, result.giveawaysCenterStatus)
                    mActivity.collaborationDialog.showPrevCollaborationResultOrNot()
                    mActivity.collaborationDialog.refreshCollaborationStatus()
                    AnalyticsEvents.trackPutEntries(mActivity, result.participate)
                } else if (status == GiftParticipateStatus.CLOSED.value) {
                    participateHelper.markClosed()
                } else if (status == GiftParticipateStatus.FAILED.value) {
                    participateHelper.markFailed()
                }
                if (status != GiftParticipateStatus.SUCCESS.value) onFailed?.invoke()
            })
    }

    /**
     * Returns false when the id is not in the list. Otherwise it waits for the dialog to close,
     * then for the entry result, and returns true on success and false otherwise.
     */
    suspend fun forceEnterGift(context: Context, id: Int, entryNum: Int): Boolean {
        val item = items.find { it.id == id } ?: return false
        val position = items.indexOf(item).let { toAdapterPosition(it) }
        val dialogCompat = DialogFactory.buildEnterGemsDialog(
            context,
            item.name,
            item.mainPicture,
            AccountUtils.getGems(context),
            AccountUtils.getTickets(context),
            isShowFirstEnterGemsTutorial = false,
            isShowSecondEnterGemsTutorial = true,
            item.isTicketGift,
            isCancelable = false,
            progressNumber = entryNum,
            onResult = {}
        )
        dialogCompat.awaitResult()
        // forceEnterFailed is set before participate runs. If it is still set afterwards,
        // participate returned before sending a request, so the coroutine resumes with false right
        // away. Otherwise the result resumes it through onDone or the failure callback.
        return suspendCoroutine { continuation ->
            forceEnterFailed = { continuation.resume(false) }
            participate(position, entryNum, onDone = { continuation.resume(true) })
            if (forceEnterFailed != null) {
                forceEnterFailed = null
                continuation.resume(false)
            }
        }
    }

    /**
     * Repeats the full tap flow for the last attempted position, including the repair and currency
     * checks; it does nothing if there has been no attempt yet.
     */
    fun retryParticipate() {
        focusedIndex?.run(::participateWithOptionsOrNot)
    }

    /**
     * Clears both guards and rebinds the last attempted row. If that row was the selected one, a
     * new focus is chosen; otherwise the current selection just recomputes its finger.
     */
    fun onEnterDialogDismissed() {
        isParticipating = false
        isEntering = false
        focusedIndex?.run(::notifyItemChanged)
        if (focusedIndex == null || focusedIndex != selectedPosition) {
            notifyItemChanged(selectedPosition, SELECTED_CHANGED)
        } else {
            refreshFocus()
        }
    }

    // Opens the enter dialog for a fixed gift with 100 entries preselected
    fun scrollToGift(context: Context, onShow: () -> Unit) {
        // Does nothing, and never calls onShow, when the fixed gift id is not in the list. A
        // successful entry finishes the current tutorial step.
        items.find { it.id == GIFT_ID_SCROLL_TO }?.let { item ->
            val index = toAdapterPosition(items.indexOf(item))
            DialogFactory.buildEnterGemsDialog(
                context,
                item.name,
                item.mainPicture,
                AccountUtils.getGems(context),
                AccountUtils.getTickets(context),
                isShowFirstEnterGemsTutorial = false,
                isShowSecondEnterGemsTutorial = true,
                item.isTicketGift,
                isCancelable = false,
                progressNumber = 100,
                onResult = { enterNum ->
                    logDebug("OnEnterGemsDialogResult: enterNum = $enterNum")
                    participate(index, enterNum, onDone = { TutorialManager.getCurrentStep()?.finish() })
                }
            ).run {
                // onShow runs when the dialog actually appears, not when it is built.
                setOnShowListener { onShow() }
                show()
            }
        }
    }

    /**
     * True while paused, while a request is running, or while the entry dialog is open; any of
     * these hides the finger.
     */
    fun hasSelection(): Boolean {
        return isPaused || isEntering || isParticipating
    }

    /**
     * Returns the adapter position of the first item with this id, or -1 when none matches.
     */
    fun indexOfItem(id: Int): Int {
        items.forEachIndexed { index, giftListItem ->
            if (giftListItem.id == id) {
                return toAdapterPosition(index)
            }
        }
        return toAdapterPosition(-1)
    }

    /**
     * Replaces the whole list. Only enabled items and lottery items are kept, whatever their
     * status.
     */
    fun setItems(newItems: ArrayList<GiftListItem>) {
        items.clear()
        items.addAll(newItems.filter {
            it.status == GiftListFragment.EntryStatus.ENABLE.value || it.giftCategory == GIFT_LIST_ITEM_LOTTERY
        })
        // Replays an entry that arrived before any items existed, then resets the pending marker
        // to -1 so it runs only once.
        if (pendingAutoEnter.position >= 0) {
            participate(pendingAutoEnter.position, pendingAutoEnter.entryNum, pendingAutoEnter.noConsumption)
            pendingAutoEnter = FenneTiaSdk.PendingEnter(-1)
        }
        notifyDataSetChanged()
        // The deadline loop is restarted only while not paused, so onResume stays the one to start
        // it after a pause.
        if (!isPaused) startUpdateDeadlineTimer()
        // Keeps the current selection when its row is still available after the reload; otherwise
        // it chooses a new focus.
        if (isItemAvailable(selectedPosition)) {
            notifyItemChanged(selectedPosition, SELECTED_CHANGED)
        } else {
            refreshFocus()
        }
    }

    /**
     * Replaces only the first item with a matching id and rebinds that row; an unknown id changes
     * nothing.
     */
    private fun replaceItem(item: GiftListItem) {
        items.indices.forEach { i ->
            if (items[i].id == item.id) {
                items[i] = item
                notifyItemChanged(toAdapterPosition(i))
                return
            }
        }
    }

    /**
     * Rebinds every lottery row, which makes each one read the free gashapon count again.
     */
    fun refreshCategoryBanners() {
        for (i in 0 until itemCount) {
            val type = getItemViewType(i)
            if (type == GIFT_LIST_ITEM_LOTTERY)
                notifyItemChanged(i)
        }
    }

    companion object {
        private const val TAG = "GiftListAdapter"
        /**
         * Payload marker telling the partial bind to recompute only the finger; it shares the
         * value 0 with the header view type, but the two are used in different places.
         */
        private const val SELECTED_CHANGED = 0

        /**
         * View type codes from getItemViewType; the lottery and banner codes are also compared
         * directly against each item's giftCategory.
         */
        private const val GIFT_LIST_ITEM_DETAIL = 0
        private const val GIFT_LIST_ITEM_NORMAL = 1
        private const val GIFT_LIST_ITEM_LOTTERY = 2
        private const val GIFT_LIST_ITEM_BANNER = 4

        private const val GIFT_ID_SCROLL_TO = 4304

        /**
         * Shared across all adapter instances and overwritten by each participate call; null until
         * the first call.
         */
        private var lotteryImageUrl: String? = null

        private var lotteryEndTime: Long? = null

        fun getLotteryImageUrl(): String? {
            return lotteryImageUrl
        }

        fun getLotteryEndTime(): Long? {
            return lotteryEndTime
        }
    }
}
