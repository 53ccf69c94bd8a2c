/*
 * Checks that push messages become notifications and that tapping them opens the right screen.
 * push builds MyGcmListenerService through Robolectric and hands it a RemoteMessage whose data
 * holds a JSON string from message. That string carries a type and a gcmNotification object with
 * title, description, imagePath and targetId. Type 10 posts notification id 20 and opens the
 * dashboard with a promotion dialog. Type 20 posts id 10 and opens the video list chosen by
 * targetId.
 */
package com.weltator.sjprasanna;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.weltator.sjprasanna.fragments.Dashboard;
import com.weltator.sjprasanna.fragments.VideoList;
import com.weltator.sjprasanna.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages reaching MyGcmListenerService, and the screens their notifications open. */
public class PushTest extends AppTest {

    static ShadowNotificationManager notifications() {
        // Shadow of the system notification manager, from which notifications are read back by id.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The host's part: hands the "message" JSON to the service the system created. */
    static void push(String message) {
        Robolectric.setupService(MyGcmListenerService.class)
                .onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("message", message)));
    }

    static String message(int type, String title, String description, String imagePath, String targetId) throws Exception {
        JSONObject notification = new JSONObject().put("notification", title).put("description", description)
                .put("imagePath", imagePath).put("targetId", targetId);
        // The title goes under the key notification, and the other fields sit beside it inside
        // gcmNotification.
        return new JSONObject().put("type", type).put("gcmNotification", notification).toString();
    }

    static <A extends android.app.Activity> A open(Notification notification) throws Exception {
        // Takes the intent saved in the notification's content PendingIntent and starts it, as
        // tapping the notification would.
        return start(shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void promotionNotificationOpensTheDashboardWithThePromotionDialog() throws Exception {
        // showDialog is a static that outlives each test, so it is set before the push. Once the
        // dialog is shown it reads false again.
        Constants.showDialog = false;
        push(message(10, "Festival offer", "Three lessons at half price.", "images/promo1.png", "Saxophone"));
        Notification notification = notifications().getNotification(20);
        assertEquals("Festival offer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Three lessons at half price.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // EXTRA_PICTURE is the big-picture bitmap, present here because images/promo1.png could be
        // loaded; compare the missing image below.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        LandingScreen landing = open(notification);
        assertTrue(landing.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof Dashboard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.findViewById(R.id.titleTV).getRootView();
        assertEquals("Festival offer", text(root, R.id.titleTV));
        assertEquals("Three lessons at half price.", text(root, R.id.descriptionTV));
        assertFalse(Constants.showDialog);
    }

    @Test
    public void videoListNotificationOpensThatInstrumentsList() throws Exception {
        push(message(20, "New lesson", "Classical Piece in D is now available.", "images/promo1.png", Constants.HC));
        Notification notification = notifications().getNotification(10);
        assertEquals("New lesson", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        LandingScreen landing = open(notification);
        assertTrue(landing.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof VideoList);
        // Constants.HC selects the list whose toolbar title is INSTRUMENT_TOOLBAR_NAME_HC.
        assertEquals(Constants.INSTRUMENT_TOOLBAR_NAME_HC, text(landing.findViewById(R.id.toolbar), R.id.toolbarTitleTV));
        RecyclerView list = landing.findViewById(R.id.recyclerViewVideos);
        assertEquals("Classical Piece in D", text(list.getChildAt(0), R.id.videoSongNameTV));
    }

    @Test
    public void aMessageLackingAKeyIsDroppedAndAMissingImageStillNotifies() throws Exception {
        // Three malformed messages: one with no type, a type 10 without description, and a type 20
        // without targetId. None of them posts a notification.
        push("{\"gcmNotification\":{}}");
        push(message(10, "Offer", "Text", "images/promo1.png", "Saxophone").replace("\"description\"", "\"other\""));
        push(message(20, "New lesson", "Text", "images/promo1.png", Constants.SAX).replace("\"targetId\"", "\"other\""));
        assertEquals(0, notifications().size());

        // An imagePath with no image behind it still posts the notification, only without a
        // picture.
        push(message(10, "Offer", "Text", "images/none.png", "Saxophone"));
        Notification notification = notifications().getNotification(20);
        assertEquals("Offer", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
