/*
 * Selects which list a gift list view loads: the user's wins or their entries.
 */
package app.fennetia.sdk.giftlist

enum class GiftListType {
    WINS,
    ENTRIES
}
