/*
 * Keeps one process-wide on/off flag in a static AtomicBoolean, starting false, so a value set on
 * one thread is seen by reads on any other.
 */
package app.fennetia.sdk.core.session;

import java.util.concurrent.atomic.AtomicBoolean;

public class SessionGate{

    private static final AtomicBoolean enabled = new AtomicBoolean(false);

    public static boolean isEnabled() {
        return enabled.get();
    }

    public static void setEnabled(boolean enabled) {
        SessionGate.enabled.set(enabled);
    }

    public static abstract class Callback{}

    public static void launch(
        final e.j.a.a activity,
        final String message,
        final Long retry,
        final Callback callback
        ){
        throw null;
    }
}
