// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message's data payload.
// No Google servers are reached: whoever plays the push server (a test, a run) builds one
// and hands it to the app's service. Not the real library.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
