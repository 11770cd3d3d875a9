// Stand-in for Firebase's FirebaseApp (a push service, not rebuilt): initialization connects to nothing.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
