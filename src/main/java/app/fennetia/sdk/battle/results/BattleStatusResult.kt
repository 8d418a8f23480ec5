/*
 * Pairs a status string with a BattleStatus payload, typed as BattleInfo.
 */
package app.fennetia.sdk.battle.results

data class BattleStatusResult(val status: String, val result: BattleStatus) : BattleInfo()
