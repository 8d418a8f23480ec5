package app.referrer.protocal

import org.json.JSONObject

/** Builds the envelope an event is sent in: the time it was sent. */
class ProtocolRequestBuilder {
    fun build(): JSONObject = JSONObject().put("sentAt", System.currentTimeMillis())
}
