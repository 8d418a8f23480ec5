package app.fennetia.sdk

import android.os.Handler
import android.os.Looper

object UiThread {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [block] now on the main thread, else posts it there. */
    fun run(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
