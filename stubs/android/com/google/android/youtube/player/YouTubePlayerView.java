// Stand-in for the YouTube Android Player API's YouTubePlayerView: the player is a renderer on the device;
// initialize() succeeds at once and hands a player that records the cued video id and whether play() was called.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private String cuedVideoId;
    private boolean playing;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubePlayer player = new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                cuedVideoId = videoId;
                playing = false;
                Log.i("YouTubePlayer", "cued " + videoId);
            }

            @Override
            public void play() {
                playing = true;
                Log.i("YouTubePlayer", "playing " + cuedVideoId);
            }
        };
        listener.onInitializationSuccess(this, player, false);
    }

    /** The video id last cued on this view's player, or null. */
    public String getCuedVideoId() {
        return cuedVideoId;
    }

    /** Whether play() was called after the last cue. */
    public boolean isPlaying() {
        return playing;
    }
}
