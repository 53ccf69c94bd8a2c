/*
 * Shows a two-column grid of gallery entries fetched from the server when the view is created.
 * onCreateView records an analytics screen view, loads fonts, reads the stored user name and
 * access token from the "AppPrefs" preferences, binds an adapter to the shared list and starts
 * GetGalleryAsynctask. The task posts the credentials in the background, refills the list and
 * records a ServerResult. Its onPostExecute then reads that result on the main thread and either
 * passes the list to the adapter or shows a warning dialog. The fetch starts only in onCreateView;
 * onResume and onPause do nothing beyond the superclass.
 */
package com.weltator.sjprasanna.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.adapters.GalleryGridAdapter;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class GalleryTabFragment extends Fragment {

    /**
     * Loaded from the app's font assets; type styles the progress text.
     */
    Typeface type, type_bold;

    RecyclerView galleryRecyclerView;
    /**
     * The task refills this list, and onPostExecute hands it to the adapter through changeData;
     * the adapter keeps its own copy.
     */
    ArrayList<String> galleryImageList = new ArrayList<String>();
    GalleryGridAdapter galleryGridAdapter;

    SharedPreferences sharedpreferences;
    /**
     * Read once in onCreateView and sent by the task as the "userName" and "accessToken" POST
     * fields; they are not read again on resume.
     */
    String userName, accessToken;

    /**
     * Created and executed once per view creation; nothing here cancels it, so it can finish after
     * the fragment is paused.
     */
    GetGalleryAsynctask getGalleryAsynctask;
    /**
     * Made visible in onPreExecute and hidden in onPostExecute, but only when the task was built
     * with showProgress true.
     */
    RelativeLayout progressLayout;
    TextView progressTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_fragment, container, false);

        //Google Analytics
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
        Tracker t = analytics.newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST + " Dashboard");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        if (Constants.SHOW_LOG) {
            Log.e(Constants.TAG, "com.civic.civicnews.Fragments - StateNews");
        }

        //FONTS
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");

        //Views
        progressLayout = (RelativeLayout) v.findViewById(R.id.progressLayout);
        galleryRecyclerView = (RecyclerView) v.findViewById(R.id.galleryRecyclerView);
        progressTV = (TextView) v.findViewById(R.id.progressTV);

        progressTV.setTypeface(type);

        sharedpreferences = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);

        // When nothing is stored under a key, the fixed guest defaults are used, so the request
        // always carries both fields.
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");

        //Set Adapter
        galleryGridAdapter = new GalleryGridAdapter(getActivity(), galleryImageList);
        // A span count of 2 gives two columns; for example, five images fill three rows, with one
        // cell in the last.
        galleryRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        galleryRecyclerView.setAdapter(galleryGridAdapter);

        // Passing true makes the task show and hide progressLayout around the request.
        getGalleryAsynctask = new GetGalleryAsynctask(getActivity(), true);
        getGalleryAsynctask.execute(URLS.GET_GALLERY_URL);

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

    /**
     * An inner, non-static class, so it reads the fragment's credentials and writes into
     * galleryImageList, progressLayout and the adapter directly. doInBackground runs on a worker
     * thread and sets result; onPostExecute runs on the main thread and branches on it.
     */
    public class GetGalleryAsynctask extends AsyncTask<String, Void, String> {
        Context mContext;
        /**
         * Null until doInBackground runs; every return path in doInBackground sets it first, so
         * the switch in onPostExecute always sees a value.
         */
        protected Constants.ServerResult result;
        String JsonResponse = null;
        boolean flag = false, showProgress;

        GetGalleryAsynctask(Context _mContext, boolean _showProgress) {
            mContext = _mContext;
            showProgress = _showProgress;
        }

        /**
         * Read by onPostExecute to choose between updating the grid and showing a dialog.
         */
        public Constants.ServerResult getResult() {
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // With no connection the task skips the request and returns null with
            // NO_NETWORK_CONNECTION, leaving the list untouched.
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("userName", userName);
            nameValuePairs.put("accessToken", accessToken);

            // Only the first URL passed to execute is used.
            HTTPPostNewRequest httpPostNewRequest = new HTTPPostNewRequest(urls[0], nameValuePairs);
            if (Constants.SHOW_LOG) {
                // only the keys, so the access token stays out of the log
                Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: " + nameValuePairs.keySet());
            }

            String response;
            // The SocketTimeoutException catch must come before the general Exception catch, or it
            // would be unreachable and the code would not compile. A timeout maps to
            // TIME_OUT_ERROR and any other failure maps to SERVER_CONNECTION_ERROR.
            try {
                response = httpPostNewRequest.ExecPOSTRequest();
            } catch (SocketTimeoutException e) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask : timeOutException");
                }
                result = Constants.ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception e) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask localException: " + e.getMessage());
                }
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }

            // The list is cleared only after a response arrives, so a failed request keeps the old
            // entries. If the JSON then fails to parse, the list is left empty, but the adapter is
            // not told on that path.
            galleryImageList.clear();
            JsonParser jsonParser = new JsonParser(response);
            String msg;

            try {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask JsonResponse: " + response);
                }

                jsonParser.parserResponseHeader();
                // An error code of 1 means success. Any other code becomes PHP_ERROR and carries
                // the server's message to onPostExecute.
                if (jsonParser.getErrorCode() == 1) {
                    result = Constants.ServerResult.SUCCESS;
                    galleryImageList.addAll(jsonParser.parseGallery());
                    msg = jsonParser.getErrorMessage();
                } else {
                    if (Constants.SHOW_LOG) {
                        Log.e(Constants.TAG, "ChangePwdAsynctask: Failed");
                    }
                    result = Constants.ServerResult.PHP_ERROR;
                    msg = jsonParser.getErrorMessage();
                }
            } catch (JSONException e) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask Couldn't get any data from the url JSON EXCEPTION: " + e.getMessage());
                }
                // Malformed JSON is reported with the same result, and so the same dialog, as a
                // failed connection.
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
            // On success this message is returned, but the SUCCESS branch does not use it.
            return msg;
        }

        @Override
        protected void onPostExecute(final String msg) {
            if (showProgress) {
                progressLayout.setVisibility(View.GONE);
            }
            // The default branch covers any ServerResult value without its own case and does
            // nothing.
            switch (getResult()) {
                case SUCCESS:
                    // Hands the refilled list to the adapter, which keeps its own copy, as the
                    // field comment notes.
                    galleryGridAdapter.changeData(galleryImageList);
                    break;
                case NO_NETWORK_CONNECTION:
                    // The listener reads the clicked view's tag as the Dialog and dismisses it;
                    // the same pattern repeats in each error branch.
                    Utils.warningAlertDialog(mContext, Constants.NO_NETWORK_CONNECTION).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog) v.getTag()).dismiss();
                        }
                    });
                    break;

                case SERVER_CONNECTION_ERROR:
                    Utils.warningAlertDialog(mContext, Constants.SERVER_CONNECTION_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog) v.getTag()).dismiss();
                        }
                    });
                    break;

                case PHP_ERROR:
                    // The comparison ignores case, so "access token invalid" also matches.
                    // Utils.logout is called, and the dialog with the server message is still
                    // shown afterwards.
                    if (msg.equalsIgnoreCase("Access Token invalid")) {
                        Utils.logout(getActivity());
                    }
                    Utils.warningAlertDialog(mContext, msg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog) v.getTag()).dismiss();
                        }
                    });
                    break;

                case TIME_OUT_ERROR:
                    Utils.warningAlertDialog(mContext, Constants.TIME_OUT_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog) v.getTag()).dismiss();
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    }
}
