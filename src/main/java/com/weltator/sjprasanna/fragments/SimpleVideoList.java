/*
 * Shows the signed-in user's purchased videos in a vertical list, loaded one page at a time from
 * the server. onCreateView sets up the views and adapter, reads the user name and token from
 * shared preferences, and asks for page 1 with the progress layout shown. Later pages are asked
 * for by the scroll listener without it. Every request goes through callAsynctask, which cancels
 * the previous task before starting a new one. The fragment and its task share videoArr, pageNo
 * and the loading flag: the task refills videoArr with one page, and onPostExecute uses its size
 * and pageNo to decide whether more pages may be asked for. onPause cancels an unfinished request
 * and onResume starts it again.
 */
package com.weltator.sjprasanna.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.LandingScreen;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.adapters.MyPurchasesVideoListAdapter;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Must be hosted by LandingScreen, since onResume casts getActivity() to it.
 */
public class SimpleVideoList extends Fragment {

    LinearLayoutManager mLayoutManagerVideos;
    RecyclerView videoList;
    GetVideosAsynctask getVideosAsynctask;
    MyPurchasesVideoListAdapter recyclerAdapterVideos;
    RelativeLayout progressLayout;
    LinearLayout header;
    TextView progressTV;
    TextView noItemsTV;
    /**
     * While true, the scroll listener asks for nothing. It is true while a later page is in
     * flight, and it stays true after a short page has shown that the list has ended.
     */
    private boolean loading = false;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    String currentTime = "";
    /**
     * One-based page number sent with each request. The scroll listener raises it before the
     * request, and onPostExecute lowers it again when a later page fails.
     */
    int pageNo = 1;
    SharedPreferences sharedpreferences;
    String accessToken, userName;
    String communityId;
    Typeface type, type_bold;
    /**
     * Holds only the most recent page, because the background task clears and refills it. The same
     * list object is handed to the adapter here and again through changeData.
     */
    ArrayList<VideoBean> videoArr = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.simple_video_list, container, false);

        // A screen-view hit is sent each time the view is created, not only the first time the
        // fragment is shown.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
        Tracker tracker = analytics.newTracker(Constants.ANALYTICS_ID);
        tracker.setScreenName(Constants.ANALYTICS_TEST + " Dashboard");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


        if (Constants.SHOW_LOG)
            Log.e(Constants.TAG, "com.weltator.sjprasanna.fragments - VideoList");
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        videoList = (RecyclerView) view.findViewById(R.id.recyclerViewVideos);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
        progressTV = (TextView) view.findViewById(R.id.progressTV);
        progressTV.setTypeface(type);
        noItemsTV = (TextView) view.findViewById(R.id.noItemsTV);
        header = (LinearLayout) view.findViewById(R.id.header);
        noItemsTV.setTypeface(type);
        noItemsTV.setVisibility(View.GONE);


        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        // When no user has been stored, the fixed guest values are used, so every request still
        // carries a user name and a token.
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");


        mLayoutManagerVideos = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerAdapterVideos = new MyPurchasesVideoListAdapter(getActivity(), videoArr);
        videoList.setLayoutManager(mLayoutManagerVideos);
        videoList.setAdapter(recyclerAdapterVideos);
        // Page 1 is requested before the scroll listener exists, with pageNo at 1 and loading
        // false.
        callAsynctask(true);

        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //check for scroll down
                if (dy > 0) {
                    visibleItemCount = mLayoutManagerVideos.getChildCount();
                    totalItemCount = mLayoutManagerVideos.getItemCount();
                    pastVisiblesItems = mLayoutManagerVideos.findFirstVisibleItemPosition();

                    if (!loading) {
                        // Loads the next page once the last item is on screen. For example, 5
                        // visible rows starting at position 15 out of 20 gives 5 + 15 >= 20. The
                        // flag is set before pageNo is bumped, so further scroll events do nothing
                        // until a full page or a failure clears it.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = true;
                            pageNo++;
                            callAsynctask(false);
                        }
                    }
                }
            }
        });

        // A tap plays the video; the adapter supplies the string passed on to
        // youtubePlayerActivity.
        recyclerAdapterVideos.setOnItemClickListener(new MyPurchasesVideoListAdapter.OnDataSubmitListener() {
            @Override
            public void onDataSubmitted(String itemValue, int position) {
                Activity_Start.youtubePlayerActivity(getActivity(), itemValue);
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This static flag on LandingScreen makes the screen restore its toolbar, drawer item and
        // title. It is cleared straight away, so this block runs once per time the flag is set.
        if (LandingScreen.IS_BACK_FROM_NOTIFICATION) {
            LandingScreen activity = (LandingScreen) getActivity();
            activity.toolbarIconsVisibility(true, false);
            activity.setDRAWER_POSITION(R.id.nav_mypurchases);
            activity.changeToolBarTitle("My Purchases");
            LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
            activity.changeBurgerMenu(1, 0);
            activity.unlockDrawer();
        }
        // A page that a pause cancelled before it answered is requested again.
        if (getVideosAsynctask != null && getVideosAsynctask.isCancelled())
            callAsynctask(getVideosAsynctask.showProgress);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here keeps a late result from updating the views while the fragment is
        // paused. A page that has already answered is left alone.
        if (getVideosAsynctask != null && getVideosAsynctask.getStatus() != AsyncTask.Status.FINISHED)
            getVideosAsynctask.cancel(true);
    }


    /**
     * Fetches one page off the UI thread and applies it in onPostExecute. doInBackground sets
     * result on each of its return paths, and onPostExecute reads it through getResult. The
     * returned string becomes output, which carries the server's message for PHP_ERROR.
     */
    public class GetVideosAsynctask extends AsyncTask<String, Void, String> {
        Context mContext;
        String JsonResponse = null;
        boolean flag = false, showProgress;
        Cursor cursor;
        /**
         * Sets the result based on the status from the web service
         */
        protected Constants.ServerResult result;

        GetVideosAsynctask(Context context, boolean showProgress) {
            mContext = context;
            this.showProgress = showProgress;
        }

        /**
         * @return the result.
         */

        public Constants.ServerResult getResult() {
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the first-page load shows the progress layout. Scroll-triggered pages load
            // quietly.
            if (showProgress)
                progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Check the network connection
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }
            // The request carries the user name, the token and the page number. pageNo is read
            // when the task runs, so it already includes the scroll listener's increment.
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("userName", userName);
            nameValuePairs.put("accessToken", accessToken);
            nameValuePairs.put("pageNo", pageNo + "");
            HTTPPostNewRequest hr = new HTTPPostNewRequest(params[0], nameValuePairs);
            if (Constants.SHOW_LOG)
                Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: userName=" + userName + ", pageNo=" + pageNo);
            // A timeout becomes TIME_OUT_ERROR and any other failure becomes
            // SERVER_CONNECTION_ERROR. Both return before videoArr is cleared, so the previous
            // page stays in it.
            try {
                JsonResponse = hr.ExecPOSTRequest();
            } catch (SocketTimeoutException timeException) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask : timeOutException");
                result = Constants.ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception localException) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask localException: " + localException.getMessage());
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
            // Cleared only once a response has arrived, so videoArr ends up holding this page
            // alone, or nothing when the server reports an error.
            videoArr.clear();

            JsonParser parser = new JsonParser(JsonResponse);
            String errorMsg = null;
            try {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask JsonResponse: " + JsonResponse);

                // The header's error code decides the outcome. A code of 1 means success and the
                // video list is parsed; any other code is PHP_ERROR, leaving videoArr empty. In
                // both cases the header's message is returned and arrives as output.
                parser.parserResponseHeader();
                if (parser.getErrorCode() == 1) { //Success
                    result = Constants.ServerResult.SUCCESS;
                    videoArr.addAll(parser.parseVideoList(cursor));
                } else {
                    if (Constants.SHOW_LOG)
                        Log.e(Constants.TAG, "ChangePwdAsynctask: Failed");
                    result = Constants.ServerResult.PHP_ERROR;
                }

                errorMsg = parser.getErrorMessage();
                return errorMsg;
            } catch (JSONException e) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask Couldn't get any data from the url JSON EXCEPTION: " + e.getMessage());
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String output) {

            // Only the task that showed the progress layout hides it.
            if (showProgress)
                progressLayout.setVisibility(View.GONE);
            // A later page that failed is asked for again on the next scroll to the end.
            if (getResult() != Constants.ServerResult.SUCCESS && pageNo > 1) {
                pageNo--;
                loading = false;
            }

            switch (getResult()) {

                case SUCCESS:
                    // Only an empty first page shows the empty message and hides the list and
                    // header. An empty later page goes to the else branch, where its size of 0 is
                    // below the page count and paging stops.
                    if (videoArr.size() == 0 && pageNo == 1) {
                        videoList.setVisibility(View.GONE);
                        header.setVisibility(View.GONE);
                        noItemsTV.setVisibility(View.VISIBLE);
                        noItemsTV.setText("You have not purchased any videos.");
                    } else {
                        videoList.setVisibility(View.VISIBLE);
                        noItemsTV.setVisibility(View.GONE);
                        // A page shorter than Constants.PAGECOUNT is taken as the last one: the
                        // adapter's loading state is turned off and loading stays true, so no more
                        // requests are made. With a page count of 10, a page of 7 ends paging,
                        // while a page of 10 sets loading to false and allows the next scroll to
                        // fetch more.
                        if (videoArr.size() < Constants.PAGECOUNT) {
                            recyclerAdapterVideos.changeLoadingStatus(false);
                            recyclerAdapterVideos.notifyDataSetChanged();
                            loading = true;
                        } else {
                            loading = false;
                        }
                    }
                    // Runs for every successful page, including an empty first one. The adapter
                    // gets pageNo along with the page's items.
                    recyclerAdapterVideos.changeData(videoArr, pageNo);
                    break;
                // Each error case shows a warning dialog. The view returned by
                // Utils.warningAlertDialog carries the Dialog in its tag, and its click handler
                // reads the Dialog back to dismiss it.
                case NO_NETWORK_CONNECTION:
                    Utils.warningAlertDialog(mContext, Constants.NO_NETWORK_CONNECTION)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog alertDialog = (Dialog) v.getTag();
                                    alertDialog.dismiss();

                                }
                            });

                    break;
                case SERVER_CONNECTION_ERROR:
                    Utils.warningAlertDialog(mContext, Constants.SERVER_CONNECTION_ERROR)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog alertDialog = (Dialog) v.getTag();
                                    alertDialog.dismiss();

                                }
                            });
                    break;

                case PHP_ERROR: {
                    // A message equal to "Access Token invalid", ignoring case, logs the user out
                    // before the dialog is shown.
                    if (output.equalsIgnoreCase("Access Token invalid")) {
                        Utils.logout(getActivity());
                    }
                    Utils.warningAlertDialog(mContext, output)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog alertDialog = (Dialog) v.getTag();
                                    alertDialog.dismiss();

                                }
                            });
                }

                break;
                case TIME_OUT_ERROR:

                    Utils.warningAlertDialog(mContext, Constants.TIME_OUT_ERROR)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dialog alertDialog = (Dialog) v.getTag();
                                    alertDialog.dismiss();

                                }
                            });

                    break;

                default:

                    break;
            }
        }
    }


    /**
     * An AsyncTask can run only once, so each request needs a new instance. The field always
     * points at the newest one, which lets onPause cancel it and onResume repeat it with its own
     * showProgress.
     */
    public void callAsynctask(boolean showProgress) {
        if (getVideosAsynctask != null)
            getVideosAsynctask.cancel(true);
        getVideosAsynctask = new GetVideosAsynctask(getActivity(), showProgress);
        // The page number is not passed as a parameter; the task reads the fragment's pageNo when
        // it runs.
        getVideosAsynctask.execute(URLS.CHANGE_MY_PURCHASES_URL);
    }

}
