/*
 * Names the shared preferences file and its keys. It also holds the guest values that Utils.logout
 * writes back when a session ends.
 */
package com.weltator.sjprasanna.utils;

public class PREF_VALUES {
    /**
     * logout writes this to clear the stored email and profile picture.
     */
    public static final String PREF_EMPTY_STRING = "";
    public static final String PREFERENCES_NAME = "SJPrasannaPrefs";
    public static final String PREF_IS_FIRST_TIME = "firstTime";
    public static final String PREF_LOGGED_IN = "loggedIn";

    public static final String PREF_ACCESS_TOKEN = "accessToken";
    public static final String PREF_USERNAME = "username";
    public static final String PREF_EMAIL = "email";
    public static final String PREF_FULL_NAME = "fullName";
    public static final String PREF_PRO_PIC = "proPic";
    public static final String PREF_PHONENUM = "phonenumber";
    public static final String PREF_IS_PHONE_VERIFIED = "isPhoneVerified";
    public static final String PREF_USER_ID = "userId";
    public static final String PREF_PLATFORM = "platform";

    // Guest User Preferences are used only when the user
    // has preferred not to Login/Register
    public static final String GUEST_ACCESSTOKEN = "GUEST9087654312";
    /**
     * logout stores this value as both the username and the full name.
     */
    public static final String GUEST_USERNAME = "GUEST";
    public static final boolean GUEST_FIRST_TIME = true;
    public static final boolean GUEST_LOGGED_IN = false;
}
