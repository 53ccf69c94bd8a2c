/*
 * Shows the user's notifications as a paged list fetched from the server, and reacts to a tapped
 * item by opening a promotion dialog or a video list. onCreateView sets up the RecyclerView and
 * adapter around the shared arrNotification list and starts a GetNotificationAsynctask for page 1.
 * The scroll listener starts a task for the next page when the end of the list comes into view.
 * Each task posts userName, accessToken and pageNo, refills arrNotification from the parsed
 * response, and then either hands the list to the adapter or shows a warning dialog on the UI
 * thread. The fields loading, pageNo and getNotificationtask are shared by the listener, the
 * lifecycle methods and the tasks: onPause cancels an unfinished task and onResume starts it again
 * for the same page.
 */
package com.weltator.sjprasanna.fragments;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.weltator.sjprasanna.adapters.NotificationRecyclerAdapter;
import com.weltator.sjprasanna.bean.NotificationBean;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {
    LinearLayoutManager mLayoutManager;
    RecyclerView notificationList;
    NotificationRecyclerAdapter adapter;
    /**
     * True while a scroll-triggered page is in flight, and also after a short page arrives, so
     * that scrolling stops asking; it is reset to false when a full page arrives or when a later
     * page fails.
     */
    private boolean loading = false;
    GetNotificationAsynctask getNotificationtask;
    /**
     * Number of the last page requested, counting from 1. It is incremented before a scroll
     * request and decremented again if that request fails.
     */
    int pageNo = 1;
    /**
     * The adapter is built on this same list. Every task that gets a response clears it before
     * parsing, so after a success it holds only that response's items.
     */
    ArrayList<NotificationBean> arrNotification = new ArrayList<>();
    RelativeLayout progressLayout;
    TextView progressTV;
    SharedPreferences sharedpreferences;
    String accessToken;
    String userName;
    /**
     * Kept as fields only for use in onScrolled; they are refreshed from the layout manager on
     * each downward scroll.
     */
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    Typeface type, type_bold;

    /**
     * Inflates the list layout, reads the stored credentials, resets the activity's notification
     * count to zero and starts loading page 1 with the progress overlay shown.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recyclerview_layout, container, false);
        if (Constants.SHOW_LOG) Log.e(Constants.TAG, "com.weltator.sjprasanna.fragments - NotificationFragment");
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST + " NotificationFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");

        notificationList = (RecyclerView) v.findViewById(R.id.recyclerView);
        progressLayout = (RelativeLayout) v.findViewById(R.id.progressLayout);
        progressTV = (TextView) v.findViewById(R.id.progressTV);
        progressTV.setTypeface(type);

        // Missing credentials come back as empty strings and are sent to the server in that form.
        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        accessToken = sharedpreferences.getString("accessToken", "");
        userName = sharedpreferences.getString("username", "");

        // Resets the page number so that a re-created view starts again from the first page rather
        // than from the page reached before.
        pageNo = 1;
        ((LandingScreen) getActivity()).changeNotificationCount(0);

        mLayoutManager = new LinearLayoutManager(getActivity());
        notificationList.setLayoutManager(mLayoutManager);


        //store the data in to the adapter
        adapter = new NotificationRecyclerAdapter(getActivity(), arrNotification, userName, accessToken);
        notificationList.setAdapter(adapter);

        // Only this first request passes true, so the progress overlay covers the list while it is
        // still empty.
        getNotificationtask = new GetNotificationAsynctask(getActivity(), true);
        getNotificationtask.execute(URLS.GET_NOTIFICATIONS_URL, "" + pageNo);

        notificationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // load the next page once the end of the list is reached while scrolling down
                if (dy > 0) {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // Example: 5 rows visible, first visible position 15 and 20 items in total
                    // gives 5 + 15 = 20 >= 20, so page pageNo+1 is requested. Setting loading to
                    // true before execute stops further scroll events from starting duplicate
                    // requests.
                    if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = true;
                        pageNo++;
                        // Later pages pass false, so they load without the full-screen overlay.
                        getNotificationtask = new GetNotificationAsynctask(getActivity(), false);
                        getNotificationtask.execute(URLS.GET_NOTIFICATIONS_URL, "" + pageNo);

                    }
                }
            }
        });

        adapter.setOnItemClickListener(new NotificationRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(int type, String title, String imageUrl, String description, String targetId) {
                // Type 10 opens the promotion dialog with promotionType 20, which keeps its
                // website link hidden because the link is shown only for 30. Type 20 asks
                // LandingScreen for the video list of targetId. Any other type is ignored.
                switch (type) {
                    case 10:
                        promotionAlert(title, imageUrl, description, 20, targetId);
                        break;
                    case 20:
                        ((LandingScreen) getActivity()).videoListFromNotifications(targetId);
                        break;


                }
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any status-bar notifications posted with ids 10, 20 and 30, and sets
        // LandingScreen's static flag.
        LandingScreen.IS_BACK_FROM_NOTIFICATION = true;
        NotificationManager nManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nManager != null) {
            nManager.cancel(10);
            nManager.cancel(20);
            nManager.cancel(30);
        }
        // A page that a pause cancelled before it answered is requested again.
        if (getNotificationtask != null && getNotificationtask.isCancelled()) {
            // Reuses the cancelled task's showProgress value, so a cancelled first page brings the
            // overlay back.
            getNotificationtask = new GetNotificationAsynctask(getActivity(), getNotificationtask.showProgress);
            getNotificationtask.execute(URLS.GET_NOTIFICATIONS_URL, "" + pageNo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only an unfinished task is cancelled; cancel(true) may interrupt the background request.
        // A cancelled AsyncTask never reaches onPostExecute, so onResume relies on isCancelled to
        // detect it and request the page again.
        if (getNotificationtask != null && getNotificationtask.getStatus() != AsyncTask.Status.FINISHED) {
            getNotificationtask.cancel(true);
        }
    }

    /**
     * Runs with params[0] as the URL and params[1] as the page number in string form. The outcome
     * travels from doInBackground to onPostExecute through result, and the server's message
     * travels as the returned string.
     */
    public class GetNotificationAsynctask extends AsyncTask<String, Void, String> {

        Context mContext;
        /**
         * Set on every return path of doInBackground and read on the UI thread through getResult.
         */
        protected Constants.ServerResult result;
        JSONObject jObject;
        String JsonResponse = null;
        Boolean showProgress;

        public Constants.ServerResult getResult() {
            return result;
        }

        GetNotificationAsynctask(Context context, Boolean showProgress) {
            this.mContext = context;
            this.showProgress = showProgress;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The overlay is shown only for tasks created with showProgress true; onPostExecute
            // hides it in every case.
            if (showProgress)
                progressLayout.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... params) {
            // Returns before any request is built when there is no connection.
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }

            String url = params[0];
            HashMap nameValuePairs = new HashMap<>();
            nameValuePairs.put("userName", userName);
            nameValuePairs.put("accessToken", accessToken);
            nameValuePairs.put("pageNo", params[1]);
            HTTPPostNewRequest httpPostRequest = new HTTPPostNewRequest(url, nameValuePairs);

            if (Constants.SHOW_LOG) Log.e(Constants.TAG, "GetNotificationAsynctask pageNo: " + params[1]);

            String jsonResponse;
            // The timeout catch comes before the general one because SocketTimeoutException is
            // more specific. Every other failure of the request is reported as
            // SERVER_CONNECTION_ERROR.
            try {
                jsonResponse = httpPostRequest.ExecPOSTRequest();

            } catch (SocketTimeoutException timeoutException) {
                if (Constants.SHOW_LOG) Log.e(Constants.TAG, "GetNotificationAsynctask : timeOutException");
                result = Constants.ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception localException) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "GetNotificationAsynctask localException: " + localException.getMessage());
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }

            // The list is cleared as soon as a response arrives, even if the response later turns
            // out to be an error.
            arrNotification.clear();
            JsonParser parser = new JsonParser(jsonResponse);
            try {
                if (Constants.SHOW_LOG) Log.e(Constants.TAG, "GetNotificationAsynctask JsonResponse: " + jsonResponse);
                parser.parserResponseHeader();
                jObject = new JSONObject(jsonResponse);
                // Error code 1 counts as success. On both branches the server's message is
                // returned, and the PHP_ERROR dialog shows it.
                if (parser.getErrorCode() == 1) {
                    result = Constants.ServerResult.SUCCESS;
                    arrNotification.addAll(parser.parseNotifications());
                    return parser.getErrorMessage();
                } else {
                    if (Constants.SHOW_LOG) Log.e(Constants.TAG, "GetNotificationAsynctask: Failed");
                    result = Constants.ServerResult.PHP_ERROR;
                    return parser.getErrorMessage();
                }
            } catch (JSONException jE) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "GetNotificationAsynctask: Couldn't get any data from the url JSON EXCEPTION" + jE.getMessage());
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
        }


        @Override
        protected void onPostExecute(final String resultStr) {
            progressLayout.setVisibility(View.GONE);
            // A later page that failed is asked for again on the next scroll to the end.
            if (getResult() != Constants.ServerResult.SUCCESS && pageNo > 1) {
                // Example: if page 3 fails, pageNo returns to 2 and loading becomes false, so the
                // next scroll to the end asks for page 3 again.
                pageNo--;
                loading = false;
            }
            switch (getResult()) {
                case SUCCESS:
                    adapter.changeData(arrNotification);
                    // A response with fewer than Constants.PAGECOUNT items is taken as the last
                    // page. The adapter is told loading is over, and loading stays true so
                    // scrolling requests nothing more.
                    if (arrNotification.size() < Constants.PAGECOUNT) {
                        adapter.changeLoadingStatus(false);
                        adapter.notifyDataSetChanged();
                        loading = true;
                    } else {
                        loading = false;
                    }
                    break;
                case NO_NETWORK_CONNECTION:
                    // Utils.warningAlertDialog returns the dialog's button with the Dialog stored
                    // as its tag, which is why each click handler reads the tag to dismiss it.
                    TextView dialogBtn = Utils.warningAlertDialog(mContext, Constants.NO_NETWORK_CONNECTION);
                    dialogBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = (Dialog) v.getTag();

                            dialog.dismiss();
                        }
                    });
                    break;
                case SERVER_CONNECTION_ERROR:
                    TextView serverBtn = Utils.warningAlertDialog(mContext, Constants.SERVER_CONNECTION_ERROR);
                    serverBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = (Dialog) v.getTag();
                            dialog.dismiss();
                        }
                    });
                    break;
                case PHP_ERROR:
                    TextView dialogBtn1 = Utils.warningAlertDialog(mContext, resultStr);
                    ((Dialog) dialogBtn1.getTag()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (resultStr.equalsIgnoreCase("Access Token invalid")) {
                                Utils.logout(getActivity());
                                Activity_Start.login(getActivity(), 1);
                            }
                        }
                    });

                    dialogBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = (Dialog) v.getTag();
                            dialog.dismiss();
                        }
                    });
                    break;
                case TIME_OUT_ERROR:
                    TextView dialogBtn2 = Utils.warningAlertDialog(mContext, Constants.TIME_OUT_ERROR);
                    dialogBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = (Dialog) v.getTag();
                            dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Builds and shows a custom dialog with a title, a description, an optional image and two
     * actions. The website action is visible only when promotionType is 30, and it opens targetId
     * as a URI.
     */
    public void promotionAlert(String header, String imageUrl, String descriptionStr, final int promotionType, final String targetId) {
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

        titleTV.setText(header);
        descriptionTV.setText(descriptionStr);
        if (promotionType == 30) {
            visitWebsiteTV.setVisibility(View.VISIBLE);
        } else {
            visitWebsiteTV.setVisibility(View.GONE);
        }
        // An image is loaded only when imageUrl is non-null, non-empty and not the text "null". It
        // is treated as a path appended to URLS.IMAGE_BASE_URL; otherwise the empty placeholder is
        // shown.
        if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equalsIgnoreCase("null")) {
            Picasso.with(getActivity())
                    .load(URLS.IMAGE_BASE_URL + imageUrl)
                    .placeholder(R.mipmap.ic_empty)
                    .error(R.mipmap.ic_error)
                    .into(itemImg);
        } else {
            itemImg.setImageResource(R.mipmap.ic_empty);
        }
        visitWebsiteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed first, then targetId is handed to whatever app handles
                // ACTION_VIEW for that URI.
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

}
