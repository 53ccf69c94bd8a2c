/*
 * Shows a three-slide intro; finishing it through done, skip or getStarted records that the intro
 * was seen and opens the login screen.
 */
package com.weltator.sjprasanna;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.paolorotolo.appintro.AppIntro2;
import com.weltator.sjprasanna.fragments.InitialSliderFragment;
import com.weltator.sjprasanna.utils.Activity_Start;

public class InitialSlider extends AppIntro2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(InitialSliderFragment.newInstance(R.layout.slider1));
        addSlide(InitialSliderFragment.newInstance(R.layout.slider2));
        addSlide(InitialSliderFragment.newInstance(R.layout.slider3));
    }

    private void loadMainActivity() {
        SharedPreferences sharedPreferences = getSharedPreferences("SJPrasannaPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Setting "firstTime" to false records that the intro was shown; commit writes it
        // synchronously before login starts.
        editor.putBoolean("firstTime", false);
        editor.commit();

        Activity_Start.login(this, 1);
    }

    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        loadMainActivity();
    }

    @Override
    public void onSkipPressed(Fragment fragment) {
        super.onSkipPressed(fragment);
        loadMainActivity();
    }

    /**
     * Takes a View so it can serve as a click handler, and ignores that view.
     */
    public void getStarted(View v){
        loadMainActivity();
    }
}
