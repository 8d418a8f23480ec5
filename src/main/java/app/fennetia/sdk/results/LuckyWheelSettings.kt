/*
 * Holds the ordered wheel slots; it is open so the mail wheel settings can extend it.
 */
package app.fennetia.sdk.results

open class LuckyWheelSettings(
    var items: ArrayList<LuckyWheelItem> = ArrayList()
)
