/*
 * Hosts a PayPal web fragment for a payment. It takes the dollars amount and orderId from the
 * launching intent and passes them on as fragment arguments. onCreate must set the toolbar as the
 * support action bar before setUpActionBar stores it, because changeToPaypalFragment and
 * setToolBarTitle set the title through that field. Back navigation depends on the static
 * IS_PAYPAL_SUCCESS flag, which all instances share.
 */
package com.weltator.sjprasanna;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.fragments.PaypalWebview;
import com.weltator.sjprasanna.payudemo.BaseActivity;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;

public class WebActivity extends BaseActivity{
    private Toolbar mToolbar;
    ActionBar actionBar;
    SharedPreferences sharedpreferences;
    Typeface type, type_bold;
    boolean loggedInFlag;
    String firstName, orderId = "";
    int dollars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras() is used without a null check, so the intent must carry extras; a missing
        // dollars key reads as 0 and a missing orderId as null.
        dollars = getIntent().getExtras().getInt("dollars");
        orderId = getIntent().getExtras().getString("orderId");

        if (Constants.SHOW_LOG) Log.e(Constants.TAG, "com.weltator.sjprasanna - WebActivity");

        // Google Analytics()
        Tracker mTrack = GoogleAnalytics.getInstance(this).newTracker(Constants.ANALYTICS_ID);
        mTrack.setScreenName(Constants.ANALYTICS_TEST + " Web Screen:");
        mTrack.send(new HitBuilders.ScreenViewBuilder().build());

        type = Typeface.createFromAsset(getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getAssets(), "font/Lato-Bold.ttf");

        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setUpActionBar();

        sharedpreferences = getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        firstName = sharedpreferences.getString("fullName", "GUEST");
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);

        changeToPaypalFragment();
    }
    public void setUpActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.cart;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static, so its value is shared by all instances of this activity.
     */
    public static boolean IS_PAYPAL_SUCCESS = false;
    @Override
    public void onBackPressed() {
        // When the flag is set it is cleared first, so the next payment starts from false, and
        // Back goes to the dashboard instead of just closing this screen.
        if(IS_PAYPAL_SUCCESS){
            IS_PAYPAL_SUCCESS = false;
            Activity_Start.dashboard(WebActivity.this, 1);
        }else{
            finish();
        }
    }

    public void setToolBarTitle(String title) {
        actionBar.setTitle(title);
    }

    public void changeToPaypalFragment() {
        actionBar.setTitle("Paypal");
        Fragment paypalFrag = new PaypalWebview();
        Bundle bundle = new Bundle();
        // The amount and order id go into the fragment's arguments bundle under the same keys used
        // for the intent extras.
        bundle.putInt("dollars", dollars);
        bundle.putString("orderId", orderId);
        paypalFrag.setArguments(bundle);
        replaceFragment(paypalFrag);
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces the current fragment without adding it to the back stack
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container_frame, fragment).commit();
    }

    private void addFragmentToStack(Fragment fragment, String tag) {
        String fragmentName = fragment.getClass().getName();

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container_frame, fragment, tag);

            transaction.addToBackStack(fragmentName);
            transaction.commit();
        }
    }

}
