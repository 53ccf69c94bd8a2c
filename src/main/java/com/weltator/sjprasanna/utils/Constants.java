/*
 * Holds values shared by the whole app as static fields. Everything is final except two mutable
 * statics, which act as process-wide state that any class can change. SHOW_LOG and TAG gate and
 * label the log calls in HTTPPostNewRequest and CropImage.
 */
package com.weltator.sjprasanna.utils;

/**
 * App-wide constants: log switch, analytics and YouTube keys, user messages, instrument names
 * (these must match the category names the server sends) and the intent codes LandingScreen reads
 * from "fragmentPos".
 */
public class Constants {

    /**
     * Classifies a request's outcome; three of the failure values have a matching user message
     * below.
     */
    public enum ServerResult {
        SUCCESS, NO_NETWORK_CONNECTION, SERVER_CONNECTION_ERROR, PHP_ERROR, TIME_OUT_ERROR
    }

    /**
     * Checked before each Log.e call shown, so setting it to false silences them all.
     */
    public static final boolean SHOW_LOG = true;
    public static final String TAG = "SJPrasanna";

    public static final String ANALYTICS_ID = "UA-000000-0";
    public static final String ANALYTICS_TEST = "Android";
    public static final String YOU_TUBE_API_KEY = "YOUTUBE_API_KEY";

    public static final String NO_NETWORK_CONNECTION = "No internet connection. Please check your network and try again.";
    public static final String SERVER_CONNECTION_ERROR = "Could not connect to the server. Please try again later.";
    public static final String TIME_OUT_ERROR = "The server took too long to respond. Please try again.";
    public static final String PD_LOADING = "Loading...";
    public static final String EXIT_ALERT = "Do you want to exit the app?";

    public static final String TERMS_AND_CONDITIONS_URL = "https://www.videoshop.example/terms";
    public static final String PRIVACY_POLICY_URL = "https://www.videoshop.example/privacy";
    public static final String COMPANY_URL = "https://www.videoshop.example/";
    public static final String COMPANY_NAME = "Maintained by Weltator";
    public static final String APP_VERSION = "Version 1.0";

    public static final String SAX = "Saxophone";
    public static final String HC = "Chromatic Harmonica";
    public static final String HD = "Diatonic Harmonica";
    public static final String INSTRUMENT_TOOLBAR_NAME_SAX = "Saxophone";
    public static final String INSTRUMENT_TOOLBAR_NAME_HC = "Chromatic Harmonica";
    public static final String INSTRUMENT_TOOLBAR_NAME_HD = "Diatonic Harmonica";

    // "fragmentPos" / "activityCode" values; 1 is the plain dashboard / login code.
    public static final int GO_TO_PROMO_NOTIFICATION = 1001;
    public static final int VIDEO_LIST_FRAGMENT = 1002;
    public static final int AC_NO_CLEAR = 2001;

    public static final int PAGECOUNT = 10;

    /**
     * The array references are final, but their entries can still be reassigned by any code that
     * holds them.
     */
    public static final String[] VIDEO_LANGUAGES = {"All", "English", "Hindi", "Tamil"};
    public static final String[] VIDEO_FILTERS = {"All", "C Major", "G Major", "D Major", "F Major"};
    public static final String[] ABOUT_SJP_TABS = {"About", "Videos", "Gallery"};

    public static String TEMP_PHOTO_FILE_NAME = "temp_photo";
    /**
     * Not final: a single flag shared by every screen in the process, which changes only when some
     * code sets it.
     */
    public static boolean showDialog = false;
}
