// Stand-in for the Facebook SDK's app events (see com/facebook/AccessToken): events are kept in
// memory, in order, where a test can read them; nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AppEventsLogger {
    /** Every event logged since the process started: name and a copy of its parameters. */
    public static final List<Map.Entry<String, Bundle>> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {}

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        loggedEvents.add(new AbstractMap.SimpleEntry<>(eventName, parameters == null ? new Bundle() : new Bundle(parameters)));
    }
}
