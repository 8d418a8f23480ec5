/*
 * Custom treasure-chest view whose image, text bar and rotating glow follow a state set from XML
 * or from code. The attributes read in init choose the image for each state, the label, the
 * starting state and a size. Assigning state reloads the image through getStateResId and shows the
 * text bar unless the chest is opened. Size is private and applied only during init, so the large
 * layout is fixed at construction.
 */
package app.fennetia.sdk.collaboration

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.fennetia.sdk.animation.ViewAnimations
import app.fennetia.sdk.loadImageResource
import app.member.center.jp.R
import app.ui.binding.LayoutCollaborationTreasureBinding

class CollaborationTreasureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {
    private var lockedResId: Int = 0
    private var claimableResId: Int = 0
    private var openedResId: Int = 0

    var binding: LayoutCollaborationTreasureBinding = LayoutCollaborationTreasureBinding.inflate(
        LayoutInflater.from(context), this
    )

    var state = TreasureState.LOCKED
        set(value) {
            field = value
            updateTreasureImage()
            updateTextBarVisibility()
        }

    /**
     * CLAIMING shares the claimable image, so only LOCKED, CLAIMABLE and OPENED have distinct
     * pictures.
     */
    fun getStateResId(state: TreasureState = this.state): Int {
        return when (state) {
            TreasureState.LOCKED -> lockedResId
            TreasureState.OPENED -> openedResId
            TreasureState.CLAIMABLE,
            TreasureState.CLAIMING -> claimableResId
        }
    }

    private var size = TreasureSize.SMALL

    var text = ""
        set(value) {
            field = value
            binding.textBar.text = value
        }

    /**
     * Turning the glow on while it is already on is skipped, so the rotation is not restarted;
     * turning it off always stops and hides it. The backing field is written last because the
     * check reads the old value.
     */
    var shining = false
        set(lighting) {
            if (!lighting) {
                binding.shiningLight.clearAnimation()
                binding.shiningLight.visibility = View.GONE
            }else if (!field) {
                binding.shiningLight.visibility = View.VISIBLE
                binding.shiningLight.loadImageResource(R.drawable.img_collaboration_shining_light)
                binding.shiningLight.startAnimation(
                    ViewAnimations.createRotateAnimation()
                )
            }
            field = lighting
        }

    /**
     * The image ids are read before state is assigned, because the state setter immediately loads
     * getStateResId(). The state attribute is matched against resId, so 2 gives CLAIMING and an
     * unknown value falls back to LOCKED; the size attribute indexes TreasureSize directly.
     */
    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CollaborationTreasureView)
        lockedResId = a.getResourceId(1, 0)
        claimableResId = a.getResourceId(0, 0)
        openedResId = a.getResourceId(2, 0)
        text = a.getString(4) ?: ""
        state = TreasureState.entries.find { it.resId == a.getInt(3, 0) }
            ?: TreasureState.LOCKED
        size = TreasureSize.entries[a.getInt(5, 0)]
        a.recycle()

        if (size == TreasureSize.LARGE) {
            binding.treasure.updateLayoutParams<LayoutParams> {
                matchConstraintPercentWidth = 0.765f
                dimensionRatio = "88:80"
            }
            binding.textBar.updateLayoutParams<LayoutParams> {
                verticalBias = 0f
            }
        }
    }

    private fun updateTextBarVisibility() {
        binding.textBar.visibility = if (state != TreasureState.OPENED) View.VISIBLE else View.GONE
    }

    private fun updateTreasureImage() {
        binding.treasure.loadImageResource(getStateResId())
    }

    enum class TreasureState(val resId: Int) {
        LOCKED(0),
        CLAIMABLE(1),
        CLAIMING(2),
        OPENED(3)
    }

    enum class TreasureSize {
        SMALL, LARGE
    }
}
