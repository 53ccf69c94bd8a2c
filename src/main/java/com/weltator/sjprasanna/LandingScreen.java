/*
 * Runs the app's main drawer screen. It picks the first content fragment from the launching
 * intent's extras, then swaps fragments into container_frame when drawer items, the notification
 * icon or fragments call the public changeTo methods. Root screens replace each other without a
 * back stack, while notifications and login are pushed onto the fragment back stack. onBackPressed
 * and the toolbar icon use the stack depth to choose between popping, opening the drawer,
 * returning to Dashboard or asking to exit. SELECTED_DRAWER_POSITION records the current screen
 * for all of these paths, and login state and profile data are read from the "SJPrasannaPrefs"
 * preferences.
 */
package com.weltator.sjprasanna;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltator.sjprasanna.fragments.AboutSJPTabHost;
import com.weltator.sjprasanna.fragments.Dashboard;
import com.weltator.sjprasanna.fragments.Feedback;
import com.weltator.sjprasanna.fragments.FreeVideoList;
import com.weltator.sjprasanna.fragments.Instructions;
import com.weltator.sjprasanna.fragments.LoginFragment;
import com.weltator.sjprasanna.fragments.NotificationFragment;
import com.weltator.sjprasanna.fragments.Profile;
import com.weltator.sjprasanna.fragments.SimpleVideoList;
import com.weltator.sjprasanna.fragments.VideoList;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.OrdersDBProvider;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LandingScreen extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    public static boolean IS_BACK_FROM_CART;
    public static boolean IS_BACK_FROM_CART_DASH;
    public static boolean IS_BACK_FROM_LOGIN_FRAG;
    public static boolean IS_BACK_FROM_NOTIFICATION;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle toggle;
    RelativeLayout actionNotificationLayout;
    TextView toolbarTitleTV,actionNotificationBadgeTV;
    Typeface type,type_bold;
    /**
     * Current screen. The initial 1 is replaced in onCreate by the intent's "fragmentPos" code,
     * and then by the menu item id of the shown root screen (or 4005 while notifications are
     * open). onNavigationItemSelected ignores a tap on the item equal to it, and onBackPressed
     * offers to exit only when it equals nav_home.
     */
    int SELECTED_DRAWER_POSITION = 1;
    NavigationView navigationView;
    String proPicURL,firstName;
    TextView navFullname;
    ImageView userProfilePic;
    LinearLayout headerProfileLayout;
    int notificationCount=0;
    SharedPreferences sharedpreferences;
    /**
     * Cached login flag; the click handlers and drawer selection reread it from preferences before
     * each use, because login can change while this activity stays alive.
     */
    boolean loggedInFlag;
    private Toolbar mToolbar;
    TextView cartBadge;
    RelativeLayout cartLayout;


    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.landing_screen);
        // The launching intent must carry extras. "fragmentPos" is compared below with Constants
        // screen codes, not with menu ids.
        SELECTED_DRAWER_POSITION = getIntent().getExtras().getInt("fragmentPos");
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        type = Typeface.createFromAsset(getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getAssets(), "font/Lato-Bold.ttf");

        toolbarTitleTV = (TextView) mToolbar.findViewById(R.id.toolbarTitleTV);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        navFullname = (TextView) headerView.findViewById(R.id.usernameTV);
        userProfilePic = (ImageView) headerView.findViewById(R.id.profileImageView);
        headerProfileLayout = (LinearLayout)headerView.findViewById(R.id.headerProfileLayout);
        actionNotificationLayout = (RelativeLayout)mToolbar.findViewById(R.id.actionNotificationLayout);
        actionNotificationBadgeTV = (TextView)mToolbar.findViewById(R.id.notificationTV);
        cartLayout = (RelativeLayout)mToolbar.findViewById(R.id.cartLayout);
        cartBadge = (TextView)mToolbar.findViewById(R.id.cartBadge);


        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the hamburger/arrow icon in the toolbar and follows drawer slides;
        // syncState matches the icon to the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // A null tint list leaves the menu icons in their own colors instead of tinting them.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        sharedpreferences = getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        proPicURL = sharedpreferences.getString("proPic","");
        // Missing keys fall back to no picture path, the name "GUEST" and logged out.
        firstName = sharedpreferences.getString("fullName","GUEST");
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);

        // if logged in or not, change item title in the navigation view
        if(loggedInFlag)
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Logout");
        else
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Login");


        // Promo path: the extras carry a push payload, and setting showDialog first makes
        // changeToDashboard copy it into the Dashboard arguments. Video path: "instrumentType"
        // picks the list. Any other code opens a plain Dashboard, with showDialog left at its
        // current value.
        if(SELECTED_DRAWER_POSITION == Constants.GO_TO_PROMO_NOTIFICATION){
            String targetId = getIntent().getExtras().getString("targetId");
            String description = getIntent().getExtras().getString("description");
            String title = getIntent().getExtras().getString("title");
            String imagePath = getIntent().getExtras().getString("imagePath");
            int gcmType = getIntent().getExtras().getInt("gcmType");
            Constants.showDialog = true;
            changeToDashboard(description,title,imagePath,targetId,gcmType);
        }else if(SELECTED_DRAWER_POSITION==Constants.VIDEO_LIST_FRAGMENT){
            String instrumentType = getIntent().getExtras().getString("instrumentType");
            changeToVideoList(instrumentType);
        }
        else
            changeToDashboard("","","","",0);


        if(loggedInFlag)
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Logout");
        else
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Login");
        updateNavigationProfileLayout(firstName,proPicURL);


        // Hides the drawer menu's scrollbar.
        disableNavigationViewScrollbars(navigationView);


        // The notification icon pushes the notifications fragment onto the back stack, so back
        // returns to the current screen.
        actionNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToNotificationsFragment();
            }
        });


        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reread at click time, since a login or logout may have happened after onCreate.
                loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
                if(loggedInFlag){
                    // Opens the cart activity only when the orders provider holds at least one
                    // row; an empty cart gives a toast, and a logged-out user gets the login
                    // dialog instead.
                    if(getCartItemCount() > 0)
                        Activity_Start.cartActivity(LandingScreen.this);
                    else
                        Toast.makeText(LandingScreen.this,"Cart is empty",Toast.LENGTH_LONG).show();
                }else
                    loginAlert("Please login to check your cart");
            }
        });

        // Sets the badge at start; onResume refreshes it.
        updateCartItemCount();

        // Replaces the toggle's own click handling, so the icon either opens the drawer or acts as
        // back, as decided in onToolbarIconPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarIconPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge after returning from the cart activity or any other screen that
        // changed the orders rows.
        updateCartItemCount();
    }

    @Override
    public void onBackPressed() {
        // Back runs in priority order: close an open drawer, then pop a pushed fragment
        // (notifications or login), then handle the root screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {

            if(Constants.SHOW_LOG){
                Log.e(Constants.TAG, "Back Stack Entry count:"+getSupportFragmentManager().getBackStackEntryCount());
            }

            getSupportFragmentManager().popBackStack();
        } else {
                // Only Dashboard asks before exiting; any other root screen returns to Dashboard
                // first. From Profile, for example, the first back shows Dashboard and the second
                // shows the exit dialog.
                if(SELECTED_DRAWER_POSITION == R.id.nav_home)
                    exitAlert();
                else
                    changeToDashboard("","","","",0);
        }
    }

    /**
     * With an empty back stack the icon is animated from arrow (1) to hamburger (0) and the drawer
     * opens. Otherwise it calls the framework's back handling, which pops the stack without the
     * drawer and Dashboard checks in this class's onBackPressed.
     */
    public void onToolbarIconPressed() {
        if(getSupportFragmentManager().getBackStackEntryCount() < 1){
            changeBurgerMenu(1.0f,0.0f);
            mDrawerLayout.openDrawer(GravityCompat.START);
        }else if(getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A tap on the item already shown does not rebuild its fragment; it only closes the drawer
        // below.
        if(SELECTED_DRAWER_POSITION!=id){
            if (id == R.id.nav_home) {
                // Clearing showDialog keeps a promo payload from a notification launch from
                // reaching this Dashboard.
                Constants.showDialog = false;
                changeToDashboard("","","","",0);
            } else if (id == R.id.nav_free) {
                changeToFreeScale();
            } else if (id == R.id.nav_sax) {
                changeToVideoList(Constants.SAX);
            } else if (id == R.id.nav_hc) {
                changeToVideoList(Constants.HC);
            } else if (id == R.id.nav_hd) {
                changeToVideoList(Constants.HD);
            } else if (id == R.id.nav_aboutsjp) {
                changeToAboutSJP();
            } else if (id == R.id.nav_instruction) {
                changeToInstructions();
            } else if (id == R.id.nav_profile) {
                // Profile and purchases need a login; otherwise the login fragment is pushed and
                // given the requesting item's id.
                loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
                if(loggedInFlag)
                    changeToProfile();
                else
                    changeToLoginFragment(R.id.nav_profile);
            }  else if (id == R.id.nav_mypurchases) {
                loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
                if(loggedInFlag)
                    changeToMyPurchases();
                else
                    changeToLoginFragment(R.id.nav_mypurchases);
            } else if (id == R.id.nav_feedback) {
                changeToFeedback();
            }else if (id == R.id.nav_logout) {
                // This item reads "Logout" or "Login" depending on the flag, so the same id either
                // logs out or starts the login activity.
                loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
                if(loggedInFlag)
                    Utils.logout(this);
                else
                    Activity_Start.login(this,1);
            }
        }

        // The drawer closes after every selection, including repeated and ignored taps.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Called from onCreate and open to other code, so the header name, picture and login/logout
     * title can be refreshed after profile or login changes.
     */
    public void updateNavigationProfileLayout(String fullName,String proPicURL) {
        navFullname.setText(fullName);
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
        if(loggedInFlag)
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Logout");
        else
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Login");
        // An empty path and the literal text "null" both mean no picture. Otherwise the path is
        // appended to IMAGE_BASE_URL, and default_pic shows while loading and if loading fails.
        if (!proPicURL.equals("") && !proPicURL.equals("null")) {
            Picasso.with(this)
                    .load(URLS.IMAGE_BASE_URL + proPicURL)
                    .placeholder(R.mipmap.default_pic)
                    .error(R.mipmap.default_pic)
                    .into(userProfilePic);
        } else {
            userProfilePic.setImageResource(R.mipmap.default_pic);
        }
    }


    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            // Expects the NavigationView's first child to be its menu list; the null checks skip
            // the change when there is no view or no child.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }


    public void unlockDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }


    /**
     * Lets fragments record which screen they show and highlight its item, so the repeat-tap check
     * in onNavigationItemSelected compares against the right id.
     */
    public void setDRAWER_POSITION(int SELECTED_DRAWER_POSITION) {
        this.SELECTED_DRAWER_POSITION = SELECTED_DRAWER_POSITION;
        navigationView.setCheckedItem(this.SELECTED_DRAWER_POSITION);
    }


    /**
     * Moves the toggle icon without moving the drawer by feeding animated offsets to
     * onDrawerSlide: 0 draws the hamburger and 1 the arrow. For example, (0,1) over 500 ms turns
     * the hamburger into a back arrow for notifications, and (1,0) turns it back before the drawer
     * opens. syncState runs right after start, before any animation frame.
     */
    public void changeBurgerMenu(float start,float end){
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float slideOffset = (Float) valueAnimator.getAnimatedValue();
                toggle.onDrawerSlide(mDrawerLayout, slideOffset);
            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);
        anim.start();
        toggle.syncState();
    }


    public void setToolbarVisibility(boolean isVisible){
        if(isVisible){
            mToolbar.setVisibility(View.VISIBLE);
        }else{
            mToolbar.setVisibility(View.GONE);
        }
    }


    /**
     * Only the first argument is read, and it shows or hides only the notification icon; the cart
     * icon stays as it is.
     */
    public void toolbarIconsVisibility(boolean visible, boolean open_closed) {
        if (visible) {
            actionNotificationLayout.setVisibility(View.VISIBLE);
        } else {
            actionNotificationLayout.setVisibility(View.GONE);
        }
    }


    public void changeNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;

        // Zero hides the badge; any other value is shown as text, so 3 appears as "3".
        if(notificationCount == 0){
            actionNotificationBadgeTV.setVisibility(View.GONE);
        }else{
            actionNotificationBadgeTV.setVisibility(View.VISIBLE);
            actionNotificationBadgeTV.setText(""+notificationCount);
        }
    }

    public void updateCartItemCount(){
        int items = getCartItemCount();
        if(items == 0)
            cartBadge.setVisibility(View.GONE);
        else{
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText(""+items);
        }

    }

    public int getCartItemCount(){
        // Each row in the orders provider counts as one cart item, so three rows give a badge of
        // "3". The cursor is closed before the count is returned.
        Cursor cursor = getContentResolver().query(OrdersDBProvider.CONTENT_URI_ORDERS, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void changeToolBarTitle(String title) {
        toolbarTitleTV.setText(title);
    }

    public void replaceFragment(Fragment fragmentObj) {
        // Not added to the back stack, so root screens replace each other, and back from them
        // depends on onBackPressed's Dashboard fallback.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, fragmentObj).commit();
    }

    private void addFragmentToStack(Fragment fragment, String fragmentTag) {
        // The back stack entry is named after the fragment's class.
        String callingFragment = fragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragmentPopped = fragmentManager.findFragmentByTag(fragmentTag);

        // A fragment already holding this tag blocks the push. Callers build tags from a
        // per-second timestamp, so a second call within the same second is dropped while the first
        // fragment is still present.
        if (fragmentPopped == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_frame, fragment, fragmentTag);
            transaction.addToBackStack(callingFragment);
            transaction.commit();
        }
    }

    public void changeToDashboard(String description, String title, String imagePath,String targetId,int gcmType) {
        SELECTED_DRAWER_POSITION = R.id.nav_home;
        changeToolBarTitle("Dashboard");
        // Each root screen unlocks the drawer, which the notifications screen locks closed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        navigationView.setCheckedItem(R.id.nav_home);
        toolbarIconsVisibility(true, false);
        Bundle arguments = new Bundle();
        // The promo fields go into the arguments only while showDialog is set; otherwise Dashboard
        // gets an empty bundle.
        if (Constants.showDialog) {
            arguments.putString("title", title);
            arguments.putString("description", description);
            arguments.putString("sample_url", imagePath);
            arguments.putString("targetId", targetId);
            arguments.putInt("gcmType", gcmType);
        }
        Fragment fragmentObj = new Dashboard();
        fragmentObj.setArguments(arguments);
        replaceFragment(fragmentObj);
    }

    public void changeToVideoList(String instrumentName) {

        // Names are matched without regard to case. A name other than SAX, HC or HD leaves the
        // title, checked item and SELECTED_DRAWER_POSITION unchanged, yet still opens VideoList
        // with that name.
        if (instrumentName.equalsIgnoreCase(Constants.SAX)) {
            SELECTED_DRAWER_POSITION = R.id.nav_sax;
            changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_SAX);
            navigationView.setCheckedItem(R.id.nav_sax);
        }else if (instrumentName.equalsIgnoreCase(Constants.HC)) {
            SELECTED_DRAWER_POSITION = R.id.nav_hc;
            changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_HC);
            navigationView.setCheckedItem(R.id.nav_hc);
        }else if (instrumentName.equalsIgnoreCase(Constants.HD)) {
            SELECTED_DRAWER_POSITION = R.id.nav_hd;
            changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_HD);
            navigationView.setCheckedItem(R.id.nav_hd);
        }

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        toolbarIconsVisibility(true, false);
        Bundle arguments = new Bundle();
        arguments.putString("instrumentType", instrumentName);
        Fragment fragmentObj = new VideoList();
        fragmentObj.setArguments(arguments);
        replaceFragment(fragmentObj);
    }

    public void changeToMyPurchases(){
        // Follows the same order as the other root screens: record the item id, set the title,
        // check the drawer item, unlock the drawer, show the notification icon and replace the
        // content.
        SELECTED_DRAWER_POSITION = R.id.nav_mypurchases;
        changeToolBarTitle("My Purchases");
        navigationView.setCheckedItem(R.id.nav_mypurchases);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        toolbarIconsVisibility(true, false);
        Bundle arguments = new Bundle();
        Fragment fragmentObj = new SimpleVideoList();
        fragmentObj.setArguments(arguments);
        replaceFragment(fragmentObj);
    }


    public void changeToFreeScale() {
            SELECTED_DRAWER_POSITION = R.id.nav_free;
            changeToolBarTitle("Free Scale Videos");
            navigationView.setCheckedItem(R.id.nav_free);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            toolbarIconsVisibility(true, false);
        Bundle arguments = new Bundle();
        Fragment fragmentObj = new FreeVideoList();
        fragmentObj.setArguments(arguments);
        replaceFragment(fragmentObj);
    }

    public void changeToAboutSJP() {
        SELECTED_DRAWER_POSITION = R.id.nav_aboutsjp;
        changeToolBarTitle("About SJP");
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        navigationView.setCheckedItem(R.id.nav_aboutsjp);
        toolbarIconsVisibility(true, false);
        Bundle arguments = new Bundle();
        Fragment fragmentObj = new AboutSJPTabHost();
        fragmentObj.setArguments(arguments);
        replaceFragment(fragmentObj);
    }
    public void changeToInstructions() {
        SELECTED_DRAWER_POSITION = R.id.nav_instruction;
        changeToolBarTitle("Instructions");
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        navigationView.setCheckedItem(R.id.nav_instruction);
        toolbarIconsVisibility(true, false);
        Bundle arguments = new Bundle();
        Fragment fragmentObj = new Instructions();
        fragmentObj.setArguments(arguments);
        replaceFragment(fragmentObj);
    }
    public void changeToProfile() {
        SELECTED_DRAWER_POSITION = R.id.nav_profile;
        changeToolBarTitle("Profile");
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        navigationView.setCheckedItem(R.id.nav_profile);
        toolbarIconsVisibility(true, false);
        Bundle arguments = new Bundle();
        Fragment fragmentObj = new Profile();
        fragmentObj.setArguments(arguments);
        replaceFragment(fragmentObj);
    }

    public void changeToFeedback() {
        SELECTED_DRAWER_POSITION = R.id.nav_feedback;
        changeToolBarTitle("Feedback");
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        navigationView.setCheckedItem(R.id.nav_feedback);
        toolbarIconsVisibility(true, false);
        Bundle arguments = new Bundle();
        Fragment fragmentObj = new Feedback();
        fragmentObj.setArguments(arguments);
        replaceFragment(fragmentObj);
    }


    public void changeToNotificationsFragment() {
        // Locking the drawer closed stops a swipe from opening it while the toolbar shows the back
        // arrow.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 4005 is recorded instead of a drawer item id, so no changeTo method's id and no
        // onBackPressed exit check match it.
        SELECTED_DRAWER_POSITION = 4005;
        changeBurgerMenu(0.0f,1.0f);
        changeToolBarTitle("Notification");
        toolbarIconsVisibility(false, false);
        // Opening notifications resets the count, which hides the badge.
        changeNotificationCount(0);
        Bundle arguments = new Bundle();
        Fragment fragmentObj = new NotificationFragment();
        fragmentObj.setArguments(arguments);
        // Pushed with a per-second tag, so back or the arrow icon returns to the screen
        // underneath.
        addFragmentToStack(fragmentObj, "notificationObj" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
    }

    /**
     * SELECTED_DRAWER_POSITION stays at the previous screen, so the highlighted drawer item does
     * not change while login is shown.
     */
    public void changeToLoginFragment(int redirect) {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        changeToolBarTitle("Login");
        toolbarIconsVisibility(false, false);
        Bundle arguments = new Bundle();
        // The requesting drawer item id is passed to LoginFragment under "displayPos".
        arguments.putInt("displayPos", redirect);
        Fragment fragmentObj = new LoginFragment();
        fragmentObj.setArguments(arguments);
        addFragmentToStack(fragmentObj, "loginFragment" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
    }



    public void videoListFromNotifications(String instrumentName){
        // Clears the whole back stack at once, before the replace runs, so the video list becomes
        // the root screen and back will not return to notifications.
        getSupportFragmentManager().popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        changeToVideoList(instrumentName);
    }

    public void exitAlert(){
        // Exit confirmation: "yes" dismisses the dialog and finishes this activity, and "no" only
        // dismisses it.
        final Dialog dialog=new Dialog(LandingScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);

        TextView exitTV=(TextView)dialog.findViewById(R.id.exitTV);
        exitTV.setTypeface(type);
        TextView exitInfoTV=(TextView)dialog.findViewById(R.id.exitInfoTV);
        exitInfoTV.setTypeface(type);
        TextView noTV=(TextView)dialog.findViewById(R.id.noTV);
        noTV.setTypeface(type_bold);
        TextView yesTV=(TextView)dialog.findViewById(R.id.yesTV);
        yesTV.setTypeface(type_bold);
        // The message comes from Constants.EXIT_ALERT, while loginAlert shows the caller's text.
        exitInfoTV.setText(Constants.EXIT_ALERT);

        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        noTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public void loginAlert(String message){
        // Login prompt: "yes" dismisses the dialog and starts the login activity through
        // loginNoClear with AC_NO_CLEAR, and "no" only dismisses it.
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);

        TextView exitTV=(TextView)dialog.findViewById(R.id.exitTV);
        exitTV.setTypeface(type);
        TextView exitInfoTV=(TextView)dialog.findViewById(R.id.exitInfoTV);
        exitInfoTV.setTypeface(type);
        TextView noTV=(TextView)dialog.findViewById(R.id.noTV);
        noTV.setTypeface(type_bold);
        TextView yesTV=(TextView)dialog.findViewById(R.id.yesTV);
        yesTV.setTypeface(type_bold);
        exitInfoTV.setText(message);

        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Activity_Start.loginNoClear(LandingScreen.this, Constants.AC_NO_CLEAR);
            }
        });

        noTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
