// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging, not
// served by any registry). Only the members message/MessagingService calls: the sender, the data map
// and the notification payload, which a data message (the only kind the stand-in service builds) lacks.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data != null ? data : Collections.<String, String>emptyMap();
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** A data message carries no notification payload. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
