/*
 * A reusable dialog that inflates a default layout, fills its title, body, image and button views
 * through setters, and reports a string result when it closes. Callers configure the views before
 * showing, then either await the result or let dismiss report it. The result moves from
 * resultValue, which the result setters or cancel() change, into the stored continuation and the
 * analytics call in dismiss. Showing can wait for image loads: each PicassoCallback stays in
 * pendingCallbacks until it succeeds, and showOrDefer or showIfPending show only once that set is
 * empty. A reward queue feeds a coroutine loop on scope that flies collect images across the
 * dialog; dismiss cancels that scope.
 */
package app.fennetia.sdk.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.CollectibleItem
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.animation.ViewAnimations
import app.fennetia.sdk.setHtmlText
import app.fennetia.sdk.view.GcButton
import app.res.AppResourceIds
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedList
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

open class GameCenterDialog(context: Context) : Dialog(context) {

    /**
     * Each value string is what awaitResult returns and what dismiss sends to analytics; NONE
     * stays if nothing sets another result before dismiss.
     */
    enum class ResultType(val value: String) {
        NONE("none"),
        POSITIVE("positive"),
        NEGATIVE("negative"),
        CANCEL("cancel");
    }

    /**
     * setButtonStyle maps each constant to a background drawable for the main button.
     */
    enum class ButtonStyle {
        Negative,
        Secondary,
        Primary
    }

    /**
     * Runs the reward loop and the delayed collect sound on the main thread; dismiss cancels it,
     * and coroutines launched on a cancelled scope do not run, so a dismissed instance plays no
     * more reward animations.
     */
    val scope = MainScope()
    /**
     * A FIFO queue of rewards waiting for animation, filled by animateCollectReward and drained
     * one item per loop pass.
     */
    private val pendingRewards = LinkedList<CollectibleItem>()
    /**
     * The current reward loop; while it is active, new rewards join the queue instead of starting
     * a second loop.
     */
    var launchJob: Job? = null
        private set
    /**
     * Every setter looks up its views inside whatever view this holds when it is called, and
     * onCreate installs it as content, so a replacement must be in place before the first show.
     */
    open var dialogView: View = layoutInflater.inflate(app.member.center.jp.R.layout.dialog_game_center_default, null)
    /**
     * Set by awaitResult and resumed once in dismiss, then cleared so a second dismiss cannot
     * resume it again.
     */
    private var continuation: Continuation<String>? = null
    /**
     * Invoked when the entrance animation ends, after the elevation is applied.
     */
    var onShown: (() -> Unit)? = null
    /**
     * Set by showOrDefer when image loads are still pending; showIfPending reads it.
     */
    private var showPending = false
    /**
     * Holds PicassoCallback instances whose load has not yet succeeded; isIdle is true only when
     * it is empty.
     */
    private val pendingCallbacks = mutableSetOf<PicassoCallback>()
    /**
     * Set true when a hide animation starts so repeated close requests are ignored; dismiss sets
     * it back to false.
     */
    var dismissing: Boolean = false
        private set
    /**
     * Starts as NONE; cancel() overwrites it with CANCEL, so a cancel after setResultPositive
     * still reports cancel.
     */
    private var resultValue: String = ResultType.NONE.value
    /**
     * In this class it only decides whether dismiss reports the result to analytics.
     */
    open var isDismissible = false
    /**
     * Sent to analytics as the dialog's name together with the result.
     */
    open var tag = "GameDialog"

    // The builders also set these two by setter calls; the JVM names differ from the properties'.
    @JvmName("setTagValue") fun setTag(tag: String) { this.tag = tag }
    @JvmName("setDismissibleValue") fun setDismissible(dismissible: Boolean) { isDismissible = dismissible }
    fun isDismissing() = dismissing

    /**
     * Unwraps one ContextWrapper level; if the context is not a wrapper or its base is not a
     * MainActivity, this is null and the reward images and sound are skipped.
     */
    val activity: MainActivity?
        get() = (context as? ContextWrapper)?.baseContext as? MainActivity

    /**
     * Returns the activity's lifecycleScope, or null when activity is null.
     */
    val lifecycleOwner get() = activity?.lifecycleScope

    /**
     * Starts the reward loop unless one is already active and returns whether it started one. The
     * optional sound is only scheduled when a new loop starts, so rewards added to a running loop
     * stay silent.
     */
    private fun launchAnimateCollectItemsJobOrNot(withSe: Boolean): Boolean {
        if (launchJob?.isActive == true) return false
        if (withSe) {
            // play the collect sound after a short delay
            scope.launch {
                delay(600L)
                activity?.playCollectSound()
            }
        }

        // animCount counts images still in flight. The trailing lambda removes its image and
        // decrements the count; until all have done so, the loop keeps polling even after the
        // queue is empty.
        launchJob = scope.launch {
            var animCount = 0
            // Ends only when the queue is empty and no image is in flight. For example, with three
            // queued rewards, one is launched every 25 ms, and the loop exits after the last
            // image's lambda brings the count back to zero.
            while (pendingRewards.isNotEmpty() || animCount != 0) {

                if (pendingRewards.isNotEmpty()) {
                    val reward = pendingRewards.removeFirst()

                    // The count rises before the image is made, so the break on a null activity
                    // leaves the loop with a nonzero count; the break ends the loop regardless.
                    animCount++
                    val imageView = activity?.createCollectImage(reward.imgRes, reward.isVector) ?: break
                    val rootView = dialogView
                    (rootView as? ViewGroup)?.addView(imageView)

                    val animator = ViewAnimations.playSequence(
                        imageView,
                        reward.targetX,
                        reward.targetY
                    ) {
                        (dialogView as? ViewGroup)?.removeView(imageView)
                        animCount--
                    }
                    animator.start()
                }
                // Spaces launches about 25 ms apart and keeps the loop from spinning while it
                // waits for in-flight images.
                delay(25)
            }
        }

        return true
    }

    /**
     * Content is set from dialogView as it is now, so setCustomView after the first show no longer
     * changes what is displayed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // configureWindow runs after setContentView because it inspects the installed view for a
        // visible EditText.
        setContentView(dialogView)

        window?.let { configureWindow(it) }
    }

    override fun onStart() {
        // The entrance animation starts before super.onStart, so it begins as the dialog becomes
        // visible.
        playEntranceAnimation()
        super.onStart()
    }

    /**
     * Chooses the keyboard mode once, at creation. addEditText must run before the first show for
     * the keyboard to open automatically; both modes resize the window around the keyboard.
     */
    open fun configureWindow(window: Window) {
        if (dialogView.findViewById<EditText>(AppResourceIds.editText)?.isVisible == true) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        // A transparent window background leaves only the layout's own shapes visible; the width
        // fills the screen and the height wraps the content.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Registers itself in pendingCallbacks when constructed, so it must be created before the load
     * it watches starts. On success it deregisters and lets a deferred show proceed.
     */
    inner class PicassoCallback : Callback {
        init {
            pendingCallbacks.add(this)
        }
        override fun onSuccess() {
            pendingCallbacks.remove(this)
            showIfPending()
        }
        /**
         * This path only logs and does not touch pendingCallbacks.
         */
        override fun onError(e: Exception?) {
            DateFormatter.logException(Exception("GameCenterDialog.PicassoCallback.onError ${e?.message}"))
        }
    }

    /**
     * Order matters: the scope is cancelled first, then the window closes, then the awaiting
     * caller is resumed with resultValue, then the optional analytics call runs. An
     * IllegalArgumentException from any step is logged, and the steps after it are skipped.
     */
    override fun dismiss() {
        try {
            dismissing = false
            scope.cancel()
            super.dismiss()
            continuation?.resume(resultValue)
            continuation = null
            if (isDismissible) {
                AnalyticsEvents.trackDialogResult(context, tag, resultValue)
            }
        } catch (e: IllegalArgumentException) {
            DateFormatter.logException(e)
        }
    }

    /**
     * An empty URL returns without revealing the image view. Otherwise the view is shown and
     * loaded as RGB_565, with fit, centerCrop and centerInside applied only when each flag is
     * true.
     */
    fun loadImageUrlByPicasso(
        imgUrl: String,
        fit: Boolean = true,
        centerCrop: Boolean = false,
        centerInside: Boolean = false
    ) {
        if (imgUrl == "") {
            return
        }
        dialogView.findViewById<ImageView>(AppResourceIds.image)?.let {
            it.isVisible = true
            val req = Picasso.get().load(imgUrl).config(Bitmap.Config.RGB_565)
            if (fit) {
                req.fit()
            }
            if (centerCrop) {
                req.centerCrop()
            }
            if (centerInside) {
                req.centerInside()
            }
            req.into(it)
        }
    }

    /**
     * Loads into the same image view as loadImageUrlByPicasso but from a resource, with optional
     * rounded corners and padding.
     */
    fun loadImageDrawableByPicasso(
        imgRes: Int,
        fit: Boolean = true,
        centerCrop: Boolean = false,
        centerInside: Boolean = false,
        url: String? = null,
        roundCorner: Boolean = false,
        addPadding: Boolean = false
    ) {
        dialogView.findViewById<ImageView>(AppResourceIds.image)?.let {
            it.isVisible = true
            // A non-empty url takes precedence, and imgRes is then ignored.
            val req = if (url.isNullOrEmpty()) {
                Picasso.get().load(imgRes).config(Bitmap.Config.RGB_565)
            } else {
                Picasso.get().load(url).config(Bitmap.Config.RGB_565)
            }
            if (fit) {
                req.fit()
            }
            if (centerCrop) {
                req.centerCrop()
            }
            if (centerInside) {
                req.centerInside()
            }
            if (roundCorner) {
                // The corner radius is 12 dp converted through DateFormatter.toPx with a zero
                // margin.
                req.transform(RoundedCornersTransformation(DateFormatter.toPx(context, 12f).toInt(), 0))
            }
            if (addPadding) {
                val padding = context.resources.getDimensionPixelSize(app.member.center.jp.R.dimen.spacing_list_item_default)
                it.setPadding(padding, padding, padding, padding)
            }
            req.into(it)
       }
    }

    /**
     * Shows now if no image load is pending; otherwise it marks the show as pending so the last
     * successful PicassoCallback triggers it.
     */
    fun showOrDefer() {
        if (isIdle()) {
            show()
        } else {
            showPending = true
        }
    }

    /**
     * Logs a BadTokenException, which the window manager raises when the window token is no longer
     * valid, instead of letting it crash the caller.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: WindowManager.BadTokenException) {
            DateFormatter.logException(e)
        }
    }

    /**
     * Grows and fades the view in from 5% to full scale and opacity over 300 ms, the reverse of
     * createHideAnimator.
     */
    private fun playEntranceAnimation() {
        ObjectAnimator.ofPropertyValuesHolder(
            dialogView,
            PropertyValuesHolder.ofFloat("scaleX", 0.05f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0.05f, 1f),
            PropertyValuesHolder.ofFloat("alpha", 0.05f, 1f)
        ).apply {
            duration = 300L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(p0: Animator) {
                    // raise the content and the close icon once the dialog is fully shown
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        val elevation = context.resources.getDimension(app.member.center.jp.R.dimen.elevation_list_item_default)
                        dialogView.findViewById<View>(AppResourceIds.contentLayout)?.elevation = elevation
                        dialogView.findViewById<ImageView>(AppResourceIds.closeIcon)?.elevation = elevation
                    }
                    onShown?.invoke()
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }

                override fun onAnimationStart(p0: Animator) {
                }
            })
        }.start()
    }

    /**
     * Shows the built-in good icon at 36 by 36 dp.
     */
    fun showGoodImage() {
        setImageSizeDp(36f, 36f)
        setImageRes(app.member.center.jp.R.drawable.ic_good)
    }

    protected fun setContinuation(cont: Continuation<String>?) {
        continuation = cont
    }
    /**
     * Suspends until dismiss resumes the continuation with resultValue, such as "positive" or
     * "cancel". It calls show directly, not showOrDefer.
     */
    suspend fun awaitResult(): String = suspendCoroutine { cont ->
        setContinuation(cont)
        show()
    }

    /**
     * The close icon cancels through the animated path, so tapping it yields the CANCEL result.
     */
    fun showCloseIcon() {
        dialogView.findViewById<ImageView>(AppResourceIds.closeIcon)?.isVisible = true
        DateFormatter.setClickListenerSafe(dialogView.findViewById<ImageView>(AppResourceIds.closeIcon)) {
            dismissWithCancelAnimation()
        }
    }

    /**
     * Both enableButton and disableButton act only on the cancel button.
     */
    fun enableButton() {
        dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)?.isEnabled = true
    }

    fun disableButton() {
        dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)?.isEnabled = false
    }

    fun showProgress() {
        dialogView.findViewById<ProgressBar>(AppResourceIds.progressBar)?.isVisible = true
    }

    fun hideProgress() {
        dialogView.findViewById<ProgressBar>(AppResourceIds.progressBar)?.isVisible = false
    }

    fun setCustomView(dialogView: View) {
        this.dialogView = dialogView
    }

    fun setContentFromRes(contentRes: Int) {
        setContent(context.getString(contentRes))
    }

    fun setContentColor(color: Int) {
        dialogView.findViewById<TextView>(AppResourceIds.contentText)?.setTextColor(color)
    }

    fun setContentColorRes(colorRes: Int) {
        setContentColor(context.resources.getColor(colorRes))
    }

    fun setContentGravity(gravity: Int) {
        dialogView.findViewById<TextView>(AppResourceIds.contentText)?.gravity = gravity
    }

    /**
     * Like the other text, image and listener setters, this also makes its target view visible.
     */
    fun setTertiaryButtonText(buttonText: String) {
        dialogView.findViewById<GcButton>(AppResourceIds.tertiaryButton)?.text = buttonText
        dialogView.findViewById<GcButton>(AppResourceIds.tertiaryButton)?.isVisible = true
    }

    fun setButtonText(buttonText: String) {
        dialogView.findViewById<GcButton>(AppResourceIds.button)?.text = buttonText
        dialogView.findViewById<GcButton>(AppResourceIds.button)?.isVisible = true
    }

    /**
     * Reapplies the padding dimensions after the background swap, because setting a background can
     * replace the view's padding with the drawable's.
     */
    fun setButtonStyle(style: ButtonStyle) {
        dialogView.findViewById<GcButton>(AppResourceIds.button)?.let { button ->
            val backgroundRes = when (style) {
                ButtonStyle.Primary -> app.member.center.jp.R.drawable.shape_button_primary
                ButtonStyle.Secondary -> app.member.center.jp.R.drawable.shape_button_secondary
                ButtonStyle.Negative -> app.member.center.jp.R.drawable.shape_button_default_gray
            }
            button.setBackgroundResource(backgroundRes)
            val res = button.context.resources
            button.setPadding(
                res.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_left),
                res.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_top),
                res.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_right),
                res.getDimensionPixelSize(app.member.center.jp.R.dimen.button_padding_bottom),
            )
        }
    }

    fun setButtonTextRes(textRes: Int) {
        dialogView.findViewById<GcButton>(AppResourceIds.button)?.setText(textRes)
        dialogView.findViewById<GcButton>(AppResourceIds.button)?.isVisible = true
    }

    fun setCancelButtonText(buttonText: String) {
        dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)?.text = buttonText
        dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)?.isVisible = true
    }

    fun setCancelButtonDrawable(drawableRes: Int) {
        val button = dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)
        button.drawableRes = drawableRes
    }

    fun setCancelButtonRes(textRes: Int) {
        dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)?.setText(textRes)
        dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)?.isVisible = true
    }

    /**
     * Reveals the field, focuses it and selects any preset text so that typing replaces it.
     */
    fun addEditText(hintRes: Int? = null, text: String? = null) {
        dialogView.findViewById<EditText>(AppResourceIds.editText)?.run {
            hintRes?.let { setHint(it) }
            text?.let { setText(it) }
            isVisible = true
            requestFocus()
            selectAll()
        }
    }

    /**
     * Runs action on every text change, including changes made by setText. Each call adds another
     * watcher, and earlier ones remain.
     */
    fun setInputChangeListener(action: () -> Unit) {
        dialogView.findViewById<EditText>(AppResourceIds.editText)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                action()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Reads the field's current text each time it is accessed.
     */
    val inputText: String get() = dialogView.findViewById<EditText>(AppResourceIds.editText)?.text.toString()

    fun setTitleText(title: String) {
        dialogView.findViewById<TextView>(AppResourceIds.titleText)?.apply {
            setHtmlText(title)
        }
        dialogView.findViewById<TextView>(AppResourceIds.titleText)?.isVisible = true
    }

    /**
     * Parses the string as HTML in compact mode, with line breaks after block elements, and makes
     * links tappable.
     */
    fun setContent(content: String) {
        dialogView.findViewById<TextView>(AppResourceIds.contentText)?.apply {
            this.text = HtmlCompat.fromHtml(
                content,
                HtmlCompat.FROM_HTML_MODE_COMPACT
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM
                        or HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
        dialogView.findViewById<TextView>(AppResourceIds.contentText)?.isVisible = true
    }

    /**
     * Uses the given CharSequence as is, with no HTML parsing, so spans built by the caller are
     * kept.
     */
    fun setContentText(charSequence: CharSequence) {
        dialogView.findViewById<TextView>(AppResourceIds.contentText)?.apply {
            movementMethod = LinkMovementMethod.getInstance()
            this.text = charSequence
        }
        dialogView.findViewById<TextView>(AppResourceIds.contentText)?.isVisible = true
    }

    /**
     * Routes the platform title call to the layout's own title view instead of the window title.
     */
    override fun setTitle(titleRes: Int) {
        setTitleText(context.getString(titleRes))
    }

    /**
     * Loads the icon fitted to the view's size, then reveals it.
     */
    fun loadIconImage(imgRes: Int) {
        Picasso.get().load(imgRes)
            .fit()
            .into(dialogView.findViewById<ImageView>(AppResourceIds.iconImage))
        dialogView.findViewById<ImageView>(AppResourceIds.iconImage)?.isVisible = true
    }

    /**
     * These only record the result; the caller still has to dismiss.
     */
    fun setResultNegative() {
        setResultValue(ResultType.NEGATIVE.value)
    }
    fun setResultPositive() {
        setResultValue(ResultType.POSITIVE.value)
    }

    fun setResultValue(value: String) {
        resultValue = value
    }

    fun setImageRes(imgRes: Int) {
        dialogView.findViewById<ImageView>(AppResourceIds.image)?.setImageResource(imgRes)
        dialogView.findViewById<ImageView>(AppResourceIds.image)?.isVisible = true
    }

    fun setImageBackgroundColor(colorRes: Int) {
        val color = context.resources.getColor(colorRes)
        dialogView.findViewById<ImageView>(AppResourceIds.image)?.setBackgroundColor(color)
        dialogView.findViewById<ImageView>(AppResourceIds.image)?.isVisible = true

    }

    fun setSecondaryImageRes(imgRes: Int) {
        dialogView.findViewById<ImageView>(AppResourceIds.secondaryImage)?.setImageResource(imgRes)
        dialogView.findViewById<ImageView>(AppResourceIds.secondaryImage)?.isVisible = true
    }

    fun setButtonClickListener(onClick: () -> Unit) {
        dialogView.findViewById<GcButton>(AppResourceIds.button)?.setOnClickListener {
            onClick()
        }
        dialogView.findViewById<GcButton>(AppResourceIds.button)?.isVisible = true
    }

    fun setCancelButtonClickListener(onClick: () -> Unit) {
        dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)?.setOnClickListener {
            onClick()
        }
        dialogView.findViewById<GcButton>(AppResourceIds.cancelButton)?.isVisible = true
    }

    fun setCancelButtonClickListenerTertiary(onClick: () -> Unit) {
        dialogView.findViewById<GcButton>(AppResourceIds.tertiaryButton)?.setOnClickListener {
            onClick()
        }
        dialogView.findViewById<GcButton>(AppResourceIds.tertiaryButton)?.isVisible = true
    }

    /**
     * Positive sizes go through DateFormatter.toPx and are truncated to Int. Zero or negative
     * values pass unchanged, so -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) keep their meaning.
     */
    fun setImageSizeDp(widthDp: Float, heightDp: Float) {
        var width = widthDp
        var height = heightDp
        if (width > 0f) {
            width = DateFormatter.toPx(context, width)
        }
        if (height > 0f) {
            height = DateFormatter.toPx(context, height)
        }
        setImageSizePx(width.toInt(), height.toInt())
    }

    /**
     * Writes the existing layout params in place, so the size applies at the next layout pass.
     */
    fun setImageSizePx(width: Int, height: Int) {
        dialogView.findViewById<ImageView>(AppResourceIds.image)?.layoutParams?.width = width
        dialogView.findViewById<ImageView>(AppResourceIds.image)?.layoutParams?.height = height
    }

    /**
     * Records CANCEL before Dialog.cancel, which dismisses, so dismiss reports the cancel result.
     */
    override fun cancel() {
        setResultValue(ResultType.CANCEL.value)
        super.cancel()
    }

    /**
     * True when no PicassoCallback is waiting for a successful load.
     */
    fun isIdle() = pendingCallbacks.isEmpty()

    /**
     * Queues the item once per count and starts the loop if none is running. A count of zero or
     * less does nothing.
     */
    fun animateCollectReward(item: CollectibleItem, itemCount: Int, withSe: Boolean) {
        if (itemCount <= 0) {
            return
        }

        // Caps the queued copies at 20, so a count of 35 animates 20 images.
        for (n in 0 until itemCount.coerceIn(0, 20)) {
            pendingRewards.add(item)
        }

        launchAnimateCollectItemsJobOrNot(withSe)

        scope.launch {
            launchJob?.join()
            delay(500L)
        }
    }

    /** Closes at once, without the hide animation. */
    fun forceDismiss() = dismiss()

    /**
     * Plays the 300 ms hide animation, then calls cancel(), so the result becomes CANCEL whatever
     * was set before.
     */
    fun dismissWithCancelAnimation() {
        if (dismissing) return
        dismissing = true
        val animator = createHideAnimator(dialogView)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                cancel()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
    }

    /**
     * Same animation as the cancel variant but ends in dismiss, keeping the result already set.
     */
    fun dismissWithAnimation() {
        if (dismissing) return
        dismissing = true
        val animator = createHideAnimator(dialogView)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                dismiss()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animator.start()
    }

    /**
     * Shows only if a show was deferred and no image load is still pending.
     */
    open fun showIfPending() {
        if (showPending && pendingCallbacks.isEmpty()) {
            show()
        }
    }

    companion object {
        /**
         * Shrinks and fades the view to 5% over 300 ms. The caller attaches listeners and starts
         * it.
         */
        fun createHideAnimator(view: View): ObjectAnimator {
            return ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.05f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0.05f),
                PropertyValuesHolder.ofFloat("alpha", 1f, 0.05f)
            ).apply {
                duration = 300L
            }
        }
    }
}
