/*
 * Receives Firebase data messages, parses the JSON string in the "message" field, and posts a
 * big-picture system notification for types 10 and 20. Each builder fetches the picture
 * synchronously from URLS.IMAGE_BASE_URL plus the payload's imagePath. It attaches a pending
 * intent that opens LandingScreen with a "fragmentPos" extra chosen per type. Type 10 forwards
 * title, description, image path and target id for the promo path, and type 20 forwards the target
 * id for the video list. Other types are ignored, and malformed JSON is only logged.
 */
package com.weltator.sjprasanna;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.URLS;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends FirebaseMessagingService {

    Boolean isLoggedIn,isPromoRequired, isFollowerNotify,isCommentsNotify,isMessageNotify;
    SharedPreferences sharedpreferences;
    /**
     * Accent color passed to setColor for both notification kinds.
     */
    public static int  NoticationColor = 0x19340;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();
        if (Constants.SHOW_LOG)Log.e(Constants.TAG, "onMessageReceived from " + from);
        if (Constants.SHOW_LOG)Log.e(Constants.TAG, "onMessageReceived  Map data " + data.toString());

        // A payload without a "message" key throws NullPointerException here. That happens before
        // the try block, which catches only JSONException.
        String message = data.get("message").toString();
        if (Constants.SHOW_LOG)Log.e(Constants.TAG, "onMessageReceived message response" + message);
        sharedpreferences = getSharedPreferences("JohnDoePrefs", Context.MODE_PRIVATE);
        isLoggedIn = sharedpreferences.getBoolean("loggedIn",false);

        try {
            JSONObject messageJson = new JSONObject(message);
            // A missing or non-numeric "type" throws JSONException, so the message is logged and
            // no notification is posted.
            int type = messageJson.getInt("type");

            // Only 10 and 20 produce a notification. Any other value falls through the switch
            // without action.
            switch (type) {
                case 10:

                    // Expects a nested "gcmNotification" object whose "notification" field becomes
                    // the title, alongside description, imagePath and targetId. Any missing field
                    // throws JSONException and drops the whole message.
                    JSONObject dialogNotification = messageJson.getJSONObject("gcmNotification");

                    String dialogTitle = dialogNotification.getString("notification");
                    String dialogDescription = dialogNotification.getString("description");
                    String dialogImagePath = dialogNotification.getString("imagePath");
                    String dialogTargetId = dialogNotification.getString("targetId");

                        sendDialogNotification(dialogDescription,dialogTitle,dialogImagePath,dialogTargetId);




                    break;
                case 20:
                    // Same payload shape as type 10, routed to the video list notification
                    // instead.
                    JSONObject videoListNotification = messageJson.getJSONObject("gcmNotification");

                    String videoListTitle = videoListNotification.getString("notification");
                    String videoListDesc = videoListNotification.getString("description");
                    String videoListImagePath = videoListNotification.getString("imagePath");
                    String videoListTargetId = videoListNotification.getString("targetId");

                        sendVideoListNotification(videoListDesc,videoListTitle,videoListImagePath,videoListTargetId);


                    break;

            }


        } catch (JSONException e) {

            if (Constants.SHOW_LOG)Log.e(Constants.TAG, "jsonExc" + e.getMessage());
        }

    }

    private void sendVideoListNotification(String description, String title, String imagePath, String targetId) {
        Intent intent = new Intent(this, LandingScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The target id is sent as the "instrumentType" extra, with fragmentPos set to
        // Constants.VIDEO_LIST_FRAGMENT.
        intent.putExtra("instrumentType", targetId);

        intent.putExtra("fragmentPos", Constants.VIDEO_LIST_FRAGMENT);
        // A unique action makes each Intent distinct under filterEquals. Otherwise
        // FLAG_UPDATE_CURRENT with request code 0 would overwrite the extras of an earlier pending
        // notification.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(description);


        // onMessageReceived runs off the main thread, so this blocking download is permitted
        // there. On IOException the bitmap stays null and the notification is still posted.
        Bitmap mIcon_val = null;
        try {
            URL url = new URL(URLS.IMAGE_BASE_URL + imagePath);
            mIcon_val = BitmapFactory.decodeStream((InputStream) url.getContent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        bigPictureStyle.bigPicture(mIcon_val);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setColor(NoticationColor)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(bigPictureStyle);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 10 makes a newer video list notification replace the previous one. Dialog
        // notifications use 20, so one of each can be shown together.
        notificationManager.notify(10, notificationBuilder.build());
    }

    /**
     * Every field is forwarded as an extra for LandingScreen's promo branch, with gcmType fixed at
     * 20 and fragmentPos set to Constants.GO_TO_PROMO_NOTIFICATION. These are the keys
     * LandingScreenTemp.onCreate reads.
     */
    private void sendDialogNotification(String description, String title, String imagePath, String targetId) {
        Intent intent = new Intent(this, LandingScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("description", description);
        intent.putExtra("title", title);
        intent.putExtra("targetId", targetId);
        intent.putExtra("gcmType", 20);
        intent.putExtra("fromNotification", true);
        intent.putExtra("fragmentPos", Constants.GO_TO_PROMO_NOTIFICATION);
        intent.putExtra("imagePath", imagePath);
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(description);


        Bitmap mIcon_val = null;
        try {
            URL url = new URL(URLS.IMAGE_BASE_URL + imagePath);
            mIcon_val = BitmapFactory.decodeStream((InputStream) url.getContent());
        } catch (IOException e) {
            e.printStackTrace();
        }
        bigPictureStyle.bigPicture(mIcon_val);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setColor(NoticationColor)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(bigPictureStyle);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(20, notificationBuilder.build());
    }

    private int getNotificationIcon() {

        // From Lollipop on, a separate drawable is used because small icons are drawn from their
        // alpha channel only. Earlier versions reuse the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.notificationfcm : R.mipmap.ic_launcher;
    }
}
