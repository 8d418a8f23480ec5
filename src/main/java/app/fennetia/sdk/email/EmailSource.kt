/*
 * Sources of an email prompt, each carrying a numeric string code.
 */
package app.fennetia.sdk.email

enum class EmailSource(val code: String) {
    LOGIN("0"),
    MISSION("1"),
    TUTORIAL("2"),
    WINNER("3"),
}
