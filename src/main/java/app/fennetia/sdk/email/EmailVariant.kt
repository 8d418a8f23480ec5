/*
 * Seven email variants mapped to string codes from 0 to 6.
 */
package app.fennetia.sdk.email

enum class EmailVariant(val code: String) {
    V1("0"),
    V2("1"),
    V3("2"),
    V4("3"),
    V5("4"),
    V6("5"),
    V7("6"),
}
