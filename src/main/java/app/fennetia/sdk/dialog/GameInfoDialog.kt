/*
 * Shows one game's info and guides the player to install and then play it, letting coroutines
 * suspend until that happens. An adapter set through setGameCenter is observed, and each full data
 * change runs updateState. updateState reads the package's numeric status, resumes any parked
 * install or play continuation, swaps in a view holder built for that status and refreshes the
 * finger hints. Closing or dismissing resumes whatever is still parked from the last seen status.
 * Without an adapter, the awaits return false at once and no holder is shown.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.fennetia.sdk.UiUtils
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.gamecenter.GameInfoAdapter
import app.fennetia.sdk.logException
import app.member.center.jp.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Dialog for showing game info and instruct player to install a game
 */
class GameInfoDialog(
    context: Context,
    private val packageName: String,
    private val forceShowFinger: Boolean)
    : GameCenterDialog(context) {

    private var gameCenter: GameInfoAdapter? = null
    private var attachedHolder: GameInfoAdapter.GameViewHolder? = null
    private var currentHolder: GameInfoAdapter.GameViewHolder? = null
    /**
     * Starts at -1, so the first real status always differs from it and a holder gets built.
     */
    private var lastStatus = -1

    /**
     * A continuation may be resumed only once, so every resume site clears its field straight
     * after.
     */
    private var instructInstallContinuation: Continuation<Boolean>? = null
    private var instructPlayContinuation: Continuation<Boolean>? = null

    override var dialogView: View = layoutInflater.inflate(R.layout.dialog_game_info_outline, null)

    /**
     * Returns false when the package has multiple launches or no status item, and true only for
     * gameConnectStatus 0 or 3.
     */
    private fun isGameConnectable(): Boolean {
        if (AccountUtils.hasMultiplePackageLaunches(context, packageName)) {
            return false
        }
        val game = AccountUtils.getGamesStatusItem(context, packageName)
        return game?.gameConnectStatus == 0
                || game?.gameConnectStatus == 3
    }

    /**
     * Unregistering an observer that was never registered throws IllegalStateException. Catching
     * it lets setGameCenter and dismiss call this unconditionally.
     */
    private fun unregisterObserver() {
        try {
            gameCenter?.unregisterAdapterDataObserver(gameCenterObserver)
        } catch (e: IllegalStateException) {
            logException(e)
        }
    }

    /**
     * Only ever turns hints on and never clears them. A download holder gets the finger if no
     * games are connected, forceShowFinger is set, or an install wait is pending. For a play
     * holder the first matching case wins.
     */
    private fun showFingerHints() {
        when(currentHolder) {
            is GameInfoAdapter.DownloadViewHolder -> {
                if (AccountUtils.getConnectedGamesCount(context) <= 0) {
                    Log.d(TAG, "Show finger to instruct download games")
                    (currentHolder as GameInfoAdapter.DownloadViewHolder).setFingerVisible(true)
                } else if (forceShowFinger) {
                    Log.d(TAG, "Show finger because forceShowFinger($forceShowFinger)")
                    (currentHolder as GameInfoAdapter.DownloadViewHolder).setFingerVisible(true)
                } else if (instructInstallContinuation != null) {
                    Log.d(TAG, "Show finger because instructInstallContinuation != null")
                    (currentHolder as GameInfoAdapter.DownloadViewHolder).setFingerVisible(true)
                }
            }

            is GameInfoAdapter.BuildViewHolder -> {
                Log.d(TAG, "Show finger to instruct to build games")
                (currentHolder as GameInfoAdapter.BuildViewHolder).setFingerVisible(true)
            }

            is GameInfoAdapter.PlayViewHolder -> {
                when {
                    AccountUtils.shouldShowGamesPromotion(context) -> {
                        Log.d(TAG, "Show Finger because should instruct playing games.")
                        (currentHolder as GameInfoAdapter.PlayViewHolder).setActionButton(0, true)
                    }
                    AccountUtils.isBonusEligible(context) -> {
                        val game = AccountUtils.getGamesStatusItem(context, packageName)
                        if (game == null) {
                            Log.d(TAG, "Not show finger because no gems to convert")
                        } else {
                            Log.d(TAG, "Show Finger because should instruct convert gems.")
                            (currentHolder as GameInfoAdapter.PlayViewHolder).setActionButton(1, game.gems > 0)
                        }
                    }
                    forceShowFinger -> {
                        Log.d(TAG, "Show finger because forceShowFinger($forceShowFinger)")
                        (currentHolder as GameInfoAdapter.PlayViewHolder).setActionButton(0, true)
                    }
                }
            }
        }
    }

    /**
     * Only onChanged is overridden, so just full data-set changes refresh the dialog, not
     * item-range notifications.
     */
    private val gameCenterObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            updateState()
            super.onChanged()
        }
    }

    /**
     * Example: with an install wait pending, status moving from 1 to 2 resumes that wait with true
     * while the play wait keeps waiting. Since 2 differs from lastStatus, a holder for view type 2
     * replaces the old one.
     */
    private fun updateState() {
        val status = gameCenter?.getItemStatusByPackage(packageName) ?: return
        if (status != 1) {
            instructInstallContinuation?.resume(true)
            instructInstallContinuation = null
        }
        if (status == 3
                || status == 4) {
            instructPlayContinuation?.resume(true)
            instructPlayContinuation = null
        }

        if (currentHolder == null || lastStatus != status) {
            lastStatus = status
            // The status doubles as the adapter view type, and the container is cleared first so
            // only one holder view is attached.
            gameCenter?.onCreateViewHolder(dialogView as ViewGroup, lastStatus)?.let { holder ->
                currentHolder = holder
                dialogView.findViewById<FrameLayout>(R.id.game_holder_container)?.removeAllViews()
                dialogView.findViewById<FrameLayout>(R.id.game_holder_container)?.addView(holder.itemView)
            }
        }

        currentHolder?.let { holder ->
            gameCenter?.refreshItem(holder, packageName)
        }
        showFingerHints()
        updateConnectionStatus()
    }

    private fun updateConnectionStatus() {
        val holder = currentHolder as? GameInfoAdapter.DownloadViewHolder ?: return
        val isConnected = AccountUtils.hasMultiplePackageLaunches(context, packageName)
        val promotingMultiplier = AccountUtils.getPromotingMissionMultiplier(context, packageName)
        holder.showDoubleMissionPromote(isConnected, promotingMultiplier)
    }

    /**
     * Returns false without showing anything when the adapter or the status is missing. Otherwise
     * it suspends until updateState sees status 3 or 4, or the dialog closes.
     */
    suspend fun awaitGamePlay(): Boolean {
        val status = gameCenter?.getItemStatusByPackage(packageName)
                ?: return false
        if (status == 3) {
            return true
        }

        if (!isShowing) {
            show()
        }

        return suspendCoroutine { continuation -> instructPlayContinuation = continuation }
    }

    /**
     * Resolves at once for status 2 or 3. Otherwise it suspends until updateState sees any status
     * other than 1, or the dialog closes.
     */
    suspend fun awaitGameInstall(): Boolean {
        val status = gameCenter?.getItemStatusByPackage(packageName)
                ?: return false
        if (status == 2
                || status == 3) {
            return true
        }

        if (!isShowing) {
            show()
        }

        return suspendCoroutine { continuation -> instructInstallContinuation = continuation }
    }

    suspend fun instructInstallAndBuild(): Boolean {
        return if (!awaitGameInstall()) {
            false
        } else {
            awaitGamePlay()
        }
    }

    /**
     * The old adapter is detached before the swap so it stops driving this dialog, and null simply
     * detaches.
     */
    fun setGameCenter(gameCenter: GameInfoAdapter?) {
        unregisterObserver()
        this.gameCenter = gameCenter
        this.gameCenter?.registerAdapterDataObserver(gameCenterObserver)
    }

    /**
     * The observer is removed first so no updateState can resume continuations during teardown.
     * With lastStatus 2, play resumes false and install resumes true.
     */
    override fun dismiss() {
        unregisterObserver()
        super.dismiss()
        instructPlayContinuation?.resume(lastStatus == 3)
        instructPlayContinuation = null
        instructInstallContinuation?.resume(lastStatus != 1)
        instructInstallContinuation = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        updateState()
        if (isGameConnectable()) {
            val holder = gameCenter?.onCreateViewHolder(dialogView as ViewGroup, -1)
            if (holder != null) {
                // The adapter must return a BannerViewHolder for view type -1. Any other holder
                // makes this cast throw ClassCastException.
                val bannerHolder = holder as GameInfoAdapter.BannerViewHolder
                attachedHolder = bannerHolder
                gameCenter?.bindBanner(bannerHolder)
                dialogView.findViewById<FrameLayout>(R.id.banner_container)?.addView(holder.itemView)
            }
        }
        super.onCreate(savedInstanceState)
        UiUtils.setOnClickAction(findViewById<ImageView>(R.id.close_button)) {
            dismissWithAnimation()
            // Resolves pending waits by the same lastStatus rules as dismiss. Nulling the fields
            // leaves nothing for a later dismiss to resume again.
            instructPlayContinuation?.resume(lastStatus == 3)
            instructPlayContinuation = null
            instructInstallContinuation?.resume(lastStatus != 1)
            instructInstallContinuation = null
        }
    }

    companion object {
        private const val TAG = "GameInfoDialog"
    }
}
