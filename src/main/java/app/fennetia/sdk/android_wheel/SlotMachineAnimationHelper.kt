/*
 * Animates a burst of collectible icons flying from random spots near the screen centre to a
 * target point, with an optional delayed sound. animateCollectCurrency queues items in
 * pendingItems; one main-dispatcher coroutine held in collectJob drains that queue one item every
 * 25 ms, adding an ImageView to the root and removing it when its animation ends. Calls made while
 * that job runs only add to the queue it is already draining.
 */
package app.fennetia.sdk.android_wheel

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.fennetia.sdk.CollectibleItem
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.animation.ViewAnimations
import app.member.center.jp.R
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.LinkedList
import kotlin.random.Random

class SlotMachineAnimationHelper {

    private var collectJob: Job? = null
    private val pendingItems = LinkedList<CollectibleItem>()

    /**
     * Vector resources are set directly and others are loaded through Picasso; the view is a
     * square of size dp converted to pixels, placed at a random start point.
     */
    private fun createCollectItemView(context: Context, imgRes: Int, isVector: Boolean = false, size: Float = 32f): ImageView {
        return ImageView(context).apply {
            if (isVector) {
                setImageResource(imgRes)
            } else {
                Picasso.get().load(imgRes).into(this)
            }
            val sizeInPx = DateFormatter.dpToPx(context, size).toInt()
            layoutParams = ConstraintLayout.LayoutParams(sizeInPx, sizeInPx)
            computeItemPosition(context).let {
                x = it.first
                y = it.second
            }
            visibility = View.VISIBLE
        }
    }

    /**
     * Picks a random point in a box a fifth of the screen wide and a ninth high, whose corner sits
     * at 2/5 of the width and 4/9 of the height, then shifts it 16 up and left; on a 1000 by 900
     * screen x falls in 384..584 and y in 384..484.
     */
    private fun computeItemPosition(context: Context): Pair<Float, Float> {
        val desiredW = DateFormatter.screenWidth(context) / 5
        val desiredH = DateFormatter.screenHeight(context) / 9

        val startX = DateFormatter.screenWidth(context) * 2 / 5
        val startY = DateFormatter.screenHeight(context) * 4 / 9

        val randomW = Random.nextInt(desiredW.toInt() + 1)
        val randomH = Random.nextInt(desiredH.toInt() + 1)

        return (startX + randomW - 16f) to (startY + randomH - 16f)
    }

    // return true if launch a job to animate collect items
    private fun launchAnimateCollectItemsJobOrNot(context: Context, root: ViewGroup, playSound: Boolean): Boolean {
        Log.d("SlotMachine", "animate item size = " + pendingItems.size)
        if (collectJob?.isActive == true) {
            return false
        }
        collectJob = GlobalScope.launch(Dispatchers.Main) {
            var collectViewSize = 0
            // collectViewSize counts icons still animating, so the loop keeps running until the
            // queue is empty and every started animation has removed its view.
            while (pendingItems.isNotEmpty() || collectViewSize != 0) {
                if (pendingItems.isNotEmpty()) {
                    val item = pendingItems.removeFirst()
                    collectViewSize++
                    val itemView = createCollectItemView(context, item.imgRes, item.isVector)
                    root.addView(itemView)
                    ViewAnimations.playSequence(itemView, item.targetX, item.targetY) {
                        root.removeView(itemView)
                        collectViewSize--
                    }.start()
                }
                // Spaces icon starts 25 ms apart, so the 20th item of a capped call starts 475 ms
                // after the first.
                delay(25)
            }
        }
        return true
    }

    private suspend fun playCollectSound(context: Context) {
        withContext(Dispatchers.Default) {
            if (!AccountUtils.isSoundEffectEnabled(context)) {
                return@withContext
            }

            // create can return null, hence the null-safe calls; the completion listener releases
            // the player once the clip ends, and a stored volume is applied to both channels.
            val mediaPlayer = MediaPlayer.create(context, R.raw.collection_sound)
            val volume = AccountUtils.getSoundEffectVolume(context)
            volume?.let {
                mediaPlayer?.setVolume(it.toFloat(), it.toFloat())
            }

            mediaPlayer?.setOnCompletionListener { it.release() }
            mediaPlayer?.start()
        }
    }

    fun animateCollectCurrency(
        context: Context,
        rootView: ViewGroup,
        collectSize: Int,
        performSound: Boolean,
        targetX: Float,
        targetY: Float,
        iconId: Int
    ) {
        if (collectSize <= 0) { return }
        if(performSound) {
            // start to play sound during animation
            GlobalScope.launch(Dispatchers.Main) {
                // Delays the sound 600 ms so it plays while the icons are moving.
                delay(600)
                playCollectSound(context)
            }
        }
        // At most 20 icons are queued per call: a collectSize of 35 queues 20.
        for (i in 0 until collectSize.coerceIn(0, 20)) {
            pendingItems.add(CollectibleItem(iconId, targetX, targetY, false))
        }
        launchAnimateCollectItemsJobOrNot(context, rootView, performSound)
    }
}
