/*
 * Holds the optional text of one news sticker entry.
 */
package app.fennetia.sdk.results

data class NewsStickerItem(
    val text: String? = null
)
