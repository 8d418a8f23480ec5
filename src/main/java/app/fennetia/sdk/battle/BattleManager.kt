/*
 * Works out the battle's phase from the stored server region, island status, battle id and start
 * and end times, and uses that phase to pick dialogs, compute the countdown and decide whether the
 * battle screen opens. Rule and result texts come from remote strings, with bundled resources as
 * fallbacks. getCurrentBattleStatus fetches the latest result and writes it back through
 * AccountUtils, and the other methods read whatever was stored last, keeping no state of their
 * own.
 */
package app.fennetia.sdk.battle

import android.content.Context
import android.util.Log
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.MainActivity
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.battle.BattleStatus2.*
import app.fennetia.sdk.dialog.DialogFactory
import app.member.center.jp.R

object BattleManager {

    private val TAG = BattleManager::class.java.simpleName

    /**
     * The checks run in order and the first match returns NO_BATTLE; the times are compared only
     * when the battle id is non-negative. Both bounds are strict, so a moment equal to the start
     * time is OPENED and one equal to the end time is END.
     */
    fun getBattleState(context: Context): BattleStatus2 {
        return if (AccountUtils.isCenterUSServer()) {
            NO_BATTLE
        } else if (AccountUtils.getIslandStatus(context) == 0) {
            NO_BATTLE
        } else if (AccountUtils.getCurrentBattleId(context) < 0) {
            NO_BATTLE
        } else {
            val battleStartTime = AccountUtils.getCurrentBattleStartTime(context)
            val battleEndTime = AccountUtils.getCurrentBattleEndTime(context)

            val now = System.currentTimeMillis()

            if (now < battleStartTime) {
                PREPARED
            } else if (now < battleEndTime) {
                OPENED
            } else {
                END
            }
        }
    }

    fun getBattleRule(context: Context): String {
        // A remote value of exactly "default" counts as unset and is replaced by the bundled text,
        // the same pattern getSimpleBattleRule follows.
        var battleRule = AccountUtils.getRemoteString(context, "battle_rule", "default")

        if (battleRule == "default") {
            battleRule = context.getString(R.string.battle_rule_default)
        }

        return battleRule
    }

    fun getSimpleBattleRule(context: Context): String {
        var battleRule = AccountUtils.getRemoteString(context, "simple_battle_rule", "default")

        if (battleRule == "default") {
            battleRule = context.getString(R.string.simple_battle_rule_default)
        }

        return battleRule
    }

    /**
     * Picks one of four remote texts by the winner and participant flags, each falling back to a
     * local string. Only the winner-and-participant text has #PERCENT replaced, using
     * calculateDuration's result.
     */
    fun getBattleResultWords(context: Context, isWinner: Boolean, isParticipant: Boolean, value: Int, total: Int): String {
        if (isWinner && isParticipant) {
            val defaultString = context.getString(R.string.text_dialog_battle_kenken_words_t_t)
            return AccountUtils.getRemoteString(context, "kenken_words_dialog_battle_result_t_t", defaultString).replace("#PERCENT", calculateDuration(value, total).toString())
        } else if (isWinner && !isParticipant) {
            val defaultString = context.getString(R.string.text_dialog_battle_kenken_words_t_f)
            return AccountUtils.getRemoteString(context, "kenken_words_dialog_battle_result_t_f", defaultString)
        } else if (!isWinner && isParticipant) {
            val defaultString = context.getString(R.string.text_dialog_battle_kenken_words_f_t)
            return AccountUtils.getRemoteString(context, "kenken_words_dialog_battle_result_f_t", defaultString)
        } else {
            val defaultString = context.getString(R.string.text_dialog_battle_kenken_words_f_f)
            return AccountUtils.getRemoteString(context, "kenken_words_dialog_battle_result_f_f", defaultString)
        }
    }

    /**
     * The bands use integer division of total. With total 12, a value of 10 or more gives 3, 7 to
     * 9 gives 7, 3 to 6 gives 15, and below 3 gives 30.
     */
    private fun calculateDuration(value: Int, total: Int): Int {
        return if (value < (total * 10 / 12)) {
            if (value >= (total * 7 / 12)) {
                7
            } else if (value >= (total * 3 / 12)) {
                15
            } else {
                30
            }
        } else {
            3
        }
    }

    fun isBattleAvailable(context: Context): Boolean = getBattleState(context) != NO_BATTLE

    /**
     * 获取大逃杀倒计时时间
     */
    fun getRemainingTime(context: Context): Long {
        val currState = getBattleState(context)

        // The result is zero in every phase except OPENED. In OPENED the end time was still ahead
        // when the state was read, so the result is normally positive.
        return if (currState != OPENED) {
            0L
        } else {
            val battleEndTime = AccountUtils.getCurrentBattleEndTime(context)

            battleEndTime - System.currentTimeMillis()
        }
    }

    /**
     * 获取战斗结果
     */
    suspend fun getCurrentBattleStatus(context: Context) {
        // Any exception thrown inside, including one from the fetch, is only logged, and the
        // stored battle data stays unchanged.
        try {
            val accountId = AccountUtils.getCurrentBattleId(context)

            val result = DateFormatter.retry(2) {
                GetBattleStatusControl.fetchBattleStatus(context, accountId)
            }

            Log.d(TAG, "getBattleStatus with battleId = $accountId, result = $result")

            if (result.status == "SUCCESS") {
                // 记录战斗结果数据; a reply without the battle's id keeps the stored battle.
                if (result.id >= 0) AccountUtils.setBattleInfo(context, result)

                // This is stored on every SUCCESS reply, even when the battle info above was
                // skipped.
                AccountUtils.setCurrentBattleStatus(context, result.result)
            }
        } catch (e: Exception) {
            DateFormatter.logException(Exception("$TAG getBattleStatus. ${e.message}"))
        }
    }

    fun handleBattleClick(mainActivity: MainActivity) {
        // Clicks do nothing on servers this check rejects.
        if (!AccountUtils.isJapanOrTestServer()) {
            return
        }

        when (getBattleState(mainActivity)) {
            NO_BATTLE -> {
                DialogFactory.createNoBattleDialog(mainActivity).show()
            }
            PREPARED -> {
                val battleTime = AccountUtils.getCurrentBattleStartTime(mainActivity)
                val rewards = AccountUtils.getCurrentBattleRewards(mainActivity)

                // The dialog shows the larger of the winner and participant passive gem
                // multipliers.
                val multiplier = rewards.getMaxPassiveGemsLimitMultiplier()

                DialogFactory.createBattleSleepDialog(mainActivity, multiplier, battleTime).show()
            }
            // Both a running and a finished battle open the battle screen instead of a dialog.
            OPENED,
            END -> {
                mainActivity.showBattleFragment()
            }
        }
    }

    fun showBattleRewards(context: Context) {
        val rewards = AccountUtils.getCurrentBattleRewards(context)

        val battleInvitationDialog = DialogFactory.createBattleInvitationDialog(context, AccountUtils.getCurrentBattleEndTime(context), rewards.getMaxPassiveGemsLimitMultiplier(), rewards.passiveGemsLimitMultiplierDuration)
        battleInvitationDialog.show()

        // The flag is set only after show() has been called for this dialog.
        AccountUtils.setHasShownBattleInvitationDialog(context, true)
    }
}
