/*
 * Pairs a name with an image string, both defaulting to empty.
 */
package app.fennetia.sdk.results

data class DrawablesBean(
    val name: String = "",
    val image: String = ""
)
