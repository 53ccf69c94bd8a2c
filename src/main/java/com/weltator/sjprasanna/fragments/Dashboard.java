/*
 * Shows a dashboard screen: a vertical list of cover images and videos that a background task
 * fetches by POSTing the stored user name and access token to the dashboard URL. The fragment and
 * its adapter share the two result lists, which the task refills off the main thread and then
 * hands to the adapter on success. Buy taps from the adapter either open the video list or insert
 * a row into the orders content provider and refresh the cart badge. Pausing cancels an unfinished
 * load, and resuming starts a cancelled one again and reacts to LandingScreen's static return
 * flags. After the first successful load, a promotion dialog built from the fragment arguments is
 * shown once while Constants.showDialog is set.
 */
package com.weltator.sjprasanna.fragments;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.LandingScreen;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.adapters.DashboardRecyclerAdapter;
import com.weltator.sjprasanna.adapters.VideoListAdapter;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.OrdersDBProvider;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class Dashboard extends Fragment {
    /**
     * Refreshed from preferences in onResume, because login state can change while another screen
     * is in front.
     */
    private boolean loggedInFlag = false;
    Typeface type;
    SharedPreferences sharedpreferences;
    String accessToken, userName;
    RelativeLayout progressLayout;
    Typeface type_bold;
    TextView progressTV;
    RecyclerView dashboardList;
    DashboardRecyclerAdapter dashboardRecyclerAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Always holds the most recent load, so onPause and onResume can check its status; a new
     * instance replaces it whenever a load is restarted.
     */
    GetDashboardAsynctask getDashboardAsynctask;
    /**
     * These promotion fields are filled from the arguments only when Constants.showDialog is set,
     * and are read once in onPostExecute.
     */
    String titleGcm = "";
    String  description = "", imageUrl = "", targetId = "";
    int gcmType;

    /**
     * The adapter is built with these same list instances, and doInBackground clears and refills
     * them before changeData is called.
     */
    ArrayList<VideoBean> videoListArr = new ArrayList<>();
    ArrayList<String> coverArr = new ArrayList<>();
    /**
     * Written by doInBackground on success and passed to the activity's notification count in
     * onPostExecute.
     */
    int unread = 0;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dashboard, container, false);

        // The arguments are read only when a promotion is pending, so getArguments() is needed
        // only in that case.
        if (Constants.showDialog) {
            titleGcm = getArguments().getString("title");
            description = getArguments().getString("description");
            imageUrl = getArguments().getString("sample_url");
            targetId = getArguments().getString("targetId");
            gcmType = getArguments().getInt("gcmType");
        }
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST +" Dashboard");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        if (Constants.SHOW_LOG) {
            Log.e(Constants.TAG, "com.weltator.sjprasanna.fragments - Dashboard");
        }
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");

        progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
        progressTV = (TextView) view.findViewById(R.id.progressTV);
        progressTV.setTypeface(type);

        dashboardList = (RecyclerView) view.findViewById(R.id.dashboardList);
        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        // Both credentials fall back to fixed defaults when nothing is stored, so the request
        // always carries some value.
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);

        dashboardRecyclerAdapter = new DashboardRecyclerAdapter(getActivity(), videoListArr, coverArr, loggedInFlag);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        dashboardList.setLayoutManager(linearLayoutManager);
        dashboardList.setAdapter(dashboardRecyclerAdapter);
        // Cleared here because the first load already reads the cart itself, so the cart refresh
        // in the following onResume is not needed.
        LandingScreen.IS_BACK_FROM_CART_DASH = false;

        getDashboardAsynctask = new GetDashboardAsynctask(getActivity());
        getDashboardAsynctask.execute(URLS.CHANGE_DASHBOARD_URL);

        ((LandingScreen)getActivity()).updateCartItemCount();

        dashboardRecyclerAdapter.setOnBuyItemClickListener(new VideoListAdapter.OnDataSubmitListener() {
            @Override
            public void onDataSubmitted(int status, VideoBean videoBean) {
                // Status 1005 switches to the video list for Constants.SAX; any other status adds
                // the tapped video to the cart.
                if (status == 1005) {
                    ((LandingScreen) getActivity()).changeToVideoList(Constants.SAX);
                } else {
                    ContentValues values = new ContentValues();
                    values.put("videoId", videoBean.getVideoId());
                    values.put("videoLink", videoBean.getVideoLink());
                    values.put("amountRupee", videoBean.getPrice());
                    values.put("title", videoBean.getTitle());
                    values.put("category", videoBean.getMainCategoryName());
                    values.put("thumbnailImageS", videoBean.getThumbnailImageSmall());
                    values.put("amountDollars", videoBean.getUsdPrice());
                    // Rows added from the dashboard are always marked as not free.
                    values.put("isFree", "N");

                    Uri uri = getActivity().getContentResolver().insert(OrdersDBProvider.CONTENT_URI_ORDERS, values);
                    // The id is taken from the last path segment of the returned URI and is only
                    // logged.
                    long id = ContentUris.parseId(uri);
                    Log.e(Constants.TAG, "ID: " + id);
                    ((LandingScreen)getActivity()).updateCartItemCount();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);

        dashboardRecyclerAdapter.updateLoggedInFlag(loggedInFlag);

        // Each of these static flags is reset after it is handled, so its block runs once per
        // return to this screen.
        if (LandingScreen.IS_BACK_FROM_NOTIFICATION) {
            LandingScreen activity = (LandingScreen) getActivity();
            activity.toolbarIconsVisibility(true,false);
            activity.setDRAWER_POSITION(R.id.nav_home);
            activity.changeToolBarTitle("Dashboard");
            LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
            activity.changeBurgerMenu(1.0f, 0.0f);
            activity.unlockDrawer();
        }

        if (LandingScreen.IS_BACK_FROM_CART_DASH) {
            LandingScreen.IS_BACK_FROM_CART_DASH = false;
            // The cursor is closed as soon as updateList returns, so anything the adapter needs
            // from it has to be read during that call.
            Cursor c = getActivity().getContentResolver().query(OrdersDBProvider.CONTENT_URI_ORDERS, null, null, null, null);
            dashboardRecyclerAdapter.updateList(c);
            c.close();
            ((LandingScreen) getActivity()).updateCartItemCount();
        }

        if (LandingScreen.IS_BACK_FROM_LOGIN_FRAG) {
            LandingScreen activity = (LandingScreen) getActivity();
            activity.toolbarIconsVisibility(true,false);
            activity.setDRAWER_POSITION(R.id.nav_home);
            activity.changeToolBarTitle("Dashboard");
            LandingScreen.IS_BACK_FROM_LOGIN_FRAG = false;
        }

        // A load that a pause cancelled before it answered is sent again.
        if (getDashboardAsynctask.isCancelled()) {
            getDashboardAsynctask = new GetDashboardAsynctask(getActivity());
            getDashboardAsynctask.execute(URLS.CHANGE_DASHBOARD_URL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so after a pause
        // neither the progress layout nor any warning dialog is touched by this load. A load that
        // has already answered is left alone, so onResume sends again only a cancelled one.
        if(getDashboardAsynctask != null && getDashboardAsynctask.getStatus() != AsyncTask.Status.FINISHED){
            getDashboardAsynctask.cancel(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the adapter's timers so they do not keep running after the list view is gone.
        dashboardRecyclerAdapter.cancelTimers();
    }

    public void promotionAlert(final String title, final String imageUrl, final String description, final int gcmType, final String targetId){
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_promotion);
        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        titleTV.setTypeface(type_bold);
        TextView descriptionTV = (TextView) dialog.findViewById(R.id.descriptionTV);
        descriptionTV.setTypeface(type);
        ImageView itemImg = (ImageView) dialog.findViewById(R.id.itemImg);
        TextView visitWebsiteTV = (TextView) dialog.findViewById(R.id.visitWebsiteTV);
        visitWebsiteTV.setTypeface(type);
        TextView okayTV = (TextView) dialog.findViewById(R.id.okayTV);
        okayTV.setTypeface(type);

        titleTV.setText(title);
        descriptionTV.setText(description);
        // The website link is shown only for gcmType 30; every other type gets just the title,
        // text, image and okay button.
        if(gcmType == 30){
            visitWebsiteTV.setVisibility(View.VISIBLE);
        } else{
            visitWebsiteTV.setVisibility(View.GONE);
        }

        // An empty string or the literal text "null" is treated like a missing URL, and the error
        // icon is shown without a network request.
        if(imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")){
            Picasso.with(getActivity())
                    .load(URLS.IMAGE_BASE_URL + imageUrl)
                    .placeholder(R.mipmap.ic_error)
                    .error(R.mipmap.ic_error)
                    .into(itemImg);
        } else{
            itemImg.setImageResource(R.mipmap.ic_error);
        }

        visitWebsiteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // targetId is opened as a URI through ACTION_VIEW, so the system chooses the app
                // that handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetId));
                getActivity().startActivity(intent);
            }
        });
        okayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs one dashboard load: onPreExecute shows the progress layout, doInBackground fetches and
     * parses into the fragment's lists, and onPostExecute (or onCancelled) closes the cart cursor
     * and reacts to the stored result.
     */
    public class GetDashboardAsynctask extends AsyncTask<String, Void, String> {
        /**
         * Set on every return path of doInBackground before it returns, so the switch in
         * onPostExecute always sees the outcome of this run.
         */
        protected Constants.ServerResult result;
        /**
         * Opened in doInBackground and closed in onCancelled or onPostExecute; it stays null when
         * there is no network, hence the null checks.
         */
        Cursor c;
        Context mContext;

        public Constants.ServerResult getResult() {
            return result;
        }

        GetDashboardAsynctask(Context context){
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // With no connection, the method returns before the cursor is opened and before the
            // shared lists are touched.
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }

            // The current cart contents are given to the video parser along with the response.
            c = mContext.getContentResolver().query(OrdersDBProvider.CONTENT_URI_ORDERS, null, null, null, null);

            HashMap<String,String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("userName", userName);
            nameValuePairs.put("accessToken",accessToken);
            // The limit parameter is sent as the string "5".
            nameValuePairs.put("limit","5");

            HTTPPostNewRequest postRequest = new HTTPPostNewRequest(params[0], nameValuePairs);
           if (Constants.SHOW_LOG) {
                // Only the parameter names are logged so the access token stays out of the log
                Log.e(Constants.TAG, "GetInstructionsAsynctask nameValuePairs: " + nameValuePairs.keySet());
            }
            String jsonResponse;
            // A SocketTimeoutException has to be caught before the general Exception so that a
            // timeout gets its own result and message.
            try{
                jsonResponse = postRequest.ExecPOSTRequest();
            } catch (SocketTimeoutException e){
               if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "GetInstructionsAsynctask : timeOutException");
                }
                result = Constants.ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception e) {
               if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "GetInstructionsAsynctask localException: " + e.getMessage());
                }
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
            // The lists are cleared only after a response has arrived, so a network failure or
            // timeout leaves the previously shown data in place.
            coverArr.clear();
            videoListArr.clear();
            JsonParser jsonParser = new JsonParser(jsonResponse);
            try {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "GetInstructionsAsynctask JsonResponse: " + jsonResponse);
                }
                jsonParser.parserResponseHeader();
                // An error code of 1 is the only success case; any other code becomes PHP_ERROR
                // and carries the server's message.
                if (jsonParser.getErrorCode() == 1) {
                    result = Constants.ServerResult.SUCCESS;
                    coverArr.addAll(jsonParser.parseCoverImagesList());
                    videoListArr.addAll(jsonParser.parseDashboardVideoList(c));
                    // Stored in the fragment's field rather than returned, since the return value
                    // is used for the error message.
                    unread = jsonParser.parseUnreadNotficationCount();
                    return jsonParser.getErrorMessage();
                } else {
                   if (Constants.SHOW_LOG) {
                        Log.e(Constants.TAG, "GetInstructionsAsynctask: Failed");
                    }
                    result = Constants.ServerResult.PHP_ERROR;
                    return jsonParser.getErrorMessage();
                }
            } catch (JSONException e) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "GetInstructionsAsynctask Couldn't get any data from the url JSON EXCEPTION: " + e.getMessage());
                }
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            if (c != null) c.close();
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            // The cursor is closed before the UI is updated, on both the success and the failure
            // paths.
            if (c != null) c.close();
            progressLayout.setVisibility(View.GONE);
            // Each case matches a value set in doInBackground; all the failure cases show a
            // warning dialog, and only SUCCESS changes the list.
            switch (getResult()) {
                case SUCCESS: {
                    ((LandingScreen) getActivity()).changeNotificationCount(unread);
                    dashboardRecyclerAdapter.changeData(videoListArr, coverArr);
                    // Clearing the flag after the dialog makes the promotion appear only after the
                    // first successful load, not on later reloads.
                    if(Constants.showDialog){
                        promotionAlert(titleGcm, imageUrl, description, gcmType, targetId);
                        Constants.showDialog = false;
                    }
                }
                break;

                case NO_NETWORK_CONNECTION: {
                    // The returned view keeps its dialog in its tag, and the click handler
                    // dismisses the dialog through that tag.
                    Utils.warningAlertDialog(mContext, Constants.NO_NETWORK_CONNECTION).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                }
                break;

                case SERVER_CONNECTION_ERROR: {
                    Utils.warningAlertDialog(mContext, Constants.SERVER_CONNECTION_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                }
                break;

                case PHP_ERROR: {
                    // The comparison ignores case; on this message the user is logged out first,
                    // and the same message is still shown in the warning dialog.
                    if(errorMessage.equalsIgnoreCase("Access Token invalid")){
                        Utils.logout(getActivity());
                    }
                    Utils.warningAlertDialog(mContext, errorMessage).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                }
                break;

                case TIME_OUT_ERROR: {
                    Utils.warningAlertDialog(mContext, Constants.TIME_OUT_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                }
                break;
            }
        }
    }
}
