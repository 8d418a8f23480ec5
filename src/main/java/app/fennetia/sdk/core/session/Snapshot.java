/*
 * Holds a timestamp and a count behind getters. Its fields are transient, so serializers that
 * honor that modifier skip them.
 */
package app.fennetia.sdk.core.session;

import app.fennetia.sdk.core.base.BaseEntity;

public class Snapshot extends BaseEntity {

    private Snapshot(){}

    private transient boolean initialized = true;

    private transient long timestamp;

    private transient int count;

    public long getTimestamp() {
        return timestamp;
    }

    public int getCount() {
        return count;
    }
}
