package app.fennetia.sdk.results

/**
 * The status string of a gift entry answer (GiftParticipateResult.status).
 */
enum class GiftParticipateStatus(val value: String) {
    SUCCESS("SUCCESS"),
    CLOSED("CLOSED"),
    FAILED("FAILED")
}
