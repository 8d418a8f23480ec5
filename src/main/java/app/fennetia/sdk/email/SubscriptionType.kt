/*
 * Email subscription types, sent as string codes from 0 to 5.
 */
package app.fennetia.sdk.email

enum class SubscriptionType(val code: String) {
    NORMAL("0"),
    IAA("1"),
    PROMOTE("2"),
    REVISE("3"),
    ONBOARDING("4"),
    GIFT_TUTORIAL_EMAIL_SIMPLE_SUB("5"),
}
