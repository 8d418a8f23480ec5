/*
 * Holds only the status of an interstitial ad log call, and reading it before it is set throws.
 */
package app.fennetia.sdk.results

class AdInterstitialLogResult {
    lateinit var status: String
}
