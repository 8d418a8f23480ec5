/*
 * Handles debounced taps on the random-play entry. It records today's date as the day random play
 * was clicked and logs a random_play event with the connected count and package. It then plays the
 * mission-complete sound and launches that package's game.
 */
package app.fennetia.sdk.mainisle

import android.content.Context
import android.os.Bundle
import android.view.View
import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.GameManager
import app.fennetia.sdk.account.AccountUtils
import app.fennetia.sdk.click.DebouncedClickListener
import app.member.center.jp.R

/** 首頁隨機遊戲點擊 Listener */
internal class RandomPlayClickListener(
    private val connectedNum: Int,
    private val packageName: String,
    private val context: Context,
    private val fragment: MainIsleFragment
) : DebouncedClickListener() {
    override fun onDebouncedClick(v: View) {
        val bundle = Bundle()
        bundle.putInt("connected_num", connectedNum)
        bundle.putString("package_name", packageName)
        AccountUtils.setHasClickRandomPlay(context, DateFormatter.getTodayString())
        DateFormatter.logEvent(context, "random_play", bundle)

        // With no activity found, the sound is skipped, but the game still launches.
        getMActivityOf(fragment)?.playSound(R.raw.sound_effect_mission_complete)
        GameManager.launchGame(context, packageName)
    }
}
