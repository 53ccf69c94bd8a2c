/*
 * Runs the main screen: a toolbar and a navigation drawer whose header shows the stored name and
 * profile picture, and whose menu items change the toolbar title, the drawer lock and the tracked
 * DRAWER_POSITION. onCreate reads the launch extra "fragmentPos". For a promo notification it
 * passes the notification's title, description, image path, target id and gcmType into
 * changeToDashboard. The back button and the toolbar icon choose between closing the drawer,
 * popping the fragment back stack, returning home or opening the drawer. A static flag lets other
 * classes ask onResume to reload the profile from shared preferences. A broadcast receiver for
 * "landingScreen" is live only between onResume and onPause.
 */
package com.weltator.sjprasanna;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LandingScreenTemp extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar mToolbar;
    RelativeLayout actionNotificationLayout;
    TextView actionNotificationTV;
    LinearLayout headerProfileLayout;
    DrawerLayout mDrawerLayout;
    NavigationView navigationView;
    ActionBarDrawerToggle toggle;
    /**
     * Holds the current screen. It is a drawer menu id such as R.id.nav_home, a value from the
     * launch intent, or a literal such as 4005 or -1 set by detail screens.
     * onNavigationItemSelected compares a tapped id against it to skip re-selection, and
     * onBackPressed uses it to decide whether to go home.
     */
    int DRAWER_POSITION = 1;
    /**
     * These are static so other classes can set them before this activity resumes.
     * isCallingOnResume triggers a profile reload in onResume. IS_BACK_FROM_RESULT_SCREEN makes
     * the toolbar icon restart the dashboard instead of opening the drawer.
     */
    public static boolean isCallingOnResume = false, IS_BACK_FROM_LEVEL2 = false, IS_BACK_FROM_NOTIFICATION = false, IS_BACK_FROM_RESULT_SCREEN = false;
    Typeface type, type_bold;
    /**
     * Set in onCreate to the application context rather than the activity, for callers that reach
     * it statically.
     */
    public static Context mContext;
    SharedPreferences sharedpreferences;
    TextView toolbarTitleTV,navFullname;
    ImageView userProfilePic,politicianImg;
    String firstName, proPicURL;
    boolean loggedInFlag,isVerifiedMobileNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_screen);
        // getExtras() is dereferenced directly, so the activity must be started with an extras
        // bundle. If "fragmentPos" is absent, getInt returns 0.
        DRAWER_POSITION = getIntent().getExtras().getInt("fragmentPos");
        // Clears a value left by an earlier instance, so the first onResume does not force a
        // profile reload.
        isCallingOnResume = false;
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        toolbarTitleTV = (TextView) mToolbar.findViewById(R.id.toolbarTitleTV);


        type = Typeface.createFromAsset(getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getAssets(), "font/Lato-Bold.ttf");
        mDrawerLayout = findViewById(R.id.drawer_layout);


        navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);



        navFullname = (TextView) header.findViewById(R.id.usernameTV);
        userProfilePic = (ImageView)header.findViewById(R.id.profileImageView);
        headerProfileLayout = (LinearLayout) header.findViewById(R.id.headerProfileLayout);
        politicianImg = (ImageView) header.findViewById(R.id.politicianImg);
        politicianImg.setVisibility(View.VISIBLE);

        actionNotificationLayout = (RelativeLayout) mToolbar.findViewById(R.id.actionNotificationLayout);
        actionNotificationTV = (TextView) mToolbar.findViewById(R.id.notificationTV);

        mContext = getApplicationContext();




        // The toggle links the toolbar's burger icon to the drawer. onDrawerSlide is overridden to
        // hide the soft keyboard as soon as the drawer starts to move. It checks getCurrentFocus()
        // first because hideSoftInputFromWindow needs a focused view's window token.
        toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }
        };
        mDrawerLayout.addDrawerListener(toggle);
        // syncState sets the icon to match the drawer's real open or closed state. It needs the
        // toggle to be attached as a listener first.
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);


        sharedpreferences = getSharedPreferences("JohnDoePrefs", Context.MODE_PRIVATE);

        // MyGcmListenerService reads "loggedIn" from this same preferences file. Missing keys fall
        // back to an empty picture path, logged out, unverified phone and the name "GUEST".
        proPicURL = sharedpreferences.getString("proPic","");
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
        isVerifiedMobileNumber = sharedpreferences.getBoolean("isPhoneVerified", false);
        firstName = sharedpreferences.getString("fullName","GUEST");

        DRAWER_POSITION = getIntent().getExtras().getInt("fragmentPos");
        // Only a promo notification launch passes its extras through, with Constants.showDialog
        // raised so changeToDashboard copies them into its bundle. Either way, changeToDashboard
        // then sets DRAWER_POSITION to R.id.nav_home, replacing the value read from the intent.
        if (DRAWER_POSITION == Constants.GO_TO_PROMO_NOTIFICATION) {
            String targetId = getIntent().getExtras().getString("targetId");
            String description = getIntent().getExtras().getString("description");
            String title = getIntent().getExtras().getString("title");
            String imagePath = getIntent().getExtras().getString("imagePath");
            int gcmType = getIntent().getExtras().getInt("gcmType");

            Constants.showDialog = true;
            changeToDashboard(description,title,imagePath,targetId,gcmType);
        } else {
            String targetId = "";
            String description = "";
            String title = "";
            String imagePath = "";
            int gcmType = 0;
            changeToDashboard(description,title,imagePath,targetId,gcmType);



        }
        // The nav_logout item is relabelled to match the stored login state.
        // onNavigationItemSelected reads the flag again at tap time to choose between logout and
        // login.
        if (loggedInFlag){
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Logout");
        }else {
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Login");
        }
        updateNavigationProfileLayout(firstName,proPicURL);
        disableNavigationViewScrollbars(navigationView);

        politicianImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the about item first so the drawer highlights it. It then goes through
                // the same handler a menu tap uses, which also closes the drawer.
                navigationView.getMenu().findItem(R.id.nav_aboutsjp).setChecked(true);
                onNavigationItemSelected(navigationView.getMenu().findItem(R.id.nav_aboutsjp));

            }
        });


        // Replaces the toggle's default click so the icon can act as a back button while fragments
        // are stacked.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.SHOW_LOG)Log.e(Constants.TAG,"mToolbar.setNavigationOnClickListener");
                onToolbarIconPressed();
            }
        });

        actionNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeToNotificationsFragment();

            }
        });

        headerProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // Re-read at click time because login or logout may have happened after onCreate.
                loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
                if (loggedInFlag) {
                    changeToProfile();
                } else {
                    changeToLoginFragment(11002);
                }
            }
        });
    }

    //Func to change the visibility of toolbar
    public void setToolbarVisibility(boolean isVisible){
        if (isVisible){
            mToolbar.setVisibility(View.VISIBLE);
        }else {
            // GONE, not INVISIBLE, so the toolbar's space goes to the content below.
            mToolbar.setVisibility(View.GONE);
        }
    }

    //Function to change the visibility of the toolbar icons
    public void toolbarIconsVisibility(boolean visibility, boolean isDefaultImage){
        // Shows or hides the notification bell layout. Login and notification screens pass false.
        if(visibility){
            actionNotificationLayout.setVisibility(View.VISIBLE);
        }else {
            actionNotificationLayout.setVisibility(View.GONE);
        }

    }


    int notificationCount = 0;
    public void changeNotificationCount(int count){
        notificationCount = count;
        // A count of zero hides the badge instead of showing "0". Any other value is shown as
        // text, so 3 displays "3".
        if (notificationCount == 0){
            actionNotificationTV.setVisibility(View.GONE);
        }else {
            actionNotificationTV.setVisibility(View.VISIBLE);
            // Concatenating with "" makes a String. Passing the int to setText directly would be
            // read as a string resource id.
            actionNotificationTV.setText(""+count);

        }
    }

    @Override
    public void onBackPressed() {

        // Back is handled in priority order. An open drawer closes first. Otherwise any back stack
        // entry is popped by the default handler. Otherwise a non-home screen returns to the
        // dashboard. Only on home with an empty stack does exitAlert run.
        if (this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if(getSupportFragmentManager().getBackStackEntryCount() >= 1){
            super.onBackPressed();
        } else if (DRAWER_POSITION != R.id.nav_home) {
            changeToDashboard("","","","",0);
        } else {
            exitAlert();
        }
    }

    public void onToolbarIconPressed(){
        // After a result screen, the flag is cleared and Activity_Start.dashboard(this, 1) is
        // called. Otherwise, an empty back stack animates the icon from arrow (1) to burger (0)
        // and opens the drawer, and a non-empty stack is popped.
        if(IS_BACK_FROM_RESULT_SCREEN){
            IS_BACK_FROM_RESULT_SCREEN = false;
            Activity_Start.dashboard(LandingScreenTemp.this, 1);
        }else {
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                changeBurgerMenu(1f, 0f);
                mDrawerLayout.openDrawer(GravityCompat.START);
            } else if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                // Calls the superclass directly, skipping this class's override, so the drawer and
                // home checks in onBackPressed do not run again.
                super.onBackPressed();
            }
        }
    }

    public void exitAlert() {

    }



    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast to "landingScreen" must carry a "flag" string extra, since the value is
            // dereferenced without a null check.
            String value = intent.getStringExtra("flag");
            if(value.equals("fromMessage")){
            } else if(value.equals("fromNotification")){
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay in these matching callbacks.
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mMessageReceiver,
                new IntentFilter("landingScreen"));

        // The flag is cleared before reloading, so each request from another screen causes one
        // refresh of name and picture.
        if(isCallingOnResume) {
            isCallingOnResume = false;
            sharedpreferences = getSharedPreferences("JohnDoePrefs", Context.MODE_PRIVATE);
            firstName = sharedpreferences.getString("fullName","GUEST");
            proPicURL = sharedpreferences.getString("proPic","");
            updateNavigationProfileLayout(firstName,proPicURL);

        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Re-selecting the screen already shown only reaches the drawer close at the end.
        if (DRAWER_POSITION == id) {

        } else if (id == R.id.nav_home) {
            // Cleared so a dashboard opened from the menu does not carry promo notification data
            // into its bundle.
            Constants.showDialog = false;
            changeToDashboard("","","","",0);
        } else if (id == R.id.nav_home) {
            DRAWER_POSITION = R.id.nav_home;
        } else if (id == R.id.nav_home) {
            DRAWER_POSITION = R.id.nav_home;
            changeToolBarTitle("Party News");
        } else if (id == R.id.nav_aboutsjp) {
            DRAWER_POSITION = R.id.nav_aboutsjp;

            changeToAboutMeFragment();
        } else if (id == R.id.nav_profile) {
            // Read fresh because the stored login state can change while this activity stays
            // alive.
            loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
            if (loggedInFlag) {
                changeToProfile();
            } else {
                changeToLoginFragment(11002);
            }
        } else if (id == R.id.nav_home) {
            changeToolBarTitle("Submit News");
        } else if (id == R.id.nav_feedback) {
            DRAWER_POSITION = R.id.nav_feedback;
            changeToolBarTitle("Feedback");

        } else if (id == R.id.nav_logout) {
            loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
            if (loggedInFlag){
                //Logout
                Utils.logout(this);
            }else {
                //Goto login screen
                Activity_Start.login(this, 1);
            }

        }

        // Every branch, re-selection included, ends here. It closes the drawer and returns true so
        // the tapped item shows as selected.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Lets a fragment trigger drawer routing by id. The id must belong to the drawer menu, or
     * findItem returns null and the handler fails on it. setCheckedItem runs afterwards so the
     * highlight matches even when the handler skips a re-selection.
     */
    public void findMenuItemFromFragment(int id){
        onNavigationItemSelected(navigationView.getMenu().findItem(id));
        navigationView.setCheckedItem(id);

    }
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
       if (navigationView != null) {
            // Relies on the design library's layout, where the first child is the
            // NavigationMenuView list that draws the menu. Turning off its scroll bar hides the
            // vertical bar.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Resets to the home state: position, title, unlocked drawer, checked home item and visible
     * bell. Notification fields enter args only while Constants.showDialog is true. The image path
     * is stored under "sample_url".
     */
    public void changeToDashboard(String description,String title,String imagePath,String targetId,int gcmType) {
        DRAWER_POSITION = R.id.nav_home;
        changeToolBarTitle("Home");
        // Unlocked here because the notification and leader detail screens lock the drawer closed.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        navigationView.setCheckedItem(R.id.nav_home);
        toolbarIconsVisibility(true,false);

        Bundle args = new Bundle();
        if (Constants.showDialog) {
            args.putString("title", title);
            args.putString("description", description);
            args.putString("sample_url", imagePath);
            args.putString("targetId", targetId);
            args.putInt("gcmType",gcmType);
        }
    }




    public void changeToProfile() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        DRAWER_POSITION = R.id.nav_profile;
        changeToolBarTitle("Profile");
    }



    // LOGIN SCREEN
    public void changeToLoginFragment(int displayPos) {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        changeToolBarTitle("Login");
        toolbarIconsVisibility(false,false);
        Bundle args = new Bundle();
        args.putInt("displayPos", displayPos);

    }



    public void hideKeyboard() {
        // Unlike the drawer listener, this does not check getCurrentFocus(), so it must be called
        // only while some view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    public void changeToNotificationsFragment() {
        // The drawer is locked closed and the icon animates from burger (0) to arrow (1) because
        // this screen is left by going back. The bell is hidden and the badge is reset to zero.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        DRAWER_POSITION = 4005;
        changeBurgerMenu(0f, 1f);
        changeToolBarTitle( "Notification");
        toolbarIconsVisibility(false, false);
        changeNotificationCount(0);
        String currentDateandTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }


    public void setDRAWER_POSITION(int drawer_position) {
        DRAWER_POSITION = drawer_position;
    }

    /**
     * Each replacement is added to the back stack under the fragment's class name. A non-empty
     * stack is what makes onBackPressed and the toolbar icon pop instead of opening the drawer or
     * going home.
     */
    private void replaceFragment(Fragment fragment, String tagFragmentName) {
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getSupportFragmentManager();

        // Only replace when no fragment with this tag is already present
        if (manager.findFragmentByTag(tagFragmentName) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.container_frame, fragment, tagFragmentName);

            transaction.addToBackStack(backStateName);

            // commit() is asynchronous, and it throws IllegalStateException if called after the
            // activity has saved its state.
            transaction.commit();
        }

    }

    /**
     * Animates the toggle icon by feeding interpolated offsets to toggle.onDrawerSlide, without
     * moving the drawer. Offset 0 draws the burger and 1 the arrow. For (0f, 1f) over 500 ms with
     * a decelerating curve, the icon changes fastest at the start and eases into the arrow.
     */
    public void changeBurgerMenu(Float start, Float end) {
        ValueAnimator anim = ValueAnimator.ofFloat(start, end);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // getAnimatedValue returns Object. ofFloat makes it a Float, so the cast is sound.
                float slideOffset = (Float) valueAnimator.getAnimatedValue();
                toggle.onDrawerSlide(mDrawerLayout, slideOffset);
            }
        });
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(500);
        anim.start();
        toggle.syncState();
    }

    public void changeToolBarTitle(String toolBarTitle) {
        toolbarTitleTV.setText(toolBarTitle);
    }

    public void updateDrawerPos(int pos) {
        DRAWER_POSITION = pos;
    }

    public void unlockDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * profileURL must be non-null. An empty string and the text "null" both show the default
     * picture. Any other path is appended to URLS.IMAGE_BASE_URL and loaded by Picasso, which
     * shows the default picture while loading and on failure.
     */
    public void updateNavigationProfileLayout(String username, String profileURL){
        navFullname.setText(username);
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
        if (loggedInFlag){
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Logout");
        } else {
            navigationView.getMenu().findItem(R.id.nav_logout).setTitle("Login");
        }
        if (profileURL.equals("") || profileURL.equals("null")){
            userProfilePic.setImageResource(R.mipmap.default_pic);
        } else
        {
            Picasso.with(this)
                    .load(URLS.IMAGE_BASE_URL + profileURL)
                    .placeholder(R.mipmap.default_pic) //to add default_pic drawable
                    .error(R.mipmap.default_pic) // to add error drawable
                    .into(userProfilePic);
        }

    }

    public void changeToLeaderDetailsFragment(String leaderName,String leaderId,String facebookId,String website,String partyLogo) {
        // Same lock and arrow treatment as the notification screen, but the bell stays visible.
        // The leader name is bundled under "queryText".
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        DRAWER_POSITION = 4005;
        changeBurgerMenu(0f, 1f);
        changeToolBarTitle(leaderName);
        toolbarIconsVisibility(true, false);
        Bundle detailsBundle = new Bundle();
        detailsBundle.putString("queryText", leaderName);
        detailsBundle.putString("leaderId", leaderId);
        detailsBundle.putString("facebookId", facebookId);
        detailsBundle.putString("website", website);
        detailsBundle.putString("partyLogo", partyLogo);
    }

    public void changeToAboutMeFragment() {
        // DRAWER_POSITION is not set here. The drawer branch sets it before calling.
        changeToolBarTitle("About Jane Roe");
        toolbarIconsVisibility(true, false);
        Bundle detailsBundle = new Bundle();
    }

    public void changeToVerticalNewsListFragment(String leaderId, String leaderName) {
        // The name and "News" are joined as is, so "Local" gives "LocalNews".
        changeToolBarTitle(leaderName + "News");
        // -1 matches no generated menu id, so any drawer tap navigates and back returns to the
        // dashboard.
        DRAWER_POSITION = -1;
        Bundle detailsBundle = new Bundle();
        detailsBundle.putString("communityId", leaderId);
        detailsBundle.putString("communityName", leaderName);
    }

}
