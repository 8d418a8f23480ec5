package app.iaa

/**
 * What a loaded IAA reports to LinkWebClient.onEvent: its id, url and title (HTML IAAs), type and
 * priority (1 image, 2 HTML), which the click log sends as the format.
 */
interface AdResult {
    val id: Int
    val url: String?
    val title: String?
    val type: String
    val priority: Int
    val format: Int get() = priority
    val iaaUrl: String? get() = url
}
