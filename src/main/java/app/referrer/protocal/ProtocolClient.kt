/*
 * Sends an event to the statistics log: send copies the envelope's keys onto the event's JSON and
 * passes the result to ActionLogTask with the application context. getInstance builds one shared
 * client the first time it is called.
 */
package app.referrer.protocal

import android.content.Context
import app.request.ActionLogTask
import org.json.JSONObject

/** Sends events to the promotion server's statistics log. */
class ProtocolClient private constructor(private val context: Context) {
    fun send(request: JSONObject, event: ProtocolEvent) {
        val body = event.toJson()
        // A key present in both takes the request's value; an envelope from ProtocolRequestBuilder
        // adds sentAt beside event and params.
        request.keys().forEach { body.put(it, request.get(it)) }
        ActionLogTask().execute(context, body)
    }

    companion object {
        @Volatile private var instance: ProtocolClient? = null

        /**
         * Double-checked locking on the volatile field, so concurrent first calls still build only
         * one client, and it holds the application context rather than the caller's.
         */
        fun getInstance(context: Context): ProtocolClient? =
            instance ?: synchronized(this) { instance ?: ProtocolClient(context.applicationContext).also { instance = it } }
    }
}
