/*
 * Reveals text one character at a time: startWriting hides the whole text with a transparent span
 * and posts TextWriterTicker on a Handler, which recolors a growing prefix every characterDelay
 * milliseconds and then calls finishWriting. currentIndex, characterDelay and handler are shared
 * with the ticker, and writing is true between start and finish.
 */
package app.fennetia.sdk.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class TextWriter(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    internal var currentIndex = 0

    internal var characterDelay: Long = 50

    internal val handler = Handler()
    var writing = false
        private set
    private var endListener: OnWritingEndListener? = null

    private var writeRunnable = TextWriterTicker(
        this
    )

    fun finishWriting() {
        writing = false
        // Dropping the pending tick lets this be called early to skip ahead; the text is then
        // shown whole before the listener runs.
        handler.removeCallbacks(writeRunnable)
        val spanText = text as Spannable
        spanText.setSpan(ForegroundColorSpan(textColors.defaultColor), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        endListener?.onWritingEnd()
    }

    fun startWriting(text: CharSequence?) {
        if (text == null) return

        // Resetting the index and removing any pending tick below restart the reveal when a write
        // is already running.
        currentIndex = 0
        setText(text, TextView.BufferType.SPANNABLE)
        // hide the whole text; the ticker reveals it character by character
        val spanText = getText() as Spannable
        spanText.setSpan(ForegroundColorSpan(Color.TRANSPARENT), 0, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        handler.removeCallbacks(writeRunnable)
        handler.postDelayed(writeRunnable, characterDelay)
        writing = true
    }

    fun setCharacterDelay(delay: Long) {
        characterDelay = delay
    }

    fun setOnWritingEndListener(listener: OnWritingEndListener?) {
        endListener = listener
    }

    interface OnWritingEndListener {
        fun onWritingEnd()
    }
}
