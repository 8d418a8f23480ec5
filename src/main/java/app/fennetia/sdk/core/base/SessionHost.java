/*
 * Declares a single getter, getSession, which returns an e.j.a.c.a.
 */
package app.fennetia.sdk.core.base;

public interface SessionHost {

    e.j.a.c.a getSession();
}
