// Stand-in for the Unity player's UnityPlayer, which is not rebuilt here: UnitySendMessage writes what it
// was sent to the log, and currentActivity is the activity that UnityPlayerActivity set.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
