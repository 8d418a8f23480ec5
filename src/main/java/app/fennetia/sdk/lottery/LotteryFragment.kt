/*
 * Runs a single lottery draw screen. It shows the cost of a draw as free gashapons or tickets,
 * starts a draw on a tap, and loops a frame animation while the server's answer is pending. Once
 * the answer arrives it plays a colour-specific ending, then a rotating light, then the result
 * dialog. The click listener, the frame animation listener and the polling runnable all coordinate
 * through the fields spinning, tapCount, resultReceived, resultStatus and requestStartTime, and
 * the public applyParticipateResult feeds in the server's status and result. trySpin moves the
 * screen out of the idle state, the animation listener chooses each next step from that shared
 * state, and resetSpin puts every field and view back to the idle screen.
 */
package app.fennetia.sdk.lottery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.FenneTiaSdk
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.loadImageResource
import app.fennetia.sdk.results.LotteryParticipateBean
import app.fennetia.sdk.results.LotteryParticipateResult
import app.member.center.jp.R

import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.yuyashuai.frameanimation.FrameAnimationView
import com.yuyashuai.frameanimation.c

import kotlin.math.roundToLong

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The public no-argument constructor is required because the fragment manager recreates fragments
 * through it and then restores the saved arguments bundle.
 */
class LotteryFragment() : Fragment(), AccountUtils.AccountListener {

    // The values go in the arguments bundle, so the system can recreate the screen (a turn of the
    // device) with them.
    constructor(lotteryId: Int, ticketCost: Int, imageUrl: String?, title: String) : this() {
        arguments = bundleOf("lotteryId" to lotteryId, "ticketCost" to ticketCost, "imageUrl" to imageUrl, "title" to title)
    }

    /**
     * These getters read the bundle on every access. requireArguments throws IllegalStateException
     * if no arguments were ever set, which happens when only the empty constructor was used.
     */
    private val lotteryId: Int get() = requireArguments().getInt("lotteryId")

    private val ticketCost: Int get() = requireArguments().getInt("ticketCost")

    private val imageUrl: String? get() = requireArguments().getString("imageUrl")

    /**
     * A missing title becomes an empty string, so dialogs never receive null.
     */
    private val title: String get() = requireArguments().getString("title").orEmpty()

    companion object {
        fun create(
            lotteryId: Int,
            ticketCost: Int,
            imageUrl: String?,
            title: String
        ): LotteryFragment {
            return LotteryFragment(
                lotteryId,
                ticketCost,
                imageUrl,
                title
            )
        }
    }

    /**
     * This bean is replaced with an empty one at each draw start and in resetSpin, so a dialog
     * cannot show the previous draw's prize.
     */
    private var participateResult: LotteryParticipateBean = LotteryParticipateBean()

    private var spinning: Boolean = false
    /**
     * drawStartTime marks the start of the current tap window. It is set when the draw starts and
     * moved forward on each accepted extra tap.
     */
    private var drawStartTime = 0L
    /**
     * tapCount counts extra idle loops still to play, and the click handler only accepts a tap
     * while it is zero. tapWindowMs shrinks by tapDecay on each accepted tap, for example 3000
     * then 2700 then 2430 ms.
     */
    private var tapCount = 0
    private var tapWindowMs = 3000L
    private val tapDecay = 0.9f

    /**
     * resultReceived turns true once the success status has been acted on. A null resultStatus
     * means no answer yet, a requestStartTime of 0 means polling has not started, and timeoutMs
     * bounds the wait.
     */
    private var resultReceived = false
    private var resultStatus: String? = null
    private var requestStartTime = 0L
    private val timeoutMs = 3000L

    private fun refreshMainScreen() {
        mActivity?.popFragment()
    }

    /**
     * This is null when the host activity is not a MainActivity, so every call made through it is
     * skipped in that case.
     */
    private val mActivity: MainActivity?
        get() = activity as? MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lottery, container, false)
    }

    /**
     * Order matters here. initImages hides the start image and loads its first frame before
     * showSpinStart fades it in, and the listeners are attached only after the views they use are
     * prepared.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initImages()
        initFrameAnimation()
        setupClickListeners()

        showSpinStart()

        updateCostEntryUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsEvents.logEvent(context, "lottery_fragment_open")
    }

    /**
     * The account listener lives from attach to detach, so free-gashapon changes reach this screen
     * only while it is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        AccountUtils.addListener(this)
    }

    override fun onDetach() {
        super.onDetach()

        AccountUtils.removeListener(this)
    }

    /**
     * A change in the free-gashapon count redraws the cost row.
     */
    override fun onFreeGashaponChanged(count: Int) {
        updateCostEntryUI()
    }

    /**
     * The coroutine is bound to viewLifecycleOwner, so it is cancelled with the view. Free
     * gashapons take priority over tickets. With a count of 2, the gashapon icon and a text
     * holding 2 are shown; with 0, the ticket icon and ticketCost are shown.
     */
    private fun updateCostEntryUI(): Job {
        return viewLifecycleOwner.lifecycleScope.launch {

            val context = context ?: run {
                DateFormatter.logError(
                    Exception("LotteryFragment.updateCostEntryUI: context is null")
                )
                return@launch
            }

            val freeGashaponCount = AccountUtils.getFreeGashaponCount(context)

            if (freeGashaponCount > 0) {
                view?.findViewById<ImageView>(R.id.id_fragment_lottery_cost_icon)?.let { imageView ->
                    imageView.loadImageResource(R.drawable.img_gashapon)
                }
                view?.findViewById<TextView>(R.id.id_fragment_lottery_cost_text)?.let { textView ->
                    textView.text = context.getString(R.string.lottery_consume_text_free_gashapon, freeGashaponCount)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.id_fragment_lottery_cost_icon).setImageResource(R.drawable.ic_ticket)
                view?.findViewById<TextView>(R.id.id_fragment_lottery_cost_text)?.let { textView ->
                    textView.text = String.format(getString(R.string.lottery_consume_text), ticketCost)
                }
            }
        }
    }

    private fun setupClickListeners() {
        // A tap when idle starts a draw. A tap during a pending draw with no queued loop is
        // accepted only within tapWindowMs of drawStartTime. For example, a tap 2000 ms into a
        // 3000 ms window queues one extra idle loop, restarts the window and shrinks it to 2700
        // ms.
        requireView().findViewById<TextView>(R.id.id_fragment_lottery_spin).setOnClickListener() { v ->
            if (!spinning) {
                trySpin()
            } else if (spinning && !resultReceived && tapCount == 0) {
                val now = System.currentTimeMillis()
                val elapsed = now - drawStartTime
                if (elapsed <= tapWindowMs) {
                    tapCount++
                    drawStartTime = now
                    tapWindowMs = (tapWindowMs * tapDecay).roundToLong()
                }
            }
        }

        // Closing is ignored while a draw is running, so the screen cannot be left mid-spin by
        // this button.
        DateFormatter.setCloseClickListener(requireView().findViewById<ImageView>(R.id.id_fragment_lottery_header_close)) {
            if (!spinning) {
                mActivity?.popFragment()
            }
        }

        // Tapping the error banner runs the recovery routine for this lottery's id.
        DateFormatter.setOnClickAction(requireView().findViewById<LinearLayout>(R.id.id_fragment_lottery_header_error_msg)) {
            context?.let {
                GameManager.runPowerFailureRecovery(it, lotteryId)
            }
        }
    }

    /**
     * A draw is refused only when there are no free gashapons and too few tickets. With a cost of
     * 5, 3 tickets and 0 free, the special ticket dialog opens; with 1 free gashapon the draw goes
     * ahead.
     */
    private fun trySpin() {
        val context = context

        if (context == null) {
            return
        } else if (AccountUtils.getFreeGashaponCount(context) <= 0 && AccountUtils.getTickets(context) < ticketCost) {
            // 帳號中的抽籤券不夠抽
            AnalyticsEvents.logEvent(context, "lottery_ticket_not_enough")

            DialogFactory.createSpecialTicketDialog(context, title) {
                resetSpin()
            }.show()
        } else {
            // 帳號中的抽籤券足夠抽

            AnalyticsEvents.logEvent(context, "lottery_draw")

            // 按下與未按下時的背景顏色以及文字與字體不同
            requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_image).animate().alpha(0.5f)
            requireView().findViewById<TextView>(R.id.id_fragment_lottery_spin).setText(getString(R.string.lottery_spin_keep_going))
            requireView().findViewById<TextView>(R.id.id_fragment_lottery_spin).background =
                ContextCompat.getDrawable(context, R.drawable.shape_button_primary)

            // These are cleared before the request starts, so a status left over from an earlier
            // draw cannot be taken as this draw's answer.
            resultStatus = null
            participateResult = LotteryParticipateBean()
            requestStartTime = 0L

            // 發起抽獎請求
            lifecycleScope.launch {
                // The return value is not used. resultStatus is set to a non-null value only
                // through applyParticipateResult.
                FenneTiaSdk.getLotteryBall(context, lotteryId)
                mActivity?.refreshTickets()
            }

            // 轉動圖
            spinning = true
            resultReceived = false

            drawStartTime = System.currentTimeMillis()
            requireView().findViewById<FrameAnimationView>(R.id.id_fragment_lottery_animation).visibility = View.VISIBLE
            playIdleLoop()

            fadeOutPointer()
        }
    }

    /**
     * Any running fade-in is cleared first. The start image then fades out over 300 ms and becomes
     * GONE when the fade ends.
     */
    private fun fadeOutPointer() {
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).clearAnimation()

        val fadeOut = AlphaAnimation(1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = 300
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).clearAnimation()
                    requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })
        }
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).startAnimation(fadeOut)
    }

    /**
     * RGB_565 halves bitmap memory compared with ARGB_8888 and drops alpha. The catch only sees
     * exceptions thrown while the request is being built, not failures during Picasso's
     * asynchronous download. In every branch the bundled lottery_bg is the fallback.
     */
    private fun initImages() {
        if (imageUrl != null) {
            try {
                Picasso.get()
                    .load(imageUrl)
                    .config(Bitmap.Config.RGB_565)
                    .centerInside()
                    .fit()
                    .into(requireView().findViewById<ImageView>(R.id.id_fragment_lottery_bg_image))
            } catch (e: Exception) {
                DateFormatter.logError(
                    Exception(
                        "LotteryFragment initImages. " + e.message
                    )
                )
                Picasso.get()
                    .load(R.drawable.lottery_bg)
                    .config(Bitmap.Config.RGB_565)
                    .centerInside()
                    .fit()
                    .into(requireView().findViewById<ImageView>(R.id.id_fragment_lottery_bg_image))
            }

        } else {
            Picasso.get()
                .load(R.drawable.lottery_bg)
                .config(Bitmap.Config.RGB_565)
                .centerInside()
                .fit()
                .into(requireView().findViewById<ImageView>(R.id.id_fragment_lottery_bg_image))
        }
        // The shining light is loaded here but hidden, so the reward rotation can show it at once.
        val shiningLight: RequestCreator = Picasso.get()
            .load(R.drawable.img_lucky_wheel_shining_light)
        shiningLight.into(requireView().findViewById<ImageView>(R.id.id_fragment_lottery_result_bg_image))

        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).visibility = View.INVISIBLE
        // The first frame of the start sequence is read from the activity's assets. use closes the
        // stream, and without a MainActivity the drawable is set to null.
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).setImageDrawable(
            mActivity?.assets?.open("spin_start/spin-start_00000.png")?.use { Drawable.createFromStream(it, null) })
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_result_bg_image).visibility = View.GONE
    }

    /**
     * Multiplying the scale by screen density enlarges the frames, for example by three times at a
     * density of 3.0. This method runs again from resetSpin, which replaces the listener and
     * rebuilds it around the current context.
     */
    private fun initFrameAnimation() {
        val context = context ?: return

        requireView().findViewById<FrameAnimationView>(R.id.id_fragment_lottery_animation).apply {
            scaleX = context.resources.displayMetrics.density.toFloat()
            scaleY = context.resources.displayMetrics.density.toFloat()
            setFrameInterval(30)
            setAnimationListener(object : com.yuyashuai.frameanimation.a.b {

                // Conditions are checked in order. Queued taps are replayed first. The first time
                // SUCCESS is seen, resultReceived is set and the colour loop is chosen. While the
                // status is null, only the first pass starts polling and later passes do nothing.
                // A SUCCESS seen after that plays the reward. Any other status shows an error and
                // resets.
                override fun a() {
                    if (tapCount > 0) {
                        tapCount--
                        playIdleLoop()
                    }
                    else if (!resultReceived && resultStatus == "SUCCESS") {
                        resultReceived = true
                        setSpinLoopByColor()
                    }
                    else if (resultStatus == null) {
                        if (requestStartTime == 0L) {
                            requestStartTime = System.currentTimeMillis()
                            startPolling()
                        }
                    }
                    else if (resultStatus == "SUCCESS") {
                        playRewardRotation(context)
                    }
                    else {
                        Toast.makeText(this@LotteryFragment.context, R.string.oops, Toast.LENGTH_SHORT).show()
                        resetSpin()
                    }
                }

                // The sound depends only on resultReceived: spin_222x while the answer is pending
                // and spin_end after it.
                override fun b() {
                    if (!resultReceived) {
                        mActivity?.playSound(R.raw.spin_222x)
                    } else {
                        mActivity?.playSound(R.raw.spin_end)
                    }
                }

                override fun c(completeFraction: Float, completeFrameNumber: Int, totalFrameNumber: Int) {
                }
            })
        }
    }

    /**
     * Handler() binds to the calling thread's Looper. The first check runs after 1000 ms and later
     * checks every 1000 ms after that. Since requestStartTime is set just before this call, the
     * timeout fires at the third or fourth check.
     */
    private fun startPolling() {
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                when {
                    // This handles the case where success arrives while polling. It sets the same
                    // flag as the listener's first SUCCESS branch, so the listener's next pass
                    // goes to the reward rotation.
                    resultStatus == "SUCCESS" -> {
                        resultReceived = true
                        handler.removeCallbacks(this)
                        setSpinLoopByColor()
                    }
                    resultStatus == "FAILED" -> {
                        handler.removeCallbacks(this)
                        Toast.makeText(context, R.string.oops, Toast.LENGTH_SHORT).show()
                        resetSpin()
                    }
                    // The timeout branch leaves spinning true and does not reset the screen.
                    // Dismissing the error dialog pops the whole screen instead.
                    System.currentTimeMillis() - requestStartTime > timeoutMs -> {
                        // 逾時：請求超過 3 秒未回應
                        handler.removeCallbacks(this)
                        context?.let {
                            DialogFactory.createErrorDialog(it, "server not response").apply {
                                setOnDismissListener { refreshMainScreen() }
                            }.show()
                        }
                    }
                    else -> {
                        // Only this branch reposts the runnable, so every other branch ends
                        // polling.
                        handler.postDelayed(this, 1000)
                    }
                }
            }
        }, 1000)
    }

    /**
     * The light turns 120 degrees about its centre over 2000 ms at constant speed, once, and is
     * then hidden before the result dialog opens.
     */
    private fun playRewardRotation(context: Context) {
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_result_bg_image).visibility = View.VISIBLE

        val rotation = RotateAnimation(
            0f, 120f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 2000
            repeatCount = 0
            interpolator = LinearInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    requireView().findViewById<ImageView>(R.id.id_fragment_lottery_result_bg_image).clearAnimation()
                    requireView().findViewById<ImageView>(R.id.id_fragment_lottery_result_bg_image).visibility = View.GONE

                    mActivity?.stopMediaPlayer()
                    // Action 0 draws again straight away. Action 1 leaves this screen and then
                    // routes by gift category: 0 opens the gift page, and 3 opens the reward
                    // dialog and the mail list. Other categories and other actions do nothing
                    // beyond that.
                    DialogFactory.buildLotteryResultDialog(context, participateResult, ticketCost) { action ->
                        when (action) {
                            0 -> trySpin()
                            1 -> {
                                refreshMainScreen()
                                when (participateResult.giftCategory) {
                                    0 -> {
                                        FenneTiaSdk.showGiftPage(context)
                                        mActivity?.refreshGifts()
                                    }
                                    3 -> {
                                        GameManager.showRewardDialog(context, null, true)
                                        mActivity?.openMailList()
                                    }
                                }
                            }
                        }
                    }.show()
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })
        }
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_result_bg_image).startAnimation(rotation)
    }

    /**
     * resetSpin returns early when not attached, without a context, or when no draw is running, so
     * a second call is harmless. The views are restored before the fields are cleared.
     */
    private fun resetSpin() {
        if (!isAdded) return

        if (context == null) return
        if (!spinning) return

        if (!isAdded) return
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).setImageDrawable(
            mActivity?.assets?.open("spin_start/spin-start_00000.png")?.use { Drawable.createFromStream(it, null) })

        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).visibility = View.VISIBLE
        requireView().findViewById<FrameAnimationView>(R.id.id_fragment_lottery_animation).apply {
            clearAnimation()
            visibility = View.INVISIBLE
        }

        // Re-running initFrameAnimation replaces the animation listener, so the reset view starts
        // from a freshly registered listener.
        initFrameAnimation()

        showSpinStart()

        spinning = false
        participateResult = LotteryParticipateBean()
        tapWindowMs = 3000L
        tapCount = 0
        resultReceived = false
        resultStatus = null
        requestStartTime = 0L

        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_result_bg_image).clearAnimation()
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_result_bg_image).visibility = View.GONE

        // The spin background goes fully transparent here, while a draw dims it to 0.5.
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_image).alpha = 0f
        requireView().findViewById<TextView>(R.id.id_fragment_lottery_spin).setText(getString(R.string.lottery_spin))
        requireView().findViewById<TextView>(R.id.id_fragment_lottery_spin).background =
            context?.let { ContextCompat.getDrawable(it, R.drawable.shape_button_secondary) }
    }

    /**
     * The start image fades in over 800 ms. It is set VISIBLE both when the fade starts and right
     * after the fade is posted.
     */
    private fun showSpinStart() {
        val startAnimation = AlphaAnimation(0f, 1f).apply {
            duration = 800
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).visibility = View.VISIBLE
                }
                override fun onAnimationEnd(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).startAnimation(startAnimation)
        requireView().findViewById<ImageView>(R.id.id_fragment_lottery_spin_bg_animation).visibility = View.VISIBLE
    }

    /**
     * This gives other code a read-only view of whether a draw is in progress.
     */
    val isSpinning: Boolean
        get() = spinning

    /**
     * The status stored here is read by the animation listener and the poller. SUCCESS leads to
     * the colour loop and then the reward. FAILED makes the poller show an error and reset. Any
     * other non-null value is handled by the listener's final branch, which also shows an error
     * and resets.
     */
    fun applyParticipateResult(result: LotteryParticipateResult) {
        resultStatus = result.status
        participateResult = result.result
    }

    /**
     * This is called when a draw starts and for each queued extra tap. Without a context it
     * returns before touching the view.
     */
    private fun playIdleLoop() {
        val idle = c.b(
            context?.applicationContext ?: return,
            "spin_loop", "spin_loop", "spin_loop", "spin_loop"
        )
        val view = requireView().findViewById<FrameAnimationView>(R.id.id_fragment_lottery_animation)
        view.a(true)
        view.d(idle)
    }


    /**
     * Only on the Japan or test server is a new sequence chosen by participateResult.color, ending
     * with spin_end and that colour. An unknown or null colour falls back to spin_white. On other
     * servers the current sequence is kept and only a(true) is applied.
     */
    private fun setSpinLoopByColor() {
        val context = context ?: return

        if (AccountUtils.isJapanOrTestServer()) {
            val loop = when (participateResult.color) {
                "skyblue" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_skyblue")
                "matcha" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_matcha")
                "orange" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_orange")
                "purple" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_purple")
                "yellow" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_yellow")
                "red" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_red")
                "blue" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_blue")
                "cyan" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_cyan")
                "pink" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_pink")
                "black" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_black")
                "brown" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_brown")
                "green" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_green")
                "scarlet" -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_scarlet")
                else -> c.b(context.applicationContext,
                    "spin_loop", "spin_loop", "spin_loop", "spin_end", "spin_white")
            }
            requireView().findViewById<FrameAnimationView>(R.id.id_fragment_lottery_animation)
                .d(loop)
        }

        requireView().findViewById<FrameAnimationView>(R.id.id_fragment_lottery_animation).a(true)
    }
}
