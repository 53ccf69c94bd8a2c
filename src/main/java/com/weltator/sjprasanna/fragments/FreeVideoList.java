/*
 * Shows a paged, vertically scrolling list of free scale videos fetched from the server, and
 * passes a tapped item's video id to Activity_Start.youtubePlayerActivity. onCreateView wires the
 * RecyclerView and asks for page 1; a scroll listener asks for the next page once the last item is
 * in view. Each request runs in GetVideosAsynctask, which posts the page number with the stored
 * credentials, fills videoArr with the parsed page, and records a ServerResult that onPostExecute
 * turns into a list update or a warning dialog. The listener and the task share pageNo and
 * loading: loading holds back further page requests, and pageNo is rolled back when a later page
 * fails. onPause cancels an unfinished request and onResume sends it again.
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

public class FreeVideoList extends Fragment {

    RecyclerView videoList;
    LinearLayoutManager mLayoutManagerVideos;
    MyPurchasesVideoListAdapter recyclerAdapterVideos;
    private boolean loading = false;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    RelativeLayout progressLayout;
    TextView progressTV, noItemsTV;
    GetVideosAsynctask getVideosAsynctask;
    SharedPreferences sharedpreferences;
    String communityId, accessToken, userName, currentTime = "";
    /**
     * The page number is 1-based. The scroll listener raises it before a request, and
     * onPostExecute lowers it when a later page fails.
     */
    int pageNo = 1;
    /**
     * doInBackground clears this list before adding each parsed response, so it holds only the
     * most recent page. The adapter is given this same list instance.
     */
    ArrayList<VideoBean> videoArr = new ArrayList<>();

    Typeface type, type_bold;

    public FreeVideoList() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_video_list, container,
                false);

        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST+" Dashboard");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        if(Constants.SHOW_LOG)
            Log.e(Constants.TAG, "com.weltator.sjprasanna.fragments - VideoList");

        type=Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");

        videoList = (RecyclerView) rootView.findViewById(R.id.recyclerViewVideos);
        progressLayout = (RelativeLayout)rootView.findViewById(R.id.progressLayout);
        progressTV = (TextView)rootView.findViewById(R.id.progressTV);
        progressTV.setTypeface(type);
        noItemsTV = (TextView)rootView.findViewById(R.id.noItemsTV);
        noItemsTV.setTypeface(type);
        noItemsTV.setVisibility(View.GONE);

        sharedpreferences = getActivity().getSharedPreferences("RaviKumarPrefs", Context.MODE_PRIVATE);
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");

        mLayoutManagerVideos = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter receives videoArr itself, so items added by the task are what changeData
        // hands back to it.
        recyclerAdapterVideos = new MyPurchasesVideoListAdapter(FreeVideoList.this.getActivity(), videoArr);
        videoList.setLayoutManager(mLayoutManagerVideos);
        videoList.setAdapter(recyclerAdapterVideos);
        // The first page is requested with the progress overlay shown; later pages load without
        // it.
        callAsynctask(true);
        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never triggers a page
                // request.
                if (dy > 0) // check for scroll down
                {
                    visibleItemCount = mLayoutManagerVideos.getChildCount();
                    totalItemCount = mLayoutManagerVideos.getItemCount();
                    pastVisiblesItems = mLayoutManagerVideos.findFirstVisibleItemPosition();

                    if (!loading)
                    {
                        // This is true once the last item is at least partly on screen: with 10
                        // items, first visible position 6 and 4 children on screen, 4 + 6 >= 10
                        // asks for the next page.
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            // loading is set before the request, so scroll events that keep
                            // arriving while it runs don't request the same page again. It returns
                            // to false after a full page loads, or when the page fails.
                            loading = true;
                            pageNo++;
                            callAsynctask(false);
                        }
                    }
                }
            } });

        // The adapter reports the tapped item's video id, which is handed straight to the player
        // activity.
        recyclerAdapterVideos.setOnItemClickListener(new MyPurchasesVideoListAdapter.OnDataSubmitListener() {
            @Override
            public void onDataSubmitted(String videoId, int position) {
                Activity_Start.youtubePlayerActivity(getActivity(), videoId);
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The same static flags as on the other landing fragments; here they restore the Free
        // Scale title and the nav_free drawer entry, and each flag is cleared so this runs once
        // per return.
        if(LandingScreen.IS_BACK_FROM_NOTIFICATION) {
            ((LandingScreen)getActivity()).toolbarIconsVisibility(true, false);
            ((LandingScreen)getActivity()).setDRAWER_POSITION(R.id.nav_free);
            ((LandingScreen)getActivity()).changeToolBarTitle("Free Scale");
            LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
            ((LandingScreen) getActivity()).changeBurgerMenu(1.0f, 0.0f);
            ((LandingScreen)getActivity()).unlockDrawer();
        }
        if (LandingScreen.IS_BACK_FROM_LOGIN_FRAG){
            ((LandingScreen)getActivity()).toolbarIconsVisibility(true, false);
            ((LandingScreen)getActivity()).setDRAWER_POSITION(R.id.nav_free);
            ((LandingScreen)getActivity()).changeToolBarTitle("Free Scale");
            LandingScreen.IS_BACK_FROM_LOGIN_FRAG = false;
        }
        // A page that a pause cancelled before it answered is requested again.
        if (getVideosAsynctask != null && getVideosAsynctask.isCancelled()) {
            // showProgress is reused, so a cancelled first page shows the overlay again, and the
            // new task hides it when it finishes.
            callAsynctask(getVideosAsynctask.showProgress);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops a result from being delivered while the fragment is paused. A
        // page that has already answered is left alone, so onResume requests only a cancelled one.
        if (getVideosAsynctask != null && getVideosAsynctask.getStatus() != AsyncTask.Status.FINISHED) {
            getVideosAsynctask.cancel(true);
        }
    }

    /**
     * Only one request is kept in flight, because the previous task is cancelled first. A
     * cancelled AsyncTask never reaches onPostExecute. showProgress only decides whether the progress
     * overlay is shown; it is true for the first page.
     */
    public void callAsynctask(boolean showProgress) {
        if(getVideosAsynctask != null) {
            getVideosAsynctask.cancel(true);
        }
        // The cursor is passed as null, so parseVideoList is given null.
        getVideosAsynctask = new GetVideosAsynctask(getActivity(), showProgress, null);
        // The URL arrives in doInBackground as params[0].
        getVideosAsynctask.execute(URLS.CHANGE_GETVIDEOS_URL);
    }

    /**
     * A single page fetch. doInBackground stores its outcome in result, and onPostExecute reads it
     * back through getResult to choose the UI response.
     */
    public class GetVideosAsynctask extends AsyncTask<String, Void, String> {

        Context mContext;
        boolean showProgress;
        Cursor cursor;
        String JsonResponse = null;
        /**
         * Each return path of doInBackground sets this before returning.
         */
        protected Constants.ServerResult result;
        boolean flag = false;
        public Constants.ServerResult getResult() {
            return result;
        }

        GetVideosAsynctask(Context context, boolean showProgress, Cursor cursor) {
            this.mContext = context;
            this.showProgress = showProgress;
            this.cursor = cursor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // With no network, no request is made and the result is reported as
            // NO_NETWORK_CONNECTION.
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }

            HashMap<String, String> data = new HashMap<>();
            data.put("userName", userName);
            data.put("accessToken", accessToken);
            data.put("mainCategoryId", "2");
            data.put("sortFilter", "");
            data.put("scaleFilter", "");
            data.put("language", "");
            // pageNo is read when the task runs, so it carries any increment the scroll listener
            // made just before execute.
            data.put("pageNo", "" + pageNo);
            data.put("isFreeScaleVideo", "Y");

            HTTPPostNewRequest request = new HTTPPostNewRequest(params[0], data);
            if (Constants.SHOW_LOG)
                Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: " + data.keySet());
            String serverResponse;
            // The timeout catch has to come before the general Exception catch, because Java
            // rejects a subclass catch placed after its superclass; this gives timeouts their own
            // result.
            try {
                serverResponse = request.ExecPOSTRequest();
            } catch (SocketTimeoutException stExp) {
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

            // The list is cleared only after a response has arrived, so a request that fails to
            // connect leaves the previous page in videoArr.
            videoArr.clear();
            JsonParser jsonParser = new JsonParser(serverResponse);
            try {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask JsonResponse: " + serverResponse);
                jsonParser.parserResponseHeader();
                // An error code of 1 counts as success. Any other code becomes PHP_ERROR, and the
                // server's message is returned so onPostExecute can show it.
                if (jsonParser.getErrorCode() == 1) {
                    result = Constants.ServerResult.SUCCESS;
                    videoArr.addAll(jsonParser.parseVideoList(cursor));
                    Log.e(Constants.TAG, "Video Size:" + videoArr.size());
                    return jsonParser.getErrorMessage();
                } else {
                    if (Constants.SHOW_LOG)
                        Log.e(Constants.TAG, "ChangePwdAsynctask: Failed");
                    result = Constants.ServerResult.PHP_ERROR;
                    return jsonParser.getErrorMessage();
                }
            } catch (JSONException e) {
                // Malformed JSON is reported the same way as a failed connection.
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask Couldn't get any data from the url JSON EXCEPTION: " + e.getMessage());
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // onPostExecute runs on the UI thread and only for tasks that were not cancelled, so
            // the overlay stays up after a cancel until a resent task finishes.
            if (showProgress) {
                progressLayout.setVisibility(View.GONE);
            }
            // A later page that failed is asked for again on the next scroll to the end.
            if (getResult() != Constants.ServerResult.SUCCESS && pageNo > 1) {
                // For example, if page 3 times out, pageNo drops back to 2 and loading is cleared,
                // so the next scroll to the end asks for page 3 again.
                pageNo--;
                loading = false;
            }
            switch (getResult()) {
                case SUCCESS:
                    // An empty first page replaces the list with the no-items message. An empty
                    // later page goes to the else branch and stops paging, because 0 is below
                    // PAGECOUNT.
                    if(videoArr.size() == 0 && pageNo == 1) {
                        videoList.setVisibility(View.GONE);
                        noItemsTV.setVisibility(View.VISIBLE);
                        noItemsTV.setText("No Free scale videos.");
                    } else {
                        videoList.setVisibility(View.VISIBLE);
                        noItemsTV.setVisibility(View.GONE);
                        // A page shorter than PAGECOUNT is taken as the last one. For example,
                        // with PAGECOUNT 10, a page of 7 turns off the adapter's loading status
                        // and leaves loading true, so the scroll listener stops asking for more. A
                        // full page of 10 clears loading so that the next page can be requested.
                        if (videoArr.size() < Constants.PAGECOUNT ) {
                            recyclerAdapterVideos.changeLoadingStatus(false);
                            recyclerAdapterVideos.notifyDataSetChanged();
                            loading = true;
                        } else {
                            loading = false;
                        }
                    }
                    // changeData runs for every successful page, including an empty first page,
                    // and passes the page number along with the list.
                    recyclerAdapterVideos.changeData(videoArr, pageNo);
                    break;

                case NO_NETWORK_CONNECTION:
                    // The view returned by warningAlertDialog carries its Dialog as the tag, which
                    // the click handler uses to close it.
                    Utils.warningAlertDialog(mContext, Constants.NO_NETWORK_CONNECTION).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog d = (Dialog) v.getTag();
                            d.dismiss();
                        }
                    });
                    break;

                case SERVER_CONNECTION_ERROR:
                    Utils.warningAlertDialog(mContext, Constants.SERVER_CONNECTION_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog d = (Dialog) v.getTag();
                            d.dismiss();
                        }
                    });
                    break;

                case PHP_ERROR:
                    // The server message is compared ignoring case. An invalid token logs the user
                    // out, and the message dialog is still shown afterwards.
                    if (response.equalsIgnoreCase("Access Token invalid")) {
                        Utils.logout(getActivity());
                    }
                    Utils.warningAlertDialog(mContext, response).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog d = (Dialog) v.getTag();
                            d.dismiss();
                        }
                    });
                    break;

                case TIME_OUT_ERROR:
                    // A socket timeout from the POST request ends here with the fixed timeout
                    // text.
                    Utils.warningAlertDialog(mContext, Constants.TIME_OUT_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog d = (Dialog) v.getTag();
                            d.dismiss();
                        }
                    });
                    break;

            }
        }
    }
}
