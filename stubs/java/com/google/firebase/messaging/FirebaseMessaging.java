// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (a push service, not rebuilt): topic subscriptions reach no server.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Subscribes to the topic; there is no server to tell. */
    public void subscribeToTopic(String topic) {
    }
}
