// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the player is a renderer on the device; this one is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
