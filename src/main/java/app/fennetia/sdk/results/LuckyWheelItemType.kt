/*
 * Classifies the reward a wheel slot grants; LuckyWheelItem maps its numeric codes to these
 * values.
 */
package app.fennetia.sdk.results

enum class LuckyWheelItemType {
    GEMS, DOLLARS, GIFT_GEMS_BACK
}
