/*
 * Names the views of the gift detail and dialog layouts as compile-time constant ids, so callers
 * get each integer inlined. Every name but one is the R.id of the same name.
 */
package app.ui

import app.member.center.jp.R

/**
 * View ids of the gift detail and dialog layouts, each the R.id of the same name (except as noted).
 */
object ViewIds {
    const val deliveryButton = R.id.deliveryButton
    const val deliverySection = R.id.deliverySection
    const val descriptionText = R.id.descriptionText
    const val descriptionTitle = R.id.descriptionTitle
    const val detailSection = R.id.detailSection
    const val disclaimerButton = R.id.disclaimerButton
    const val disclaimerDivider = R.id.disclaimerDivider
    /**
     * entryList and winnerList are separate ids, as are entrySection and winnerSection.
     */
    const val entryList = R.id.entryList
    const val entrySection = R.id.entrySection
    const val giftImage = R.id.giftImage
    const val giftName = R.id.giftName
    const val moreWinnersText = R.id.moreWinnersText
    const val nicknameText = R.id.nicknameText
    const val restrictionText = R.id.restrictionText
    const val restrictionTitle = R.id.restrictionTitle
    const val rulesButton = R.id.rulesButton
    const val shopButton = R.id.shopButton
    const val timeText = R.id.timeText
    /**
     * Also reached as AppResourceIds.codeEditText, so both constants find the same field.
     */
    const val uiInputText = R.id.uiInputText
    // power_recover_animation's FrameAnimationView, looked up as uiPowerRecoverFrameAnimationView
    const val uiPowerRecoverAnimation = R.id.uiPowerRecoverFrameAnimationView
    /**
     * winnerCountText, winnerNamesText and moreWinnersText are three separate ids.
     */
    const val winnerCountText = R.id.winnerCountText
    const val winnerList = R.id.winnerList
    const val winnerNamesText = R.id.winnerNamesText
    const val winnerSection = R.id.winnerSection
}
