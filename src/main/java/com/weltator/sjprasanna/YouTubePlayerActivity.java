/*
 * Plays one YouTube video, identified by the videoId extra of the launching intent. onCreate
 * starts player initialization with the API key, and the player arrives later in
 * onInitializationSuccess, which cues and plays the video. A failed initialization only shows a
 * toast.
 */
package com.weltator.sjprasanna;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.weltator.sjprasanna.utils.Constants;

public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    YouTubePlayerView playerView;
    YouTubePlayer youTubePlayer;
    String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_test);

        // The launching intent must carry an extras bundle, because getExtras() is used without a
        // null check.
        videoId = getIntent().getExtras().getString("videoId");
        if(Constants.SHOW_LOG) Log.e(Constants.TAG, "hdt.com.hungryaarrecipes - YouTubeTest");

        // Google Analytics
        Tracker mTrack = GoogleAnalytics.getInstance(this).newTracker(Constants.ANALYTICS_ID);
        mTrack.setScreenName(Constants.ANALYTICS_TEST + " YouTube Full Screen:" + videoId);
        mTrack.send(new HitBuilders.ScreenViewBuilder().build());

        playerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
        playerView.initialize(Constants.YOU_TUBE_API_KEY, this);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        this.youTubePlayer = youTubePlayer;
        // A restored player keeps its own state, so the video is cued and started only when the
        // player was not restored.
        if (!wasRestored) {
            this.youTubePlayer.cueVideo(videoId);
            this.youTubePlayer.play();
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Cannot initialise the video. Please try again after some time", Toast.LENGTH_LONG).show();
    }
}
