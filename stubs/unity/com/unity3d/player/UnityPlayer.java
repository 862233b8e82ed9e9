// Stand-in for Unity's UnityPlayer. The engine is not rebuilt here: UnitySendMessage only logs the
// game object, method and message that it is given, so that a run can see them.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
