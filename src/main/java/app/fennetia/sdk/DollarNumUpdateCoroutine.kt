package app.fennetia.sdk

import kotlinx.coroutines.delay

/** Animates the dollar counter, updates the hint, then schedules the next dollar update. */
internal suspend fun dollarNumUpdateCoroutine(
    mainActivity: MainActivity,
    hasBattle: Boolean,
    battlePrize: Float
) {
    // Preparation must come before animateNum, and happens only when there is a battle.
    if (hasBattle) {
        MainActivity.prepareDollarAnimation(mainActivity)
    }
    val binding = mainActivity.mBinding
    binding.uiDollarContainer.dollarCount.animateNum(battlePrize, hasBattle)
    mainActivity.mBinding.uiDollarContainer.hint.setVisibility(
        MainActivity.getDollarHintVisibility(mainActivity)
    )
    // Waits 500 ms before reporting the update as done.
    delay(500)
    MainActivity.onDollarUpdateDone(mainActivity)
}
