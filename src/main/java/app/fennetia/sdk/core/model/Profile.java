/*
 * Declares getters for an Integer version, a String id and a String label.
 */
package app.fennetia.sdk.core.model;

public class Profile {

    public Integer getVersion() {
        throw null;
    }

    public String getId() {
        throw null;
    }

    public String getLabel() {
        throw null;
    }

}
