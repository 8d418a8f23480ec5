/*
 * Holds one named integer setting, defaulting to empty name and zero.
 */
package app.fennetia.sdk.results

data class ConfigsBean(val name: String = "", val value: Int = 0)
