/*
 * Pairs a key string with a Profile. Two instances are equal when their profiles have equal ids,
 * and the key string plays no part in equality or hashing.
 */
package app.fennetia.sdk.core.session;

import app.fennetia.sdk.core.model.Profile;

import com.google.android.gms.common.internal.Objects;

public class SessionKey {

    private String key;
    private Profile profile;

    private SessionKey() {}


    public String getKey() {
        return key;
    }

    public Profile getProfile() {
        return profile;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SessionKey) {
            return ((SessionKey) obj).profile.getId().equals(getProfile().getId());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the profile id, the same field equals compares, so equal keys always get
        // equal hashes.
        return Objects.hashCode(profile.getId());
    }
}
