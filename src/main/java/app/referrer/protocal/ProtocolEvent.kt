package app.referrer.protocal

import org.json.JSONObject

/** A named event with its parameters, as ProtocolClient sends it. */
class ProtocolEvent(val name: String, val params: Map<String, Any?>) {
    fun toJson(): JSONObject = JSONObject().put("event", name).put("params", JSONObject(params))
}
