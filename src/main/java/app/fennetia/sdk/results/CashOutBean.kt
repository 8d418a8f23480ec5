/*
 * Cash-out settings, enabled by default with minimum 3000 and interval 1000.
 */
package app.fennetia.sdk.results

data class CashOutBean(var enable: Boolean = true, var minimum: Int = 3000, var interval: Int = 1000)
