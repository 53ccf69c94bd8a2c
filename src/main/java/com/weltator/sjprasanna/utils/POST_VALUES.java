/*
 * Holds request field names as shared string constants, so every place that builds or reads a
 * request spells each key the same way. The class has no methods or state.
 */
package com.weltator.sjprasanna.utils;

public class POST_VALUES {
    public static final String POST_NAME_TYPE = "paymentType";
    public static final String POST_NAME_USD = "totalNetUSD";
    public static final String POST_NAME_NET = "totalNet";
    public static final String POST_NAME_TNO = "transactionNo";
    public static final String POST_NAME_TDATE = "transactionDate";
    public static final String POST_NAME_JSON = "orderJson";
    public static final String POST_NAME_STATUS = "status";
    public static final String POST_LATITUDE = "latitude";
    public static final String POST_LONGITUDE = "longitude";
    public static final String POST_PAGENO = "pageNo";
    public static final String POST_LIMIT = "limit";
    public static final String POST_SORT = "sortFilter";
    public static final String POST_FILTER = "scaleFilter";
    public static final String POST_NEWS_ID = "newsId";
    public static final String POST_AREA = "area";
    /**
     * Some values here equal keys in PREF_VALUES (accessToken, email, fullName, platform). The two
     * sets are still separate constants, so editing one does not change the other.
     */
    public static final String POST_NAME_ACCESS_TOKEN = "accessToken";
    public static final String POST_NAME_FULL_NAME = "fullName";
    public static final String POST_NAME_ORDERNO = "orderNo";
    /**
     * phoneNo and the later phoneNumber are distinct keys with different values, so the two
     * constants are not interchangeable.
     */
    public static final String POST_PHONE = "phoneNo";
    public static final String POST_OLD_PASSWORD = "currentPassword";
    public static final String POST_NEW_PASSWORD = "newPassword";
    public static final String POST_PLATFORM = "platform";
    public static final String POST_GCMID = "gcmid";
    public static final String POST_USERNAME = "userName";
    public static final String POST_IS_REGISTER = "isRegister";


    public static final String POST_MAIN_CATEGORY_ID = "mainCategoryId";
    public static final String POST_PASSWORD = "password";
    public static final String POST_PHONE_NUMBER = "phoneNumber";
    public static final String POST_LANGUAGE = "language";
    public static final String POST_SOURCE = "source";
    public static final String POST_MESSAGE = "message";


    public static final String POST_UPLOAD_DATE = "uploadDate";
    public static final String POST_NAME_HEADING = "heading";
    public static final String POST_NAME_SHORT_DESCRIPTION = "shortDescription";
    public static final String POST_NAME_DESCRIPTION = "description";
    public static final String POST_LOCATION = "location";
    public static final String POST_IS_PHOTO = "isPhoto";
    /**
     * The key that is sent is file1, not file.
     */
    public static final String POST_FILE = "file1";


    public static final String POST_ADDRESSEDTO = "addressedTo";
    public static final String POST_COMMUNITY_ID = "communityId";
    public static final String POST_NAME_EMAIL = "email";
    public static final String POST_DETAILS = "details";


    /**
     * The key is isFreeScaleVideo, which is not the same string as the isFree column in
     * OrdersDBProvider.
     */
    public static final String POST_ISFREESCALE = "isFreeScaleVideo";
}
