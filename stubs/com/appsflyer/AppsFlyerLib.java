// Stand-in for com.appsflyer.AppsFlyerLib (the AppsFlyer SDK, not served). Written from the app's
// callers. It sends nothing: it keeps the key it was started with and every event it is given, in
// order, for inspection.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final List<Event> events = new ArrayList<>();
    private String devKey;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Only keeps the key, while the AppsFlyer SDK also begins reporting the app's launches.
     */
    public void startTracking(Application application, String key) {
        devKey = key;
    }

    /**
     * Nothing reads this flag, while in the AppsFlyer SDK it turns on debug logging.
     */
    public void setDebugLog(boolean enable) {
        debugLog = enable;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (events) {
            events.add(new Event(eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
        }
    }

    /** The events given so far, oldest first (a copy). */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** One tracked event: its name and values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + values;
        }
    }
}
