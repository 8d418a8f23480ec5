/*
 * Uninstall result carrying only a status string parsed from the response.
 */
package app.fennetia.sdk.results

data class UninstalledGameResult(
    val status: String
)
