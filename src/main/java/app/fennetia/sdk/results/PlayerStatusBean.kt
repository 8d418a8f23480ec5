/*
 * Wraps a player's status as one required integer with no default.
 */
package app.fennetia.sdk.results

data class PlayerStatusBean(
  // 宝石数
  val gems: Int
)
