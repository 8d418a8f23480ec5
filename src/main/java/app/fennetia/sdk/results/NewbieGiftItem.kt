/*
 * Gives the gem count of a newcomer gift, which is zero by default.
 */
package app.fennetia.sdk.results

data class NewbieGiftItem(
	val gems: Int = 0
)
