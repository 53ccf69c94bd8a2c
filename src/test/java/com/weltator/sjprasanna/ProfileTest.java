/*
 * Covers the profile page reached from the LandingScreen drawer. A guest sees a login button, and
 * a registered user sees name, phone, email and the default picture. Password changes are checked
 * field by field and then by the server. A new picture passes through runtime permissions, the
 * gallery or camera, CropImage and an upload. The helpers play the system side: answerPermission
 * answers the permission screen, chooseInDialog picks an entry in the picture dialog, and
 * headerPicture waits for the image loader. Each request a screen makes is read back with
 * getNextStartedActivity, and results are fed in with receiveResult.
 */
package com.weltator.sjprasanna;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.sjprasanna.cropImg.CropImage;
import com.weltator.sjprasanna.fragments.LoginFragment;
import com.weltator.sjprasanna.fragments.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile from the drawer, its password change and its picture change. */
public class ProfileTest extends AppTest {

    /**
     * Selects the profile item as the drawer would and lets queued fragment work finish. It then
     * returns the view of whatever fragment now fills container_frame.
     */
    static View openProfile(LandingScreen landing) throws Exception {
        landing.onNavigationItemSelected(landing.navigationView.getMenu().findItem(R.id.nav_profile));
        settle();
        return page(landing).getView();
    }

    static Fragment page(LandingScreen landing) {
        return landing.getSupportFragmentManager().findFragmentById(R.id.container_frame);
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertMsgTV)).getText().toString();
    }

    @Test
    public void guestGetsTheLoginPromptAndAUserSeesTheDetails() throws Exception {
        // Started without registering, so the profile page offers a login button instead of
        // details.
        LandingScreen guest = start(intent(LandingScreen.class).putExtra("fragmentPos", 1));
        click(openProfile(guest), R.id.loginBtn);
        assertTrue(page(guest) instanceof LoginFragment);
        assertTrue(next(guest) instanceof Registration_Page);

        String email = newEmail();
        // register returns the registration page, and next gives the LandingScreen it started,
        // whose drawer then opens the profile.
        View profile = openProfile(next(register("Asha Rao", email, "secret12")));
        assertTrue(page((LandingScreen) profile.getContext()) instanceof Profile);
        // The full name is shown upper-cased.
        assertEquals("ASHA RAO", text(profile, R.id.firstNameTView));
        assertEquals("Phone:9876543210", text(profile, R.id.phoneTView));
        assertEquals(email, text(profile, R.id.emailTView));
        ImageView picture = profile.findViewById(R.id.userProfile_img);
        // With nothing uploaded yet, the picture is the drawable created from the default_pic
        // mipmap.
        assertEquals(R.mipmap.default_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.changePwdCV).getVisibility());
    }

    /**
     * Types the three password fields into the activity that hosts the profile, then presses the
     * change button.
     */
    static void change(View profile, String current, String fresh, String confirm) {
        Activity landing = (Activity) profile.getContext();
        type(landing, R.id.oldPwdEText, current);
        type(landing, R.id.newPwdEText, fresh);
        type(landing, R.id.confirmPwdEText, confirm);
        click(profile, R.id.btnChangePwd);
    }

    static CharSequence error(View profile, int id) {
        return ((EditText) profile.findViewById(id)).getError();
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheServerThenTheNewPasswordSignsIn() throws Exception {
        String email = newEmail();
        View profile = openProfile(next(register("Ravi", email, "secret12")));

        // These three cases are judged only by the errors left on the fields.
        change(profile, "", "", "");
        assertEquals("Enter password", error(profile, R.id.oldPwdEText).toString());
        assertEquals("Choose a password of min of 8 letters", error(profile, R.id.newPwdEText).toString());
        assertEquals("Confirm your password", error(profile, R.id.confirmPwdEText).toString());
        change(profile, "short", "tiny", "tiny");
        assertEquals("Enter password of min of 8 letters", error(profile, R.id.oldPwdEText).toString());
        // With new password "tiny" the length error lands on the confirm field.
        assertEquals("Password should be of min of 8 letters", error(profile, R.id.confirmPwdEText).toString());
        change(profile, "secret12", "newsecret1", "newsecret2");
        assertEquals("Password mismatch", error(profile, R.id.confirmPwdEText).toString());

        // A well-formed but wrong current password passes the local checks. The answer therefore
        // comes from the server after settle and is shown in a dialog.
        change(profile, "wrongpass1", "newsecret1", "newsecret1");
        settle();
        assertEquals("Current password is incorrect", dialogText());

        change(profile, "secret12", "newsecret1", "newsecret1");
        settle();
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // After a successful change the current-password field is emptied.
        assertEquals("", text(profile, R.id.oldPwdEText));

        // register acts as a sign-in here: the old password is now refused, and the new one opens
        // LandingScreen.
        register("Ravi", email, "secret12");
        assertEquals("Invalid email or password", dialogText());
        assertTrue(next(register("Ravi", email, "newsecret1")) instanceof LandingScreen);
    }

    /** The system's permission screen answers the request the screen made last; returns the fragment's code. */
    static int answerPermission(LandingScreen landing, int result) {
        Intent asked = shadowOf(landing).getNextStartedActivity();
        // The support library records a fragment's permission request with the fragment's index in
        // the high 16 bits. Masking keeps the fragment's own code, e.g. 0x10003 & 0xffff = 3.
        int code = shadowOf(landing).getLastRequestedPermission().requestCode & 0xffff;
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Only a granted answer changes the application's permission state, so later
            // permission checks see it. A denied answer leaves that state as it was.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Feeds the answer back as the result of the permission activity. It carries the same
        // names and a results array with the one given result.
        shadowOf(landing).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        return code;
    }

    static void chooseInDialog(View profile, int entry) {
        click(profile, R.id.changeProfileTV);
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /**
     * The header picture, once Picasso's threads deliver it (they batch results 200 ms apart on the
     * looper clock). The wait is bounded in real time: poll returns at once while other messages come.
     */
    static Drawable headerPicture(LandingScreen landing) {
        ImageView header = landing.navigationView.getHeaderView(0).findViewById(R.id.profileImageView);
        // The deadline is in wall-clock time, so a picture that never arrives ends the loop after
        // 20 seconds and is caught by the caller's assert.
        long deadline = System.currentTimeMillis() + 20_000;
        while (header.getDrawable().getIntrinsicWidth() != 512 && System.currentTimeMillis() < deadline) {
            // idleFor runs messages due within 250 ms of looper time, which is past one 200 ms
            // batch. poll then blocks for up to 500 ms of real time for messages posted from other
            // threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(500);
        }
        return header.getDrawable();
    }

    @Test
    public void pictureChangeAsksPermissionsThenCropsUploadsAndServesTheGalleryImage() throws Exception {
        LandingScreen landing = next(register("Meena", newEmail(), "secret12"));
        View profile = openProfile(landing);

        chooseInDialog(profile, R.id.cameraLayout);
        // The camera choice asks for two permissions in turn: code 3 is granted, then code 4 is
        // denied. With the second one refused, no activity is started.
        assertEquals(3, answerPermission(landing, PackageManager.PERMISSION_GRANTED));
        assertEquals(4, answerPermission(landing, PackageManager.PERMISSION_DENIED));
        assertNull(shadowOf(landing).getNextStartedActivity());

        chooseInDialog(profile, R.id.galleryLayout);
        // The gallery asks under code 2, and once that is granted it sends an ACTION_PICK intent.
        assertEquals(2, answerPermission(landing, PackageManager.PERMISSION_GRANTED));
        Intent pick = shadowOf(landing).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(landing.getCacheDir(), "gallery.jpg");
        // An 800x600 all-black JPEG in the cache directory plays the image picked from the
        // gallery.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(landing).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(landing).getNextStartedActivity();
        // The crop intent runs in a real CropImage activity. Its result code and intent are then
        // handed back to the landing screen, as the system would deliver them.
        CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(landing).receiveResult(crop, shadowOf(cropImage).getResultCode(), shadowOf(cropImage).getResultIntent());
        settle();

        // After settle the upload has answered, and the toast confirms it.
        assertEquals("Profile picture Uploaded", ShadowToast.getTextOfLatestToast());
        String picture = landing.getSharedPreferences("SJPrasannaPrefs", 0).getString("proPic", "");
        // The saved proPic is a server-relative path under uploads/. The message argument shows
        // the actual value if the check fails.
        assertTrue(picture, picture.startsWith("uploads/"));
        byte[] served;
        // The server base from the sjprasanna.server system property is joined to that path to
        // fetch the stored file.
        try (InputStream in = new URL(System.getProperty("sjprasanna.server") + picture).openStream()) {
            served = in.readAllBytes();
        }
        // The served bytes must equal the file CropImage wrote at image-path, so the upload sends
        // the cropped file unchanged.
        assertArrayEquals(Files.readAllBytes(new File(crop.getStringExtra("image-path")).toPath()), served);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(served));
        // The 800x600 input comes back as 512x512 after cropping.
        assertEquals(512, image.getWidth());
        assertEquals(512, image.getHeight());
        assertEquals(512, ((ImageView) profile.findViewById(R.id.userProfile_img)).getDrawable().getIntrinsicWidth());
        // The drawer header loads its picture on its own, so it is waited for rather than read at
        // once.
        assertEquals(512, headerPicture(landing).getIntrinsicWidth());

        chooseInDialog(profile, R.id.cameraLayout);
        Intent camera = shadowOf(landing).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the EXTRA_OUTPUT file, so its result carries no data intent. The
        // next activity started is the crop screen.
        shadowOf(landing).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(landing).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The crop works on the file whose name matches the last path segment of the capture
        // output.
        assertEquals(output.getLastPathSegment(), new File(crop.getStringExtra("image-path")).getName());
    }
}
