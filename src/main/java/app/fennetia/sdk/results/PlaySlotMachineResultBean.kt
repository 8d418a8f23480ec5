/*
 * Carries one slot machine play's name with its gem, dollar and ticket amounts.
 */
package app.fennetia.sdk.results

data class PlaySlotMachineResultBean(
    val name: String = "",
    val gems: Int = 0,
    val dollar: Float = 0.0F,
    val tickets: Int = 0
)
