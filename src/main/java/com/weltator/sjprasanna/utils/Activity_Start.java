/*
 * Builds each intent in one place so the extra names match what the target screens read. The
 * dashboard, login and intro-slider starts also wipe the current task, while the others stack on
 * top of the caller.
 */
package com.weltator.sjprasanna.utils;

import android.app.Activity;
import android.content.Intent;

import com.weltator.sjprasanna.CartActivity;
import com.weltator.sjprasanna.InitialSlider;
import com.weltator.sjprasanna.LandingScreen;
import com.weltator.sjprasanna.Registration_Page;
import com.weltator.sjprasanna.WebActivity;
import com.weltator.sjprasanna.YouTubePlayerActivity;

/**
 * Starts the app's screens with the extras each one reads in onCreate.
 */
public class Activity_Start {

    /**
     * NEW_TASK together with CLEAR_TASK finishes every activity in the task before the target
     * starts, so Back from the target leaves the app instead of returning to the caller.
     */
    private static final int CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    public static void dashboard(Activity activity, int fragmentPos) {
        Intent intent = new Intent(activity, LandingScreen.class);
        intent.putExtra("fragmentPos", fragmentPos);
        intent.setFlags(CLEAR);
        activity.startActivity(intent);
    }

    public static void login(Activity activity, int activityCode) {
        Intent intent = new Intent(activity, Registration_Page.class);
        intent.putExtra("activityCode", activityCode);
        intent.setFlags(CLEAR);
        activity.startActivity(intent);
    }

    /**
     * Sends the same extra as login() but without the task flags, so the calling screen stays
     * underneath and Back returns to it.
     */
    public static void loginNoClear(Activity activity, int activityCode) {
        Intent intent = new Intent(activity, Registration_Page.class);
        intent.putExtra("activityCode", activityCode);
        activity.startActivity(intent);
    }

    public static void cartActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CartActivity.class));
    }

    public static void initialSliderActivity(Activity activity) {
        // Cleared like the dashboard, so Back does not return to Splash.
        Intent intent = new Intent(activity, InitialSlider.class);
        intent.setFlags(CLEAR);
        activity.startActivity(intent);
    }

    public static void youtubePlayerActivity(Activity activity, String videoId) {
        Intent intent = new Intent(activity, YouTubePlayerActivity.class);
        intent.putExtra("videoId", videoId);
        activity.startActivity(intent);
    }

    /**
     * The amount goes as an int extra, so any fraction of a dollar has to be dropped or rounded
     * before calling.
     */
    public static void webviewActivity(Activity activity, int dollars, String orderId) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("dollars", dollars);
        intent.putExtra("orderId", orderId);
        activity.startActivity(intent);
    }
}
