/*
 * Exercises the landing screen under Robolectric as a guest or signed-in user. Drawer items are
 * selected through onNavigationItemSelected, and each resulting fragment's RecyclerView is
 * measured and laid out by hand so its rows can be read and clicked without a real window.
 * Purchases are made directly on the server by buy, so only screens built or reloaded afterwards
 * can show them; the cart is checked through the orders content provider rather than its badge
 * alone. hold and leaveAndComeBack block the serial AsyncTask executor so a screen can be paused
 * while its request waits and then resumed. Static landing and dialog flags are cleared before
 * each test so one test's navigation cannot steer the next.
 */
package com.weltator.sjprasanna;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;
import com.weltator.sjprasanna.fragments.Dashboard;
import com.weltator.sjprasanna.fragments.Instructions;
import com.weltator.sjprasanna.fragments.LoginFragment;
import com.weltator.sjprasanna.fragments.VideoList;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.OrdersDBProvider;
import com.weltator.sjprasanna.utils.URLS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing from the dashboard and its drawer, and the server error paths. */
public class BrowseTest extends AppTest {

    /**
     * These flags are static, so they outlive any one activity and would otherwise carry over from
     * an earlier test run in the same JVM; clearing them gives every test the same starting state.
     */
    @Before
    public void resetFlags() {
        Constants.showDialog = false;
        LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
        LandingScreen.IS_BACK_FROM_LOGIN_FRAG = false;
        LandingScreen.IS_BACK_FROM_CART = false;
        LandingScreen.IS_BACK_FROM_CART_DASH = false;
    }

    /**
     * Starts LandingScreen with fragmentPos 1 and no sign-in step, which the tests below use as
     * the guest view of the dashboard.
     */
    static LandingScreen guest() throws Exception {
        return start(intent(LandingScreen.class).putExtra("fragmentPos", 1));
    }

    /**
     * Selects a drawer entry the way a tap does, by handing its menu item to
     * onNavigationItemSelected, then settles so the fragment change and its load finish before the
     * caller reads any view.
     */
    static void open(LandingScreen landing, int menuId) throws Exception {
        NavigationView nav = landing.findViewById(R.id.nav_view);
        landing.onNavigationItemSelected(nav.getMenu().findItem(menuId));
        settle();
    }

    /** Lays the list out tall enough to bind every row; returns the rows in order. */
    static List<View> rows(RecyclerView list) {
        // An exact 480-wide, 100000-tall spec lets the layout manager bind every adapter row at
        // once, so getChildCount covers the whole loaded list rather than one screenful;
        // scrollToEnd uses a 600 height instead when only part of the list should be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<View> rows = new ArrayList<>();
        // Children are collected in layout order, which for these vertical lists follows adapter
        // position, so a list index here matches an adapter index.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The shown texts of the views with this id, row by row (footers and headers hide theirs). */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView t = row.findViewById(id);
            // Rows without this id give null, and rows whose view exists but is hidden fail
            // isShown, so both are skipped and only visible texts are collected.
            if (t != null && t.isShown()) texts.add(t.getText().toString());
        }
        return texts;
    }

    /**
     * Finds a video row by its visible title; unlike texts, it expects every row to contain
     * videoSongNameTV.
     */
    static View row(RecyclerView list, String title) {
        for (View row : rows(list)) {
            TextView t = row.findViewById(R.id.videoSongNameTV);
            if (t.isShown() && t.getText().toString().equals(title)) return row;
        }
        // Failing with the title makes a missing row show up by name in the report rather than as
        // a later null click.
        throw new AssertionError("no row " + title);
    }

    /** Scrolls a screenful list down to its end, as a user does to see more. */
    static void scrollToEnd(RecyclerView list) throws Exception {
        // A 600-high viewport binds only part of the list, so the large scrollBy really reaches
        // its end and sets off whatever loading the list does there; settle then lets the next
        // page arrive and be appended.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        list.scrollBy(0, 100000);
        settle();
    }

    /** Opens a list dialog by its trigger and taps the item with this name. */
    static void choose(View trigger, String item) throws Exception {
        trigger.performClick();
        // The sort and filter dialogs both use sortByItemsList, so the search runs over whichever
        // dialog the trigger opened last.
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.sortByItemsList);
        // Laying the ListView out 2000 high makes every option a child before the search; an
        // option below that height would not be found.
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 2000);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (((TextView) row.findViewById(R.id.selectedItemTV)).getText().toString().equals(item)) {
                // The tap goes to selectedLayout, the row's clickable container, not to the text
                // view that was matched.
                row.findViewById(R.id.selectedLayout).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Runs the drawer's slide as the screen's frames do. */
    static void slide(DrawerLayout drawer) {
        // Sixty steps of 16 ms advance about 960 ms of main-looper time, each followed by
        // computeScroll so the drawer's scroller moves as it would once per frame; fewer steps can
        // leave the drawer mid-slide and isDrawerOpen still false.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Reads a text view of the most recently shown dialog, so it must be called before another
     * dialog replaces it.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /**
     * Counts every row the orders provider returns, i.e. the local cart, independent of what the
     * badge shows; the cursor is closed before returning.
     */
    static int cartRows(Activity activity) {
        Cursor c = activity.getContentResolver().query(OrdersDBProvider.CONTENT_URI_ORDERS, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /**
     * Mode 0 is MODE_PRIVATE; the tests read and overwrite the username, accessToken and loggedIn
     * entries kept in this file.
     */
    static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("SJPrasannaPrefs", 0);
    }

    /** Buys a video for the signed-in user on the server: an order, then its payment received. */
    static void buy(Activity activity, String videoId) throws Exception {
        // The same form goes to two endpoints: the save-order reply yields an order id, which is
        // added to the form before the status call marks that order as paid; the second reply is
        // not checked.
        HashMap<String, String> form = new HashMap<>();
        form.put("userName", prefs(activity).getString("username", ""));
        form.put("accessToken", prefs(activity).getString("accessToken", ""));
        form.put("paymentType", "PAYTM");
        // The order holds one item whose videoId is pasted into the JSON text as is, so ids passed
        // here are plain digits.
        form.put("orderJson", "{\"orderItems\":[{\"videoId\":\"" + videoId + "\"}]}");
        JsonParser order = new JsonParser(new HTTPPostNewRequest(URLS.GET_SAVEORDER_URL, form).ExecPOSTRequest());
        order.parserResponseHeader();
        form.put("orderNo", order.parseOrderId());
        form.put("status", "Payment Received");
        new HTTPPostNewRequest(URLS.CHANGE_STATUS_URL, form).ExecPOSTRequest();
    }

    /**
     * Each call consumes one recorded start from the shadow, so two checks in a row look at two
     * different intents.
     */
    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no screen opened");
        return intent;
    }

    /**
     * A guest's Buy Now brings the sign-in prompt and Yes opens Registration_Page. Signed in, the
     * dashboard shows a three-page cover pager, five videos and a notification badge of 12. Buying
     * Overblows writes one cart row and sets the badge to 1; after video 26 is bought on the
     * server, going home again shows Classical Piece in D with a button that starts the player on
     * lessonVid26.
     */
    @Test
    public void dashboardShowsCoversLatestVideosBadgeAndBuysWatchesAndViewsMore() throws Exception {
        LandingScreen landing = guest();
        RecyclerView list = landing.findViewById(R.id.dashboardList);
        row(list, "Overblows").findViewById(R.id.BuyNowTV).performClick();
        assertEquals("Please login to add items to your cart", dialogText(R.id.exitInfoTV));
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTV).performClick();
        assertEquals(Registration_Page.class.getName(), started(landing).getComponent().getClassName());

        landing = signedIn();
        list = landing.findViewById(R.id.dashboardList);
        // Row 0 is the header holding the cover pager, and its adapter count is the number of
        // covers.
        assertEquals(3, ((ViewPager) rows(list).get(0).findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(Arrays.asList("Classical Piece in D", "Overblows", "Wedding Band Medley", "Tongue Blocking",
                "Blues Shuffle in G"), texts(list, R.id.videoSongNameTV));
        assertEquals("12", text(landing, R.id.notificationTV));

        row(list, "Overblows").findViewById(R.id.BuyNowTV).performClick();
        assertEquals(1, cartRows(landing));
        assertEquals("1", text(landing, R.id.cartBadge));
        assertEquals("Added To Cart", text(row(list, "Overblows"), R.id.BuyNowTV));

        // Bought straight on the server, so the current list does not know it yet; the home list
        // is rebuilt through open further down.
        buy(landing, "26");
        row(list, "Blues Shuffle in G").findViewById(R.id.viewMoreTV).performClick();
        settle();
        // View more on a video row replaces the container with that instrument's VideoList, here
        // Saxophone, as the toolbar title confirms.
        assertTrue(landing.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof VideoList);
        assertEquals("Saxophone", text(landing, R.id.toolbarTitleTV));

        open(landing, R.id.nav_home);
        list = landing.findViewById(R.id.dashboardList);
        assertEquals("Added To Cart", text(row(list, "Overblows"), R.id.BuyNowTV));
        // Once the server lists the video as bought, the same button opens YouTubePlayerActivity
        // with the video's id instead of adding to the cart.
        row(list, "Classical Piece in D").findViewById(R.id.BuyNowTV).performClick();
        Intent player = started(landing);
        assertEquals(YouTubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("lessonVid26", player.getStringExtra("videoId"));
    }

    @Test
    public void instrumentListsPageSortFilterAndBuy() throws Exception {
        LandingScreen landing = signedIn();
        open(landing, R.id.nav_hc);
        RecyclerView list = landing.findViewById(R.id.recyclerViewVideos);
        assertEquals(Arrays.asList("Classical Piece in D", "Tongue Blocking", "Old Hindi Film Song",
                "Chromatic Scale Exercise", "Using the Slide Button", "Chromatic Harmonica Introduction"),
                texts(list, R.id.videoSongNameTV));
        // The video filter is hidden for this instrument, unlike the saxophone list where it is
        // used below.
        assertEquals(View.GONE, landing.findViewById(R.id.videoFilterTV).getVisibility());

        open(landing, R.id.nav_sax);
        list = landing.findViewById(R.id.recyclerViewVideos);
        // 10 rows before the scroll and 14 after show the list loads in pages and appends the next
        // one at its end.
        assertEquals(10, texts(list, R.id.videoSongNameTV).size());
        scrollToEnd(list);
        assertEquals(14, texts(list, R.id.videoSongNameTV).size());

        choose(landing.findViewById(R.id.videoSortTV), "Alphabetical");
        assertEquals(Arrays.asList("Altissimo Register", "Breathing for Saxophone", "C Major Scale on Saxophone"),
                texts(list, R.id.videoSongNameTV).subList(0, 3));
        // Filters stack on the sort: Tamil leaves four titles, still alphabetical, and adding the
        // G Major video filter keeps two of those four.
        choose(landing.findViewById(R.id.languageFilterTV), "Tamil");
        assertEquals(Arrays.asList("Carnatic Gamakas on Saxophone", "G Major Scale Practice", "Tamil Film Melody",
                "Wedding Band Medley"), texts(list, R.id.videoSongNameTV));
        choose(landing.findViewById(R.id.videoFilterTV), "G Major");
        assertEquals(Arrays.asList("G Major Scale Practice", "Tamil Film Melody"), texts(list, R.id.videoSongNameTV));

        row(list, "Tamil Film Melody").findViewById(R.id.BuyNowTV).performClick();
        assertEquals("Added To Cart", text(row(list, "Tamil Film Melody"), R.id.BuyNowTV));
        assertEquals("1", text(landing, R.id.cartBadge));
        // The cart row is looked up by its category column, so the purchase is stored with the
        // Constants.SAX category.
        Cursor cart = landing.getContentResolver().query(OrdersDBProvider.CONTENT_URI_ORDERS, null,
                "category LIKE ?", new String[]{Constants.SAX}, null);
        assertEquals(1, cart.getCount());
        cart.close();
    }

    /**
     * The free list needs no sign-in; every row carries the Free label, and tapping a thumbnail,
     * not a buy button, starts the player with that video's id.
     */
    @Test
    public void freeListShowsFreeVideosAndTapOpensThePlayer() throws Exception {
        LandingScreen landing = guest();
        open(landing, R.id.nav_free);
        RecyclerView list = landing.findViewById(R.id.recyclerViewVideos);
        assertEquals(Arrays.asList("Chromatic Scale Exercise", "Diatonic Scale in C", "F Major Scale Warm-up",
                "C Major Scale on Saxophone"), texts(list, R.id.videoSongNameTV));
        assertEquals(Arrays.asList("Free", "Free", "Free", "Free"), texts(list, R.id.videoTypeTV));
        row(list, "Diatonic Scale in C").findViewById(R.id.videoThumbnail).performClick();
        assertEquals("lessonVid17", started(landing).getStringExtra("videoId"));
    }

    @Test
    public void myPurchasesAsksAGuestToSignInAndListsOnlyPaidVideosWhichPlay() throws Exception {
        LandingScreen landing = guest();
        open(landing, R.id.nav_mypurchases);
        assertTrue(landing.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof LoginFragment);
        landing.findViewById(R.id.loginBtn).performClick();
        assertEquals(Registration_Page.class.getName(), started(landing).getComponent().getClassName());

        landing = signedIn();
        buy(landing, "5");
        open(landing, R.id.nav_mypurchases);
        RecyclerView list = landing.findViewById(R.id.recyclerViewVideos);
        assertEquals(Arrays.asList("Long Tones and Tone Colour"), texts(list, R.id.videoSongNameTV));

        row(list, "Long Tones and Tone Colour").findViewById(R.id.BuyNowTV).performClick();
        YouTubePlayerActivity player = next(landing);
        YouTubePlayerView view = player.findViewById(R.id.youtubeplayerview);
        assertEquals("lessonVid05", view.getCuedVideoId());
        assertTrue(view.isPlaying());
    }

    @Test
    public void aboutShowsTextVideosWithASecondPageAndGallery() throws Exception {
        LandingScreen landing = guest();
        open(landing, R.id.nav_aboutsjp);
        String about = text(landing, R.id.sjpAboutTV);
        assertTrue(about, about.startsWith("A musician and teacher"));
        assertTrue(about, about.contains("ACHIEVEMENTS") && about.contains("1. Over 2000 stage performances"));
        assertTrue(text(landing, R.id.sjpAwardsTV).contains("3. Lifetime Contribution to Music 2024"));

        RecyclerView tabs = landing.findViewById(R.id.topList);
        // The tabs are rows of topList: position 1 is the video tab and position 2 the gallery.
        rows(tabs).get(1).findViewById(R.id.selectedLayout).performClick();
        settle();
        RecyclerView list = landing.findViewById(R.id.recyclerViewVideos);
        assertEquals(20, texts(list, R.id.videoSongNameTV).size());
        scrollToEnd(list);
        List<String> titles = texts(list, R.id.videoSongNameTV);
        assertEquals(23, titles.size());
        assertEquals("Saxophone live 1", titles.get(0));
        // Index 22 is the last of 23 rows, which exists only because the second page was appended.
        rows(list).get(22).findViewById(R.id.cardView).performClick();
        assertEquals("channelV023", started(landing).getStringExtra("videoId"));

        rows(tabs).get(2).findViewById(R.id.selectedLayout).performClick();
        settle();
        RecyclerView gallery = landing.findViewById(R.id.galleryRecyclerView);
        assertEquals(2, ((GridLayoutManager) gallery.getLayoutManager()).getSpanCount());
        assertEquals(6, rows(gallery).size());
    }

    @Test
    public void instructionsListsTheServersSteps() throws Exception {
        LandingScreen landing = guest();
        // The steps are loaded and shown in the order they arrive: five of them, the first checked
        // word for word.
        open(landing, R.id.nav_instruction);
        List<String> steps = texts(landing.findViewById(R.id.recyclerViewInstructions), R.id.instructionTV);
        assertEquals(5, steps.size());
        assertEquals("1. Sign in to buy videos; free scale videos can be watched by everyone.", steps.get(0));
    }

    @Test
    public void notificationsClearTheBadgeAndOpenPromotionOrInstrumentList() throws Exception {
        LandingScreen landing = signedIn();
        assertEquals(View.VISIBLE, landing.findViewById(R.id.notificationTV).getVisibility());
        landing.findViewById(R.id.actionNotificationLayout).performClick();
        settle();
        assertEquals(View.GONE, landing.findViewById(R.id.notificationTV).getVisibility());
        RecyclerView list = landing.findViewById(R.id.recyclerView);
        List<String> titles = texts(list, R.id.notificationHeaderTV);
        assertEquals(10, titles.size());
        scrollToEnd(list);
        assertEquals(12, texts(list, R.id.notificationHeaderTV).size());

        // a row recycled for the one notification without a picture while its old picture is on the way
        Picasso.with(landing).invalidate(URLS.IMAGE_BASE_URL + "images/promo1.png");
        // Laying out binds the holders, so position 0 has a view holder to reuse.
        rows(list);
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
        // Binding position 0 first puts its freshly invalidated picture request in flight;
        // rebinding the same holder to position 11 right after is the recycling case the comment
        // above describes.
        list.getAdapter().bindViewHolder(recycled, 0);
        list.getAdapter().bindViewHolder(recycled, 11);
        // Four rounds each advance the looper 250 ms and wait up to 500 ms for posted work, giving
        // the old picture request time to land before the icon is checked.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(500);
        }
        ImageView picture = recycled.itemView.findViewById(R.id.notificationImg);
        // getCreatedFromResId shows the drawable came from the launcher mipmap, so the row was not
        // overwritten by the earlier picture.
        assertEquals(R.mipmap.ic_launcher, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // titles holds the first 10 rows in the same order rows returns, so an index found there
        // is also a row index in the full list.
        rows(list).get(titles.indexOf("Monsoon offer")).findViewById(R.id.notificationLayout).performClick();
        assertEquals("Monsoon offer", dialogText(R.id.titleTV));
        assertEquals("Buy three videos of an instrument and get the fourth free.", dialogText(R.id.descriptionTV));
        ShadowDialog.getLatestDialog().findViewById(R.id.okayTV).performClick();

        rows(list).get(titles.indexOf("New Chromatic Harmonica lesson")).findViewById(R.id.notificationLayout).performClick();
        settle();
        // An instrument notification replaces the screen without adding to the back stack.
        assertEquals(0, landing.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Chromatic Harmonica", text(landing, R.id.toolbarTitleTV));
        assertEquals("Tongue Blocking", texts(landing.findViewById(R.id.recyclerViewVideos), R.id.videoSongNameTV).get(1));

        open(landing, R.id.nav_home);
        assertEquals(View.GONE, landing.findViewById(R.id.notificationTV).getVisibility());
    }

    /**
     * Collects threads by name prefix; java.util.Timer gives its unnamed threads names of the form
     * Timer-N, so this also catches timers not started by the dashboard, hence the diff in the
     * test.
     */
    static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) timers.add(t);
        return timers;
    }

    @Test
    public void leavingTheDashboardStopsItsCoverTimers() throws Exception {
        Set<Thread> before = timerThreads();
        LandingScreen landing = guest();
        // The dashboard's timers only appear once its rows are bound, so the second snapshot is
        // taken after laying the list out.
        rows(landing.findViewById(R.id.dashboardList));
        Set<Thread> dashboards = timerThreads();
        dashboards.removeAll(before);
        assertFalse(dashboards.isEmpty());
        open(landing, R.id.nav_instruction);
        for (Thread timer : dashboards) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }

    /** Keeps the app's requests waiting, as a slow server does, until the returned gate opens. */
    static CountDownLatch hold() {
        // SERIAL_EXECUTOR runs one task at a time, so this blocking task, queued first, keeps
        // every later task on that executor waiting until countDown.
        CountDownLatch gate = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of silently letting the queue run.
                throw new AssertionError(e);
            }
        });
        return gate;
    }

    /** Leaves the app while the screen's request waits behind the gate, and comes back. */
    static void leaveAndComeBack(ActivityController<LandingScreen> screen, CountDownLatch gate) throws Exception {
        // The gate opens only after pause, so the held request completes while the screen is
        // paused; the checks after resume then require the screen to end up filled anyway.
        screen.pause();
        gate.countDown();
        settle();
        screen.resume();
        settle();
    }

    /**
     * Runs the opening action with the executor held, idles the main looper so its request is
     * queued behind the gate, then pauses, releases and resumes.
     */
    static void pausedWhileLoading(ActivityController<LandingScreen> screen, Runnable open) throws Exception {
        CountDownLatch gate = hold();
        open.run();
        shadowOf(Looper.getMainLooper()).idle();
        leaveAndComeBack(screen, gate);
    }

    static List<String> shown(LandingScreen landing, int listId, int textId) {
        // A hidden progress layout in the current fragment means loading finished; only then are
        // the list's visible texts returned.
        assertEquals(View.GONE, landing.getSupportFragmentManager().findFragmentById(R.id.container_frame)
                .getView().findViewById(R.id.progressLayout).getVisibility());
        return texts(landing.findViewById(listId), textId);
    }

    @Test
    public void aScreenLeftWhileItLoadsLoadsWhenTheUserComesBack() throws Exception {
        buy(signedIn(), "5");
        CountDownLatch gate = hold();
        // Built directly rather than through start so the controller is kept; pause and resume
        // need it.
        ActivityController<LandingScreen> screen = Robolectric.buildActivity(LandingScreen.class,
                intent(LandingScreen.class).putExtra("fragmentPos", 1)).setup();
        LandingScreen landing = screen.get();
        leaveAndComeBack(screen, gate);
        assertTrue(shown(landing, R.id.dashboardList, R.id.videoSongNameTV).contains("Overblows"));

        NavigationView nav = landing.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_free, R.id.nav_sax, R.id.nav_mypurchases, R.id.nav_instruction};
        int[] lists = {R.id.recyclerViewVideos, R.id.recyclerViewVideos, R.id.recyclerViewVideos, R.id.recyclerViewInstructions};
        int[] texts = {R.id.videoSongNameTV, R.id.videoSongNameTV, R.id.videoSongNameTV, R.id.instructionTV};
        String[] expected = {"Diatonic Scale in C", "Wedding Band Medley", "Long Tones and Tone Colour",
                "5. Purchased videos are listed under My Purchases."};
        for (int i = 0; i < items.length; i++) {
            // Copied into a local so the lambda captures an effectively final value, not the loop
            // index.
            int item = items[i];
            pausedWhileLoading(screen, () -> landing.onNavigationItemSelected(nav.getMenu().findItem(item)));
            assertTrue(expected[i], shown(landing, lists[i], texts[i]).contains(expected[i]));
        }

        open(landing, R.id.nav_aboutsjp);
        RecyclerView tabs = landing.findViewById(R.id.topList);
        pausedWhileLoading(screen, () -> rows(tabs).get(1).findViewById(R.id.selectedLayout).performClick());
        assertTrue(texts(landing.findViewById(R.id.recyclerViewVideos), R.id.videoSongNameTV).contains("Saxophone live 1"));
    }

    /** Scrolls to the end while offline, then back a little and to the end again once online. */
    static void endOfferedAgain(LandingScreen landing, RecyclerView list, int textId, int before, int after) throws Exception {
        assertEquals(before, texts(list, textId).size());
        ConnectivityManager connectivity = landing.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how ConnectivityManager reports no connection; the original
        // info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(list);
        assertEquals(Constants.NO_NETWORK_CONNECTION, dialogText(R.id.alertMsgTV));
        ShadowDialog.getLatestDialog().findViewById(R.id.okayBtn).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Moving up first makes the next scrollToEnd a fresh arrival at the end of the list.
        list.scrollBy(0, -300);
        scrollToEnd(list);
        assertEquals(after, texts(list, textId).size());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        LandingScreen landing = signedIn();
        // Eleven purchases are one more than the first page of 10, so My Purchases needs a second
        // page holding one.
        for (int id = 1; id <= 11; id++) buy(landing, "" + id);
        open(landing, R.id.nav_mypurchases);
        endOfferedAgain(landing, landing.findViewById(R.id.recyclerViewVideos), R.id.videoSongNameTV, 10, 11);
        open(landing, R.id.nav_sax);
        endOfferedAgain(landing, landing.findViewById(R.id.recyclerViewVideos), R.id.videoSongNameTV, 10, 14);
        open(landing, R.id.nav_aboutsjp);
        rows(landing.findViewById(R.id.topList)).get(1).findViewById(R.id.selectedLayout).performClick();
        settle();
        endOfferedAgain(landing, landing.findViewById(R.id.recyclerViewVideos), R.id.videoSongNameTV, 20, 23);
    }

    @Test
    public void feedbackEntriesStartTheirIntentsAndRateWithoutMarketShowsToast() throws Exception {
        LandingScreen landing = guest();
        open(landing, R.id.nav_feedback);
        assertEquals(Constants.APP_VERSION, text(landing, R.id.versionTV));
        assertEquals(Constants.COMPANY_NAME, text(landing, R.id.maintainTV));

        landing.findViewById(R.id.shareCardView).performClick();
        Intent share = started(landing);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        int[] views = {R.id.privacyPolicyCardView, R.id.termsAndConditionsCardView, R.id.websitelink};
        String[] urls = {Constants.PRIVACY_POLICY_URL, Constants.TERMS_AND_CONDITIONS_URL, Constants.COMPANY_URL};
        for (int i = 0; i < views.length; i++) {
            landing.findViewById(views[i]).performClick();
            Intent view = started(landing);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        // From here on, starting an intent that resolves to no activity throws, as on a device
        // without a market app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        landing.findViewById(R.id.rateCardView).performClick();
        assertEquals("Couldn't launch the market", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheDrawerPopsTheStackReturnsToDashboardAndExits() throws Exception {
        LandingScreen landing = guest();
        DrawerLayout drawer = landing.findViewById(R.id.drawer_layout);
        // slide runs the frames so the opening animation completes before isDrawerOpen is checked.
        landing.onToolbarIconPressed();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        landing.onBackPressed();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        landing.findViewById(R.id.actionNotificationLayout).performClick();
        settle();
        assertEquals(1, landing.getSupportFragmentManager().getBackStackEntryCount());
        landing.onBackPressed();
        settle();
        assertEquals(0, landing.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Dashboard", text(landing, R.id.toolbarTitleTV));

        open(landing, R.id.nav_instruction);
        assertTrue(landing.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof Instructions);
        landing.onBackPressed();
        settle();
        assertTrue(landing.getSupportFragmentManager().findFragmentById(R.id.container_frame) instanceof Dashboard);

        landing.onBackPressed();
        assertEquals(Constants.EXIT_ALERT, dialogText(R.id.exitInfoTV));
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTV).performClick();
        assertTrue(landing.isFinishing());
    }

    @Test
    public void serverErrorsShowTheMessageAndAnUnknownTokenLogsOut() throws Exception {
        LandingScreen landing = signedIn();
        row(landing.findViewById(R.id.dashboardList), "Overblows").findViewById(R.id.BuyNowTV).performClick();
        // the server no longer knows the session (e.g. it was restarted)
        prefs(landing).edit().putString("accessToken", "unknown").commit();

        landing.findViewById(R.id.actionNotificationLayout).performClick();
        settle();
        assertEquals("Access Token invalid", dialogText(R.id.alertMsgTV));
        ShadowDialog.getLatestDialog().findViewById(R.id.okayBtn).performClick();
        settle();
        assertFalse(prefs(landing).getBoolean("loggedIn", true));
        assertEquals(0, cartRows(landing));
        assertEquals(Registration_Page.class.getName(), started(landing).getComponent().getClassName());

        // Restores a signed-in state that still holds the rejected token, so the check at screen
        // start can be repeated.
        prefs(landing).edit().putBoolean("loggedIn", true).putString("accessToken", "unknown").commit();
        landing = start(intent(LandingScreen.class).putExtra("fragmentPos", 1));
        assertEquals("Access Token invalid", dialogText(R.id.alertMsgTV));
        assertFalse(prefs(landing).getBoolean("loggedIn", true));
        assertEquals(Registration_Page.class.getName(), started(landing).getComponent().getClassName());
    }
}
