/*
 * Lists the four battle phases that BattleManager.getBattleState returns, each with an integer
 * value.
 */
package app.fennetia.sdk.battle

enum class BattleStatus2(val value: Int) {
    NO_BATTLE(0),
    PREPARED(1),
    OPENED(2),
    END(3)
}
