/*
 * Drives a RecyclerView game list that puts one header card above a row per game, each row laid
 * out and wired for the game's current state. The header depends on giveawaysStatus: a building
 * card shows alone unless its status is 1, in which case a banner leads the game rows.
 * setGamesStatusList stores the full list, picks the game that gets the pointing-finger hint, and
 * rebinds everything; getFilter narrows the visible rows to chosen status codes. Status codes from
 * getItemStatus double as view types, so onCreateViewHolder picks a layout and holder per status,
 * and bindItem fills the shared fields before handing off to a per-holder binder. Row taps go out
 * through GameItemActionListener, and pauseAll/resumeAll pause or resume finger animations through
 * bind payloads.
 */
package app.fennetia.sdk.gamecenter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.PackageLists
import app.fennetia.sdk.TutorialController
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.fromHtml
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.GiveawaysCenterStatus
import app.member.center.jp.R
import com.squareup.picasso.Picasso
import java.util.Locale

class GameInfoAdapter(
    private val context: Context,
    private var listener: GameItemActionListener?
) : RecyclerView.Adapter<GameInfoAdapter.GameViewHolder>(), Filterable {
    /**
     * Rows currently shown below the header; the filter replaces it and setGamesStatusList
     * rebuilds it from mSourceItems, so it may hold fewer items than the source.
     */
    private var mItems: List<GamesStatusItem> = ArrayList()
    /**
     * Full unfiltered list. getItemStatusAt and the filter index into it, so their positions are
     * source positions, not adapter positions.
     */
    private var mSourceItems: List<GamesStatusItem> = ArrayList()
    /**
     * Drives both the header choice and getItemStatusAt: any status other than 1, including a null
     * value, shows the building header alone and reports every item as hidden.
     */
    var giveawaysStatus: GiveawaysCenterStatus? = null
    private var mQuery = ""
    /**
     * Adapter position of the first game row, since position 0 is always the header; only a
     * download row bound here shows the finger.
     */
    private val fingerPosition = 1
    /**
     * Package of the game whose build or play row gets the finger hint. Stays empty until a match
     * is found, and keeps its last value when a later update finds none.
     */
    private var mSecondFingerGame: String = ""

    /**
     * One hard-coded package gets the play label; every other package gets the chat label.
     */
    private fun getGameInfoButtonText(context: Context, packageName: String): String {
        return if (packageName == "app.pop.bubble.shooter.puzzle") {
            context.getString(R.string.button_list_item_game_info_play)
        } else {
            context.getString(R.string.button_list_item_game_info_chat)
        }
    }

    /**
     * For the hard-coded package and for the default case alike, a positive point count or the US
     * server gives the formatted convert text, e.g. points 120 goes into the format as 120 and
     * zero on another server gives a fallback. Only the fallback differs: the hard-coded package
     * gets the open wording and all others the play wording.
     */
    private fun getConvertButtonText(context: Context, packageName: String, points: Int): String {
        return when {
            packageName == "com.mixerbox.browser" -> {
                if (points > 0 || AccountUtils.isCenterUSServer()) {
                    String.format(
                        Locale.getDefault(),
                        context.getString(R.string.text_list_item_convert_point_to),
                        points
                    )
                } else {
                    context.getString(R.string.text_list_item_no_point_convert_open)
                }
            }

            points > 0 || AccountUtils.isCenterUSServer() -> {
                String.format(
                    Locale.getDefault(),
                    context.getString(R.string.text_list_item_convert_point_to),
                    points
                )
            }

            else -> {
                context.getString(R.string.text_list_item_no_point_convert_play)
            }
        }
    }

    /**
     * The first matching branch wins, so a package in several category lists takes the earliest
     * one. Category branches pass a local string as the default to getRemoteString, so a remote
     * value can replace it; the coin-game branch passes an empty default. A package matching
     * nothing returns the empty string.
     */
    private fun getDownloadPromoteText(packageName: String): String {
        var string = ""

        // US server with a non-organic install skips every category and returns fixed English
        // text; an unknown package leaves the app name empty inside that sentence.
        if (AccountUtils.isCenterUSServer() && AccountUtils.isNotOrganic(context)) {
            val game = AccountUtils.getGameByPackageName(context, packageName)
            val appName = game?.appName ?: ""
            return "Install ${appName} and go back here to build it"
        } else if (PackageLists.isCoinGamePackage(packageName)) {
            string = AccountUtils.getRemoteString(
                context, "download_promote_info_house_tycoon", string
            )
        } else if (PackageLists.isQuizPackage(packageName)) {
            string = context.getString(R.string.game_info_quiz)
            string = AccountUtils.getRemoteString(
                context, "download_promote_info_quiz", string
            )
        } else if (PackageLists.isSolitairePackage(packageName)) {
            string = context.getString(R.string.game_info_solitaire)
            string = AccountUtils.getRemoteString(
                context, "download_promote_info_solitaire", string
            )
        } else if (PackageLists.isInDartsList(packageName)) {
            string = context.getString(R.string.game_info_dart)
            string = AccountUtils.getRemoteString(
                context, "download_promote_info_dart", string
            )
        } else if (PackageLists.isInMatch3List(packageName)) {
            string = context.getString(R.string.game_info_match3)
            string = AccountUtils.getRemoteString(
                context, "download_promote_info_match3", string
            )
        } else if (PackageLists.isInBowlingList(packageName)) {
            string = context.getString(R.string.game_info_bowling)
            string = AccountUtils.getRemoteString(
                context, "download_promote_info_bowling", string
            )
        } else if (PackageLists.isInBlackjackList(packageName)) {
            string = context.getString(R.string.game_info_blackjack)
            string = AccountUtils.getRemoteString(
                context, "download_promote_info_blackjack", string
            )
        } else if (packageName == "rewards.money.poker.game.us") {
            string = context.getString(R.string.game_info_poker)
        } else if (packageName == "com.clubroomchat.android") {
            string = context.getString(R.string.game_info_club_room)
        } else if (packageName == "app.pop.bubble.shooter.puzzle") {
            string = context.getString(R.string.play_promote_bubble)
        } else if (packageName == "com.mixerbox.news") {
            string = context.getString(R.string.play_promote_news)
        } else if (packageName == "com.mixerbox.browser") {
            string = context.getString(R.string.play_promote_browser)
        } else if (packageName == "com.mixerbox.android.news_us") {
            string = context.getString(R.string.play_promote_news_us)
        } else if (packageName == "com.move.point") {
            string = context.getString(R.string.play_promote_won_jp)
        } else if (packageName == "com.mixerbox.android.clock") {
            string = context.getString(R.string.play_promote_clock_jp)
        } else if (packageName == "com.mixerbox.calculator") {
            string = context.getString(R.string.game_info_calculator)
        } else if (packageName == "weather.forecast.radar.alert") {
            string = context.getString(R.string.play_promote_weather_jp)
        } else if (packageName == "com.mixerbox.android.photo") {
            string = context.getString(R.string.play_promote_photo_joy)
        }

        return string
    }

    /**
     * Builds the promote line shown in chat and play rows. The US server returns one of two fixed
     * bullet texts; otherwise a per-package string wins, and any other package gets a verb phrase
     * formatted into play_promote_content.
     */
    private fun getChatPromoteText(packageName: String): String {

        if (AccountUtils.isCenterUSServer()) {
            // Packages in the isMixerBoxPackage list get the in-app wording; all others get the
            // in-game wording. trimIndent strips the shared leading spaces so each bullet starts
            // at column zero.
            return if (PackageLists.isMixerBoxPackage(packageName))
                """
                • Complete in-app tasks to get more gems
                • Convert in-app gems here
            """.trimIndent()
            else
                """
                • Play games to get more gems
                • Convert in-game gems here
            """.trimIndent()
        }
        // Exact package matches return early, so none of these packages reaches the category
        // phrase below.
        when (packageName) {
            "app.pop.bubble.shooter.puzzle" -> {
                return context.getString(R.string.play_promote_bubble)
            }

            "com.mixerbox.calculator" -> {
                return context.getString(R.string.play_promote_calculator)
            }

            "weather.forecast.radar.alert" -> {
                return context.getString(R.string.play_promote_weather_jp)
            }

            "com.move.point" -> {
                return context.getString(R.string.play_promote_won_jp)
            }

            "com.mixerbox.android.news_us" -> {
                return context.getString(R.string.play_promote_news_us)
            }

            "com.mixerbox.android.clock" -> {
                return context.getString(R.string.play_promote_clock_jp)
            }

            "com.mixerbox.news" -> {
                return context.getString(R.string.play_promote_news)
            }

            "com.clubroomchat.android" -> {
                return context.getString(R.string.game_info_club_room)
            }

            "com.mixerbox.android.photo" -> {
                return context.getString(R.string.play_promote_photo_joy)
            }

            "com.mixerbox.browser" -> {
                return context.getString(R.string.play_promote_browser)
            }
        }
        // Category checks run in this order, so a package in both the bowling and the quiz lists
        // reads "go bowling". Unlisted packages fall back to "play" plus the name from
        // GameManager.getAppName.
        val appName: String = when {
            PackageLists.isInBowlingList(packageName) -> "go bowling"
            PackageLists.isInBlackjackList(packageName) -> "play blackjack"
            PackageLists.isSolitairePackage(packageName) -> "play solitaire"
            PackageLists.isPokerPackage(packageName) -> "play poker"
            PackageLists.isQuizPackage(packageName) -> "play trivia quizzes"
            else -> "play ${GameManager.getAppName(context, packageName)}"
        }

        // Each JP category formats the same local phrase as a default and lets a category-specific
        // remote key override it. A package in none of these lists gets the formatted phrase with
        // no remote lookup.
        return if (PackageLists.isMatch3JpPackage(packageName)) {
            val promoteText = String.format(
                context.getString(R.string.play_promote_content), appName
            )
            AccountUtils.getRemoteString(
                context, "play_promote_info_match3_jp", promoteText
            )
        } else if (PackageLists.isQuizJpPackage(packageName)) {
            val promoteText = String.format(
                context.getString(R.string.play_promote_content), appName
            )
            AccountUtils.getRemoteString(
                context, "play_promote_info_quiz_jp", promoteText
            )
        } else if (PackageLists.isBlackjackJpPackage(packageName)) {
            val promoteText = String.format(
                context.getString(R.string.play_promote_content), appName
            )
            AccountUtils.getRemoteString(
                context, "play_promote_info_blackjack_jp", promoteText
            )
        } else if (PackageLists.isBowlingJpPackage(packageName)) {
            val promoteText = String.format(
                context.getString(R.string.play_promote_content), appName
            )
            AccountUtils.getRemoteString(
                context, "play_promote_info_bowling_jp", promoteText
            )
        } else if (PackageLists.isDartsJpPackage(packageName)) {
            val promoteText = String.format(
                context.getString(R.string.play_promote_content), appName
            )
            AccountUtils.getRemoteString(
                context, "play_promote_info_dart_jp", promoteText
            )
        } else if (PackageLists.isSolitaireJpPackage(packageName)) {
            val promoteText = String.format(
                context.getString(R.string.play_promote_content), appName
            )
            AccountUtils.getRemoteString(
                context, "play_promote_info_solitaire_android_jp", promoteText
            )
        } else if (PackageLists.isCoinGamePackage(packageName)) {
            val promoteText = String.format(
                context.getString(R.string.play_promote_content), appName
            )
            AccountUtils.getRemoteString(
                context, "play_promote_info_house_tycoon", promoteText
            )
        } else {
            String.format(
                context.getString(R.string.play_promote_content), appName
            )
        }
    }

    /**
     * Both branches read the same dimension, so the size is the large dimension in pixels whatever
     * the server or install source.
     */
    private fun getPromoteTextSize(context: Context): Float {
        return if (AccountUtils.isCenterUSServer() && AccountUtils.isNotOrganic(context)) {
            context.resources.getDimension(R.dimen.text_list_item_game_info_large)
        } else context.resources.getDimension(R.dimen.text_list_item_game_info_large)
    }

    /**
     * Fills the fields every game layout shares, then dispatches on the holder's runtime type.
     * Views absent from a layout are null in the holder, hence the safe calls, and building and
     * banner holders never come through here.
     */
    private fun bindItem(holder: GameViewHolder, gameItem: GamesStatusItem) {
        holder.titleView?.text = gameItem.appName


        // Reward rate is 60000 divided by durationMs, e.g. 30000 ms gives 2.0 for the format
        // string. A zero duration yields Infinity instead of throwing, since this is float
        // division.
        val reward = String.format(
            context.getString(R.string.gamecenter_generation_install), 60000.0f / gameItem.durationMs
        )
        holder.rewardView?.text = HtmlCompat.fromHtml(reward, HtmlCompat.FROM_HTML_MODE_COMPACT)


        holder.buildingImageView?.let {
            val buildingId = GameManager.getNormalBuildingId(context, gameItem.packageName)
            // fit() plus centerCrop() scales the building image to the view bounds, and Picasso
            // cancels any earlier load into the same recycled view.
            Picasso.get().load(buildingId).fit().centerCrop().into(it)
        }
        holder.appImageView?.let {
            // RGB_565 decodes the app icon without alpha, halving memory per pixel compared with
            // ARGB_8888.
            Picasso.get().load(gameItem.appImage).config(Bitmap.Config.RGB_565)
                .fit().into(it)
        }

        holder.convertPointView?.text =
            getConvertButtonText(holder.itemView.context, gameItem.packageName, gameItem.gems)

        holder.pointCountView?.text = gameItem.gems.toString()

        // No else branch, so a plain GameViewHolder gets only the shared fields.
        when (holder) {
            is DownloadViewHolder -> bindDownloadItem(holder, gameItem)
            is BuildViewHolder -> bindBuildItem(holder, gameItem)
            is PlayViewHolder -> bindPlayItem(holder, gameItem)
            is ChatViewHolder -> bindChatItem(holder, gameItem)
        }
    }

    private fun bindBuildItem(holder: BuildViewHolder, gameItem: GamesStatusItem) {

        // A plain click listener with no debounce; it captures this gameItem, so a rebind must
        // replace it to point at the new item.
        holder.buildButton?.setOnClickListener {
            listener?.onItemAction(gameItem, GameItemActionListener.ACTION_BUILD)
        }
        val buildMissionItem = AccountUtils.getMinTargetMission(
            holder.context,
            7
        )
        // A missing mission maps to -1, so both the null case and a zero reward take the no-reward
        // text.
        val bonus = buildMissionItem?.rewardGems ?: -1
        if (bonus > 0) {
            holder.buildPromoteTextView?.let {
                val promoteText = context.getString(R.string.build_promote_content)
                val string = String.format(Locale.getDefault(), promoteText, bonus)
                it.text = HtmlCompat.fromHtml(string, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
        } else {
            holder.buildPromoteTextView?.setText(R.string.build_promote_content_no_reward)
        }
        // Called on every bind so a recycled holder drops a finger left over from another game;
        // BuildViewHolder hides it anyway when the build button is not visible.
        holder.setFingerVisible(gameItem.packageName == mSecondFingerGame)
    }

    /**
     * Does nothing while giveawaysStatus is null, so a recycled holder keeps whatever text and
     * image it showed before.
     */
    private fun bindBuilding(holder: BuildingViewHolder) {
        giveawaysStatus?.let { giveaways ->
            holder.titleView?.text =
                holder.context.getString(R.string.name_game_center_main_building)

            holder.rewardView?.let { view ->
                val text = context.getString(R.string.gamecenter_generation_install)
                // Same rate formula as bindItem, but the string is set raw, so any HTML in the
                // resource is not parsed here.
                view.text = String.format(text, 60000.0f / giveaways.durationMs)
            }

            holder.buildingImageView?.let { imageView ->
                val imageId = GameManager.getNormalBuildingId(
                    context,
                    AccountUtils.getMemberCenterPackage()
                )
                Picasso.get().load(imageId).fit().centerCrop().into(imageView)
            }

            // Debounced click so that quick repeat taps do not send several build actions to the
            // listener.
            holder.buildButton?.setOnClickListener(object :
                DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    listener?.onBannerAction(GameItemActionListener.ACTION_BUILD)
                }
            })
        }
    }

    /**
     * Besides the shared fields, sets the button label, the chat action, and the promote text; the
     * promote text is set as plain text here, while play rows parse it as HTML.
     */
    private fun bindChatItem(holder: ChatViewHolder, gameItem: GamesStatusItem) {
        holder.chatButton?.text = getGameInfoButtonText(holder.itemView.context, gameItem.packageName)
        holder.chatButton?.setOnClickListener {
            listener?.onItemAction(gameItem, GameItemActionListener.ACTION_CHAT)
        }
        holder.chatPromoteTextView?.text = getChatPromoteText(gameItem.packageName)
    }

    private fun bindDownloadItem(holder: DownloadViewHolder, gameItem: GamesStatusItem) {
        // Shadows the adapter's context with the row's own context for the label lookups below.
        val context = holder.itemView.context
        // A game version of -1 means the package is not installed here, which gives the download
        // label; any other value gives the update label.
        if (AccountUtils.getGameVersion(context, gameItem.packageName) == -1)
            holder.downloadButton?.text = context.getString(R.string.gamecenter_donwnload)
        else
            holder.downloadButton?.text = context.getString(R.string.gamecenter_update)

        holder.downloadButtonContainer?.setOnClickListener{
            listener?.onItemAction(gameItem, GameItemActionListener.ACTION_DOWNLOAD)
        }

        holder.downloadPromoteTextView?.apply {
            text = HtmlCompat.fromHtml(getDownloadPromoteText(gameItem.packageName), HtmlCompat.FROM_HTML_MODE_COMPACT)
            // getDimension already returns pixels, so the size must be applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, getPromoteTextSize(context)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindPlayItem(holder: PlayViewHolder, gameItem: GamesStatusItem) {
        // Hiding the finger before notifying the listener keeps the hint from staying up after the
        // user has acted on it.
        holder.playButton?.setOnClickListener {
            holder.setFingerVisible(false)
            listener?.onItemAction(gameItem, GameItemActionListener.ACTION_CHAT)
        }
        holder.playButton?.text = getPlayButtonText(holder.context, gameItem.packageName)

        holder.convertButton?.apply {
            // GONE, not INVISIBLE, so a row with zero gems has no empty slot where the convert
            // button would be.
            visibility = if (gameItem.gems > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            setOnClickListener {
                holder.setFingerVisible(false)
                listener?.onItemAction(gameItem, GameItemActionListener.ACTION_CONVERT_POINT)
            }
        }

        holder.playPromoteTextView?.text =
            HtmlCompat.fromHtml(getChatPromoteText(gameItem.packageName), HtmlCompat.FROM_HTML_MODE_COMPACT)
        // Only the chosen game re-anchors the finger. If neither promotion nor bonus eligibility
        // holds, the finger is left as the holder already had it.
        if (gameItem.packageName == mSecondFingerGame) {
            if (AccountUtils.shouldShowGamesPromotion(context)) {
                holder.setActionButton(PlayViewHolder.BTN_PLAY, true)
            } else if (AccountUtils.isBonusEligible(context)) {
                // The finger points at convert but shows only when there are gems, matching the
                // button's own visibility rule above.
                holder.setActionButton(PlayViewHolder.BTN_CONVERT, gameItem.gems > 0)
            }
        }
    }

    /**
     * Two modes. On the Japan or test server with a ready game whose package is not in the
     * isMixerBoxPackage list, the banner names that game and opens its dialog. Otherwise remote
     * banner text is shown, with an optional tips dialog.
     */
    fun bindBanner(holder: BannerViewHolder) {
        // Takes the first game in the status list that GameManager.isGameReady accepts with the
        // extra true flag and that is not in the isMixerBoxPackage list; null if none or if the
        // list itself is null.
        val gameItem = AccountUtils.getGamesStatusList(holder.context)?.firstOrNull {
            GameManager.isGameReady(holder.context, it.packageName, true) && !PackageLists.isMixerBoxPackage(
                it.packageName
            )
        }
        if (AccountUtils.isJapanOrTestServer() && gameItem != null) {
            // The literal token appName in the template is replaced by the game's name,
            // case-sensitively, e.g. "Play appName now" becomes "Play Solitaire now".
            val title = AccountUtils.getStringOrDefault(
                holder.context,
                "banner_title_after_install_one_game", R.string.banner_title_after_install_one_game
            ).replace("appName", gameItem.appName.toString(), ignoreCase = false)
            holder.bannerTitleView.text = title.fromHtml()

            val message = AccountUtils.getStringOrDefault(
                holder.context,
                "banner_content_after_install_one_game", R.string.banner_content_after_install_one_game
            ).replace("appName", gameItem.appName.toString(), ignoreCase = false)
            holder.bannerContentView.text = message.fromHtml()

            holder.bannerInfoIconView.visibility = View.GONE

            holder.itemView.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    AnalyticsEvents.trackGameCenterBannerClick(context, 1)
                    // Passes this adapter into the dialog, and the trailing true flag is forwarded
                    // unchanged.
                    DialogFactory.createGameCenterDialog(
                        context, gameItem.packageName,
                        this@GameInfoAdapter, true
                    ).show()
                }
            })
            // Returning here skips the generic setup below, which would otherwise replace the
            // click listener and icon state just set.
            return
        }

        val title = AccountUtils.getRemoteString(
            context, "game_info_adapter_banner_title",
            context.getString(R.string.banner_title)
        )
        val message = AccountUtils.getRemoteString(
            context, "game_info_adapter_banner_content",
            context.getString(R.string.banner_content)
        )
        holder.bannerContentView?.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT)
        holder.bannerTitleView?.text = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_COMPACT)

        val quizGroupAdsExp = AccountUtils.getQuizGroupAdsExp(context)
        val freeRider = quizGroupAdsExp?.freeRider20230714
        // Missing remote config defaults to 1, so the info dialog is on unless the config turns it
        // off.
        val showIaas = AccountUtils.getRemoteConfigInt(holder.context, "show_game_info_page_banner_iaa", 1) == 1
        // freeRider values 1 or 2 suppress the tip dialog; null or any other value counts as not a
        // free rider.
        val isFreeRider = freeRider == 1 || freeRider == 2
        if (showIaas && !isFreeRider) {
            holder.bannerInfoIconView?.visibility = View.VISIBLE
            holder.itemView.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    val dlg = DialogFactory.buildImageDialog(
                        context, GameManager.getTipsImageRes(
                            context, 1
                        )
                    )
                    dlg.show()

                    AnalyticsEvents.trackGameCenterBannerClick(context, 0)
                }
            })
        } else {
            holder.bannerInfoIconView?.visibility = View.GONE
            // Clearing the listener matters because the holder may be recycled from the other
            // mode, which left a click handler on it.
            holder.itemView.setOnClickListener(null)
        }
    }


    /**
     * The incoming list is cast to MutableList, so passing a read-only list type that is not a
     * MutableList throws ClassCastException. mSourceItems must be set before
     * updateSecondFingerGame, which reads it by index.
     */
    fun setGamesStatusList(gamesStatusList: List<GamesStatusItem>) {
        mSourceItems = gamesStatusList as MutableList<GamesStatusItem>
        mItems = GameManager.replaceWithMatchingItems(mItems, mSourceItems)
        updateSecondFingerGame()
        logDebug("updateList: mSecondFingerGame = $mSecondFingerGame")
        // A full refresh, since the item count and every row's view type may change with the new
        // list.
        notifyDataSetChanged()
    }

    fun pauseAll() {
        // Payload 0 reaches the payload overload of onBindViewHolder, which only pauses the finger
        // animation instead of rebinding the row.
        notifyItemRangeChanged(0, itemCount, 0)
    }

    fun resumeAll() {
        notifyItemRangeChanged(0, itemCount, 1)
    }

    /**
     * Prefers the first clickable game in source order and falls back to the first install-ready
     * one. Both checks go through getItemStatusAt, so when giveawaysStatus is not 1 every item
     * reads as hidden and nothing changes.
     */
    private fun updateSecondFingerGame() {
        for (i in mSourceItems.indices) {
            if (getItemStatusAt(i) == GATEWAY_STATUS_CLICKABLE) {
                mSecondFingerGame = mSourceItems[i].packageName
                return
            }
        }
        for (i in mSourceItems.indices) {
            if (getItemStatusAt(i) == GATEWAY_STATUS_INSTALL_READY) {
                mSecondFingerGame = mSourceItems[i].packageName
                return
            }
        }
    }

    /**
     * True for any status but 1, null included; the naming is inverted against getItemCount, where
     * a true value means only the building card is shown.
     */
    private fun shouldShowHeader() = giveawaysStatus?.status != 1

    /**
     * Status 1 gives the banner plus one row per visible item, e.g. 3 items give a count of 4. Any
     * other status gives just the single building card.
     */
    override fun getItemCount(): Int {
        return if (!shouldShowHeader()) {
            1 + mItems.size
        } else {
            1
        }
    }

    /**
     * Game rows use their status code directly as the view type; positions are offset by one for
     * the header, so mItems[position - 1] is the game at that row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (shouldShowHeader() && position == 0) {
            BANNER_BUILDING
        } else if (position == 0) {
            BANNER
        } else {
            getItemStatus(mItems[position - 1])
        }
    }


    /**
     * Takes a source-list index, not an adapter position. Unlike getItemStatus it returns hidden
     * unless the giveaway status is 1, and it never reports check-in, so the one package that gets
     * check-in there reads as clickable here.
     */
    fun getItemStatusAt(position: Int): Int {
        val gameItem = mSourceItems[position]
        if (giveawaysStatus?.status != 1) {
            return GATEWAY_STATUS_HIDDEN
        } else if (!GameManager.isGameReady(context, gameItem.packageName)) {
            return GATEWAY_STATUS_NO_INSTALL
        } else if (gameItem.gameConnectStatus != 2 &&
            gameItem.gameConnectStatus != 1
        ) {
            return GATEWAY_STATUS_INSTALL_READY
        }

        return GATEWAY_STATUS_CLICKABLE
    }

    /**
     * The returned codes 1 to 4 equal TYPE_DOWNLOAD through TYPE_CHAT, which is how
     * getItemViewType maps status to layout. It never returns 0, so a game row cannot collide with
     * the building type.
     */
    fun getItemStatus(gameItem: GamesStatusItem): Int {
        if (!GameManager.isGameReady(context, gameItem.packageName)) {
            return GATEWAY_STATUS_NO_INSTALL
        } else if (gameItem.gameConnectStatus != 2 &&
            gameItem.gameConnectStatus != 1
        ) {
            return GATEWAY_STATUS_INSTALL_READY
        }

        // Only this one hard-coded package gets check-in, which selects the chat layout; every
        // other connected game gets the play layout.
        return if (gameItem.packageName == "com.clubroomchat.android") {
            GATEWAY_STATUS_CHECK_IN
        } else {
            GATEWAY_STATUS_CLICKABLE
        }
    }

    /**
     * Looks the game up fresh by package and reports hidden when it is unknown; a found game goes
     * through getItemStatus, so the giveaway status is not consulted.
     */
    fun getItemStatusByPackage(packageName: String): Int {
        val gameItem = AccountUtils.getGameByPackageName(context, packageName)
            ?: return GATEWAY_STATUS_HIDDEN

        return getItemStatus(gameItem)
    }

    /**
     * US-server packages in the isMixerBoxPackage list get a fixed English "Open". Japan-server
     * browser packages get the browser-open string, and everything else gets the standard play
     * label.
     */
    fun getPlayButtonText(context: Context, packageName: String): String {
        return if (AccountUtils.isCenterUSServer() && PackageLists.isMixerBoxPackage(packageName)) {
            "Open"
        } else if (AccountUtils.isJapanServer() && PackageLists.isBrowserPackage(packageName)) {
            context.resources.getString(R.string.button_browser_open)
        } else {
            context.getString(R.string.button_list_item_game_info_play)
        }
    }

    /**
     * Header holders return early because they have no backing item. The finger on a download row
     * shows only at fingerPosition, so later download rows get it hidden.
     */
    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        if (holder is BuildingViewHolder) {
            bindBuilding(holder)
            return
        } else if (holder is BannerViewHolder) {
            bindBanner(holder)
            return
        }

        bindItem(holder, mItems[position - 1])
        if (holder is DownloadViewHolder) {
            holder.setFingerVisible(position == fingerPosition)
        }
    }

    /**
     * An empty payload list means a full bind. With payloads present the row is not rebound, only
     * its finger animation is paused or resumed.
     */
    override fun onBindViewHolder(holder: GameViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
        for (payload in payloads) {
            // 0 pauses the finger animation, 1 resumes it
            if (payload == 0) {
                holder.pauseFinger()
            } else if (payload == 1) {
                holder.resumeFinger()
            }
        }
    }

    /**
     * The layout and the holder class are both chosen by the same view-type code; any value
     * outside the six types throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        val itemView: View = when (viewType) {
            TYPE_DOWNLOAD -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.fennetia_list_item_game_info_download, parent, false)
            }

            TYPE_BUILD -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.fennetia_list_item_game_info_build, parent, false)
            }

            TYPE_PLAY -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.fennetia_list_item_game_info_play, parent, false)
            }

            TYPE_CHAT -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.fennetia_list_item_game_info_chat, parent, false)
            }

            TYPE_BUILDING -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.fennetia_list_item_game_info_center, parent, false)
            }

            TYPE_BANNER -> {
                LayoutInflater.from(context)
                    .inflate(R.layout.fennetia_list_item_banner_center, parent, false)
            }

            else -> throw IllegalStateException("Unknown view type: $viewType")
        }

        return when (viewType) {
            TYPE_DOWNLOAD -> DownloadViewHolder(itemView)
            TYPE_BUILD -> BuildViewHolder(itemView)
            TYPE_PLAY -> PlayViewHolder(itemView)
            TYPE_CHAT -> ChatViewHolder(itemView)
            TYPE_BUILDING -> BuildingViewHolder(itemView)
            TYPE_BANNER -> BannerViewHolder(itemView)
            else -> throw IllegalStateException("Unknown view type: $viewType")
        }
    }

    /**
     * Rebinds one holder with the game as AccountUtils currently reports it, and does nothing when
     * the package is unknown. It writes into the holder directly, without notifying the adapter.
     */
    fun refreshItem(holder: GameViewHolder, packageName: String) {
        val gameItem = AccountUtils.getGameByPackageName(context, packageName) ?: return

        bindItem(holder, gameItem)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the main thread by Filter's contract. The query is newline-separated status
             * codes, e.g. "2\n3" keeps install-ready and clickable games; a null query restores
             * the full source list.
             */
            protected override fun performFiltering(query: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                mQuery = query.toString()
                val numbers: Iterable<String>? =
                    if (query == null) null else query.lines()

                if (numbers == null) {
                    filterResults.values = mSourceItems
                    return filterResults
                }

                // Each line must parse as an integer, or toInt throws NumberFormatException. Since
                // query.lines() on an empty string yields one empty line, an empty query also
                // throws here.
                val status = numbers.map { str -> str.toInt() }
                val list = ArrayList<GamesStatusItem>()
                // Statuses come from getItemStatusAt, so while the giveaway status is not 1 only a
                // query containing 0 matches anything.
                for (i in mSourceItems.indices) {
                    val statusAt = getItemStatusAt(i)
                    if (status.contains(statusAt)) {
                        list.add(mSourceItems[i])
                    }
                }
                filterResults.values = list
                return filterResults
            }

            override fun publishResults(
                query: CharSequence?,
                results: FilterResults?
            ) {
                // Runs on the main thread. The result must be a MutableList; both the filtered
                // list and mSourceItems as set by setGamesStatusList satisfy that.
                mItems = results?.values as MutableList<GamesStatusItem>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Receives every user action from the rows and the header. Item actions carry the game; banner
     * actions carry only an action code.
     */
    interface GameItemActionListener {
        fun onItemAction(gameItem: GamesStatusItem, type: Int)
        fun onBannerAction(type: Int)

        companion object {
            const val ACTION_DOWNLOAD = 0
            const val ACTION_BUILD = 1
            // Sent by both chat and play buttons, so the listener cannot tell them apart by action
            // code alone.
            const val ACTION_CHAT = 2
            const val ACTION_CONVERT_POINT = 3
        }
    }

    /**
     * Base holder: views any layout may lack are looked up optionally and come back null when
     * absent. Each holder owns one bounce animator for its finger view, created once at
     * construction.
     */
    open class GameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView = view.findViewById<TextView?>(R.id.uiAppName)
        val rewardView = view.findViewById<TextView>(R.id.uiAppReward)
        val buildingImageView = view.findViewById<ImageView>(R.id.uiGameBuildingImage)
        val appImageView = view.findViewById<ImageView>(R.id.uiGameAppImage)
        val convertPointView = view.findViewById<TextView>(R.id.uiConvertPointText)
        val pointCountView = view.findViewById<TextView>(R.id.uiPointCount)
        /**
         * Taken from itemView, so it is the context the row was inflated with.
         */
        val context = itemView.context
        protected val fingerView = view.findViewById<ImageView>(R.id.uiFinger)
        private val fingerAnimator = TutorialController.createBounceAnimator(fingerView)
        /**
         * INVISIBLE keeps the finger's layout space, so hiding it does not shift the rest of the
         * row; the animation is paused, not ended.
         */
        private fun hideFinger() {
            fingerView?.visibility = View.INVISIBLE
            pauseFinger()
        }

        fun pauseFinger() {
            fingerAnimator?.pause()
        }

        fun resumeFinger() {
            fingerAnimator?.resume()
        }

        /**
         * Subclasses override this to veto showing the finger when their target button is absent
         * or not visible.
         */
        open fun setFingerVisible(visible: Boolean) {
            if (visible) {
                showFinger()
            } else {
                hideFinger()
            }
        }

        /**
         * start() runs only on the first show; later shows resume a paused animator instead, so
         * the bounce continues rather than restarting.
         */
        protected open fun showFinger() {
            fingerView?.apply {
                visibility = View.VISIBLE
                // The finger image is reloaded on every show, with Picasso fitting it to the
                // view's size.
                Picasso.get().load(R.drawable.img_finger).fit().into(this)
            }

            fingerAnimator?.also {
                if (!it.isStarted()) {
                    it.start()
                }

                if (it.isPaused()) {
                    it.resume()
                }
            }
        }
    }

    class DownloadViewHolder(view: View) : GameViewHolder(view) {
        val downloadButtonContainer = view.findViewById<LinearLayout>(R.id.uiDownloadButtonContainer)
        val downloadButton = view.findViewById<TextView>(R.id.uiDownloadButton)
        val downloadPromoteTextView = view.findViewById<TextView>(R.id.uiDownloadPromoteText)

        /**
         * Forces the finger hidden unless the download container exists and is visible, whatever
         * the caller asks for.
         */
        override fun setFingerVisible(visible: Boolean) {
            if (downloadButtonContainer == null || downloadButtonContainer.visibility != View.VISIBLE) {
                super.setFingerVisible(false)
            } else {
                super.setFingerVisible(visible)
            }
        }

        /**
         * Does nothing on the US server. The !! lookups require both promote views in the layout
         * when showing, and the hide path dereferences them too.
         */
        fun showDoubleMissionPromote(show: Boolean, totalMissions: Int) {
            if (AccountUtils.isCenterUSServer()) return
            if (show) {
                val promoteMissionDoubleImage =
                    itemView.findViewById<ImageView>(R.id.ui_promote_mission_double_image)!!
                promoteMissionDoubleImage.visibility = View.VISIBLE
                promoteMissionDoubleImage.loadImageResource(R.drawable.img_kenken_happy)
                val promoteText = itemView.findViewById<TextView>(R.id.ui_promote_mission_double_text)!!
                promoteText.visibility = View.VISIBLE
                val adsExpBean =
                    AccountUtils.getQuizGroupAdsExp(itemView.context)
                // An experiment flag of 1 picks the second text, which takes no mission count; any
                // other value, including a missing experiment, formats totalMissions into the
                // first.
                val showNewText = adsExpBean?.htDescription1129 == 1
                val humanIcon = if (showNewText) {
                    promoteText.context.getString(R.string.promote_mission_double_text_2)
                } else promoteText.context.getString(
                    R.string.promote_mission_double_text,
                    totalMissions
                )
                // A remote value under this key overrides whichever local text was picked, so the
                // count can be lost when it is set.
                val string = AccountUtils.getRemoteString(
                    promoteText.context, "promote_mission_double_text", humanIcon
                )
                promoteText.text = string.fromHtml()
            } else {
                itemView.findViewById<View>(R.id.ui_promote_mission_double_image).visibility = View.GONE
                itemView.findViewById<View>(R.id.ui_promote_mission_double_text).visibility = View.GONE
            }
        }
    }

    class BuildViewHolder(view: View) : GameViewHolder(view) {
        val buildButton = view.findViewById<TextView>(R.id.uiBuildButton)
        val buildPromoteTextView = view.findViewById<TextView>(R.id.uiBuildPromoteText)

        /**
         * Same veto as the download row, keyed on the build button.
         */
        override fun setFingerVisible(visible: Boolean) {
            if (buildButton == null || buildButton.visibility != View.VISIBLE) {
                super.setFingerVisible(false)
            } else {
                super.setFingerVisible(visible)
            }
        }
    }

    class PlayViewHolder(view: View) : GameViewHolder(view) {
        val playButton = view.findViewById<TextView>(R.id.uiPlayButton)
        val convertButton = view.findViewById<TextView>(R.id.uiConvertButton)
        val playPromoteTextView = view.findViewById<TextView>(R.id.uiPlayPromoteText)

        /**
         * Any buttonType other than BTN_PLAY targets the convert button. The finger's layout
         * params must be ConstraintLayout params, or the cast throws.
         */
        fun setActionButton(buttonType: Int, visible: Boolean) {
            val toViewId =
                if (buttonType == BTN_PLAY) R.id.uiPlayButton else R.id.uiConvertButton

            // Anchor the finger to the chosen button
            fingerView?.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                // The finger's bottom is tied to the button's top, and its right and top edges are
                // aligned with the button's.
                params.bottomToTop = toViewId
                params.rightToRight = toViewId
                params.topToTop = toViewId
                // Reassigning layoutParams requests a new layout so the new anchors apply.
                layoutParams = params
            }
            setFingerVisible(visible)
        }

        companion object {
            const val BTN_PLAY = 0
            const val BTN_CONVERT = 1
        }
    }

    /**
     * Chat rows only add a button and a promote text; finger behavior is the base one.
     */
    class ChatViewHolder(view: View) : GameViewHolder(view) {
        val chatButton = view.findViewById<TextView>(R.id.uiChatButton)
        val chatPromoteTextView = view.findViewById<TextView>(R.id.uiChatPromoteText)
    }

    /**
     * Its build button reports through onBannerAction rather than onItemAction, as there is no
     * game item behind the header.
     */
    class BuildingViewHolder(view: View) : GameViewHolder(view) {
        val buildButton = view.findViewById<TextView>(R.id.uiBuildButton)
    }

    class BannerViewHolder(view: View) : GameViewHolder(view) {
        val bannerTitleView = view.findViewById<TextView>(R.id.uiBannerTitle)
        val bannerContentView = view.findViewById<TextView>(R.id.uiBannerContent)
        val bannerInfoIconView = view.findViewById<ImageView>(R.id.uiBannerInfoIcon)
    }

    /**
     * The status codes 1 to 4 equal the TYPE_* codes 1 to 4 on purpose, and TYPE_BUILDING is 0,
     * equal to GATEWAY_STATUS_HIDDEN. Changing any value breaks the status-to-layout mapping.
     */
    companion object {
        /**
         * Returned only by getItemStatusAt and getItemStatusByPackage, never by getItemStatus.
         */
        const val GATEWAY_STATUS_HIDDEN = 0
        const val GATEWAY_STATUS_NO_INSTALL = 1
        const val GATEWAY_STATUS_INSTALL_READY = 2
        const val GATEWAY_STATUS_CHECK_IN = 4
        const val GATEWAY_STATUS_CLICKABLE = 3

        const val TYPE_BANNER = -1
        const val TYPE_CHAT = 4
        const val TYPE_PLAY = 3
        const val TYPE_BUILD = 2
        const val TYPE_DOWNLOAD = 1
        /**
         * Works out to 0, which keeps the building type apart from the game-row types 1 to 4.
         */
        const val TYPE_BUILDING = TYPE_DOWNLOAD - 1
        const val BANNER = TYPE_BANNER
        const val BANNER_BUILDING = TYPE_BUILDING
    }
}
