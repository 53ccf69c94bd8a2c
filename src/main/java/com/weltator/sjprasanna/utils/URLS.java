/*
 * Builds each server endpoint once, at class load, from one base address that the
 * sjprasanna.server system property can override. It also builds a separate search address for a
 * YouTube channel.
 */
package com.weltator.sjprasanna.utils;

public class URLS {

    /**
     * The fields are static but not final. The others are concatenated during class
     * initialization, so reassigning IMAGE_BASE_URL later leaves them on the old base.
     */
    public static String IMAGE_BASE_URL = System.getProperty("sjprasanna.server", "https://www.videoshop.example/");
    /**
     * Each app endpoint below is the base, then mobile_, then a name; LOGIN_URL, for example, ends
     * in mobile_checklogin.
     */
    public static String MAIN_BASE_URL = IMAGE_BASE_URL+"mobile_";

    public static String GCM_REGISTRATION_URL =
            MAIN_BASE_URL + "registerlater";

    public static String LOGIN_URL =
            MAIN_BASE_URL + "checklogin";

    public static String SOCIAL_MEDIA_LOGIN_URL =
            MAIN_BASE_URL + "checksociallogin";

    public static String REGISTER_USER_URL =
            MAIN_BASE_URL + "registerusermobile";

    public static String FORGOT_PWD_URL =
            MAIN_BASE_URL + "forgotpassword";

    public static String UPLOAD_PROFILE_PIC_URL =
            MAIN_BASE_URL + "uploadprofilepic";

    public static String CHANGE_PWD_URL =
            MAIN_BASE_URL + "changepassword";

    public static String CHANGE_GETVIDEOS_URL =
            MAIN_BASE_URL + "videoslist";

    public static String CHANGE_MY_PURCHASES_URL =
            MAIN_BASE_URL + "mypurchasedvideos";

    public static String CHANGE_GETINSTRUCTIONS_URL =
            MAIN_BASE_URL + "instructions";

    public static String CHANGE_DASHBOARD_URL =
            MAIN_BASE_URL + "dashboard";

    public static String GET_NOTIFICATIONS_URL =
            MAIN_BASE_URL + "getnotifications";

    public static String GET_GALLERY_URL =
            MAIN_BASE_URL + "gallery";

    public static String GET_ABOUTME_URL =
            MAIN_BASE_URL + "aboutme";

    public static String GET_SAVEORDER_URL =
            MAIN_BASE_URL + "saveorder";

    public static String CHANGE_STATUS_URL =
            MAIN_BASE_URL + "changeorderstatus";

    public static String PAYPAL_URL =
            MAIN_BASE_URL + "paypal";

    /**
     * The query string ends with an empty pageToken=, so a caller can append a next-page token
     * directly. Results are ordered by date, at most 20 per page.
     */
    public static String YOU_TUBE_CHANNEL_URL =
            System.getProperty("sjprasanna.youtube", "https://www.googleapis.com/") + "youtube/v3/search?key=" +
                    Constants.YOU_TUBE_API_KEY + "" +
                    "&channelId=" +
                    "YOUR_CHANNEL_ID" +
                    "&part=snippet,id&order=date&maxResults=20&pageToken=";
}
