/*
 * Turns one response string into beans and values. The string is parsed into a JSONObject at most
 * once, on the first call that needs it, and each parse method then reads from that cached tree,
 * most of them from the "data" object. parserResponseHeader fills errorCode and errorMessage,
 * which stay 0 and null until it runs. The YouTube methods read the top level instead. Missing
 * required arrays or objects throw JSONException, while missing scalar fields fall back to
 * defaults.
 */
package com.weltator.sjprasanna.utils;

import android.database.Cursor;

import com.weltator.sjprasanna.bean.NotificationBean;
import com.weltator.sjprasanna.bean.SortByDialog;
import com.weltator.sjprasanna.bean.VideoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Reads one server response: {"header":{"errorCode":..,"errorMessage":..},"data":{..}}, or a
 * YouTube Data API search response (no header). Call parserResponseHeader() first for the former.
 */
public class JsonParser {
    private final String response;
    /**
     * Null until the first read, so a malformed response throws JSONException from that read, not
     * from the constructor.
     */
    private JSONObject root;
    private int errorCode;
    private String errorMessage;

    public JsonParser(String response) {
        this.response = response;
    }

    private JSONObject root() throws JSONException {
        if (root == null) root = new JSONObject(response);
        return root;
    }

    private JSONObject data() throws JSONException {
        return root().getJSONObject("data");
    }

    // Missing or null values read as the fallback.
    private static String str(JSONObject obj, String key, String fallback) {
        // isNull is true for both a missing key and JSON null, so {"title":null} gives the
        // fallback rather than the text "null". Other values are turned into strings, so the
        // number 250 becomes "250".
        return obj.isNull(key) ? fallback : obj.optString(key, fallback);
    }

    private static ArrayList<String> strings(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public void parserResponseHeader() throws JSONException {
        JSONObject header = root().getJSONObject("header");
        // getInt throws when errorCode is absent, so such a response fails here instead of passing
        // as code 0.
        errorCode = header.getInt("errorCode");
        errorMessage = str(header, "errorMessage", "");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ArrayList<String> parseCoverImagesList() throws JSONException {
        return strings(data().getJSONArray("coverImages"));
    }

    /**
     * Same parsing as parseVideoList: both read data.videos and mark the entries that are in the
     * cart.
     */
    public ArrayList<VideoBean> parseDashboardVideoList(Cursor cartRows) throws JSONException {
        return videos(cartRows);
    }

    /**
     * optInt yields 0 when unreadCount is missing or not a number.
     */
    public int parseUnreadNotficationCount() throws JSONException {
        return data().optInt("unreadCount");
    }

    public ArrayList<VideoBean> parseVideoList(Cursor cartRows) throws JSONException {
        return videos(cartRows);
    }

    /**
     * Builds a set of the cart's video IDs first, so marking each video takes one lookup. The
     * cursor is walked to its end and left open for the caller to close.
     */
    private ArrayList<VideoBean> videos(Cursor cartRows) throws JSONException {
        HashSet<String> inCart = new HashSet<>();
        // moveToFirst is false for an empty cursor, so with no cart rows, or with a null cursor,
        // every video gets "N".
        if (cartRows != null && cartRows.moveToFirst()) {
            int column = cartRows.getColumnIndex(OrdersDBProvider.VIDEO_ID);
            do {
                inCart.add(cartRows.getString(column));
            } while (cartRows.moveToNext());
        }

        ArrayList<VideoBean> list = new ArrayList<>();
        JSONArray array = data().getJSONArray("videos");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            VideoBean video = new VideoBean();
            video.setVideoId(str(obj, "videoId", ""));
            video.setVideoLink(str(obj, "videoLink", ""));
            video.setTitle(str(obj, "title", ""));
            video.setPrice(str(obj, "price", ""));
            video.setUsdPrice(str(obj, "usdPrice", ""));
            video.setMainCategoryName(str(obj, "mainCategoryName", ""));
            video.setCategoryId(str(obj, "categoryId", ""));
            video.setThumbnailImageSmall(str(obj, "thumbnailImageSmall", ""));
            video.setThumbnailImage(str(obj, "thumbnailImage", ""));
            video.setIsThreePlusOneFree(str(obj, "isThreePlusOneFree", ""));
            video.setLevel(str(obj, "level", ""));
            video.setLanguage(str(obj, "language", ""));
            video.setCreateDate(str(obj, "createDate", ""));
            video.setIdFree(str(obj, "idFree", "N"));
            video.setIsPurchased(str(obj, "isPurchased", "N"));
            // Example: cart rows "12" and "15" and a video with videoId "15" give "Y"; a videoId
            // of "20" gives "N".
            video.setAddedToLocalDB(inCart.contains(video.getVideoId()) ? "Y" : "N");
            list.add(video);
        }
        return list;
    }

    public ArrayList<SortByDialog> parseVideoListLanguages() throws JSONException {
        ArrayList<SortByDialog> list = new ArrayList<>();
        JSONArray array = data().getJSONArray("languages");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            SortByDialog item = new SortByDialog();
            item.setId(str(obj, "id", ""));
            item.setName(str(obj, "name", ""));
            // Only the first language starts selected, so the list opens with the server's first
            // entry chosen.
            item.setIsClicked(i == 0);
            list.add(item);
        }
        return list;
    }

    public ArrayList<String> parseInstructionsList() throws JSONException {
        return strings(data().getJSONArray("instructions"));
    }

    public ArrayList<String> parseGallery() throws JSONException {
        return strings(data().getJSONArray("gallery"));
    }

    public String parseAboutSjp() throws JSONException {
        return str(data(), "about", "");
    }

    public ArrayList<String> parseAchievements() throws JSONException {
        return strings(data().getJSONArray("achievements"));
    }

    public ArrayList<String> parseAwards() throws JSONException {
        return strings(data().getJSONArray("awards"));
    }

    public ArrayList<NotificationBean> parseNotifications() throws JSONException {
        ArrayList<NotificationBean> list = new ArrayList<>();
        JSONArray array = data().getJSONArray("notifications");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            NotificationBean notification = new NotificationBean();
            notification.setNotification(str(obj, "notification", ""));
            notification.setDescription(str(obj, "description", ""));
            notification.setCreateDate(str(obj, "createDate", ""));
            notification.setImagePath(str(obj, "imagePath", ""));
            notification.setTargetId(str(obj, "targetId", ""));
            // optInt gives 0 when type is missing.
            notification.setType(obj.optInt("type"));
            list.add(notification);
        }
        return list;
    }

    public String parseOrderId() throws JSONException {
        // Unlike the other fields, orderId has no fallback: a missing value throws JSONException.
        return data().getString("orderId");
    }

    public ArrayList<VideoBean> parseYoutubeChannelVideo() throws JSONException {
        ArrayList<VideoBean> list = new ArrayList<>();
        // Reads items from the top level because YouTube responses have no header or data wrapper,
        // so parserResponseHeader must not be called for them.
        JSONArray items = root().getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject id = item.optJSONObject("id");
            String videoId = id == null ? "" : str(id, "videoId", "");
            if (videoId.length() == 0) continue; // channels and playlists carry no videoId

            JSONObject snippet = item.getJSONObject("snippet");
            JSONObject thumbnails = snippet.optJSONObject("thumbnails");
            JSONObject thumbnail = null;
            if (thumbnails != null) {
                // Takes the medium thumbnail, then the default one; with neither, the thumbnail
                // URL is an empty string.
                thumbnail = thumbnails.optJSONObject("medium");
                if (thumbnail == null) thumbnail = thumbnails.optJSONObject("default");
            }

            VideoBean video = new VideoBean();
            video.setVideoId(videoId);
            // The link is the bare video ID, unlike server videos, whose videoLink comes from the
            // JSON.
            video.setVideoLink(videoId);
            video.setTitle(str(snippet, "title", ""));
            video.setCreateDate(str(snippet, "publishedAt", ""));
            video.setThumbnailImage(thumbnail == null ? "" : str(thumbnail, "url", ""));
            list.add(video);
        }
        return list;
    }

    public String parseNextPageToken() throws JSONException {
        // An empty string when the response has no nextPageToken, which YouTube leaves out on the
        // last page of results.
        return str(root(), "nextPageToken", "");
    }
}
