// Stand-in for Unity's UnityPlayerActivity: the Unity engine is not rebuilt here. A plain Activity, so that
// AppActivity runs as Android starts it; no player view, no game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
