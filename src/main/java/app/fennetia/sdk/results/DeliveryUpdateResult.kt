/*
 * Holds only the delivery update status, which throws if read before assignment.
 */
package app.fennetia.sdk.results

class DeliveryUpdateResult {
    lateinit var status: String
}
