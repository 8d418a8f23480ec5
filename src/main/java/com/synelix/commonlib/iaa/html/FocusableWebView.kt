/*
 * A WebView that calls itself a text editor and takes focus on touch, so fields in the loaded page
 * can receive keyboard input. The HTML dialog code sets its pending-load flag and dialog
 * reference.
 */
package com.synelix.commonlib.iaa.html

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class FocusableWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {
    @JvmField
    var initialLoadPending: Boolean = true
    @JvmField
    var dialog: Dialog? = null
    fun loadBlank() {
        loadUrl("about:blank")
    }

    /**
     * Returning true lets the input method treat this view as an editor and bring up the soft
     * keyboard.
     */
    override fun onCheckIsTextEditor(): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action

        // Request focus on touch so that editable content in the page can receive input.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !hasFocus()) {
            requestFocus()
        }
        return super.onTouchEvent(event)
    }

    companion object
}
