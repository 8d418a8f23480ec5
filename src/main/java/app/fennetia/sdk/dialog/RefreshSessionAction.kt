/*
 * Ignores its Boolean argument and refreshes the current tutorial step, doing nothing when there
 * is none.
 */
package app.fennetia.sdk.dialog

import app.fennetia.sdk.tutorial.TutorialManager

/** 現在のチュートリアルステップを更新するアクション */
internal object RefreshSessionAction : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        TutorialManager.getCurrentStep()?.refresh()
    }
}
