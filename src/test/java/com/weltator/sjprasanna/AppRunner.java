package com.weltator.sjprasanna;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command's runner (not part of the test run): plays the host's part only. It resolves
 * the manifest's launcher, creates it, lets Splash's timer run, and prints the screen that opened
 * with its visible texts. The stand-in server is started by AppTest.
 */
public class AppRunner extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + System.getProperty("sjprasanna.server"));
        Activity screen = LaunchTest.afterSplash();
        System.out.println("Launcher opened: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
