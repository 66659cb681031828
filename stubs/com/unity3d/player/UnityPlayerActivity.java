// Stand-in for Unity's player activity. Unity is the game's host and is not rebuilt here: this
// plain Activity only lets the launcher hand off to the game.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, unlike Unity's activity, which creates a player and runs the game.
 */
public class UnityPlayerActivity extends Activity {
}
