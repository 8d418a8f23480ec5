/*
 * One FAQ entry with its numeric id, question and answer text.
 */
package app.fennetia.sdk.results

data class FaqItem(
    val id: Int,
    val answer: String,
    val question: String
)
