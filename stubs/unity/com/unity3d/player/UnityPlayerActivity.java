// Stand-in for Unity's UnityPlayerActivity. The engine is not rebuilt here: this is a plain
// Activity, so that AndroidTool can extend it and run under Robolectric.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
