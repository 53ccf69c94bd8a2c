/*
 * Covers sign-in and registration on Registration_Page, and the drawer's logout/login item on
 * LandingScreen. Session state lives in the SJPrasannaPrefs preferences under loggedIn, fullName,
 * username and accessToken, and a logout resets these to the guest values. register both creates
 * an account and, for a known email, signs in again. Each successful sign-in stores a fresh access
 * token. Field checks run before anything is sent, and a refused sign-in leaves the stored session
 * as it was.
 */
package com.weltator.sjprasanna;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.widget.EditText;

import com.weltator.sjprasanna.utils.OrdersDBProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in / register, and log out / log in from the drawer. */
public class SignInTest extends AppTest {

    /**
     * Mode 0 is MODE_PRIVATE; every test here reads this one preferences file.
     */
    static SharedPreferences prefs(android.app.Activity activity) {
        return activity.getSharedPreferences("SJPrasannaPrefs", 0);
    }

    @Test
    public void registerStoresTheSessionAndTheSamePasswordSignsInAgain() throws Exception {
        String email = newEmail();
        LandingScreen landing = next(register("Asha Rao", email, "secret12"));
        SharedPreferences prefs = prefs(landing);
        assertTrue(prefs.getBoolean("loggedIn", false));
        assertEquals("Asha Rao", prefs.getString("fullName", ""));
        assertEquals(email, prefs.getString("username", ""));
        String firstToken = prefs.getString("accessToken", "");
        // A real account's token differs from the fixed guest token.
        assertNotEquals("GUEST9087654312", firstToken);
        assertEquals("Asha Rao", text(landing.navigationView.getHeaderView(0), R.id.usernameTV));
        assertEquals("Logout", landing.navigationView.getMenu().findItem(R.id.nav_logout).getTitle().toString());

        Registration_Page again = register("Asha Rao", email, "secret12");
        assertTrue(next(again) instanceof LandingScreen);
        // Signing in again with the same password replaces the stored token with a new one.
        assertNotEquals(firstToken, prefs.getString("accessToken", ""));
    }

    @Test
    public void aKnownEmailWithAnotherPasswordShowsTheServersMessage() throws Exception {
        String email = newEmail();
        String token = prefs(register("Asha Rao", email, "secret12")).getString("accessToken", "");
        Registration_Page page = register("Asha Rao", email, "other123");
        // A refused password starts no activity, and the server's message appears in a dialog
        // instead.
        assertNull(shadowOf(page).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Invalid email or password", text(dialog.getWindow().getDecorView(), R.id.alertMsgTV));
        // The token from the first registration survives the failed attempt.
        assertEquals(token, prefs(page).getString("accessToken", ""));
    }

    @Test
    public void eachFieldCheckShowsItsErrorAndSendsNothing() throws Exception {
        // The page is opened directly with activityCode 1, rather than through register, so its
        // fields can be filled with bad values.
        Registration_Page page = start(intent(Registration_Page.class).putExtra("activityCode", 1));
        type(page, R.id.nameET, "Al");
        type(page, R.id.rEmailIdET, "not-an-email");
        // Nine digits is one short of the required ten. The password "abc" is under the six-letter
        // minimum, and "abd" does not match it.
        type(page, R.id.phoneET, "987654321");
        type(page, R.id.pwdEText, "abc");
        type(page, R.id.confirmPwdEText, "abd");
        page.findViewById(R.id.registerButton).performClick();
        settle();
        assertEquals("Please enter name", error(page, R.id.nameET));
        assertEquals("Please enter valid email address", error(page, R.id.rEmailIdET));
        assertEquals("Please enter 10 digit phone number", error(page, R.id.phoneET));
        assertEquals("Enter password of min 6 letters", error(page, R.id.pwdEText));
        assertEquals("Password mismatched", error(page, R.id.confirmPwdEText));
        // The terms box is left unchecked, so a toast asks for agreement and no activity starts.
        assertEquals("Agree to terms & condition?", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // An empty email gets a different message from a malformed one.
        type(page, R.id.rEmailIdET, "");
        page.findViewById(R.id.registerButton).performClick();
        assertEquals("Please enter email id", error(page, R.id.rEmailIdET));
    }

    static String error(android.app.Activity page, int id) {
        CharSequence error = ((EditText) page.findViewById(id)).getError();
        // Returns null when the field has no error, so a passing field can be asserted as null.
        return error == null ? null : error.toString();
    }

    @Test
    public void logoutFromTheDrawerLeavesAGuestWithAnEmptyCart() throws Exception {
        LandingScreen landing = signedIn();
        // A cart row is written straight through OrdersDBProvider, so the logout has an item to
        // clear.
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("videoId", "1");
        row.put("title", "t");
        row.put("thumbnailImageS", "x");
        row.put("category", "Saxophone");
        row.put("videoLink", "v");
        row.put("amountRupee", 300);
        row.put("amountDollars", 5);
        landing.getContentResolver().insert(OrdersDBProvider.CONTENT_URI_ORDERS, row);

        MenuItem logout = landing.navigationView.getMenu().findItem(R.id.nav_logout);
        landing.onNavigationItemSelected(logout);
        SharedPreferences prefs = prefs(landing);
        assertFalse(prefs.getBoolean("loggedIn", true));
        assertEquals("GUEST", prefs.getString("fullName", ""));
        assertEquals("GUEST9087654312", prefs.getString("accessToken", ""));
        // The cart count is zero after logout.
        assertEquals(0, landing.getCartItemCount());
        assertTrue(next(landing) instanceof Registration_Page);

        LandingScreen guest = start(intent(LandingScreen.class).putExtra("fragmentPos", 1));
        // For a guest the nav_logout item is titled Login, and selecting it also opens the
        // registration page.
        MenuItem login = guest.navigationView.getMenu().findItem(R.id.nav_logout);
        assertEquals("Login", login.getTitle().toString());
        guest.onNavigationItemSelected(login);
        assertTrue(next(guest) instanceof Registration_Page);
    }
}
