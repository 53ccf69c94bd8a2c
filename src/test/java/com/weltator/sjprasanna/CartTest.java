/*
 * Exercises the cart and checkout under Robolectric: videos are bought from the dashboard or the
 * saxophone list, CartActivity is opened from the landing screen's cart icon, and each payment
 * route is followed to its result screen. Rows are read by scrolling a RecyclerView to the wanted
 * position and laying it out in a fixed 480x800 box, and cart contents are counted through the
 * orders content provider. For the online route, payUmoney runs PayUmoneyStandInActivity on the
 * started intent and hands its result back; for the web route, PostRecorder keeps what was posted
 * and the test posts it to the page itself. The static paid flag decides whether an online payment
 * succeeds and is reset in finally.
 */
package com.weltator.sjprasanna;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.PayUmoneyStandInActivity;
import com.weltator.sjprasanna.utils.OrdersDBProvider;
import com.weltator.sjprasanna.utils.URLS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, Paytm and bank, PayUmoney, PayPal, and the cart's 3+1 free rule. */
public class CartTest extends AppTest {

    /** Row pos of a list, laid out the way the screen shows it once scrolled there. */
    static View row(RecyclerView list, int pos) {
        // Scrolling first puts the position among the children bound in the 800-high layout, so
        // findViewHolderForAdapterPosition returns a holder; a position past the first screen
        // would otherwise give null.
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static View v(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    static void buy(Activity screen, int listId, int... positions) throws Exception {
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        // Positions are adapter positions; the dashboard calls here start at 1, since the
        // dashboard's row 0 holds the cover pager.
        for (int pos : positions) click(row(list, pos), R.id.BuyNowTV);
        settle();
    }

    static CartActivity openCart(LandingScreen landing) throws Exception {
        // Only opens the cart when it has rows; with an empty cart the icon shows a toast instead,
        // as the first test checks.
        click(v(landing), R.id.cartLayout);
        return next(landing);
    }

    /** "title price" of each cart row, in the order shown. */
    static List<String> rows(CartActivity cart) {
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recyclerViewcart);
        List<String> rows = new ArrayList<>();
        // Every adapter position is scrolled into view before it is read, so carts longer than one
        // screen are read in full; the price is the rupee text, which reads FREE for a free row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(text(row, R.id.videoSongNameTV) + " " + text(row, R.id.rupeeTV));
        }
        return rows;
    }

    static int cartCount(Activity activity) {
        // try-with-resources closes the cursor even if counting fails.
        try (Cursor rows = activity.getContentResolver().query(OrdersDBProvider.CONTENT_URI_ORDERS, null, null, null, null)) {
            return rows.getCount();
        }
    }

    static View latestDialog() {
        // The content view of the latest dialog, so helpers can look up its child ids as they do
        // for an activity.
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** Proceed on the cart; returns the total the Confirmation shows. */
    static String confirm(CartActivity cart) throws Exception {
        // Proceed keeps the same activity and moves it to its confirmation step, whose total shows
        // rupees and dollars together.
        click(v(cart), R.id.proceedTV);
        settle();
        return text(v(cart), R.id.amountTV);
    }

    /** On the Confirmation: the method, Proceed, OK on the instructions. */
    static void pay(CartActivity cart, int method) throws Exception {
        // Order matters: the radio button first, then Proceed, then OK on the instruction dialog
        // that Proceed shows; settle lets the chosen route start.
        click(v(cart), method);
        click(v(cart), R.id.proceedTV);
        click(latestDialog(), R.id.okayTV);
        settle();
    }

    /** Taps the middle of the row's Remove button, where its word lies over delImg, then Yes. */
    static void delete(CartActivity cart, int pos) {
        // The touch pair is sent to the row, not to delImg, so it passes through the row's own hit
        // testing and reaches whichever view lies on top at that point, as a finger's tap would.
        View row = row((RecyclerView) cart.findViewById(R.id.recyclerViewcart), pos);
        View button = row.findViewById(R.id.delImg);
        int[] at = new int[2], origin = new int[2];
        button.getLocationInWindow(at);
        row.getLocationInWindow(origin);
        // Coordinates are relative to the row: a button at window x 400 in a row at window x 0 and
        // 80 wide gives x = 440.
        float x = at[0] - origin[0] + button.getWidth() / 2f, y = at[1] - origin[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the same down time, and the up comes 50 ms later, so the pair reads as
        // a tap.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling lets the click post the confirmation dialog before its Yes is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(latestDialog(), R.id.yesTV);
    }

    /** Fills the Paytm or bank dialog: transaction number, today's date from Set Date, OK. */
    static void transaction(View dialog, String number) throws Exception {
        ((EditText) dialog.findViewById(R.id.NumberET)).setText(number);
        // Set Date opens a DatePickerDialog, and its positive button accepts the date it opened
        // with, filling the dialog's date field.
        click(dialog, R.id.setdateTV);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        click(dialog, R.id.okayTV);
        settle();
    }

    /** The host's part of the payment screen: run the stand-in for the started intent and hand its answer back. */
    static void payUmoney(CartActivity cart) throws Exception {
        // The payment screen must be started for a result with PayUmoneyFlowManager's request
        // code, and its params must carry a hash of 128 lowercase hex digits.
        ShadowActivity.IntentForResult request = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, request.requestCode);
        Map<?, ?> params = (Map<?, ?>) request.intent.getSerializableExtra("payumoney_params");
        assertTrue(String.valueOf(params.get("hash")).matches("[0-9a-f]{128}"));
        // The started intent is run in its own activity, and that activity's result code and data
        // are fed back through receiveResult, as the system would deliver them to
        // onActivityResult.
        Activity payment = Robolectric.buildActivity(PayUmoneyStandInActivity.class, request.intent).setup().get();
        shadowOf(cart).receiveResult(request.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        settle();
    }

    /**
     * Switches the landing screen to the saxophone list and returns it so a buy call can be
     * chained.
     */
    static LandingScreen sax(LandingScreen landing) throws Exception {
        NavigationView nav = (NavigationView) landing.findViewById(R.id.nav_view);
        landing.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_sax));
        settle();
        return landing;
    }

    @Test
    public void cartIconListsTheCartDeletesARowAndProceedsToTheTotals() throws Exception {
        LandingScreen guest = start(intent(LandingScreen.class).putExtra("fragmentPos", 1));
        click(v(guest), R.id.cartLayout);
        assertEquals("Please login to check your cart", text(latestDialog(), R.id.exitInfoTV));
        click(latestDialog(), R.id.noTV);

        LandingScreen landing = signedIn();
        click(v(landing), R.id.cartLayout);
        assertEquals("Cart is empty", ShadowToast.getTextOfLatestToast());

        buy(landing, R.id.dashboardList, 1, 2);
        assertEquals("2", text(v(landing), R.id.cartBadge));
        CartActivity cart = openCart(landing);
        assertEquals(List.of("Classical Piece in D 800", "Overblows 800"), rows(cart));

        delete(cart, 0);
        assertEquals(List.of("Overblows 800"), rows(cart));

        assertEquals("800 Rs or $12", confirm(cart));
        assertEquals("Confirmation", cart.getSupportActionBar().getTitle());
    }

    @Test
    public void everyFourthVideoOfAnInstrumentIsFreeAndTheTotalsLeaveItOut() throws Exception {
        LandingScreen landing = signedIn();
        buy(landing, R.id.dashboardList, 1, 2, 3, 4);
        buy(sax(landing), R.id.recyclerViewVideos, 1, 2);
        CartActivity cart = openCart(landing);
        // three Saxophone and two Chromatic rows: no instrument has a fourth
        assertEquals(List.of("Wedding Band Medley 500", "Fast Tonguing Drills 800", "Carnatic Gamakas on Saxophone 800",
                "Classical Piece in D 800", "Tongue Blocking 500", "Overblows 800"), rows(cart));
        // The six prices add up as 500+800+800+800+500+800 = 4200.
        assertEquals("4200 Rs or $64", confirm(cart));

        buy(landing, R.id.recyclerViewVideos, 3);
        cart = openCart(landing);
        // The fourth Saxophone row reads FREE and adds nothing, so the total stays 4200.
        assertEquals("Jazz Improvisation in F FREE", rows(cart).get(3));
        assertEquals("4200 Rs or $64", confirm(cart));

        cart = openCart(landing);
        delete(cart, 0);
        // Removing Wedding Band Medley (500) leaves three Saxophone rows, so Jazz Improvisation is
        // charged again: 4200 - 500 + 800 = 4500.
        assertEquals("Jazz Improvisation in F 800", rows(cart).get(2));
        assertEquals("4500 Rs or $68", confirm(cart));
    }

    @Test
    public void payByPaytmAndByBankPlacesTheOrderAndShowsTheResult() throws Exception {
        LandingScreen landing = signedIn();
        buy(landing, R.id.dashboardList, 1);
        CartActivity cart = openCart(landing);
        confirm(cart);
        type(cart, R.id.numberET, "12345");
        click(v(cart), R.id.proceedTV);
        // 12345 is refused with this error, while 9876543210 below is accepted.
        assertEquals("Please enter valid phone number", ((EditText) cart.findViewById(R.id.numberET)).getError().toString());
        type(cart, R.id.numberET, "9876543210");
        click(v(cart), R.id.proceedTV);
        assertEquals("Please select the payment method", ShadowToast.getTextOfLatestToast());

        pay(cart, R.id.radio_paytm);
        View paytm = latestDialog();
        assertEquals("Total Amount: 800", text(paytm, R.id.titleTV));
        click(paytm, R.id.okayTV);
        // OK with both fields empty sets an error on each and leaves the dialog up for transaction
        // to fill.
        assertEquals("Please enter transaction number", ((EditText) paytm.findViewById(R.id.NumberET)).getError().toString());
        assertEquals("Please enter transaction date", ((EditText) paytm.findViewById(R.id.dateET)).getError().toString());
        transaction(paytm, "PTM123");
        assertEquals(0, cartCount(cart));
        assertEquals("Result", cart.getSupportActionBar().getTitle());
        assertEquals("Order placed. We will confirm your payment soon.", text(v(cart), R.id.successTextTV));
        String first = text(v(cart), R.id.orderNoTV);
        assertTrue(first, first.matches("Order No:ORD\\d+"));

        click(v(cart), R.id.gotoDashboardTV);
        LandingScreen dashboard = next(cart);
        buy(dashboard, R.id.dashboardList, 2);
        cart = openCart(dashboard);
        confirm(cart);
        pay(cart, R.id.radio_bank);
        transaction(latestDialog(), "NEFT456");
        assertEquals(0, cartCount(cart));
        assertEquals("Order placed. We will confirm your payment soon.", text(v(cart), R.id.successTextTV));
        assertTrue(text(v(cart), R.id.orderNoTV).matches("Order No:ORD\\d+"));
        assertNotEquals(first, text(v(cart), R.id.orderNoTV));
    }

    @Test
    public void payOnlineWarnsWhenUnpaidAndWhenPaidBuysTheVideos() throws Exception {
        LandingScreen landing = signedIn();
        buy(landing, R.id.dashboardList, 1, 2);
        CartActivity cart = openCart(landing);
        confirm(cart);
        pay(cart, R.id.radio_online);
        payUmoney(cart);
        assertEquals("Your transaction could not be processed. Please try again", text(latestDialog(), R.id.alertMsgTV));
        assertEquals(2, cartCount(cart));
        click(latestDialog(), R.id.okayBtn);

        PayUmoneyStandInActivity.paid = true;
        try {
            pay(cart, R.id.radio_online);
            payUmoney(cart);
        } finally {
            PayUmoneyStandInActivity.paid = false;
        }
        assertEquals(0, cartCount(cart));
        assertEquals("Order Placed Successfully", text(v(cart), R.id.successTextTV));
        click(v(cart), R.id.gotoDashboardTV);
        RecyclerView videos = (RecyclerView) next(cart).findViewById(R.id.dashboardList);
        assertEquals("Watch Now", text(row(videos, 1), R.id.BuyNowTV));
        assertEquals("Watch Now", text(row(videos, 2), R.id.BuyNowTV));
        assertEquals("Buy Now", text(row(videos, 3), R.id.BuyNowTV));
    }

    /** Robolectric's WebView keeps no record of postUrl: this one keeps what the page was posted. */
    @Implements(WebView.class)
    public static class PostRecorder extends ShadowWebView {
        /**
         * The last URL and body handed to postUrl; a second call overwrites both.
         */
        String url;
        byte[] data;

        /**
         * Replaces postUrl entirely, so nothing is loaded in the test and only the arguments are
         * kept.
         */
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            this.url = url;
            this.data = postData;
        }
    }

    /** The page's call of its JavaScript interface, as the page makes it. */
    static void homeClick(WebActivity web, String value) throws Exception {
        // rp is the name the JavaScript interface is registered under; the object is taken from
        // the shadow WebView and its homeClick is invoked by reflection, as the page's script
        // would call it.
        Object rp = ((PostRecorder) Shadow.extract(web.findViewById(R.id.xWebView))).getJavascriptInterface("rp");
        Method method = rp.getClass().getMethod("homeClick", String.class);
        // setAccessible lets the call through even if the interface class is not public.
        method.setAccessible(true);
        method.invoke(rp, value);
    }

    @Test
    @Config(shadows = PostRecorder.class)
    public void payByPaypalPostsTheOrderToItsPageWhoseAnswerEndsIt() throws Exception {
        LandingScreen landing = signedIn();
        buy(landing, R.id.dashboardList, 1, 3);
        CartActivity cart = openCart(landing);
        confirm(cart);
        pay(cart, R.id.radio_paypal);
        WebActivity web = next(cart);
        PostRecorder page = Shadow.extract(web.findViewById(R.id.xWebView));
        assertEquals(URLS.PAYPAL_URL, page.url);
        String post = new String(page.data, StandardCharsets.UTF_8);
        // The body is key=value pairs joined by & in the order amount, userName, accessToken,
        // orderNo.
        assertTrue(post, post.matches("amount=20&userName=user\\w+@example.com&accessToken=\\w+&orderNo=ORD\\d+"));
        // the host's part: the WebView loads the page with this body
        HttpURLConnection connection = (HttpURLConnection) new URL(page.url).openConnection();
        // setDoOutput makes the connection send a request body; writing the recorded bytes and
        // then reading the input performs the request and returns the page's HTML.
        connection.setDoOutput(true);
        connection.getOutputStream().write(page.data);
        String html = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains(": 2 video(s), US$ 20."));

        homeClick(web, "cancel");
        assertTrue(web.isFinishing());
        assertEquals(2, cartCount(cart));

        pay(cart, R.id.radio_paypal);
        web = next(cart);
        homeClick(web, "success");
        // A successful answer from the page empties the local cart before the landing screen is
        // opened.
        assertEquals(0, cartCount(cart));
        assertTrue(next(web) instanceof LandingScreen);
    }
}
