/*
 * Describes a counted event with an optional time window, and turns it into a lookup key and a
 * span in milliseconds.
 */
package app.fennetia.sdk.analytics

data class EventBean(
    private val eventType: String = "",
    val targetNum:Int = 0,
    val timeAllowed: Long = 0, // 时间范围
    private val timeUnit: String = "d", // 单位
) {
    fun buildKey(): String{
        val key = "${eventType}_$targetNum"
        // A window of -1 drops the time suffix: ("x", 3, -1) gives "x_3", while ("x", 3, 5) gives
        // "x_3_5d".
        return if (timeAllowed != -1L){
            "${key}_$timeAllowed${timeUnit}"
        }else{
            "${key}"
        }
    }
    fun toMillis(): Long {
        return when (timeUnit) {
            "d" -> timeAllowed * 24 * 60 * 60 * 1000
            "h" -> timeAllowed * 60 * 60 * 1000
            "m" -> timeAllowed * 60 * 1000
            "s" -> timeAllowed * 1000
            else -> timeAllowed
        }
    }
}
