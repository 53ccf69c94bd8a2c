/*
 * Drives the app from its launcher intent through the splash screen. A first start shows a
 * three-slide intro, and pressing done on its last slide sets firstTime to false and opens
 * registration. A later start skips the intro and shows the dashboard in container_frame. The
 * firstTime preference is the state that joins the two launches.
 */
package com.weltator.sjprasanna;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.weltator.sjprasanna.fragments.Dashboard;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First start, intro slides, and the next start going straight to the dashboard. */
public class LaunchTest extends AppTest {

    static Intent launcher() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    static <A extends android.app.Activity> A afterSplash() throws Exception {
        Splash splash = start(launcher());
        // Moves the paused main looper three seconds ahead, so anything the splash posted with a
        // delay of up to that long runs before next reads the activity it started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash);
    }

    @Test
    public void firstStartShowsTheIntroThenSignInAndLaterTheDashboard() throws Exception {
        InitialSlider slider = afterSplash();
        assertEquals(3, slider.getSlides().size());

        // Index 2 is the last of the three slides checked above.
        slider.getPager().setCurrentItem(2);
        settle();
        slider.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertFalse(slider.getSharedPreferences("SJPrasannaPrefs", 0).getBoolean("firstTime", true));
        assertTrue(next(slider) instanceof Registration_Page);

        LandingScreen landing = afterSplash();
        assertTrue(landing.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof Dashboard);
    }
}
