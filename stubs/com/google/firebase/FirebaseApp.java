// Replacement for Firebase's FirebaseApp: keeps the context that FirebaseInstanceId stores its id in.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp app;
    public final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (app == null) app = new FirebaseApp(context.getApplicationContext());
        return app;
    }

    /**
     * Null before initializeApp; Firebase throws IllegalStateException instead.
     */
    public static FirebaseApp getInstance() {
        return app;
    }
}
