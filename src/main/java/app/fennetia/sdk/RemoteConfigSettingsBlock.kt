/*
 * Builder callback that lets Firebase Remote Config fetch at most once per 3600 seconds, which is
 * hourly.
 */
package app.fennetia.sdk

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/** Settings block for Firebase Remote Config. */
internal object RemoteConfigSettingsBlock : (FirebaseRemoteConfigSettings.Builder) -> Unit {

    override fun invoke(configSettings: FirebaseRemoteConfigSettings.Builder) {
        configSettings.setMinimumFetchIntervalInSeconds(3600L)
    }
}
