/*
 * Drives a newbie tutorial as a state machine over the integer stage, which is read from
 * AccountUtils at construction and written back by saveStage. dispatchStage maps the current stage
 * to one handler: 0 to 22 form one track, 20000 to 20005 form a second, and any other value ends
 * the tutorial. Handlers show a talk bubble over a full-screen mask, place bouncing arrows or open
 * dialogs. A mask tap, a dialog callback, onFirstGiftEntry or a pass-through handler then
 * increments the stage and dispatches again. Views must be bound, in init or bindViews, before
 * handlers can show anything, and releaseViews drops them.
 */
package app.fennetia.sdk

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.view.TextWriter
import app.member.center.jp.R
import com.squareup.picasso.Picasso

/**
 * 新手導引の制御
 */
class TutorialController(private val activity: MainActivity) {
    /**
     * Only incrementStage changes this after init, and it is persisted only when saveStage runs.
     * Steps advanced without a save are therefore replayed from the last saved value on the next
     * launch.
     */
    var stage = -1
        private set
    private var talkDialogContainer: ViewGroup? = null
    private var imageViewContainer: ViewGroup? = null
    private var talkContent: TextWriter? = null
    /**
     * The setter is private, so other code can only read it. The hint is shown when the writer
     * finishes and hidden again on the tap that advances.
     */
    var tapToContinueView: TextView? = null
        private set
    private var fullScreenMask: ConstraintLayout? = null
    
    init {
        stage = AccountUtils.getNewbieGuideStage(activity)
        // Every stage up to 20005 preloads the swipe hint image, which gemStep at 20005 can show
        // in a dialog; Picasso fetch() only fills its cache.
        if (stage <= 20005) {
            // スワイプヒント画像をプリロード
            Picasso.get()
                .load(R.drawable.img_screenshot_swipe_hint)
                .fetch()
        }

        // Views are bound only when isNewbieGuideEligible is false, the same condition under which
        // bindViews and dispatchStage do their work.
        if (!AccountUtils.isNewbieGuideEligible(activity)) {
            talkDialogContainer = activity.findViewById(R.id.toraTalkDialogContainer)
            imageViewContainer = activity.findViewById(R.id.toraImageViewContainer)
            talkContent = activity.findViewById(R.id.toraTalkContent)
            tapToContinueView = activity.findViewById(R.id.uiToraTapToContinue)
            fullScreenMask = activity.findViewById(R.id.fullScreenMask)
        }
    }

    private fun showStage0() {
        setMaskVisible(true)
        showTalk(
            activity.getString(R.string.stage0_1) + "\n" + activity.getString(R.string.stage0_2),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.gift, null)
        )
    }
    
    private fun showStage1() {
        // Stage 1 only opens the welcome gift dialog and does not advance the stage here.
        DialogFactory.createWelcomeGiftDialog(activity, 100).show()
    }
    
    private fun showStage2() {
        // Stages 2, 3, 7, 18, 19 and 21 pass straight through: they increment and dispatch without
        // saving. For example, stage 2 runs stage 3 and then stage 4 at once, while the stored
        // value is left untouched.
        incrementStage()
        dispatchStage()
    }
    
    private fun showStage3() {
        incrementStage()
        dispatchStage()
    }
    
    private fun showStage4() {
        setMaskVisible(true)
        showTalk(
            activity.getString(R.string.stage2),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_blink, null)
        )
    }
    
    private fun showStage5() {
        setMaskVisible(true)
        showTalk(
            activity.getString(R.string.stage3),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_oops, null)
        )
    }
    
    private fun showStage6() {
        setMaskVisible(true)
        showTalk(
            activity.getString(R.string.stage4),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_happy, null)
        )
        // The arrow container itself carries the animation, so clearGroup must clear both its
        // animation and its children to remove the arrow.
        val arrowDown = createArrowView(1)
        val inner =
            activity.findViewById<LinearLayout>(R.id.uiIsle1Position5WindowArrowContainer)
        inner?.addView(arrowDown)
        inner?.startAnimation(createArrowAnimation(3))
        activity.dialogController.showPanel()
    }
    
    private fun showStage7() {
        incrementStage()
        dispatchStage()
    }
    
    private fun showStage8() {
        setMaskVisible(false)
        activity.dialogController.showPanel()
        val arrowDown = createArrowView(1)
        val inner =
            activity.findViewById<LinearLayout>(R.id.uiIsle1Position5WindowArrowContainer)
        // Clearing first leaves only one arrow in the container if stage 6 already added one.
        clearGroup(inner)
        inner?.addView(arrowDown)
        inner?.startAnimation(createArrowAnimation(3))
    }
    
    private fun showStage9() {
        // Stage 9 waits here: while the grass status is not clear, it only refreshes visibility
        // and keeps the stage, so a later dispatchStage call must retry. Once the status is clear,
        // it advances, saves and dispatches stage 10.
        if (!activity.dialogController.isGrassStatusClear()) {
            activity.dialogController.updateVisibilityFromGrass()
            return
        }
        run {
            incrementStage()
            saveStage()
            dispatchStage()
        }
        return
    }
    
    private fun showStage10() {
        activity.dialogController.updateVisibilityFromGrass()
        setMaskVisible(true)
        showTalk(
            activity.getString(R.string.stage6),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_blink, null)
        )
    }
    
    private fun showStage11() {
        activity.dialogController.updateVisibilityFromGrass()
        hideTalkViews()
        val arrowRight = createArrowView(1)
        val giftTabArrowContainer: LinearLayout? =
            activity.findViewById<LinearLayout>(R.id.uiGiftTabArrowContainer)
        giftTabArrowContainer?.addView(arrowRight)
        giftTabArrowContainer?.startAnimation(createArrowAnimation(3))
        activity.setupClickListeners()
        activity.refreshAll2()
        // Advances to 12 and saves but does not dispatch, so stage 12 only runs on the next
        // dispatchStage call.
        incrementStage()
        saveStage()
        setMaskVisible(false)
        activity.dialogController.updateAllSlots()
    }
    
    private fun showStage12() {
        // Stage 12 waits until dialogController reports every slot locked before showing its talk;
        // until then it only refreshes visibility.
        if (!activity.dialogController.isAllLocked()) {
            activity.dialogController.updateVisibilityFromGrass()
            return
        }
        run {
            setMaskVisible(true)
            showTalk(
                activity.getString(R.string.stage9),
                ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_smile, null)
            )
            activity.dialogController.updateAllSlots()
        }
        return
    }
    
    private fun showStage13() {
        activity.dialogController.refreshCollectibles()
        setMaskVisible(true)
        showTalk(
            activity.getString(R.string.stage10),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_taunt, null)
        )
        activity.dialogController.updateAllSlots()
    }
    
    private fun showStage14() {
        // Saves 14 itself rather than the next stage, then removes the mask so the arrowed build
        // button can be pressed.
        saveStage()
        hideTalkViews()
        val arrowUp = createArrowView(1)
        val container =
            activity.findViewById<LinearLayout>(R.id.uiBuildButtonArrowContainer)
        container?.addView(arrowUp)
        container?.startAnimation(createArrowAnimation(3))
        setMaskVisible(false)
        activity.dialogController.setupCollectibleClick()
    }
    
    private fun showStage15() {
    }
    
    private fun showStage16() {
        setMaskVisible(true)
        val arrowDown = createArrowView(1)
        val inner =
            activity.findViewById<LinearLayout>(R.id.uiGameCenterWindowArrowContainer)
        inner?.addView(arrowDown)
        inner?.startAnimation(createArrowAnimation(3))
        showTalk(
            activity.getString(R.string.newbie_collect_passive_gems_hint),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_smile, null)
        )
    }
    
    private fun showStage17() {
        val container =
            activity.findViewById<ViewGroup>(R.id.uiGameCenterWindowArrowContainer)
        // Removes the stage 16 arrow and its animation from the game center container before
        // saving 17.
        clearGroup(container)
        saveStage()
        setMaskVisible(true)
        showTalk(
            activity.getString(R.string.stage12_1) + "\n" +
                    activity.getString(R.string.stage12_2),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_taunt, null)
        )
        activity.dialogController.refreshCollectibles()
    }
    
    private fun showStage18() {
        incrementStage()
        dispatchStage()
        activity.dialogController.refreshCollectibles()
    }
    
    private fun showStage19() {
        incrementStage()
        dispatchStage()
        activity.dialogController.refreshCollectibles()
    }
    
    private fun showStage20() {
        setMaskVisible(true)
        showTalk(
            activity.getString(R.string.stage14),
            ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_tora_blink, null)
        )
        activity.dialogController.refreshCollectibles()
    }
    
    private fun showStage21() {
        setMaskVisible(false)
        incrementStage()
        dispatchStage()
        activity.dialogController.refreshCollectibles()
    }
    
    private fun showStage22() {
        // Stage 22 clears the newbie flag and does not advance the stage itself.
        DialogFactory.createTutorialFinishedDialog(activity, 100).show()
        AccountUtils.setIsNewbie(activity, false)
        activity.dialogController.refreshCollectibles()
    }
    
    /**
     * Each visible call installs a fresh click listener on the mask. A tap while text is still
     * being typed only completes the text; the next tap hides the hint, then advances, saves and
     * dispatches. Hiding sets GONE and leaves the listener in place.
     */
    fun setMaskVisible(visible: Boolean) {
        if (visible) {
            fullScreenMask?.visibility = View.VISIBLE
            fullScreenMask?.setOnClickListener {
                if (talkContent?.writing == true) {
                    talkContent?.finishWriting()
                } else {
                    tapToContinueView?.visibility = View.INVISIBLE
                    incrementStage()
                    saveStage()
                    dispatchStage()
                }
            }
        } else if (!visible) {
            fullScreenMask?.visibility = View.GONE
        }
    }
    
    /**
     * Replaces the single portrait in the image container and shows the bubble. The tap hint stays
     * hidden until the TextWriter reports that writing has ended.
     */
    fun showTalk(content: String, drawable: Drawable?) {
        imageViewContainer?.removeAllViews()
        imageViewContainer?.addView(createImageView(drawable))
        talkDialogContainer?.visibility = View.VISIBLE
        imageViewContainer?.visibility = View.VISIBLE
        tapToContinueView?.visibility = View.INVISIBLE
        talkContent?.setOnWritingEndListener(object : TextWriter.OnWritingEndListener {
            override fun onWritingEnd() {
                tapToContinueView?.visibility = View.VISIBLE
            }
        })
        talkContent?.startWriting(content)
    }
    
    private fun createImageView(drawable: Drawable?): View {
        val imageView = ImageView(activity)
        imageView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        imageView.setImageDrawable(drawable)
        return imageView
    }
    
    private fun hideTalkViews() {
        talkDialogContainer?.visibility = View.GONE
        imageViewContainer?.visibility = View.GONE
    }
    
    fun incrementStage() {
        // Changes only the in-memory value; callers pair it with saveStage to persist it and with
        // dispatchStage to act on it.
        stage++
    }
    
    fun updateStage() = saveStage()

    /** A newbie's first gift entry ends the gift-tab stage (20003): the arrow goes, the guide moves on. */
    fun onFirstGiftEntry() {
        // Any other stage ignores the call, so gift entries after the one that moves past 20003 do
        // nothing.
        if (stage != 20003) return
        clearGroup(activity.findViewById(R.id.uiGiftTabArrowContainer))
        incrementStage()
        saveStage()
        dispatchStage()
    }

    fun saveStage() {
        val activity = activity
        if (activity != null) {
            // Stores the stage through AccountUtils and logs a newbie_stage_save event whose
            // stage_num parameter is the stage as text, e.g. "20004".
            AccountUtils.setNewbieGuideStage(activity, stage)
            val bundle = Bundle()
            bundle.putString("stage_num", stage.toString())
            DateFormatter.logEvent(activity, "newbie_stage_save", bundle)
        }
    }
    
    private fun finishTutorial() {
        // Reached for any stage outside both tracks; hides the mask and clears the newbie flag
        // without changing the stage.
        setMaskVisible(false)
        AccountUtils.setIsNewbie(activity, false)
        activity.refreshAll2()
        activity.dialogController.refreshCollectibles()
        activity.dialogController.updateAllSlots()
    }
    
    fun bindViews() {
        if (AccountUtils.isNewbieGuideEligible(activity)) {
            return
        }
        // Re-finds the views, for example after releaseViews, and resumes the current stage at
        // once.
        talkDialogContainer = activity.findViewById(R.id.toraTalkDialogContainer)
        imageViewContainer = activity.findViewById(R.id.toraImageViewContainer)
        talkContent = activity.findViewById(R.id.toraTalkContent)
        tapToContinueView = activity.findViewById(R.id.uiToraTapToContinue)
        fullScreenMask = activity.findViewById(R.id.fullScreenMask)
        dispatchStage()
    }
    
    private fun startNewbieGuide() {
        val activity = activity
        // Only test group 1 gets the mask and the opening talk, whose text depends on
        // shouldShowGiftTab. Every group then gets the finger hint and the game center window.
        if (AccountUtils.getCenterEnterTestGroup(activity) == 1) {
            setMaskVisible(true)
            if (AccountUtils.shouldShowGiftTab(activity)) {
                showTalk(
                    activity.getString(R.string.newbie_guide2_stage0),
                    activity?.resources?.getDrawable(R.drawable.img_kenken_hi)
                )
            } else {
                showTalk(
                    activity.getString(R.string.newbie_guide2_stage0_disable),
                    activity?.resources?.getDrawable(R.drawable.img_kenken_hi)
                )
            }
        }
        activity.dialogController.showFingerHint()
        activity.dialogController.addGameCenterView()
        activity.dialogController.showGameCenterWindow()
    }
    
    private fun confirmNewbieStep() {
        val activity = activity
        // Group 1 hides the tutorial and the mask at 20001, while other groups only refresh the
        // status. Neither branch advances the stage.
        if (AccountUtils.getCenterEnterTestGroup(activity) == 1) {
            activity.dialogController.hideTutorial()
            setMaskVisible(false)
        } else {
            activity.dialogController.refreshStatus()
        }
    }
    
    // ギフトタブを表示する場合は確認ダイアログを閉じた後にステージを進める
    private fun checkAndShowDialog() {
        val activity = activity
        AccountUtils.isJapanServer()
        if (AccountUtils.shouldShowGiftTab(activity)) {
            DialogFactory.createEnterGemsDialog(activity) {
                incrementStage()
                saveStage()
                dispatchStage()
            }.show()
        } else {
            incrementStage()
            saveStage()
            dispatchStage()
        }
    }
    
    private fun giftStepOrAdvance() {
        setMaskVisible(false)
        val activity = activity
        // When the gift tab is shown, the stage stays at 20003 and the arrow waits for
        // onFirstGiftEntry; otherwise the guide goes straight on to 20004.
        if (AccountUtils.shouldShowGiftTab(activity)) {
            activity.refreshAll2()
            activity.dialogController.updateAllSlots()
            val arrowRight = createArrowView(1)
            val giftTabArrowContainer =
                activity.findViewById<LinearLayout>(R.id.uiGiftTabArrowContainer)
            giftTabArrowContainer?.addView(arrowRight)
            giftTabArrowContainer?.startAnimation(createArrowAnimation(3))
            activity.setupClickListeners()
        } else {
            incrementStage()
            saveStage()
            dispatchStage()
        }
    }
    
    private fun buildStepOrAdvance() {
        val activity = activity
        // A gift entry count of exactly 1 advances to 20005 and saves without dispatching. Any
        // other count also dispatches, so gemStep runs at once.
        if (AccountUtils.getGiftEnterTimes(activity) == 1) {
            activity.refreshAll2()
            incrementStage() // ステージを進める
            saveStage() // ステージを保存
        } else {
            incrementStage()
            saveStage()
            dispatchStage()
        }
    }
    
    private fun gemStep() {
        val activity = activity
        // Island status 0 shows the swipe hint dialog with the mask off. Any other status shows a
        // talk whose mask tap moves the stage to 20006, which finishTutorial handles.
        if (AccountUtils.getIslandStatus(activity) == 0) {
            setMaskVisible(false)
            activity.dialogController?.resetCollectibles2()
            DialogFactory.createSwipeHintDialog(activity).show()
        } else {
            setMaskVisible(true)
            showTalk(
                activity.getString(R.string.stage9),
                ResourcesCompat.getDrawable(activity.resources, selectHappyDrawable(activity), null)
            )
        }
    }
    
    private fun selectHappyDrawable(context: Context): Int {
        // Compares the runtime package name, so the same code picks the kenken portrait for that
        // package and the tora one for any other.
        return if ("app.member.center.jp" == context.packageName) {
            R.drawable.img_kenken_happy
        } else R.drawable.ic_tora_happy
    }
    
    fun clearGroup(group: ViewGroup?) {
        group?.clearAnimation()
        group?.removeAllViews()
    }
    
    fun createArrowView(direction: Int): View {
        val imageView = ImageView(activity)
        imageView.id = 0
        // Direction 1 points down, 2 right, 3 up and 4 left; vertical arrows are 40 by 62 dp and
        // horizontal ones 62 by 40 dp. Any other value returns an ImageView with no image and no
        // layout params.
        when (direction) {
            1 -> {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(activity.resources, R.drawable.arrow_down, null)
                )
                imageView.layoutParams =
                    ViewGroup.LayoutParams(
                        GameManager.dpToPx(activity, 40),
                        GameManager.dpToPx(activity, 62)
                    )
            }

            2 -> {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(activity.resources, R.drawable.arrow_right, null)
                )
                imageView.layoutParams =
                    ViewGroup.LayoutParams(
                        GameManager.dpToPx(activity, 62),
                        GameManager.dpToPx(activity, 40)
                    )
            }

            3 -> {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(activity.resources, R.drawable.arrow_up, null)
                )
                imageView.layoutParams =
                    ViewGroup.LayoutParams(
                        GameManager.dpToPx(activity, 40),
                        GameManager.dpToPx(activity, 62)
                    )
            }

            4 -> {
                imageView.setImageDrawable(
                    ResourcesCompat.getDrawable(activity.resources, R.drawable.arrow_left, null)
                )
                imageView.layoutParams =
                    ViewGroup.LayoutParams(
                        GameManager.dpToPx(activity, 62),
                        GameManager.dpToPx(activity, 40)
                    )
            }
        }
        return imageView
    }
    
    fun releaseViews() {
        // Drops the mask, bubble, portrait and writer references, so calls on them through the
        // safe operators do nothing until bindViews runs.
        talkDialogContainer = null
        imageViewContainer = null
        talkContent = null
        fullScreenMask = null
    }
    
    fun dispatchStage() {
        val activity = activity
        // Same gate as bindViews: when this returns true, nothing is dispatched.
        if (AccountUtils.isNewbieGuideEligible(activity)) {
            return
        }
        when (stage) {
            0 -> showStage0()
            1 -> showStage1()
            2 -> showStage2()
            3 -> showStage3()
            4 -> showStage4()
            5 -> showStage5()
            6 -> showStage6()
            7 -> showStage7()
            8 -> showStage8()
            9 -> showStage9()
            10 -> showStage10()
            11 -> showStage11()
            12 -> showStage12()
            13 -> showStage13()
            14 -> showStage14()
            15 -> showStage15()
            16 -> showStage16()
            17 -> showStage17()
            18 -> showStage18()
            19 -> showStage19()
            20 -> showStage20()
            21 -> showStage21()
            22 -> showStage22()
            else -> { // default - finishes tutorial
                when (stage) {
                    20000 -> startNewbieGuide()
                    20001 -> confirmNewbieStep()
                    20002 -> checkAndShowDialog()
                    20003 -> giftStepOrAdvance()
                    20004 -> buildStepOrAdvance()
                    20005 -> gemStep()
                    else -> finishTutorial()
                }
            }
        }
    }
    
    fun createArrowAnimation(direction: Int): TranslateAnimation {
        // The TranslateAnimation arguments are fromX, toX, fromY and toY in pixels, and direction
        // picks which one is -35. Direction 3, the only value passed in this class, moves the
        // arrow from 35 px above back to rest. Repeat mode 2 is REVERSE and count -1 is infinite,
        // so the arrow bobs every 650 ms until clearAnimation.
        val translateAnimation =
            TranslateAnimation(
                (if (direction == 1) -35 else 0).toFloat(),
                (if (direction == 2) -35 else 0).toFloat(),
                (if (direction == 3) -35 else 0).toFloat(),
                (if (direction == 4) -35 else 0).toFloat()
            )
        translateAnimation.duration = 650
        translateAnimation.repeatMode = 2
        translateAnimation.repeatCount = -1
        return translateAnimation
    }
    
    companion object {
        
        /**
         * 创建往返平移效果动画（ObjectAnimator 版本）
         * @param target 目标视图
         * @return 返回创建的动画
         */
        fun createFingerAnimator(target: View?): ObjectAnimator? = createBounceAnimator(target)

        fun createBounceAnimator(target: View?): ObjectAnimator? {
            // Returns null for a null target. Otherwise it returns an unstarted animator that
            // moves the view 30 px left and 60 px down over 800 ms and back, repeating forever;
            // the caller must start and cancel it.
            if (target == null) return null
            // 创建往返平移动画
            val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofFloat("translationX", 0f, -30f),
                PropertyValuesHolder.ofFloat("translationY", 0f, 60f)
            ).apply {
                duration = 800
                // 无限循环
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
            }
            return scaleAnimator
        }
    }
}
