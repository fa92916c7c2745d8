package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt). UnitySendMessage keeps each
 * message as "gameObject method message" in sentMessages, so the example and tests can read what
 * Unity would receive, and logs it.
 */
public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    public static final List<String> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String sent = gameObject + " " + method + " " + message;
        Log.d(TAG, "UnitySendMessage: " + sent);
        sentMessages.add(sent);
    }
}
