package app.fennetia.sdk.dialog

import android.content.Context
import app.fennetia.sdk.GameManager
import app.member.center.jp.R

class NicknameSaveAction(private val dialog: GameCenterDialog, private val context: Context) : () -> Unit {
    /**
     * Saves the entered nickname when it is non-empty and at most 32 characters;
     * otherwise shows the error message in red.
     */
    private fun saveNickname(): Unit {
        val inputText = dialog.inputText
        // A null or empty name, or one over 32 characters, keeps the dialog open. A name of
        // exactly 32 characters is accepted.
        if (inputText != null && inputText != "" && inputText.length <= 32) {
            GameManager.updateProfileName(context, inputText)
            dialog.dismissWithAnimation()
        } else {
            // The colour is set before the error text, so the error shows in red.
            dialog.setContentColorRes(R.color.color_game_center_red)
            dialog.setContentFromRes(R.string.fennetia_fragment_settings_edit_nickname_error)
        }
    }

    override fun invoke(): Unit = saveNickname()
}
