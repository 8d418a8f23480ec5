/*
 * Handles the result of connecting a game. On success it stores the game data, gems, game status
 * and credentials, logs an analytics event and updates the connected-games missions, then tells
 * listeners that this package's connection changed. On failure it logs the server message and
 * shows a toast; no stored state changes.
 */
package app.fennetia.sdk

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.results.GameConnectResult
import kotlin.jvm.internal.Ref

internal class GameConnectCallback(
    private val context: Context,
    private val packageName: String,
    private val username: Ref.ObjectRef<String>,
    private val password: Ref.ObjectRef<String>
) : (GameConnectResult) -> Unit {
    override fun invoke(gameConnectedResult: GameConnectResult) {
        if (gameConnectedResult.status == "SUCCESS") {
            Log.d("UpgradeRelated","connect success, game data = "+gameConnectedResult.gameData);
            // Game data is saved only when the server sent some, so existing data is not
            // overwritten with null.
            if(gameConnectedResult.gameData != null) {
                AccountUtils.saveGameData(context, gameConnectedResult.gameData,packageName)
            }
            AccountUtils.setGems(context, gameConnectedResult.gems)
            AccountUtils.updateGamesStatus(context, gameConnectedResult.gameStatus)
            // Conflict credentials from the server take precedence over the ones entered locally.
            if(gameConnectedResult.gameConflictInfo != null) {
                AccountUtils.setGameUserName(context, packageName, gameConnectedResult.gameConflictInfo.username)
                AccountUtils.setGamePassword(context, packageName, gameConnectedResult.gameConflictInfo.password)
            } else if (username.element!= null && username.element != "") {
                AccountUtils.setGameUserName(context, packageName, username.element)
                AccountUtils.setGamePassword(context, packageName, password.element)
            }
            val paramsBundle = Bundle()
            paramsBundle.putString("package_name", packageName)
            GameUtils.logEvent(context, "connect_game_success", paramsBundle)
            AccountUtils.saveGamesStatusList2(context, gameConnectedResult.gamesStatusList)

            // Listeners receive true whenever a games status list was returned, whatever it
            // contains.
            val bHasWinner = gameConnectedResult.gamesStatusList != null

            // missions of type 7 track the number of connected games
            val connectedGames = AccountUtils.countConnectedGames(context)
            val missionBeanList = AccountUtils.getStoredMissions(context)
            for (mission in missionBeanList) {
                if (mission.missionType.toInt() == 7) {
                    mission.currentNum = connectedGames
                }
            }
            AccountUtils.saveMissionList(context, missionBeanList)

            GameUtils.showWithDelay(context, 500, 200)

            for (listener in GameManager.listeners) {
                listener.onGameConnectStateChanged(packageName, bHasWinner)
            }
        } else {
            Log.d("GameCenter", "build server return fail. msg = "+gameConnectedResult.msg)
            Toast.makeText(context,"Oops, something went wrong. Build fail",
                Toast.LENGTH_SHORT).show()
        }
    }

}
