/*
 * Shows a splash screen for two seconds, then opens the initial slider when the firstTime
 * preference is true or absent, and the dashboard otherwise. A CountDownTimer drives the delay and
 * its onFinish calls startLandingScreenActivity. onDestroy cancels the timer so that no navigation
 * fires after the activity is gone.
 */
package com.weltator.sjprasanna;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;

public class Splash extends Activity
{
    private MyCount splashtimer;
    /**
     * Delay in milliseconds; with the 100 ms interval the timer ticks about 20 times, but onTick
     * does nothing.
     */
    protected int splashTime = 2000;
    ProgressBar splashProgressBar;
    boolean loggedInFlag, isFirstTime;
    SharedPreferences sharedpreferences;
    Intent myIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        Log.e(Constants.TAG, "Splash");

        splashProgressBar = (ProgressBar) findViewById(R.id.splashprogress);

        this.sharedpreferences = getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
        // firstTime defaults to true, so when the key has never been saved the timer routes to the
        // slider.
        isFirstTime = sharedpreferences.getBoolean("firstTime", true);

        // Google Analytics
        Tracker mTrack = GoogleAnalytics.getInstance(this).newTracker(Constants.ANALYTICS_ID);
        mTrack.setScreenName(Constants.ANALYTICS_TEST + " Splash");
        mTrack.send(new HitBuilders.ScreenViewBuilder().build());

        splashtimer = new MyCount(splashTime, 100);
        splashtimer.start();
    }

    public void setUpMaterialMenu() {
    }
    public void setUpActionBar() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the splash screen, and onDestroy then cancels the pending timer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyCount extends CountDownTimer
    {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish()
        {
            startLandingScreenActivity();
        }

        public void onTick(long millisUntilFinished) {}
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from starting another activity after this one is
        // destroyed.
        splashtimer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
    }

    public void startLandingScreenActivity()
    {
        if(isFirstTime) {
            Activity_Start.initialSliderActivity(this);
        }else{
            Activity_Start.dashboard(this,1);
        }
    }

}
