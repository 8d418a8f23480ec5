/*
 * Marks the response to a shipping-address change and carries nothing beyond ApiResult.
 */
package app.fennetia.sdk.results

class ModifyCashOutShippingAddressResult : ApiResult()
