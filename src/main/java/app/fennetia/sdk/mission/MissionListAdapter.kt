/*
 * Feeds a RecyclerView with a mixed list: filtered mission rows, an optional daily-login row, an
 * optional collaboration row and trailing cross-promotion rows. setMissions and the show*Missions
 * methods rebuild visibleMissions from the cached lists through the active filter. Every position
 * lookup (getItemCount, getItemViewType, toMissionIndex, getCrossPromotion) derives its row
 * offsets from that list plus the login and collaboration slots, so they must all agree after each
 * data change. onCreateViewHolder and onBindViewHolder dispatch on view type to one holder class
 * and one bind method per row kind, and taps leave through MissionActionListener. While attached,
 * the adapter also listens to AccountUtils so it can refresh the collaboration row.
 */
package app.fennetia.sdk.mission

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.squareup.picasso.Picasso

import app.fennetia.sdk.DisplayUtils
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.battle.BattleManager
import app.fennetia.sdk.battle.BattleStatus2
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.collaboration.GamesStatusAdapter
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.logDebug
import app.fennetia.sdk.results.ContinuousLoginGc
import app.fennetia.sdk.results.CrossPromotionBean
import app.fennetia.sdk.results.GamesStatusItem
import app.fennetia.sdk.results.MissionBean

import app.member.center.jp.R

import app.ui.binding.MissionCollaborationHintBinding
import app.ui.binding.MissionItemBinding

import java.text.DecimalFormat
import java.util.Locale

/**
 * The nullable listener receives every tap from the rows. Implementing
 * AccountUtils.AccountListener lets the adapter receive games-status updates between
 * onAttachedToRecyclerView and onDetachedFromRecyclerView.
 */
class MissionListAdapter(private var listener: MissionActionListener?) :
    RecyclerView.Adapter<MissionListAdapter.BaseViewHolder>(), AccountUtils.AccountListener {

    /**
     * When true, a daily-login row that is no longer claimable shows "Check" on its button instead
     * of "Completed". Only setCheckMode changes it.
     */
    private var checkMode: Boolean = false

    /**
     * Whether the daily-login row may appear at all. It still only takes a slot while the
     * all-missions filter is active.
     */
    private var continuousLoginEnabled = false

    /**
     * Unfiltered missions from the last setMissions call, kept so that a filter switch can
     * re-filter without new data.
     */
    private var missionList = arrayListOf<MissionBean>()

    private var crossPromotionList = arrayListOf<CrossPromotionBean>()

    /**
     * Missions actually shown, in missionList order: unclaimed, of a supported type or flagged to
     * show anyway, and accepted by activeFilter. All mission positions index into this list, not
     * into missionList.
     */
    private var visibleMissions: List<MissionBean> = emptyList()

    /**
     * Daily-login state. Its claimable flag decides whether the login row sits at position 0 or
     * after the missions.
     */
    private var continuousLoginGc = ContinuousLoginGc()

    /**
     * The three filters are fixed instances so that activeFilter can be compared by identity in
     * getContinuousLoginSlot and getCollaborationSlot; a new lambda with the same body would not
     * match.
     */
    private val piggyFilter: (MissionBean) -> Boolean = { it.isPiggyMission }

    private val allFilter: (MissionBean) -> Boolean = { true }

    private val collaborationFilter: (MissionBean) -> Boolean = { it.isCollaborationMission }

    private var activeFilter: (MissionBean) -> Boolean = allFilter

    companion object MissionTypes {
        // View types of the rows that are not plain missions
        private const val MISSION_CHALLENGE = -4
        private const val COLLABORATION = -3
        private const val CONTINUOUS_LOGIN = -2
        private const val CROSS_PROMOTION = -1
        private const val MISSION_TYPE_OFFERWALL = 8

        /**
         * Mission types that setMissions accepts; a mission of any other type appears only when
         * its showUnknownMissionType is set. The mission type also becomes the row's view type, so
         * type 8 is built as an offerwall row.
         */
        private val supportedMissionTypes = setOf(
            2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 18,
            100, 101, 102, 103, 19, 20, 1000, 1001, 10000, 10001
        )

        /**
         * Exposes the same set to callers outside the adapter.
         */
        fun getSupportedMissionTypes(): Set<Int> = supportedMissionTypes
    }

    /**
     * Returns true only when the first visible mission has a non-null, non-zero
     * rewardPassiveGemsLimitMultiplier; an empty list gives false. getItemViewType uses it to give
     * that first mission the challenge layout.
     */
    fun isPassiveLimitZero(): Boolean {
        return visibleMissions.firstOrNull()?.rewardPassiveGemsLimitMultiplier != null &&
                visibleMissions.firstOrNull()?.rewardPassiveGemsLimitMultiplier != 0
    }

    /**
     * Maps an adapter position to an index in visibleMissions. A claimable daily-login row
     * occupies position 0, so positions shift down by one: with that row on top, position 1 maps
     * to index 0.
     */
    private fun toMissionIndex(index: Int): Int {
        var missionIndex = index
        if (continuousLoginGc.claimable && getContinuousLoginSlot() == 1) {
            missionIndex--
        }
        // Returns -1 for positions that fall on the login row, the collaboration row or a
        // cross-promotion row. getItemViewType relies on this to tell mission rows apart.
        return if (missionIndex in visibleMissions.indices) missionIndex else -1
    }

    /**
     * Precondition: the position must be a mission row. A position that maps to -1 would index
     * outside the list, so callers check the view type first.
     */
    private fun getMission(index: Int): MissionBean {
        return visibleMissions[toMissionIndex(index)]
    }

    /**
     * Gives 1 when the daily-login row exists, which needs the all-missions filter and the enabled
     * flag, whatever the claimable state.
     */
    private fun getContinuousLoginSlot(): Int =
        if (activeFilter == allFilter && continuousLoginEnabled) 1 else 0

    /**
     * Gives 1 only while the collaboration filter is active, the only time the collaboration row
     * is shown. The two slots are never both 1, because each needs a different filter instance.
     */
    private fun getCollaborationSlot(): Int =
        if (activeFilter == collaborationFilter) 1 else 0

    private fun getCrossPromotion(index: Int): CrossPromotionBean {
        // Cross-promotion rows follow all other rows, so the offset removes the missions and both
        // slots. With 3 missions and the login row, position 4 maps to crossPromotionList[0]
        // whether the login row is on top or after the missions.
        val realIndex = index - visibleMissions.size - getContinuousLoginSlot() - getCollaborationSlot()
        return crossPromotionList[realIndex]
    }

    /**
     * The defaults reuse the cached lists, which is how the filter switches refresh the rows
     * without new data. Passing new lists replaces both caches.
     */
    fun setMissions(
        missionList: ArrayList<MissionBean> = this.missionList,
        crossPromotionList: ArrayList<CrossPromotionBean> = this.crossPromotionList
    ) {
        this.missionList = missionList

        val filteredList = mutableListOf<MissionBean>()
        for (mission in missionList) {
            // A mission must pass all three tests. The filter lambda runs last, and only for
            // missions that are unclaimed and of a supported or force-shown type.
            if (!mission.claimed &&
                (supportedMissionTypes.contains(mission.missionType) || mission.showUnknownMissionType) &&
                activeFilter(mission)
            ) {
                filteredList.add(mission)
            }
        }
        visibleMissions = filteredList

        this.crossPromotionList = crossPromotionList

        // The row count and every offset can change, so the whole list is refreshed rather than
        // single items.
        notifyDataSetChanged()
    }

    /**
     * Switching filters also adds or drops the login and collaboration rows, since their slots
     * depend on which filter instance is active.
     */
    fun showAllMissions() {
        activeFilter = allFilter
        setMissions()
    }

    fun showPiggyMissions() {
        activeFilter = piggyFilter
        setMissions()
    }

    fun showCollaborationMissions() {
        activeFilter = collaborationFilter
        setMissions()
    }

    fun getVisibleMissions(): List<MissionBean> = visibleMissions

    /**
     * Returns the adapter position for a mission id by adding back the one-row shift of a
     * claimable login row at the top, the inverse of toMissionIndex.
     */
    fun getMissionPosition(missionId: Int): Int {
        val index = visibleMissions.indexOfFirst { it.missionId == missionId }
        return if (continuousLoginGc.claimable && getContinuousLoginSlot() == 1) {
            index + 1
        } else {
            index
        }
    }

    /*
    //region == utils ==
     */

    private fun getMissionIcon(packageName: String, missionType: Int,
                               targetWebGame: String?): Int? {
        Log.d("webApp", "packageName = $packageName, targetWebGame = $targetWebGame")
        // A concrete package name selects a game icon: targetWebGame, when set, is looked up in
        // gameIconMap, otherwise the package in packageIconMap, and either lookup may give null.
        // An empty name or "*" falls through to a fixed icon per mission type, with null for types
        // not listed.
        return if (packageName.isNotEmpty() && packageName != "*") {
            if (targetWebGame != null)
                GameManager.gameIconMap[targetWebGame]
            else GameManager.packageIconMap[packageName]
        } else when (missionType) {
            4 -> R.drawable.img_mission_collect_items
            5 -> R.drawable.img_mission_enter_gems
            6 -> R.drawable.img_nav_main
            7 -> R.drawable.ic_build
            100 -> R.drawable.img_battle_mission
            12 -> R.drawable.img_nav_setting
            13, 14 -> R.drawable.img_nav_gift
            15 -> R.drawable.img_kenken_email
            else -> null
        }
    }

    /**
     * Gives hint text for types 6 and 11 only, the same types getHintVisibility shows; every other
     * type gets null.
     */
    private fun getMissionHint(context: Context, missionType: Int, packageName: String): String? =
        when (missionType) {
            6 -> {
                context.getString(R.string.text_unlock_more_missions_hint)
            }
            11 -> {
                // Type 11 has text for two package names; any other package gets an empty hint.
                if (packageName == "com.mixerbox.browser") {
                    val gameInfo = AccountUtils.getGameByPackageName(
                        context,
                        "com.mixerbox.browser"
                    )

                    // Without stored game info the base passive limit is 100, and the remote
                    // multiplier defaults to 5. The hint is formatted with the base and the raised
                    // limit, for example 100 and 500.
                    val originGemsLimit = gameInfo?.passiveGemsLimit ?: 100
                    val remoteLimitMul = AccountUtils.getRemoteConfigInt(
                        context,
                        "browser_passive_gems_limit_mul",
                        5
                    )

                    context.getString(R.string.text_default_browser_mission_hint)
                        .format(originGemsLimit, originGemsLimit * remoteLimitMul)
                } else if (packageName == "com.mixerbox.android.photo") {
                    context.getString(R.string.text_default_gallery_mission_hint)
                } else {
                    ""
                }
            }
            else -> null
        }

    /*
    //endregion
     */

    /*
    //region == style ==
     */

    private fun getButtonBackground(claimable: Boolean, claimed: Boolean) =
        if(claimed)
            /**
             * Claimed wins over claimable. A claimed mission always gets the gray shape; otherwise
             * claimable missions get the secondary shape and the rest get the primary one.
             */
            R.drawable.shape_button_default_gray
        else
            if(claimable) R.drawable.shape_button_secondary
            else R.drawable.shape_button_primary

    private fun getButtonTextColor(claimable: Boolean, claimed: Boolean) =
        if (claimed) R.color.color_game_center_gray else R.color.white

    /**
     * The bonus badge stays hidden unless the multiplier is above 1.
     */
    private fun getMultiplierVisibility(multiplier: Float) = if (multiplier <= 1) View.GONE else View.VISIBLE
    /**
     * Prefixes a literal x and keeps up to two decimals without trailing zeros: 1.5 gives x1.5 and
     * 2.0 gives x2.
     */
    private fun formatMultiplier(multiplier: Float) = DecimalFormat("x#.##").format(multiplier)

    /**
     * Reads the four padding dimensions in left, top, right, bottom order, the order in which
     * callers pass them to setPadding. Callers apply them after setBackgroundResource, because a
     * new background drawable can replace the view's padding with its own.
     */
    private fun getButtonPadding(context: Context): ArrayList<Int> {
        val left = context.resources.getDimensionPixelSize(R.dimen.button_padding_left)
        val top = context.resources.getDimensionPixelSize(R.dimen.button_padding_top)
        val right = context.resources.getDimensionPixelSize(R.dimen.button_padding_right)
        val bottom = context.resources.getDimensionPixelSize(R.dimen.button_padding_bottom)
        return arrayListOf(left, top, right, bottom)
    }

    /**
     * Gives 20dp converted to pixels for any reward type count.
     */
    private fun getRewardIconSize(context: Context, rewardTypeCount: Int): Int =
        if (rewardTypeCount >= 2) DisplayUtils.dpToPx(context, 20f).toInt() else DisplayUtils.dpToPx(context, 20f).toInt()

    /**
     * Text shrinks to 12sp when a mission offers two or more reward types, so several rewards fit
     * on one row; otherwise it is 16sp.
     */
    private fun getRewardTextSize(claimed: Boolean, rewardTypeCount: Int): Float =
        if(claimed) 16f
        else if (rewardTypeCount >= 2) 12f else 16f

    /**
     * Resolves the black color resource used for the reward texts and the offerwall button text.
     */
    private fun getBlackColor(context: Context, claimable: Boolean) = context.resources.getColor(R.color.black)

    /**
     * Takes the filled fraction of the progress bar, and above 55% the text turns white: 6/10
     * gives 0.6 and white, while 5/10 gives 0.5 and the primary text color. A target of 0 makes
     * the float division NaN, which fails the test and keeps the primary color.
     */
    private fun getProgressTextColor(progress: Float) =
        if (progress > 0.55f) R.color.white else R.color.text_primary

    /*
    //endregion
     */

    /*
    //region == format ==
     */

    private fun formatProgress(progress: Int, targetNum: Int): String =
        String.format(Locale.getDefault(), "%d/%d", progress, targetNum)

    /**
     * Shows the base gem count when the multiplier is exactly 1 and the multiplied count
     * otherwise. For example, origin 10, rewardGems 20 and multiplier 2 give "20". A claimed
     * mission gets an empty string.
     */
    private fun formatRewardCount(claimed: Boolean, rewardGems: Int, rewardGemsOrigin: Int, multiplier: Float): String =
        if (claimed) "" else
            if (multiplier == 1f) String.format(Locale.getDefault(), "%d", rewardGemsOrigin)
            else String.format(Locale.getDefault(), "%d", rewardGems)

    /**
     * Gives an empty string for claimed missions and non-positive amounts; otherwise one decimal
     * at most, so 0.5 gives "0.5" and 2.0 gives "2".
     */
    private fun formatDollarReward(context: Context, claimed: Boolean, rewardDollar: Float): String =
        if (claimed || rewardDollar <= 0) "" else DecimalFormat("#.#").format(rewardDollar)

    private fun formatPiggyBankDollar(claimed: Boolean, rewardDollar: Float): String =
        if (claimed || rewardDollar <= 0) "" else DecimalFormat("#.#").format(rewardDollar)

    /**
     * Gives an empty string when claimed or when the count is not positive, the same cases in
     * which getTicketVisibility hides the view.
     */
    private fun formatTicketCount(claimed: Boolean, rewardTicket: Int): String {
        Log.d("PowerFailure", "claimed = $claimed, rewardTicket = $rewardTicket")
        return if (claimed || rewardTicket <= 0) "" else String.format(Locale.getDefault(), "%d", rewardTicket)
    }

    private fun formatLuckyWheelCount(claimed: Boolean, rewardLuckyWheel: Int): String =
        if (claimed || rewardLuckyWheel <= 0) "" else String.format(
            Locale.getDefault(),
            "%d",
            rewardLuckyWheel
        )

    /**
     * Converts seconds to whole hours with integer division and appends the hours suffix: 7200
     * gives 2 and 5400 gives 1. Null gives an empty string.
     */
    private fun formatDuration(duration: Int?): String =
        if (duration == null) "" else "${duration / 60 / 60}時間"

    /*
    //endregion
     */

    /*
    //region == visible ==
     */

    fun getContinuousLoginPosition(): Int {
        // Gives NO_POSITION when the row is absent. A claimable login row is pinned to the top;
        // once collected it moves below the missions to index visibleMissions.size, so 3 missions
        // put it at position 3.
        return if (activeFilter != allFilter || !continuousLoginEnabled) RecyclerView.NO_POSITION
        else if (continuousLoginGc.claimable) 0 else visibleMissions.size
    }

    /**
     * Position of the collaboration row, directly after the missions. The login-slot term is 0
     * here, because the two rows need different filters.
     */
    fun getPromotionPosition(): Int =
        if (getCollaborationSlot() == 0) RecyclerView.NO_POSITION
        else visibleMissions.size + getContinuousLoginSlot()

    /**
     * The reward visibility helpers share one rule: a reward is shown only for an unclaimed
     * mission with a positive amount.
     */
    private fun getGemsVisibility(claimed: Boolean, rewardGems: Int): Int =
        if (claimed || rewardGems <= 0) View.GONE else View.VISIBLE

    private fun getDollarVisibility(claimed: Boolean, rewardDollar: Float): Int =
        if (claimed || rewardDollar <= 0) View.GONE else View.VISIBLE

    private fun getLuckyWheelVisibility(claimed: Boolean, rewardLuckyWheelNum: Int): Int =
        if (claimed || rewardLuckyWheelNum <= 0) View.GONE else View.VISIBLE

    private fun getPiggyBankVisibility(claimed: Boolean, rewardPiggyBankDollar: Float): Int =
        if (claimed || rewardPiggyBankDollar <= 0) View.GONE else View.VISIBLE

    private fun getTicketVisibility(claimed: Boolean, rewardTicketNum: Int): Int =
        if (claimed || rewardTicketNum <= 0) View.GONE else View.VISIBLE

    /**
     * The screw reward depends on the power-recover flag rather than on an amount.
     */
    private fun getPowerRecoverVisibility(claimed: Boolean, isPowerRecoverMission: Boolean): Int =
        if (claimed || !isPowerRecoverMission ) View.GONE else View.VISIBLE

    /**
     * Shows the hint only for the two types that getMissionHint writes text for.
     */
    private fun getHintVisibility(missionType: Int) = when (missionType) {
        6, 11 -> View.VISIBLE
        else -> View.GONE
    }

    /*
    //endregion
     */

    /*
    //region == bind ==
     */

    fun setCheckMode(checkMode: Boolean) {
        // Only the login row reads checkMode, so only that row is rebound.
        this.checkMode = checkMode
        notifyItemChanged(getContinuousLoginPosition())
    }

    /**
     * Derives the change notice from the enabled flag before and after the update. This makes the
     * insert, remove or move reported to RecyclerView match the new getItemCount.
     */
    fun setContinuousLogin(enable: Boolean, continuousLoginGc: ContinuousLoginGc) {
        // Read before the fields change, because a removal must name the row where it was shown.
        val position = getContinuousLoginPosition()
        val preEnable = this.continuousLoginEnabled
        this.continuousLoginEnabled = enable
        this.continuousLoginGc = continuousLoginGc
        // Read after, so an insertion or a move reports the row where it is shown now.
        val newPosition = getContinuousLoginPosition()
        logDebug("preEnable = $preEnable, enable = $enable")
        // When the flag is false both before and after, no branch runs: the row stays absent and
        // nothing is notified.
        if (preEnable && !enable) {
            //enable to disable
            notifyItemRemoved(position);
        } else if (!preEnable && enable) {
            //disable to enable
            notifyItemInserted(newPosition);
        } else if (preEnable && enable) {
            //enable to enable: a change of claimable moves the row between the top and the bottom
            if (newPosition != position) notifyItemMoved(position, newPosition)
            // Rebinds the row at its current place so its text and button follow the new claimable
            // state.
            notifyItemChanged(newPosition);
        }

    }


    /**
     * Fills the daily-login row from continuousLoginGc. Unknown or missing reward types fall back
     * to the gem icon, and a missing reward shows 0.
     */
    private fun bindContinuousLogin(holder: ContinuousLoginHolder) {
        holder.title?.text = String.format(
            Locale.getDefault(),
            "Daily login Day %d",
            continuousLoginGc.days
        )
        holder.rewardImage?.setImageResource(
            when (continuousLoginGc.todayReward?.rewardType) {
                ContinuousLoginGc.Reward.Type.GEMS.value -> R.drawable.ic_gem
                ContinuousLoginGc.Reward.Type.DOLLARS.value -> R.drawable.ic_dollar
                ContinuousLoginGc.Reward.Type.TICKET.value -> R.drawable.ic_ticket
                ContinuousLoginGc.Reward.Type.WHEEL.value -> R.drawable.ic_lucky_wheel
                else -> R.drawable.ic_gem
            }
        )

        holder.rewardText?.text = DecimalFormat("#.#").format(continuousLoginGc.todayReward?.num ?: 0)
        holder.completedSignal?.visibility = if (continuousLoginGc.claimable) View.GONE else View.VISIBLE
        // A claimable login shows Collect; after collecting, checkMode picks Check over Completed.
        // The background treats a non-claimable login as claimed, so the button turns gray.
        holder.button?.text =  if(continuousLoginGc.claimable) "Collect" else if (checkMode) "Check" else "Completed"
        holder.button?.setBackgroundResource(getButtonBackground(continuousLoginGc.claimable, !continuousLoginGc.claimable))
        holder.button?.setTextColor(holder.context.resources.getColor(if (continuousLoginGc.claimable) R.color.text_tertiary else R.color.text_quaternary))
        getButtonPadding(holder.context).run {
            holder.button?.setPadding(this[0], this[1], this[2], this[3])
        }
        // DebouncedClickListener routes taps through onDebouncedClick. The listener is set again
        // on every bind and replaces the previous one.
        holder.button?.setOnClickListener(
            object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    listener?.onContinuousLoginClicked()
                }
            }
        )
    }

    /**
     * Reloads the nested games list on each bind, so a rebind from onGamesStatusListChanged shows
     * the current collaboration games.
     */
    private fun bindCollaboration(holder: CollaborationHolder) {
        holder.adapter?.apply {
            val context = holder.binding.root.context
            setAppList(AccountUtils.getCollaborationGames(context))
        }
    }

    /**
     * Binds a plain mission row. Holders are recycled, so each bind sets every view it owns again.
     * The progress and button steps are repeated by the payload bind, which updates those views on
     * their own.
     */
    fun bindMission(holder: MissionHolder, mission: MissionBean) {
        if (GameManager.isGameReady(holder.context, mission.packageName)) {
            holder.binding.missionButton.setCompoundDrawables(null, null, null, null)
        }
        holder.binding.run {
            missionTitle.text = mission.title

            // Battle points show only while the battle is open and the mission gives points. The
            // collaboration points below follow the same pattern with team collaboration data.
            battlePointsText.visibility = if (isBattleOpen(holder.context, mission.battlePoints)) View.VISIBLE else View.GONE
            battlePointsText.text = String.format("+%dP", mission.battlePoints)
            battlePointsText.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    listener?.onBattlePointsClicked()
                }
            })

            collaborationPointsText.visibility = if (hasTeamCollaboration(holder.context, mission.teamCollaborationPoints)) View.VISIBLE else View.GONE
            collaborationPointsText.text = String.format("+%dP", mission.teamCollaborationPoints)
            collaborationPointsText.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    listener?.onCollaborationClicked()
                }
            })

            bindRewards(holder, mission)

            // The piggy image is hidden explicitly for other missions, so that a recycled row does
            // not keep it.
            if (mission.isPiggyMission) {
                holder.binding.piggyBankImage.loadImageResource(R.drawable.img_piggy_bank_mission)
                holder.binding.piggyBankImage.visibility = View.VISIBLE

            } else {
                holder.binding.piggyBankImage.visibility = View.GONE
            }

            /*
            //region == Mission IAA ==
            */

            val missionIaa = mission.missionIaa

            // missionIaa serves both as the info flag and as the dialog URL. The red dot shows
            // only when AccountUtils.getIaaCount returns zero or less for it, and the click
            // handler below hides the dot after the dialog opens.
            infoIcon.visibility = if (missionIaa != null) View.VISIBLE else View.GONE
            infoRedDotHint.visibility = if (missionIaa != null) View.VISIBLE.takeIf {
                AccountUtils.getIaaCount(holder.context, missionIaa) <= 0
            } ?: View.GONE else View.GONE

            // Picasso's fetch loads the image into its cache without a target view, ahead of the
            // dialog that shows it.
            Picasso.get()
                .load(missionIaa)
                .fetch()

            // The whole row takes taps, but a tap does nothing for missions without missionIaa.
            root.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    if (missionIaa != null) {
                        AnalyticsEvents.EventLogger.trackMissionInfoClick(
                            holder.context,
                            mission.missionType
                        )

                        DialogFactory.createIaaDialogUrl(
                            holder.context,
                            missionIaa
                        ).show()

                        holder.binding.infoRedDotHint.visibility = View.GONE
                    }

                }
            })

            /*
            //endregion
            */

            missionProgress.max = mission.targetNum
            missionProgress.progress = mission.progress(holder.context)
            missionProgressText.text =
                formatProgress(mission.progress(holder.context), mission.targetNum)
            // The color is chosen from the bar's own values after they are set, using the
            // threshold in getProgressTextColor.
            missionProgressText.setTextColor(
                ContextCompat.getColor(
                    holder.context,
                    getProgressTextColor(
                        missionProgress.progress.toFloat() / missionProgress.max
                    )
                )
            )

            // The button text comes from getButtonText, and getPlayIcon adds the ic_google_play
            // drawable in front of it for games that are not ready.
            missionButton.run {
                setBackgroundResource(getButtonBackground(mission.claimable(holder.context), mission.claimed))
                text = getButtonText(holder.context, mission.getCustomMissionButtonText(holder.context), mission.claimed, mission.isGameType, mission.claimable(holder.context), mission.packageName)
                setCompoundDrawables(getPlayIcon(context, mission), null, null, null)
                setTextColor(ContextCompat.getColor(holder.context, getButtonTextColor(mission.claimable(holder.context), mission.claimed)))
            }

            // Applied after setBackgroundResource so that the button keeps the padding from the
            // dimension resources.
            getButtonPadding(holder.context).run {
                holder.binding.missionButton.setPadding(this[0], this[1], this[2], this[3])
            }

            // Power-recover missions push the button down by 35dp. The cast expects the button's
            // parent to be a FlexboxLayout.
            if(mission.isPowerRecoverMission) {
                (missionButton.layoutParams as FlexboxLayout.LayoutParams).run {
                    setMargins(0, DisplayUtils.dpToPx(holder.context, 35f).toInt(), 0, 0)
                    missionButton.layoutParams = this
                }
            }

            missionHint.visibility = getHintVisibility(mission.missionType)
            missionHint.text = getMissionHint(
                holder.context,
                mission.missionType,
                mission.packageName
            )

            missionBonusBadge.visibility = getMultiplierVisibility(mission.multiplier)
            missionBonusBadge.text = formatMultiplier(mission.multiplier)

            // Clears any refresh still pending from the mission this recycled holder showed
            // before, so that an old timer cannot rewrite the new row.
            holder.handler.removeCallbacksAndMessages(null)
            // postDelayed takes multiplierRemainTime as milliseconds. When the time runs out,
            // refreshMultiplier reads the gem text and badge again from the same mission object.
            if (mission.multiplierRemainTime > 0) {
                holder.handler.postDelayed({
                    refreshMultiplier(holder, this@MissionListAdapter, mission)
                }, mission.multiplierRemainTime)
            }

            // A null from getMissionIcon leaves the previous image in place, as setRewardIcon
            // returns early.
            holder.setRewardIcon(getMissionIcon(mission.packageName, mission.missionType,
                mission.targetWebGame))

            // The listener receives the mission captured by this bind.
            missionButton.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    listener?.onMissionClicked(mission)
                }
            })
        }
    }

    /**
     * Binds the challenge row that getItemViewType assigns to the first mission. It reads the same
     * MissionBean as a plain row, shows the limit duration in hours and picks icons from the title
     * tag and the limit multiplier.
     */
    private fun bindMissionChallenge(holder: MissionChallengeHolder, index: Int) {
        val mission = getMission(index)
        holder.setChallengeImage(getMissionIcon(mission.packageName, mission.missionType,
            mission.targetWebGame))
        holder.setTitleIcon(getTitleIconRes(mission.titleIconString))
        // Only multipliers 5 and 20 have an icon; for others setRewardsIcon changes nothing.
        holder.setRewardsIcon(getChallengeRewardIcon(mission.rewardPassiveGemsLimitMultiplier))
        holder.iconTitle.text = mission.trimTitle
        holder.subtitle.text = mission.subtitle
        holder.rewardsText.text = formatDuration(mission.rewardPassiveGemsLimitMultiplierDuration)
        holder.progressBar.max = mission.targetNum
        holder.progressBar.progress = mission.progress(holder.context)
        holder.progressText.text = formatProgress(mission.progress(holder.context), mission.targetNum)
        holder.progressBar.apply {
            holder.progressText.setTextColor(ContextCompat.getColor(holder.context, getProgressTextColor(progress.toFloat() / max)))
        }

        // Unlike the other rows, this one uses a plain click listener rather than a debounced one.
        holder.itemView.setOnClickListener {
            showSpinDialog(holder, mission, this, it)
        }
    }

    /**
     * Opens the mission reward dialog. Inside the callback lambda, the implicit it names the
     * callback's argument and shadows the View parameter. The check therefore compares the dialog
     * result with true before asking the listener to launch the game package.
     */
    private fun showSpinDialog(
        holder: MissionChallengeHolder,
        mission: MissionBean,
        adapter: MissionListAdapter,
        it: View?
    ) {
        DialogFactory.createMissionRewardDialog(holder.context, mission) {
            if (it == true) {
                adapter.listener?.onGameLaunch("spin.coin.game")
            }
        }.show()
    }

    /**
     * Runs on the holder's Handler after the multiplier timer. It touches only the gem text and
     * the bonus badge, through the adapter passed in.
     */
    private fun refreshMultiplier(holder: MissionHolder, adapter: MissionListAdapter, mission: MissionBean) {
        holder.binding.gemsReward.text.text = adapter.formatRewardCount(mission.claimed, mission.rewardGems, mission.rewardGemsOrigin, mission.multiplier)
        holder.binding.missionBonusBadge.visibility = adapter.getMultiplierVisibility(mission.multiplier)
    }

    /**
     * Loads the promotion image with Picasso, scaled to the view, and shows the loading drawable
     * until the image arrives.
     */
    private fun bindPromotion(holder: PromotionHolder, index: Int) {
        val gameInfo = getCrossPromotion(index)
        Picasso.get()
            .load(gameInfo.appImage)
            .fit()
            .placeholder(R.drawable.fennetia_loading_larger)
            .into(holder.promotionImage)

        // When isJapanServer is true, the tap target is a button found by id inside the row and
        // may be null; otherwise it is the image itself.
        val clickView = if (AccountUtils.isJapanServer()) {
            holder.itemView.findViewById<View>(R.id.uiPromotionButton)
        } else {
            holder.promotionImage
        }

        clickView?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                listener?.onPromotionClicked(gameInfo)
            }
        })
    }

    /**
     * Binds an offerwall row (mission type 8). The claimable count is the offerwall total minus
     * the withdrawn amount, so 12 and 5 give 7. At 0 or less, the reward button and its spacer are
     * hidden.
     */
    private fun bindOfferwall(holder: OfferwallHolder, index: Int) {
        val mission = getMission(index)
        fun hasClaimOfferwall(context: Context): Int {
            val total = AccountUtils.getOfferwallTotal(context)
            val withdraw = AccountUtils.getOfferwallWithdraw(context)
            return total - withdraw
        }
        holder.claimCount = hasClaimOfferwall(holder.context)
        holder.offerTitle?.text = mission.title
        holder.offerImage?.setImageResource(R.drawable.flag)
        // With multiplier 1, formatRewardCount prints the count as a plain integer.
        holder.rewardButtonText?.text = formatRewardCount(false, holder.claimCount, holder.claimCount, 1f)
        holder.rewardButton?.setBackgroundResource(getButtonBackground(holder.claimCount > 0, mission.claimed))
        getButtonPadding(holder.itemView.context).run {
            holder.rewardButton?.setPadding(this[0], this[1], this[2], this[3])
            holder.browseButton?.setPadding(this[0], this[1], this[2], this[3])
        }
        holder.rewardButtonText?.setTextColor(getBlackColor(holder.context, holder.claimCount > 0))
        holder.rewardButton?.visibility = if (holder.claimCount <= 0) View.GONE else View.VISIBLE
        holder.rewardBlank?.visibility = if (holder.claimCount <= 0) View.GONE else View.VISIBLE
        // The browse button goes to onRewardsClicked and the reward button to onOfferwallClicked.
        holder.browseButton?.setOnClickListener(
            object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    listener?.onRewardsClicked()
                }
            }
        )
        holder.rewardButton?.setOnClickListener(
            object : DebouncedClickListener() {
                override fun onDebouncedClick(v: View) {
                    listener?.onOfferwallClicked()
                }
            }
        )
    }

    /**
     * Builds the reward strip. Each reward kind has its own section, shown only for a positive
     * amount and sized by the shared icon and text sizes.
     */
    private fun bindRewards(
        holder: MissionHolder,
        mission: MissionBean
    ) {
        // A claimed mission shows no rewards at all, so the rest of the method runs only for
        // unclaimed missions.
        if (mission.claimed) {
            holder.binding.rewardsContainer.visibility = View.GONE
            return
        }
        holder.binding.rewardsContainer.visibility = View.VISIBLE
        val rewardIconSize = getRewardIconSize(holder.context, mission.rewardTypeCount)
        val rewardTextSize = getRewardTextSize(mission.claimed, mission.rewardTypeCount)
        val textColor = getBlackColor(holder.context, mission.isCompleted(holder.context))
        Log.d("PowerFailure", "mission = $mission")
        /*
        //region Screw reward
         */

        val screwRewardVisibility = getPowerRecoverVisibility(mission.claimed, mission.isPowerRecoverMission)

        holder.binding.screwReward.root.visibility = screwRewardVisibility

        if (screwRewardVisibility == View.VISIBLE) {
            holder.binding.screwReward.image.run {
                setImageResource(R.drawable.img_screw_rewards)
                layoutParams?.width = rewardIconSize
                layoutParams?.height = rewardIconSize
            }
            holder.binding.screwReward.text.run {
                // The screw reward always reads 1.
                text = "1"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, rewardTextSize)
                setTextColor(
                    getBlackColor(
                        holder.context,
                        mission.isCompleted(holder.context)
                    )
                )
            }
        }

        /*
        //endregion
         */

        /*
        //region Gems reward
         */

        val gemsVisibility = getGemsVisibility(mission.claimed, mission.rewardGems)

        holder.binding.gemsReward.root.visibility = gemsVisibility

        if (gemsVisibility == View.VISIBLE) {
            holder.binding.gemsReward.image.run {
                setImageResource(R.drawable.ic_gem)
                layoutParams?.width = rewardIconSize
                layoutParams?.height = rewardIconSize
            }
            holder.binding.gemsReward.text.run {
                text = formatRewardCount(
                    mission.claimed,
                    mission.rewardGems,
                    mission.rewardGemsOrigin,
                    mission.multiplier
                )
                setTextSize(TypedValue.COMPLEX_UNIT_SP, rewardTextSize)
                setTextColor(textColor)
            }
        }

        /*
        //endregion
         */

        /*
        //region Dollars reward
         */

        val dollarVisibility =
            getDollarVisibility(mission.claimed, mission.rewardDollar)

        holder.binding.dollarsReward.root.visibility = dollarVisibility

        if (dollarVisibility == View.VISIBLE) {
            holder.binding.dollarsReward.image.run {
                layoutParams?.width = rewardIconSize
                layoutParams?.height = rewardIconSize
                setImageResource(R.drawable.ic_dollar)
            }
            holder.binding.dollarsReward.text.run {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, rewardTextSize)
                setTextColor(textColor)
                text = formatDollarReward(
                    holder.context,
                    mission.claimed,
                    mission.rewardDollar
                )
            }
        }

        /*
        //endregion
         */

        /*
        //region Tickets reward
         */

        val ticketVisibility =
            getTicketVisibility(mission.claimed, mission.rewardTicketNum)

        holder.binding.ticketsReward.root.visibility = ticketVisibility

        if (ticketVisibility == View.VISIBLE) {
            holder.binding.ticketsReward.image.run {
                // The ticket icon is 1.2 times as wide as it is tall, so a 50px size gives 60 by
                // 50.
                layoutParams?.width = (rewardIconSize * 1.2).toInt()
                layoutParams?.height = rewardIconSize
                setImageResource(R.drawable.ic_ticket)
            }
            holder.binding.ticketsReward.text.run {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, rewardTextSize)
                setTextColor(textColor)
                text = formatTicketCount(mission.claimed, mission.rewardTicketNum)
            }
        }

        /*
        //endregion
         */

        /*
        //region Lucky wheels reward
         */

        val luckyWheelVisibility =
            getLuckyWheelVisibility(
                mission.claimed,
                mission.rewardLuckyWheelNum
            )

        holder.binding.luckyWheelsReward.root.visibility = luckyWheelVisibility

        if (luckyWheelVisibility == View.VISIBLE) {
            holder.binding.luckyWheelsReward.image.run {
                layoutParams?.width = rewardIconSize
                layoutParams?.height = rewardIconSize
                setImageResource(R.drawable.ic_lucky_wheel)
            }
            holder.binding.luckyWheelsReward.text.run {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, rewardTextSize)
                setTextColor(textColor)
                text = formatLuckyWheelCount(mission.claimed, mission.rewardLuckyWheelNum)
            }
        }

        /*
        //endregion
         */

        /*
        //region Piggy bank
         */

        val piggyBankDollarVisibility =
            getPiggyBankVisibility(mission.claimed, mission.rewardPiggyBankDollar)

        holder.binding.piggyReward.root.visibility = piggyBankDollarVisibility

        if (piggyBankDollarVisibility == View.VISIBLE) {
            holder.binding.piggyReward.image.run {
                layoutParams?.width = rewardIconSize
                layoutParams?.height = rewardIconSize
                // The piggy icon goes through loadImageResource, while the other icons use
                // setImageResource.
                loadImageResource(R.drawable.img_piggy)
            }
            holder.binding.piggyReward.text.run {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, rewardTextSize)
                setTextColor(textColor)
                text = formatPiggyBankDollar(mission.claimed, mission.rewardPiggyBankDollar)
            }
        }


        /*
        //endregion
         */


    }

    /**
     * Returns the ic_google_play drawable for game missions whose game is not ready and for type
     * 19 missions not yet completed; otherwise null. The 24dp square bounds are needed because
     * setCompoundDrawables draws with the bounds as given.
     */
    private fun getPlayIcon(context: Context, mission: MissionBean): Drawable? {
        return if ((mission.isGameType &&
                    !GameManager.isGameReady(
                        context,
                        mission.packageName
                    )
                    ) || (mission.missionType == 19 &&
                    !mission.isCompleted(context)
                    )
        ) {
            ContextCompat.getDrawable(context, R.drawable.ic_google_play)
                ?.apply {
                    setBounds(0, 0, GameManager.dpToPx(context, 24), GameManager.dpToPx(context, 24))
                }
        } else {
            null
        }
    }

    /**
     * Picks the mission button label in priority order: claimed, then claimable, then any custom
     * text, then download or play for games depending on whether the game is ready, and go for
     * everything else.
     */
    private fun getButtonText(
        context: Context,
        customMissionButtonText: String?,
        claimed: Boolean,
        isGameType: Boolean,
        claimable: Boolean,
        packageName: String
    ) =
        when {
            claimed -> {
                context.resources.getString(R.string.button_mission_adapter_completed)
            }
            claimable -> {
                context.resources.getString(R.string.collect)
            }
            else -> {
                customMissionButtonText ?: if (isGameType) {
                    when {
                        !GameManager.isGameReady(
                            context,
                            packageName
                        )
                        -> context.resources.getString(R.string.gamecenter_donwnload)
                        else -> context.getString(R.string.play)
                    }
                } else context.getString(R.string.go)
            }
        }

    /*
    //endregion
     */

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Registers for account updates only while attached; onDetachedFromRecyclerView removes
        // the registration again.
        AccountUtils.addListener(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        AccountUtils.removeListener(this)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * Each non-mission row kind has its own negative view type. Mission rows use their mission
     * type, so only type 8 gets a special layout and every other type falls to the plain mission
     * holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder = when (viewType) {
        CONTINUOUS_LOGIN -> {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.fennetia_list_item_continuous_login, parent, false)
            ContinuousLoginHolder(view)
        }
        COLLABORATION -> {
            MissionCollaborationHintBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
                .let { CollaborationHolder(it) }
        }
        CROSS_PROMOTION -> {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.fennetia_list_item_promotion, parent, false)
            PromotionHolder(view)
        }
        MISSION_TYPE_OFFERWALL -> {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.fennetia_list_item_offerwall, parent, false)
            OfferwallHolder(view)
        }
        MISSION_CHALLENGE -> {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.fennetia_list_item_mission_challenge, parent, false)
            MissionChallengeHolder(view)
        }
        else -> {
            MissionItemBinding
                .inflate(LayoutInflater.from(parent.context), parent, false)
                .let { MissionHolder(it) }
        }

    }

    /**
     * The casts rely on onCreateViewHolder building the matching holder for each view type. Plain
     * mission rows resolve their MissionBean here, while the other binders take the position.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {

        when (getItemViewType(position)) {
            CONTINUOUS_LOGIN -> bindContinuousLogin(holder as ContinuousLoginHolder)
            COLLABORATION -> bindCollaboration(holder as CollaborationHolder)
            CROSS_PROMOTION -> bindPromotion(holder as PromotionHolder, position)
            MISSION_TYPE_OFFERWALL -> bindOfferwall(holder as OfferwallHolder, position)
            MISSION_CHALLENGE -> bindMissionChallenge(holder as MissionChallengeHolder, position)
            else -> bindMission(holder as MissionHolder, getMission(position))
        }

    }

    /**
     * Partial bind. RecyclerView.Adapter's default for this overload calls the full
     * onBindViewHolder, so the whole row is bound first. Payload 0, sent by
     * notifyMissionTypeChanged, then applies the progress and button state of a plain mission row
     * again.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        payloads.forEach { payload ->
            if (payload == 0 && holder is MissionHolder) {
                getMission(position).let { mission ->
                    holder.binding.missionProgress.max = mission.targetNum
                    holder.binding.missionProgress.progress = mission.progress(holder.context)
                    holder.binding.missionProgressText.text =
                        formatProgress(mission.progress(holder.context), mission.targetNum)
                    holder.binding.missionProgressText.setTextColor(
                        ContextCompat.getColor(
                            holder.context,
                            getProgressTextColor(
                                holder.binding.missionProgress.progress.toFloat() /
                                        holder.binding.missionProgress.max
                            )
                        )
                    )
                    holder.binding.missionButton.run {
                        setBackgroundResource(getButtonBackground(mission.claimable(holder.context), mission.claimed))
                        text = getButtonText(holder.context, mission.getCustomMissionButtonText(holder.context), mission.claimed, mission.isGameType, mission.claimable(holder.context), mission.packageName)
                        setCompoundDrawables(getPlayIcon(context, mission), null, null, null)
                        setTextColor(ContextCompat.getColor(holder.context, getButtonTextColor(mission.claimable(holder.context), mission.claimed)))
                    }
                }
            }
        }
    }

    /**
     * Rebinds the collaboration row, found at getPromotionPosition, only while the collaboration
     * filter shows it.
     */
    override fun onGamesStatusListChanged(list: ArrayList<GamesStatusItem>) {
        super.onGamesStatusListChanged(list)
        if (getCollaborationSlot() > 0) {
            notifyItemChanged(getPromotionPosition())
        }
    }

    /**
     * notify by missionType
     */
    fun notifyMissionTypeChanged(missionType: Int) {
        // Sends payload 0 for every visible mission of the given type, each at the position
        // getMissionPosition computes from its id.
        visibleMissions.forEach { mission ->
            if (mission.missionType == missionType) {
                notifyItemChanged(getMissionPosition(mission.missionId), 0)
            }
        }
    }

    /**
     * Counts the missions, the two optional slots and all cross-promotion rows. For example, 3
     * missions, the login row under the all filter and 2 promotions give 6 rows.
     */
    override fun getItemCount(): Int {
        return visibleMissions.size +
                getContinuousLoginSlot() +
                getCollaborationSlot() +
                crossPromotionList.size
    }

    /**
     * Order matters: the challenge test runs first, so it wins over the mission's own type.
     * Positions that match nothing else are taken as cross-promotion rows, and getItemCount counts
     * exactly those remaining rows.
     */
    override fun getItemViewType(position: Int): Int =
        when {
            // Only the first visible mission's row takes the challenge layout, when that mission
            // has a non-zero passive limit multiplier.
            toMissionIndex(position) == 0 && isPassiveLimitZero() -> MISSION_CHALLENGE
            // With the login row at 0, toMissionIndex(0) is -1, so the challenge test above never
            // takes that row.
            position == getContinuousLoginPosition() -> CONTINUOUS_LOGIN
            position == getPromotionPosition() -> COLLABORATION
            // The mission type itself becomes the view type, so rows of one type share recycled
            // holders.
            toMissionIndex(position) != -1 -> getMission(position).missionType
            else -> CROSS_PROMOTION
        }

    /**
     * Needs the battle state to be OPENED and a positive point value.
     */
    private fun isBattleOpen(context: Context, battlePoints: Int): Boolean {
        if (BattleManager.getBattleState(context) != BattleStatus2.OPENED) {
            return false
        }

        return battlePoints > 0
    }

    private fun hasTeamCollaboration(context: Context, teamCollaborationPoints: Int): Boolean {
        // Without team collaboration data there is no points label, whatever the mission's points.
        AccountUtils.getTeamCollaboration(context) ?: return false
        return teamCollaborationPoints > 0
    }

    /**
     * Base for all holders. context comes from the item view, so the binders can reach resources
     * through it.
     */
    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val context: Context
            get() = itemView.context
    }

    class PromotionHolder(itemView: View) : BaseViewHolder(itemView) {
        val promotionImage: ImageView? = itemView.findViewById(R.id.uiPromotionImage)
    }

    /**
     * Holds the view binding of a mission row and a Handler for the delayed multiplier refresh.
     */
    class MissionHolder(val binding: MissionItemBinding) : BaseViewHolder(binding.root) {

        /**
         * The no-argument Handler constructor binds to the Looper of the thread that creates the
         * holder, so delayed refreshes run on that thread.
         */
        val handler = Handler()

        /**
         * clipToOutline needs API 21; it clips the row's content to the outline of its background.
         */
        init {
            if (Build.VERSION.SDK_INT >= 21) {
                binding.root.clipToOutline = true
            }
        }

        /**
         * A null id leaves the image as it was. ic_build is set directly; other resources go
         * through Picasso and are scaled to fill the view with center crop.
         */
        fun setRewardIcon(@DrawableRes resId: Int?) {
            if (resId == null) {
                return
            }
            if (resId == R.drawable.ic_build) {
                binding.missionImage.setImageResource(resId)
                return
            }
            val dest = binding.missionImage
            Picasso
                .get()
                .load(resId)
                .fit().centerCrop()
                .into(dest)
        }
    }

    /**
     * The views are looked up by id and kept nullable, and the binder skips any that are absent
     * through safe calls.
     */
    class ContinuousLoginHolder(itemView: View) : BaseViewHolder(itemView) {
        val title: TextView? = itemView.findViewById(R.id.uiMissionTitle)
        val rewardImage: ImageView? = itemView.findViewById(R.id.uiMissionRewardImage)
        val rewardText: TextView? = itemView.findViewById(R.id.uiMissionRewardText)
        val button: TextView? = itemView.findViewById(R.id.uiMissionButton)
        val completedSignal: ImageView? = itemView.findViewById(R.id.uiCompletedSignal)
    }

    class MissionChallengeHolder(itemView: View) : BaseViewHolder(itemView) {
        private val challengeImage: ImageView? = itemView.findViewById(R.id.uiMissionChallengeImage)
        private val titleIcon: ImageView? = itemView.findViewById(R.id.uiMissionChallengeTitleIcon)
        val iconTitle: TextView = itemView.findViewById(R.id.uiMissionChallengeIconTitle)
        val subtitle: TextView = itemView.findViewById(R.id.uiMissionChallengeSubtitle)
        private val rewardsIcon: ImageView? = itemView.findViewById(R.id.uiMissionChallengeRewardsIcon)
        val rewardsText: TextView = itemView.findViewById(R.id.uiMissionChallengeRewardsText)
        val progressBar: ProgressBar = itemView.findViewById(R.id.uiMissionProgress)
        val progressText: TextView = itemView.findViewById(R.id.uiMissionProgressText)

        /**
         * A null id or a missing icon view leaves things untouched; otherwise the icon loads
         * through Picasso with fit and center crop.
         */
        fun setTitleIcon(@DrawableRes resId: Int?) {
            if (resId == null) return
            val dest = titleIcon ?: return
            Picasso.get()
                .load(resId)
                .fit().centerCrop()
                .into(dest)
        }

        /**
         * Follows the same rules as MissionHolder.setRewardIcon: ic_build is set directly and
         * other ids go through Picasso.
         */
        fun setChallengeImage(@DrawableRes resId: Int?) {
            if (resId == null) return
            if (resId == R.drawable.ic_build) {
                challengeImage?.setImageResource(resId)
                return
            }
            challengeImage?.let { dest ->
                Picasso.get()
                    .load(resId)
                    .fit().centerCrop()
                    .into(dest)
            }
        }

        fun setRewardsIcon(@DrawableRes resId: Int?) {
            if (resId == null) return
            rewardsIcon?.let { dest ->
                Picasso.get()
                    .load(resId)
                    .fit().centerCrop()
                    .into(dest)
            }
        }
    }

    /**
     * Maps the mission's title tag to an icon; any other tag, or null, gives null.
     */
    @DrawableRes
    private fun getTitleIconRes(titleIconStr: String?): Int? = when (titleIconStr) {
        "#HT_SLOT_ICON" -> R.drawable.icon_ht_spin
        "#HT_MONEY_BAG" -> R.drawable.icon_ht_money_bag
        else -> null
    }

    @DrawableRes
    private fun getChallengeRewardIcon(rewardsLimit: Int?): Int? = when (rewardsLimit) {
        5 -> R.drawable.icon_mission_challenge_5x
        20 -> R.drawable.icon_mission_challenge_20x
        else -> null
    }

    /**
     * bindOfferwall fills claimCount and reads it back for the button text, color and visibility.
     */
    class OfferwallHolder(itemView: View) : BaseViewHolder(itemView) {
        val offerTitle: TextView? = itemView.findViewById(R.id.uiOfferMissionTitle)
        val rewardButton: LinearLayout? = itemView.findViewById(R.id.uiOfferMissionRewardButton)
        val browseButton: LinearLayout? = itemView.findViewById(R.id.uiOfferMissionBrowseButton)
        val rewardButtonText: TextView? = itemView.findViewById(R.id.uiOfferMissionRewardButtonText)
        val offerImage: ImageView? = itemView.findViewById(R.id.uiOfferMissionImage)
        val rewardBlank: LinearLayout? = itemView.findViewById(R.id.uiOfferMissionRewardBlank)
        var claimCount = 0
    }

    /**
     * All taps from the rows leave the adapter through these callbacks. onGameLaunch receives a
     * package name from the challenge dialog.
     */
    interface MissionActionListener {
        fun onContinuousLoginClicked()
        fun onMissionClicked(mission: MissionBean)
        fun onRewardsClicked()
        fun onGameLaunch(packageName: String)
        fun onOfferwallClicked()
        fun onPromotionClicked(crossPromotion: CrossPromotionBean)
        fun onCollaborationClicked()
        fun onBattlePointsClicked()
    }

    /**
     * The nested list gets its layout manager and adapter once, at creation. Later binds only swap
     * the app list through the adapter property, which is null if the view holds another adapter
     * type.
     */
    class CollaborationHolder(val binding: MissionCollaborationHintBinding) : BaseViewHolder(binding.root) {
        val adapter : GamesStatusAdapter?
            get() = binding.recyclerView.adapter as? GamesStatusAdapter

        init {
            binding.recyclerView.run {
                layoutManager = LinearLayoutManager(binding.root.context)
                adapter = GamesStatusAdapter(AccountUtils.getCollaborationGames(binding.root.context))
            }
        }
    }
}
