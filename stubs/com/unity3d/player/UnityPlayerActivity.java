/*
 * Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity): the Unity
 * engine is not rebuilt here, so this is a plain Activity that the store's MainActivity extends.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
