/*
 * Records one entry: an IP, a user item and a time, each nullable.
 */
package app.fennetia.sdk.results

data class EntryItem(
    val ip: String?,
    val user: UserItem?,
    val time: String?
)
