/* Stand-in for Firebase Cloud Messaging (a device service that cannot be had here). */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; the real getToken returns null until a token has been made.
     */
    public String getToken() {
        return token;
    }
}
