/*
 * Loads a payment page in a WebView by POSTing the amount, the user's credentials and the order
 * number, and lets that page's JavaScript report the outcome through an object exposed as "rp". A
 * "success" status sets WebActivity.IS_PAYPAL_SUCCESS, deletes every row of the orders content
 * provider and opens the dashboard. Any other status clears that flag and finishes the activity.
 * BrowserClass keeps all navigation inside the WebView and toggles the progress bar for each page.
 * In onCreateView the typefaces must be created before findViewById uses them, and findViewById
 * must run before the WebView is configured and loadPage posts.
 */
package com.weltator.sjprasanna.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.WebActivity;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.OrdersDBProvider;
import com.weltator.sjprasanna.utils.URLS;

import org.apache.http.util.EncodingUtils;

public class PaypalWebview extends Fragment {
    WebView xWebView;
    ProgressBar progressBar1;
    Toolbar mFragmentToolbar;
    TextView progressTV, noPermissionTV;
    Typeface type, type_bold;
    RelativeLayout progressLayout;
    SharedPreferences sharedpreferences;
    String accessToken, userName, fullName;
    private long mLastClickTime = 0;
    boolean isNewsSuccess = false;
    int selectedImgPos = 0, dollars;
    String orderId = "";
    boolean loggedInFlag;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_details_webview, container, false);
        // Both values come from the fragment arguments; a missing "dollars" key yields 0.
        dollars = getArguments().getInt("dollars");
        orderId = getArguments().getString("orderId");

        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST + " PAYPAL");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        mFragmentToolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        findViewById(v);
        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        // When the user has no stored values, fixed guest defaults are used, and these are what
        // get posted.
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");
        fullName = sharedpreferences.getString("fullName", "GUEST");
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
        // JavaScript must be enabled, or the page could not call homeClick.
        xWebView.getSettings().setJavaScriptEnabled(true);
        // called by the payment page's JavaScript with the payment outcome
        xWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void homeClick(String status) {
                if (Constants.SHOW_LOG) Log.e(Constants.TAG, "relatedClick- dollars: " + status);
                // The status comparison ignores case, so "SUCCESS" also counts as success.
                if (status.equalsIgnoreCase("success")) {
                    WebActivity.IS_PAYPAL_SUCCESS = true;
                    deleteAllCartItems();
                    Activity_Start.dashboard(getActivity(), 1);
                } else {
                    WebActivity.IS_PAYPAL_SUCCESS = false;
                    getActivity().finish();
                }
            }


        }, "rp");
        xWebView.setWebViewClient(new BrowserClass());

        loadPage();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void deleteAllCartItems() {
        // A null selection with no arguments deletes every row under the orders URI.
        getActivity().getContentResolver().delete(OrdersDBProvider.CONTENT_URI_ORDERS, null, null);
    }


    public void updateNewsDetails() {
    }


    private class BrowserClass extends WebViewClient {
        boolean isShowProgressBar;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            progressBar1.setVisibility(View.VISIBLE);
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar1.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress bar and calls updateNewsDetails, which is empty.
            progressBar1.setVisibility(View.GONE);
            isNewsSuccess = true;
            updateNewsDetails();
        }

    }


    public void findViewById(View v) {
        progressLayout = (RelativeLayout) v.findViewById(R.id.progressLayout);
        progressTV = (TextView) v.findViewById(R.id.progressTV);
        progressTV.setTypeface(type);
        noPermissionTV = (TextView) v.findViewById(R.id.noPermissionTV);
        noPermissionTV.setTypeface(type);
        xWebView = (WebView) v.findViewById(R.id.xWebView);
        progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);

    }

    public void loadPage() {
        // Example: dollars 25 and orderId "A1" give
        // "amount=25&userName=…&accessToken=…&orderNo=A1" as the body of the POST to
        // URLS.PAYPAL_URL.
        String postData = "amount=" + dollars + "&userName=" + userName + "&accessToken=" + accessToken + "&orderNo=" + orderId;
        xWebView.postUrl(URLS.PAYPAL_URL, EncodingUtils.getBytes(postData, "BASE64"));

    }
}
