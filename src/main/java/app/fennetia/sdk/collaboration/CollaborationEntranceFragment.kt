/*
 * Shows a collaboration-event entrance card whose image, title and countdown depend on where the
 * current time falls against a start and end time. newInstance stores the two times in the
 * arguments Bundle, and onCreate reads them back into fields. onCreateView inflates the binding,
 * wires a debounced click handler and starts a loop that re-derives the stage and rebinds the
 * views once a second. Before the start time a click shows an under-preparation dialog; from the
 * start time on it asks MainActivity to open the collaboration screen.
 */
package app.fennetia.sdk.collaboration

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.analytics.AnalyticsEvents
import app.fennetia.sdk.click.DebouncedClickListener
import app.fennetia.sdk.dialog.DialogFactory
import app.fennetia.sdk.loadRemoteImage
import app.member.center.jp.R
import app.ui.binding.CollaborationEntranceBinding
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CollaborationEntranceFragment : Fragment() {
    /**
     * The stages follow time order, and currentStage picks one by comparing the clock with
     * startTime and endTime.
     */
    enum class Stage(val code: Int) {
        STILL_PREPARING(0),
        ABOUT_TO_START(1),
        ONGOING(2),
        END(3);
    }

    companion object {
        private const val ARG_START_TIME = "start_time"
        private const val ARG_END_TIME = "end_time"

        /**
         * Both pre-start stages share one picture and both later stages share the other. imageName
         * must map every stage to the same picture as this function, because bindStage passes the
         * two together.
         */
        fun imageResource(stage: Stage): Int = when (stage) {
            Stage.STILL_PREPARING -> R.drawable.img_collaboration_entrance_preparing
            Stage.ABOUT_TO_START -> R.drawable.img_collaboration_entrance_preparing
            Stage.ONGOING -> R.drawable.img_collaboration_entrance_ongoing
            Stage.END -> R.drawable.img_collaboration_entrance_ongoing
        }

        fun imageName(stage: Stage): String = when (stage) {
            Stage.STILL_PREPARING -> "img_collaboration_entrance_preparing"
            Stage.ABOUT_TO_START -> "img_collaboration_entrance_preparing"
            Stage.ONGOING -> "img_collaboration_entrance_ongoing"
            Stage.END -> "img_collaboration_entrance_ongoing"
        }

        fun titleRes(stage: Stage): Int = when (stage) {
            Stage.STILL_PREPARING -> R.string.title_battle_entrance_prepared_more_than_1_day
            Stage.ABOUT_TO_START -> R.string.title_battle_entrance_prepared
            Stage.ONGOING -> R.string.title_battle_entrance_opened
            Stage.END -> R.string.title_battle_entrance_end
        }

        /**
         * Both times are compared with System.currentTimeMillis, so callers must pass epoch
         * milliseconds.
         */
        fun newInstance(startTime: Long, endTime: Long): CollaborationEntranceFragment {
            val fragment = CollaborationEntranceFragment()
            val args = Bundle()
            args.putLong(ARG_START_TIME, startTime)
            args.putLong(ARG_END_TIME, endTime)
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: CollaborationEntranceBinding? = null
    /**
     * If no arguments are present, both times stay 0, and currentStage then returns END because
     * the clock is always past 0.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    val mActivity: MainActivity?
        get() = activity as? MainActivity

    /**
     * The countdown shows remaining time, with milliseconds truncated to whole seconds. For
     * example, startTime minus now of 3,725,400 ms gives 3725 s, which is formatted as "1:02:05".
     * Earlier than one day before the start, the start date is shown instead.
     */
    private fun countdownText(
        stage: Stage = currentStage(),
        startTime: Long = this.startTime,
        endTime: Long = this.endTime,
        now: Long = System.currentTimeMillis(),
    ): String = when (stage) {
        Stage.STILL_PREPARING -> {
            DateFormatter.format(startTime, "M月d日")
        }
        Stage.ABOUT_TO_START -> {
            DateUtils.formatElapsedTime((startTime - now) / 1000)
        }
        Stage.ONGOING -> {
            DateUtils.formatElapsedTime((endTime - now) / 1000)
        }
        Stage.END -> "終了"
    }

    /**
     * The comparisons are strict. For a start time T, the stage is ABOUT_TO_START from exactly T
     * minus 24 h, ONGOING from exactly T, and END from exactly endTime.
     */
    private fun currentStage(): Stage {
        val now = System.currentTimeMillis()
        return when {
            now < startTime - TimeUnit.DAYS.toMillis(1) -> Stage.STILL_PREPARING
            now < startTime -> Stage.ABOUT_TO_START
            now < endTime -> Stage.ONGOING
            else -> Stage.END
        }
    }

    private fun handleEntranceClick() {
        // A fragment that is not attached has no context, so the click does nothing.
        val context = context ?: return

        when (currentStage()) {
            Stage.STILL_PREPARING, Stage.ABOUT_TO_START ->
                DialogFactory.createTcUnderPreparationDialog(context, startTime).show()

            Stage.ONGOING, Stage.END ->
                mActivity?.openCollaborationFragment()
        }
    }

    /**
     * After onDestroyView the binding is null, and every safe call here becomes a no-op.
     */
    private fun bindStage(stage: Stage = currentStage()) {
        binding?.image?.let { imageView ->
            imageView.loadRemoteImage(
                imageName(stage),
                imageResource(stage),
            )
        }
        binding?.title?.setText(titleRes(stage))
        binding?.countdown?.text = countdownText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            startTime = it.getLong(ARG_START_TIME)
            endTime = it.getLong(ARG_END_TIME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = CollaborationEntranceBinding.inflate(layoutInflater, container, false)

        binding?.image?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // Only a MainActivity host records the analytics event, with the stage at click
                // time, and handles the click.
                mActivity?.let { activity ->
                    AnalyticsEvents.trackCollaborationEntrance(activity, currentStage())
                    handleEntranceClick()
                }
            }
        })

        // Refresh the stage and countdown every second while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            // The loop stops when the view goes below STARTED and starts again on return, so
            // the countdown picks up from the current time. The loop ends when the view is
            // destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (true) {
                    bindStage()
                    delay(1000)
                }
            }
        }

        return binding?.root
    }

    /**
     * Dropping the binding releases the view references once the view is gone.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
