// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the player is a renderer on the device;
// the stand-in player always initialises, so this only names the outcomes.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR
}
