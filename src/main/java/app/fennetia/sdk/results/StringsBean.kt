/*
 * Holds a plain pair of name and value strings, both defaulting empty.
 */
package app.fennetia.sdk.results

data class StringsBean(
    val name: String = "",
    val value: String = ""
)
