/*
 * Claims a piggy bank reward or fetches piggy bank status from the server, using the event id of
 * the piggy bank stored through AccountUtils. Each suspend call stores the returned piggy bank
 * locally and returns it only when the result status is SUCCESS. Any other status, or any
 * exception, is logged through DateFormatter.logException and gives null. A claim also stores the
 * giveaways center status from its result.
 */
package app.fennetia.sdk.piggybank

import android.content.Context
import android.util.Log
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.PiggyBank

internal object PiggyBankManager {

    suspend fun claimPiggyBankReward(context: Context): PiggyBank? {
        return try {
            // With no stored piggy bank there is no event id to claim, so this returns null
            // without making a request.
            val piggyBank = AccountUtils.getPiggyBank(context) ?: return null
            val result = ClaimPiggyBankRewardControl.claim(
                context = context,
                piggyBankEventId = piggyBank.eventId,
            )
            if (result.status != "SUCCESS") {
                DateFormatter.logException(
                    Exception(
                        "GameManager PiggyBankStatusResult status(${result.status}), exception(${result.exception})"
                    )
                )
                return null
            }

            AccountUtils.setPiggyBank(context, result.piggyBank)
            AccountUtils.setGiveawaysCenterStatus(context, result.giveawaysCenterStatus)
            result.piggyBank
        } catch (e: Exception) {
            DateFormatter.logException(Exception("PiggyBankManager.claimPiggyBankReward: ${e.message}"))
            null
        }
    }

    suspend fun getPiggyBankStatusFromServer(
        context: Context,
        eventId: Int = AccountUtils.getPiggyBank(context)?.eventId ?: -1
    ): PiggyBank? {
        Log.d("PiggyBankManager", "getPiggyBankStatusFromServer, eventId = $eventId")

        if (eventId < 0) {
            return null
        }

        return try {
            val result = GetPiggyBankStatusControl.fetch(
                context = context,
                piggyBankEventId = eventId,
            )
            Log.d("GameManager", "GetPiggyBankStatusResult status(${result.status}), ${result.piggyBank}")

            if (result.status != "SUCCESS") {
                DateFormatter.logException(
                    Exception(
                        "GameManager PiggyBankStatusResult status(${result.status}), exception(${result.exception})"
                    )
                )
                return null
            }

            AccountUtils.setPiggyBank(context, result.piggyBank)
            result.piggyBank
        } catch (e: Exception) {
            DateFormatter.logException(Exception("PiggyBankManager.getPiggyBankStatusFromServer: ${e.message}"))
            null
        }
    }
}
