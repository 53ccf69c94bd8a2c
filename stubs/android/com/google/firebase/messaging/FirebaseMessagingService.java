// Stand-in for Firebase's FirebaseMessagingService: the push server can't be had and the served Firebase versions need AndroidX;
// here the host (a test or runner) builds a RemoteMessage and calls onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
