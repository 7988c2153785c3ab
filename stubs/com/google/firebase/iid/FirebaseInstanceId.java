// Replacement for Firebase's FirebaseInstanceId: an id made once on the device and kept in its preferences.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public final class FirebaseInstanceId {
    private final SharedPreferences prefs;

    private FirebaseInstanceId(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().context.getSharedPreferences("instance_id", 0));
    }

    /**
     * Completes at once, token a local UUID; Firebase fetches its token from its servers
     * asynchronously.
     */
    public Task<InstanceIdResult> getInstanceId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        String token = id;
        return Tasks.forResult(() -> token);
    }
}
