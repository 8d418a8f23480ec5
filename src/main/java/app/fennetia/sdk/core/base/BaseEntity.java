/*
 * An empty abstract base class; Snapshot extends it but inherits no members.
 */
package app.fennetia.sdk.core.base;

public abstract class BaseEntity {
}
