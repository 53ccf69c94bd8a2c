/*
 * Shows a vertical list of instructions fetched from the server. onCreateView records analytics,
 * reads the stored credentials, binds the adapter to the shared list and starts
 * GetInstructionsAsynctask. The task posts the credentials, refills the list and records a
 * ServerResult; on the main thread it then either updates the adapter or shows a warning dialog.
 * onPause cancels an unfinished fetch, and onResume starts a fresh one if the last was cancelled,
 * so a pause during loading leads to a refetch. onResume also restores the hosting LandingScreen's
 * toolbar and drawer when static flags record a return from a notification or from the login
 * fragment, and it clears each flag it handles.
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
import com.weltator.sjprasanna.adapters.InstructionListAdapter;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class Instructions extends Fragment {

    Typeface type, type_bold;

    RecyclerView recyclerViewInstructions;

    /**
     * Vertical and not reversed, so the first instruction sits at the top.
     */
    LinearLayoutManager linearLayoutManager;

    /**
     * The task refills this list, and onPostExecute hands it to the adapter through changeData;
     * the adapter keeps its own copy.
     */
    ArrayList<String> instructionsArr = new ArrayList<>();
    InstructionListAdapter instructionListAdapter;

    RelativeLayout progressLayout;
    TextView progressTV;
    /**
     * Both onPause and onResume check this reference to decide whether to cancel or restart the
     * fetch.
     */
    GetInstructionsAsynctask getInstructionsAsynctask;

    SharedPreferences sharedpreferences;
    String userName, accessToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.instructions, container, false);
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

        recyclerViewInstructions = (RecyclerView) v.findViewById(R.id.recyclerViewInstructions);
        progressLayout = (RelativeLayout) v.findViewById(R.id.progressLayout);
        progressTV = (TextView) v.findViewById(R.id.progressTV);

        progressTV.setTypeface(type);

        sharedpreferences = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);

        // Missing keys fall back to the fixed guest defaults, so the request always carries both
        // fields.
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");

        instructionListAdapter = new InstructionListAdapter(getActivity(), instructionsArr);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewInstructions.setLayoutManager(linearLayoutManager);
        recyclerViewInstructions.setAdapter(instructionListAdapter);

        // Started here; onResume starts it again when onPause cancelled it before it answered.
        getInstructionsAsynctask = new GetInstructionsAsynctask(getActivity());
        getInstructionsAsynctask.execute(URLS.CHANGE_GETINSTRUCTIONS_URL);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Casting getActivity() to LandingScreen assumes the fragment is hosted there. This branch
        // also resets the burger icon and unlocks the drawer, which the login branch does not.
        if (LandingScreen.IS_BACK_FROM_NOTIFICATION) {
            LandingScreen landingScreen = (LandingScreen) getActivity();
            landingScreen.toolbarIconsVisibility(true, false);
            landingScreen.setDRAWER_POSITION(R.id.nav_instruction);
            landingScreen.changeToolBarTitle("Instructions");
            // Cleared here so the restore runs only once for each return.
            LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
            landingScreen.changeBurgerMenu(1f, 0f);
            landingScreen.unlockDrawer();
        }

        // LoginFragment.onResume sets this flag on every resume; it is cleared here after the
        // toolbar title and drawer position are restored.
        if (LandingScreen.IS_BACK_FROM_LOGIN_FRAG) {
            LandingScreen landingScreen = (LandingScreen) getActivity();
            landingScreen.toolbarIconsVisibility(true, false);
            landingScreen.setDRAWER_POSITION(R.id.nav_instruction);
            landingScreen.changeToolBarTitle("Instructions");
            LandingScreen.IS_BACK_FROM_LOGIN_FRAG = false;
        }

        // isCancelled is true only after onPause cancelled the task. A task that finished before
        // the pause keeps it false, so no refetch happens. For example, if the user pauses
        // mid-load and comes back, onResume starts a new task; its onPreExecute shows
        // progressLayout again and its onPostExecute hides it.
        if (getInstructionsAsynctask != null && getInstructionsAsynctask.isCancelled()) {
            getInstructionsAsynctask = new GetInstructionsAsynctask(getActivity());
            getInstructionsAsynctask.execute(URLS.CHANGE_GETINSTRUCTIONS_URL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled AsyncTask skips onPostExecute, so a late response neither updates the list
        // nor shows a dialog. A fetch that has already answered is left alone.
        if (getInstructionsAsynctask != null && getInstructionsAsynctask.getStatus() != AsyncTask.Status.FINISHED) {
            // Passing true may interrupt the worker thread during the request. The task then ends
            // in one of its catch blocks, and its result is dropped because onPostExecute is
            // skipped.
            getInstructionsAsynctask.cancel(true);
        }
    }

    /**
     * An inner, non-static class that reads the fragment's credentials and writes into
     * instructionsArr, progressLayout and the adapter. result is set on the worker thread and read
     * in onPostExecute on the main thread.
     */
    public class GetInstructionsAsynctask extends AsyncTask<String, Void, String> {
        Context mContext;
        /**
         * Null until doInBackground runs; every return path there sets it before returning.
         */
        protected Constants.ServerResult result;
        String JsonResponse = null;
        boolean flag = false;

        GetInstructionsAsynctask(Context _mContext) {
            mContext = _mContext;
        }

        public Constants.ServerResult getResult() {
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress overlay is always shown here; a cancelled task never reaches
            // onPostExecute to hide it, so the next task's run hides it.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            // With no connection the task returns null as NO_NETWORK_CONNECTION before any request
            // or list change.
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("userName", userName);
            nameValuePairs.put("accessToken", accessToken);

            // Only urls[0] is used, the URL passed to execute in onCreateView and onResume.
            HTTPPostNewRequest httpPostNewRequest = new HTTPPostNewRequest(urls[0], nameValuePairs);
            if (Constants.SHOW_LOG) {
                // only the keys, so the access token stays out of the log
                Log.e(Constants.TAG, "GetInstructionsAsynctask nameValuePairs: " + nameValuePairs.keySet());
            }

            String response;
            try {
                // Timeouts get their own result and dialog; any other exception from the request
                // counts as SERVER_CONNECTION_ERROR.
                response = httpPostNewRequest.ExecPOSTRequest();
            } catch (SocketTimeoutException e) {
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

            // Cleared only once a response exists, so a network failure keeps earlier items. A
            // JSON error after this line leaves the list empty without telling the adapter.
            instructionsArr.clear();
            JsonParser jsonParser = new JsonParser(response);
            String msg;

            try {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "GetInstructionsAsynctask JsonResponse: " + response);
                }

                jsonParser.parserResponseHeader();
                // An error code of 1 means success; any other code becomes PHP_ERROR with the
                // server's message as the return value.
                if (jsonParser.getErrorCode() == 1) {
                    result = Constants.ServerResult.SUCCESS;
                    instructionsArr.addAll(jsonParser.parseInstructionsList());
                    msg = jsonParser.getErrorMessage();
                } else {
                    if (Constants.SHOW_LOG) {
                        Log.e(Constants.TAG, "GetInstructionsAsynctask: Failed");
                    }
                    result = Constants.ServerResult.PHP_ERROR;
                    msg = jsonParser.getErrorMessage();
                }
            } catch (JSONException e) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "GetInstructionsAsynctask Couldn't get any data from the url JSON EXCEPTION: " + e.getMessage());
                }
                // Unparseable JSON gives the same dialog as a failed connection.
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(final String msg) {
            progressLayout.setVisibility(View.GONE);
            switch (getResult()) {
                case SUCCESS:
                    // Passes the refilled list to the adapter, which takes its own copy.
                    instructionListAdapter.changeData(instructionsArr);
                    break;
                case NO_NETWORK_CONNECTION:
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
                    // If the message is "Access Token invalid" in any letter case, logout runs
                    // first, and then the message is shown in a dialog anyway.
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
