/*
 * Each run shows characters 0 until currentIndex, then increments it; for "abc" the fourth run
 * shows all three, the index reaches 4 and writing finishes.
 */
package app.fennetia.sdk.view

import android.text.Spannable
import android.text.style.ForegroundColorSpan

internal class TextWriterTicker(private val writer: TextWriter) : Runnable {
    override fun run() {
        val spanText = writer.text as Spannable
        spanText.setSpan(
            ForegroundColorSpan(writer.textColors.defaultColor),
            0, writer.currentIndex++, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        if (writer.currentIndex <= writer.text.length) {
            writer.handler.postDelayed(this, writer.characterDelay)
        } else {
            writer.finishWriting()
        }
    }
}
