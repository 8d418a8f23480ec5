/*
 * Shows a five-star rating prompt whose reply text, mascot image, button labels and store target
 * change with the number of stars tapped. Construction connects each star to setRating, fills the
 * title and the starting reply for rating 0, and preloads the mascot images. The buttons only
 * become visible and get click listeners on the first star tap, through showButtons. Every rating
 * first passes through getRatingLevel, which turns it into a level from 0 to 3. The image, texts
 * and store choice all read that level, so the server region changes which texts and store a given
 * star count gets.
 */
package app.fennetia.sdk.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.animation.ViewAnimations
import app.fennetia.sdk.click.DebouncedClickListener
import app.member.center.jp.R
import com.squareup.picasso.Picasso

class FiveStarsDialog(context: Context) : GameCenterDialog(context) {
    companion object

    /**
     * Number of solid stars: 0 until the first tap, then 1–5. The positive button reads it when
     * clicked, so it uses the latest tap.
     */
    var rating: Int = 0
        private set

    /**
     * Must stay above the findViewById properties, which read it through dialogView in
     * declaration order.
     */
    private var rootView: View = layoutInflater.inflate(R.layout.dialog_five_stars, null)
    private val replyText: TextView? = dialogView.findViewById(R.id.uiDialogReply)
    private val positiveButton: TextView? = dialogView.findViewById(R.id.uiDialogButtonPositive)
    private val negativeButton: TextView? = dialogView.findViewById(R.id.uiDialogButtonNegative)
    private val dismissButton: ImageView? = dialogView.findViewById(R.id.uiDialogDismissButton)
    private val ratingImage: ImageView? = dialogView.findViewById(R.id.uiDialogImage)
    private val titleView: TextView? = dialogView.findViewById(R.id.uiDialogTitle)
    /**
     * Order matters: index i is the star for rating i + 1, and setRating fills every index below
     * the rating with a solid star.
     */
    private val starViews: ArrayList<ImageView> = arrayListOf<ImageView>(
        dialogView.findViewById(R.id.uiDialogStar0),
        dialogView.findViewById(R.id.uiDialogStar1),
        dialogView.findViewById(R.id.uiDialogStar2),
        dialogView.findViewById(R.id.uiDialogStar3),
        dialogView.findViewById(R.id.uiDialogStar4)
    )

    init {
        for (i in starViews.indices) {
            // Each pass captures its own i, so tapping the third star (index 2) sets rating 3.
            DateFormatter.setClickAction(starViews[i]) {
                this.setRating(i + 1)
            }
        }

        DateFormatter.setCloseClickAction(dismissButton) { dismissWithAnimation() }

        if (titleView != null) {
            titleView.text = HtmlCompat.fromHtml(getTitleText(), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
        if (replyText != null) {
            // Rating is still 0 here, so level 0 picks the origin reply.
            replyText.text = HtmlCompat.fromHtml(getReplyText(rating), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
        if (ratingImage != null) {
            // With rating 0 the level is 0, which falls to the else branches: the blink image on
            // the Japan server and the gift image elsewhere.
            Picasso.get().load(getImageResource(rating)).into(ratingImage)

            // Prefetch the images for the other rating levels
            ratingImage.post {
                // Ratings 1, 3 and 5 give levels 1, 2 and 3 under both server tables, so these
                // three loads cover every image a star tap can choose.
                Picasso.get().load(getImageResource(1)).fetch()
                Picasso.get().load(getImageResource(3)).fetch()
                Picasso.get().load(getImageResource(5)).fetch()
            }
        }
    }

    /**
     * The setter only swaps the root view. The view fields above were looked up once during
     * construction and keep pointing into the first inflated layout.
     */
    override var dialogView: View
        get() = rootView
        set(value) {
            this.rootView = value
        }

    /**
     * The buckets differ by region. Rating 4 is level 2 (low) on the Japan server but level 3
     * (high) elsewhere. Rating 2 is level 1 on Japan and level 2 elsewhere. Any value outside 1–5,
     * including the starting 0, is level 0.
     */
    private fun getRatingLevel(rating: Int): Int {
        return if (AccountUtils.isJapanServer()) {
            when (rating) {
                1, 2 -> 1
                3, 4 -> 2
                5 -> 3
                else -> 0
            }
        } else {
            when (rating) {
                1 -> 1
                2, 3 -> 2
                4, 5 -> 3
                else -> 0
            }
        }
    }

    private fun getImageResource(rating: Int): Int {
        if (AccountUtils.isJapanServer()) {
            return when (getRatingLevel(rating)) {
                1 -> R.drawable.img_kenken_cry
                2 -> R.drawable.img_kenken_blink
                3 -> R.drawable.img_kenken_happy
                else -> R.drawable.img_kenken_blink
            }
        } else {
            // Levels 1 and 2 share the cry image. The else branch, reached only at level 0, shows
            // the gift image.
            return when (getRatingLevel(rating)) {
                1, 2 -> R.drawable.img_tora_cry
                3 -> R.drawable.img_tora_love
                else -> R.drawable.img_tora_gift
            }
        }
    }

    private fun getReplyText(rating: Int): String {
        // Only level 3 gets the high reply. Levels 1 and 2 share the low reply, and level 0 keeps
        // the origin text shown before any tap.
        return when (getRatingLevel(rating)) {
            0 -> AccountUtils.getRemoteString(context, "5_stars_dialog_reply_origin", "")
            3 -> AccountUtils.getRemoteString(context, "5_stars_dialog_reply_high", "")
            else -> AccountUtils.getRemoteString(context, "5_stars_dialog_reply_low", "")
        }
    }

    /**
     * Level 3 selects the high label and levels 0–2 the low one; getNegativeButtonText below
     * follows the same split.
     */
    private fun getPositiveButtonText(rating: Int): String {
        return if (getRatingLevel(rating) == 3) {
            AccountUtils.getRemoteString(context, "5_stars_dialog_positive_button_high", "")
        } else {
            AccountUtils.getRemoteString(context, "5_stars_dialog_positive_button_low", "")
        }
    }

    private fun getNegativeButtonText(rating: Int): String {
        return if (getRatingLevel(rating) == 3) {
            AccountUtils.getRemoteString(context, "5_stars_dialog_negative_button_high", "")
        } else {
            AccountUtils.getRemoteString(context, "5_stars_dialog_negative_button_low", "")
        }
    }

    private fun getTitleText(): String {
        return AccountUtils.getRemoteString(context, "5_stars_dialog_title", "")
    }

    /**
     * Refreshes the stars, buttons, reply and image on every tap, even a repeat of the same
     * rating. For example, rating 3 makes indices 0–2 solid and 3–4 hollow.
     */
    private fun setRating(rating: Int) {
        this.rating = rating

        for (i in starViews.indices) {
            if (i < rating) {
                // noFade skips Picasso's fade-in, so the stars switch at once.
                Picasso.get().load(R.drawable.img_review_star_solid).noFade().into(starViews[i])
            } else {
                Picasso.get().load(R.drawable.img_review_star_hollow).noFade().into(starViews[i])
            }
        }

        // Runs on every tap and replaces both click listeners each time.
        showButtons()
        if (replyText != null) {
            replyText.text = HtmlCompat.fromHtml(getReplyText(rating), HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
        if (positiveButton != null) {
            positiveButton.text = getPositiveButtonText(rating)
        }
        if (negativeButton != null) {
            negativeButton.text = getNegativeButtonText(rating)
        }

        Picasso.get().load(getImageResource(rating)).into(ratingImage)
        if (ratingImage != null) {
            ViewAnimations.createBounceAnimator(ratingImage, 30F).start()
        }
    }

    private fun showButtons() {
        if (positiveButton != null) {
            positiveButton.visibility = View.VISIBLE
        }
        if (negativeButton != null) {
            negativeButton.visibility = View.VISIBLE
        }

        // The negative button only closes the dialog.
        negativeButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                dismissWithAnimation()
            }
        })

        // Dismisses first, then sends level-3 ratings to openRatingStore and all others to
        // openAppStore. The level is worked out from the current rating when the click happens.
        positiveButton?.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                dismissWithAnimation()
                val context = context
                if (getRatingLevel(rating) == 3) {
                    DateFormatter.openRatingStore(context)
                } else {
                    DateFormatter.openAppStore(context)
                }
            }
        })
    }
}
