// Stand-in for the Unity host's UnityPlayer: logs each message and keeps it as "object|method|argument".
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    /**
     * Only logs and records; Unity calls the GameObject's method.
     */
    public static void UnitySendMessage(String object, String method, String argument) {
        Log.i("Unity", object + "." + method + "(" + argument + ")");
        messages.add(object + "|" + method + "|" + argument);
    }
}
