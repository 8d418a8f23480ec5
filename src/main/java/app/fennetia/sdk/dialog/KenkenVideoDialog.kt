/*
 * Builds a dialog that loops a promotional video with ExoPlayer over a resized background image
 * and shows it only once playback is ready. awaitPlayerReady hands its continuation to
 * setContinuation. It then either shows the dialog at once or sets isShowPending. In that case the
 * player's READY callback or showIfPending performs the show later. While shown, the host
 * lifecycle pauses and resumes playback. Dismissal removes the observer, releases the player and
 * restarts background music when sound is enabled. The positive button and a tap on the video
 * record a positive result and open the promoted package with a referrer.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.ServerConfig
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.click.OneShotClickListener
import app.fennetia.sdk.fromHtml
import app.member.center.jp.R
import app.ui.binding.KenkenVideoDialogBinding
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import kotlin.coroutines.suspendCoroutine

class KenkenVideoDialog(
    context: Context,
    private val promotePackageName: String,
    val buttonText: String = getDefaultButtonText(context),
    val buttonColor: Int = getDefaultButtonColor(context),
    val backgroundColor: Int = getDefaultBackgroundColor(context),
    val videoUrl: String = getDefaultVideoUrl(context),
    val imageUrl: String = getDefaultImageUrl(context),
    val soundVolume: Float = getDefaultSoundVolume(context)
) : GameCenterDialog(context), DefaultLifecycleObserver {

    companion object {
        fun getDefaultButtonText(context: Context): String {
            return AccountUtils.getRemoteString(context, "button_kenken_video_dialog", "今すぐダウンロード")
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a remote value it cannot read, so
         * the button falls back to white instead of failing construction.
         */
        fun getDefaultButtonColor(context: Context): Int {
            return try {
                Color.parseColor(AccountUtils.getRemoteString(context, "color_kenken_video_dialog_button", "#FED233"))
            } catch (e: IllegalArgumentException) {
                Color.WHITE
            }
        }

        /**
         * Same white fallback for a background colour that cannot be parsed.
         */
        fun getDefaultBackgroundColor(context: Context): Int {
            return try {
                Color.parseColor(AccountUtils.getRemoteString(context, "color_kenken_video_dialog", "#79DEEF"))
            } catch (e: IllegalArgumentException) {
                Color.WHITE
            }
        }

        fun getDefaultVideoUrl(context: Context): String {
            // When there is no remote value, the fallback URL is first passed through
            // ServerConfig.redirect.
            return AccountUtils.getRemoteString(context, "video_kenken_video_dialog", ServerConfig.redirect("https://i.imgur.com/2CS8QvD.mp4"))
        }

        fun getDefaultImageUrl(context: Context): String {
            return AccountUtils.getRemoteString(context, "image_kenken_video_dialog", "")
        }

        /**
         * Muted background sound gives 0. Otherwise the video plays at half the stored volume, so
         * 0.6 becomes 0.3, or at 0.4 when no volume is stored.
         */
        fun getDefaultSoundVolume(context: Context): Float {
            return if (!AccountUtils.isBackGroundSoundEnabled(context)) {
                0.0f
            } else {
                val vol = AccountUtils.getBackgroundSoundVolume(context)
                if (vol == null) {
                    0.4f
                } else {
                    vol * 0.5f
                }
            }
        }
    }

    private val player: ExoPlayer
    private val binding: KenkenVideoDialogBinding

    // Set when a show was requested before the video was ready
    private var isShowPending = false

    private lateinit var rootView: View

    init {
        player = ExoPlayer.Builder(context)
            .build()
        player.setMediaItem(MediaItem.fromUri(videoUrl))
        player.repeatMode = Player.REPEAT_MODE_ONE
        // With playWhenReady false, prepare only buffers. Playback starts from the show listener,
        // and REPEAT_MODE_ONE loops the clip.
        player.playWhenReady = false
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Handles the case where awaitPlayerReady ran before buffering finished.
                // isPlayerReady also requires isIdle, so reaching READY alone does not show the
                // dialog.
                if (playbackState == Player.STATE_READY &&
                    isShowPending &&
                    isPlayerReady()
                ) {
                    show()
                }
            }
        })
        player.prepare()
        player.volume = soundVolume

        binding = KenkenVideoDialogBinding.inflate(layoutInflater, null, false)
        binding.positiveButton.text = buttonText.fromHtml()
        binding.positiveButton.setBackgroundColor(buttonColor)
        binding.dialogContainer.setBackgroundColor(backgroundColor)
        binding.dismissButton.setOnClickListener(object : OneShotClickListener() {
            override fun onAllowedClick(view: View) {
                dismissWithAnimation()
            }
        })
        binding.positiveButton.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                onPositiveClick()
            }
        })
        binding.playerView.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(view: View) {
                onPositiveClick()
            }
        })
        // The width is the screen width in pixels minus the root's horizontal padding in pixels.
        val dialogWidth = DateFormatter.getScreenWidthPx(context) -
                (binding.root.paddingLeft + binding.root.paddingRight).toFloat()
        // A non-empty remote image URL replaces the bundled background drawable.
        val request: RequestCreator = if (imageUrl != "") {
            Picasso.get().load(imageUrl)
        } else {
            Picasso.get().load(R.drawable.background_kenken_video_dialog)
        }
        // The height keeps a 780:1131 ratio. For example, a 1000 px width gives 1131 × 1000 / 780
        // = 1450 px.
        request.resize(
            dialogWidth.toInt(),
            (1131.0f * dialogWidth / 780.0f).toInt()
        ).into(binding.dialogBackground, PicassoCallback())

        rootView = binding.root
        setTag("KenkenVideoDialog")
        // Pause and resume handling only applies when the context is a LifecycleOwner. Otherwise
        // the next line registers no observer.
        setDismissible(true)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
        binding.playerView.player = player

        // Playback begins only once the dialog is actually shown, right after stopTimers on the
        // activity.
        setOnShowListener {
            activity?.stopTimers()
            player.play()
        }
        // The observer is removed before the player is released, so a later onResume cannot call
        // play on a released player.
        setOnDismissListener {
            (context as? LifecycleOwner)?.lifecycle?.removeObserver(this)
            player.release()
            if (AccountUtils.isBackGroundSoundEnabled(context)) {
                activity?.playBgm()
            }
        }
        // Cancel gestures do not close the dialog, which leaves the dismiss button as the way to
        // close it.
        setCancelable(false)
    }

    override fun onResume(owner: LifecycleOwner) {
        // Plays only while showing, so a prepared but unshown dialog stays silent when the host
        // resumes.
        if (isShowing) {
            player.play()
        }
        binding.playerView.invalidate()
    }

    override fun onPause(owner: LifecycleOwner) {
        player.pause()
    }

    /**
     * A second route to a pending show. It covers the case where the isIdle part of isPlayerReady
     * turns true after the READY event has already fired.
     */
    override fun showIfPending() {
        if (isShowPending && isPlayerReady()) {
            show()
        }
    }

    override var dialogView: View
        get() = rootView
        set(value) {
            rootView = value
        }

    /**
     * Suspends until the continuation passed to setContinuation is resumed, and returns the String
     * given to that resume. Showing happens here only if the player is already ready.
     */
    suspend fun awaitPlayerReady(): String = suspendCoroutine { continuation ->
        setContinuation(continuation)
        if (!isPlayerReady()) {
            isShowPending = true
        } else {
            show()
        }
    }

    private fun isPlayerReady(): Boolean {
        return isIdle() && player.playbackState == Player.STATE_READY
    }

    private fun onPositiveClick() {
        setResultPositive()
        // The percent-encoded separators keep utm_campaign and the account token inside the single
        // referrer value.
        val tagName = "&referrer=utm_medium%3DInAppAd_Games_KenkenVideo%26utm_campaign%3D" +
                AccountUtils.getToken(getContext())
        // Unlike the dismiss button, this path does not close the dialog itself.
        GameManager.openApp(getContext(), promotePackageName, null, tagName)
    }
}
