/*
 * Holds one process-wide Volley request queue, shared by all request tasks. The manager is created
 * on first use, and the queue is created on the first add.
 */
package app.request

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class RequestManager(context: Context) {

    /**
     * The queue is built from the application context, so it is not tied to any one activity's
     * lifetime.
     */
    private val queue: RequestQueue by lazy { Volley.newRequestQueue(context.applicationContext) }

    fun <T> add(req: Request<T>) {
        queue.add(req)
    }

    companion object {
        @Volatile
        private var instance: RequestManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set. The
         * context matters only on the first call; later callers' contexts are ignored.
         */
        fun getOrCreate(context: Context): RequestManager {
            return instance ?: synchronized(this) {
                instance ?: RequestManager(context).also { instance = it }
            }
        }
    }
}
