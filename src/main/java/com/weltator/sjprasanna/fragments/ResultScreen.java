/*
 * Shows the outcome of an order: the message and order number passed in the fragment arguments,
 * plus a button that leaves for the dashboard. Each time the screen resumes it sets
 * CartActivity.IS_FROM_RESULT_SCREEN.
 */
package com.weltator.sjprasanna.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.CartActivity;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;

public class ResultScreen extends Fragment {
    Typeface type, type_bold;
    ImageView successImg;
    TextView orderNoTV, successTextTV, successHeadingTV, gotoDashboardTV;
    SharedPreferences sharedpreferences;
    String accessToken, userName, responseMsg = "", orderNo = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.resultscreen, container, false);
        // Both strings come from the arguments supplied by whoever opens this fragment.
        responseMsg = getArguments().getString("responseMsg");
        orderNo = getArguments().getString("orderNo");
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST + " Result screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        if (Constants.SHOW_LOG) Log.e(Constants.TAG, "com.weltator.sjprasanna.fragments - Feedback");
        // The typefaces must exist before the text views below are styled.
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        successImg = (ImageView) v.findViewById(R.id.successImg);

        successTextTV = (TextView) v.findViewById(R.id.successTextTV);
        successTextTV.setTypeface(type);
        orderNoTV = (TextView) v.findViewById(R.id.orderNoTV);
        orderNoTV.setTypeface(type_bold);
        successHeadingTV = (TextView) v.findViewById(R.id.successHeadingTV);
        successHeadingTV.setTypeface(type_bold);
        gotoDashboardTV = (TextView) v.findViewById(R.id.gotoDashboardTV);
        gotoDashboardTV.setTypeface(type_bold);

        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");

        // The order number is prefixed with "Order No:", so an order "A1" is shown as "Order
        // No:A1".
        orderNoTV.setText("Order No:" + orderNo);
        successTextTV.setText(responseMsg);

        gotoDashboardTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting activity is finished before the dashboard is started, so this screen
                // is not left behind it.
                getActivity().finish();
                Activity_Start.dashboard(getActivity(), 1);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so any code reading this static flag sees that the result screen
        // has been shown.
        CartActivity.IS_FROM_RESULT_SCREEN = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
