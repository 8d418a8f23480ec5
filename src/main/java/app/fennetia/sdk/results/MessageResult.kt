/*
 * Holds one chat message with its sender, channel, user name and timestamp.
 */
package app.fennetia.sdk.results

data class MessageResult(
    val text: String?, val senderId: String?, var time: Long,
    var channelId: String?, var userName: String?
)
