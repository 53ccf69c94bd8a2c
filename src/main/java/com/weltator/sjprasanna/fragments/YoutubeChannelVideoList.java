/*
 * Lists the videos of a YouTube channel feed in a vertical list, loading one page at a time as the
 * user scrolls. Each request is a GET to the channel URL with the stored nextPageToken appended,
 * and every successful parse replaces that token with the one in the response. pageNo is not sent
 * to the server. It only counts pages, so that an empty first page can be detected and a failed
 * later page can be rolled back. Requests go through callAsynctask, which cancels the previous
 * task before starting a new one. onPause cancels an unfinished request and onResume starts it
 * again.
 */
package com.weltator.sjprasanna.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.LandingScreen;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.adapters.YoutubeVideoListAdapter;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONException;

public class YoutubeChannelVideoList extends Fragment {

    LinearLayoutManager mLayoutManagerVideos;
    RecyclerView videoList;
    GetVideosAsynctask getVideosAsynctask;
    YoutubeVideoListAdapter recyclerAdapterVideos;
    RelativeLayout progressLayout;
    TextView progressTV;
    TextView noItemsTV;
    /**
     * While true, the scroll listener asks for nothing. It is set when a scroll starts a request
     * and stays true after a short page.
     */
    private boolean loading = false;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    String currentTime = "";
    /**
     * Counts the pages loaded, starting at 1. It is raised by the scroll listener and lowered
     * again when a later page fails.
     */
    int pageNo = 1;
    SharedPreferences sharedpreferences;
    String accessToken, userName;
    String communityId;
    Typeface type, type_bold;
    /**
     * Holds only the most recent page, because the task clears and refills it. The same list
     * object is passed to the adapter here and through changeData.
     */
    ArrayList<VideoBean> videoArr = new ArrayList<>();

    /**
     * Empty for the first request, so the bare channel URL is used. It is replaced after each
     * successful parse, while a failed request leaves it unchanged, so the next attempt asks for
     * the same page.
     */
    String nextPageToken = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.simple_video_list, container, false);

        // A screen-view hit is sent each time the view is created.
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
        noItemsTV.setTypeface(type);
        noItemsTV.setVisibility(View.GONE);



        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");


        mLayoutManagerVideos = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerAdapterVideos = new YoutubeVideoListAdapter(getActivity(), videoArr);
        videoList.setLayoutManager(mLayoutManagerVideos);
        videoList.setAdapter(recyclerAdapterVideos);
        // Page 1 is requested with the progress layout shown, before the scroll listener is
        // attached.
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
                        // Fetches the next page once the last item is visible. For example, 4
                        // visible rows starting at position 6 out of 10 gives 4 + 6 >= 10. The
                        // flag blocks repeat requests until a full page or a failure clears it.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = true;
                            pageNo++;
                            callAsynctask(false);
                        }
                    }
                }
            }
        });


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This static flag on LandingScreen makes the activity restore its toolbar, drawer item
        // and title for this screen. It is cleared at once, so the block runs once per time the
        // flag is set.
        if (LandingScreen.IS_BACK_FROM_NOTIFICATION) {
            LandingScreen activity = (LandingScreen) getActivity();
            activity.toolbarIconsVisibility(true, false);
            activity.setDRAWER_POSITION(R.id.nav_aboutsjp);
            activity.changeToolBarTitle("About SJP");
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
        // Cancelling on pause keeps a late result from touching the views. A page that has
        // already answered is left alone.
        if (getVideosAsynctask != null && getVideosAsynctask.getStatus() != AsyncTask.Status.FINISHED)
            getVideosAsynctask.cancel(true);
    }


    /**
     * Fetches one page of the channel feed off the UI thread and applies it in onPostExecute.
     * doInBackground sets result on each of its return paths, and onPostExecute reads it through
     * getResult.
     */
    public class GetVideosAsynctask extends AsyncTask<String, Void, String> {
        Context mContext;
        String JsonResponse = null;
        boolean flag = false, showProgress;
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
            // Only the first-page load shows the progress layout.
            if (showProgress)
                progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }
            // The page token is appended straight onto the base URL, so the URL constant acts as a
            // prefix for the token value.
            HTTPPostNewRequest hr = new HTTPPostNewRequest(params[0] + nextPageToken);
            if (Constants.SHOW_LOG)
                Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: " + params[0]);
            try {
                JsonResponse = hr.ExecGetRequest();
            } catch (MalformedURLException malformedURLException) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask : malformedURLException");
                result = Constants.ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception localException) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask localException: " + localException.getMessage());
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
            // Every failed request returns before this point, so videoArr still holds the previous
            // page when the request fails.
            videoArr.clear();

            JsonParser parser = new JsonParser(JsonResponse);
            String errorMsg = null;
            try {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask JsonResponse: " + JsonResponse);

                // No header is checked here, and any response that parses counts as success with
                // output set to "Success". If either parse call throws, the catch replaces this
                // SUCCESS with SERVER_CONNECTION_ERROR. When only the token parse fails, videoArr
                // already holds the new items but nextPageToken keeps its old value.
                result = Constants.ServerResult.SUCCESS;
                videoArr.addAll(parser.parseYoutubeChannelVideo());
                nextPageToken = parser.parseNextPageToken();
                errorMsg = "Success";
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
                    // Only an empty first page shows "No Videos" and hides the list. An empty
                    // later page goes to the else branch, where a size of 0 stops paging.
                    if (videoArr.size() == 0 && pageNo == 1) {
                        videoList.setVisibility(View.GONE);
                        noItemsTV.setVisibility(View.VISIBLE);
                        noItemsTV.setText("No Videos");
                    } else {
                        videoList.setVisibility(View.VISIBLE);
                        noItemsTV.setVisibility(View.GONE);
                        // A page shorter than Constants.PAGECOUNT ends paging: the adapter's
                        // loading state is turned off and loading stays true. With a page count of
                        // 10, a page of 7 stops further requests, while a page of 10 sets loading
                        // to false for the next scroll.
                        if (videoArr.size() < Constants.PAGECOUNT) {
                            recyclerAdapterVideos.changeLoadingStatus(false);
                            recyclerAdapterVideos.notifyDataSetChanged();
                            loading = true;
                        } else {
                            loading = false;
                        }
                    }
                    // Unlike the purchases list, this adapter gets only the page's items, without
                    // the page number.
                    recyclerAdapterVideos.changeData(videoArr);
                    break;
                // Each error case shows a warning dialog, and the returned view's tag holds the
                // Dialog that its click handler dismisses.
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
     * Each request needs a fresh AsyncTask, since a task can run only once. The field keeps the
     * newest one for onPause and onResume, and the page to load comes from nextPageToken at run
     * time, not from a parameter.
     */
    public void callAsynctask(boolean showProgress) {
        if (getVideosAsynctask != null)
            getVideosAsynctask.cancel(true);
        getVideosAsynctask = new GetVideosAsynctask(getActivity(), showProgress);
        getVideosAsynctask.execute(URLS.YOU_TUBE_CHANNEL_URL);
    }

}
