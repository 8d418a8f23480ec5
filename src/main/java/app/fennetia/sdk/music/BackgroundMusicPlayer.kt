/*
 * Keeps one shared looping MediaPlayer for background music, created on the first play and dropped
 * by release, after which the next play creates a fresh one. IllegalStateException from player
 * calls is logged rather than thrown.
 */
package app.fennetia.sdk.music

import android.content.Context
import android.media.MediaPlayer

import app.fennetia.sdk.DateFormatter
import app.fennetia.sdk.account.AccountUtils

object BackgroundMusicPlayer {

    private var player: MediaPlayer? = null
    private val TAG = "BackgroundMusicPlayer"

    fun init(context: Context, resId: Int) {
        try {
            // If creation fails and returns null, player stays null and the later calls do
            // nothing.
            player = MediaPlayer.create(context, resId)
        } catch (e: IllegalStateException) {
            DateFormatter.logException(Exception("$TAG.init, ${e.message}"))
        }
    }

    fun playBackgroundSound(context: Context, resId: Int) {
        try {
            if (player == null) {
                // resId is used only when creating the player, so a later call with a different
                // resId keeps playing the existing sound.
                init(context, resId)
            }
            val volume = AccountUtils.getBackgroundSoundVolume(context)
            // A null stored volume leaves the player at its current volume.
            volume?.let {
                player?.setVolume(volume, volume)
            }
            player?.isLooping = true
            player?.start()
        } catch (e: IllegalStateException) {
            DateFormatter.logException(Exception("$TAG.playBackgroundSound, ${e.message}"))
        }
    }

    fun release() {
        player?.release()
        // Nulling the player lets the next playBackgroundSound create a new one instead of using a
        // released player.
        player = null
    }

    fun setBackgroundSoundVolume(volume: Float?) {
        if (volume == null) {
            return
        }
        try {
            player?.setVolume(volume, volume)
        } catch (e: IllegalStateException) {
            DateFormatter.logException(Exception("$TAG.setBackgroundSoundVolume, ${e.message}"))
        }
    }

    fun pauseBackgroundSound() {
        try {
            player?.pause()
        } catch (e: IllegalStateException) {
            DateFormatter.logException(Exception("$TAG.stopBackgroundSound, ${e.message}"))
        }
    }

}
