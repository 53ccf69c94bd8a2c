/*
 * Collects a name, an email, an optional phone number and a password, and checks them when the
 * register button is pressed. It then fetches a Firebase instance token and posts the details from
 * a background task to the registration URL. In doInBackground the task records an outcome code in
 * its result field. onPostExecute reads that code on the UI thread and either shows a warning
 * dialog or saves the session in the SJPrasannaPrefs preferences and opens the dashboard. The
 * phone number travels through the outer userPhoneNo field, which is written during validation and
 * read again when the session is saved.
 */
package com.weltator.sjprasanna;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration_Page extends AppCompatActivity {
    RelativeLayout progressLayout;
    SharedPreferences sharedpreferences;

    EditText pwdEditText, cnfrmPwdEditText, nameEditText, emailEditText, phoneET;
    TextView termsAndConditionTV, progressTV;
    CheckBox checkBox;
    Button registerBtn;
    int loginPosition, activityHandlerCode;
    String userName, accessToken, userPhoneNo;
    Typeface type, type_bold;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_page);
        // getExtras() is used without a null check, so this activity must be started with an
        // extras bundle; getInt returns 0 when the activityCode key is absent.
        activityHandlerCode = getIntent().getExtras().getInt("activityCode");

        Tracker mTrack = GoogleAnalytics.getInstance(this).newTracker(Constants.ANALYTICS_ID);
        mTrack.setScreenName(Constants.ANALYTICS_TEST + " Registration Page");
        mTrack.send(new HitBuilders.ScreenViewBuilder().build());
        if (Constants.SHOW_LOG) Log.e(Constants.TAG, "com.civic.civicnews - Registration_Page");

        // The fonts are loaded before activityFindViewById because that method applies type and
        // type_bold to each view; in the reverse order it would set null typefaces.
        type = Typeface.createFromAsset(getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getAssets(), "font/Lato-Bold.ttf");

        activityFindViewById();

        sharedpreferences = getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        // Falls back to guest values when no session has been saved yet.
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");
        progressTV.setText(Constants.PD_LOADING);
        // Opens the terms URL in whatever app handles ACTION_VIEW for it.
        termsAndConditionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TERMS_AND_CONDITIONS_URL)));
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every check runs even after an earlier one fails, so all invalid fields show
                // their errors at once; isValidate stays true only if no check cleared it.
                Boolean isValidate = true;
                final String nameTemp = nameEditText.getText().toString();
                final String emailTemp = emailEditText.getText().toString();
                userPhoneNo = phoneET.getText().toString();
                final String pwdTemp = pwdEditText.getText().toString();
                String cnfrmPwdTemp = cnfrmPwdEditText.getText().toString();

                // Names shorter than three characters are rejected, e.g. "Al" (length 2) fails.
                if (nameTemp.length() == 0 || nameTemp.length() < 3) {
                    nameEditText.setError("Please enter name");
                    isValidate = false;
                }
                if (emailTemp.length() == 0) {
                    emailEditText.setError("Please enter email id");
                    isValidate = false;
                } else {
                    if (!Utils.isEmailValid(emailTemp)) {
                        emailEditText.setError("Please enter valid email address");
                        isValidate = false;
                    }
                }
                // Phone is optional: an empty field passes, 1 to 9 characters fail (e.g. "98765"
                // has length 5), and 10 or more pass because no upper bound is checked.
                if (userPhoneNo.length() > 0 && userPhoneNo.length() < 10) {
                    phoneET.setError("Please enter 10 digit phone number");
                    isValidate = false;
                }
                // Minimum of six characters, so "abc12" (length 5) fails.
                if (pwdTemp.length() == 0 || pwdTemp.length() < 6) {
                    pwdEditText.setError("Enter password of min 6 letters");
                    isValidate = false;
                }
                if (cnfrmPwdTemp.length() == 0 || cnfrmPwdTemp.length() < 6) {
                    cnfrmPwdEditText.setError("Confirm your password");
                    isValidate = false;
                }

                // Compared against the live password field text, which is the same text read into
                // pwdTemp above.
                if (!cnfrmPwdTemp.equals(pwdEditText.getText().toString())) {
                    cnfrmPwdEditText.setError("Password mismatched");
                    isValidate = false;
                }
                // The terms checkbox must be ticked; unlike the text fields, this failure is
                // reported with a toast.
                if (checkBox.isChecked() == false) {
                        Toast.makeText(Registration_Page.this, "Agree to terms & condition?", Toast.LENGTH_SHORT).show();
                        isValidate = false;
                }

                if (isValidate) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Hides the keyboard using the window token of the currently focused view
                    // before the request starts.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    // When Play Services are unavailable nothing is sent, because
                    // checkPlayServices has already shown a dialog or finished the activity.
                    if (checkPlayServices()) {
                        FirebaseInstanceId.getInstance().getInstanceId()
                                .addOnSuccessListener(Registration_Page.this, new OnSuccessListener<InstanceIdResult>() {
                                    @Override
                                    public void onSuccess(InstanceIdResult instanceIdResult) {
                                        // The request is sent only from this success callback, so
                                        // no registration is attempted if token retrieval fails;
                                        // the listener is tied to this activity and is removed if
                                        // the activity stops first.
                                        String newToken = instanceIdResult.getToken();
                                        Log.e("newToken", newToken);
                                        // For this form, platform is always "Email" and isRegister
                                        // is the string "false".
                                        sendRegistrationToServer(pwdTemp, emailTemp, nameTemp, userPhoneNo, "Email", "false", newToken);
                                    }
                                });
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the receiver for registrationCompleteUser broadcasts is active
        // only while this activity is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationCompleteUser"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    public void activityFindViewById() {
        nameEditText = (EditText) findViewById(R.id.nameET);
        nameEditText.setTypeface(type);
        emailEditText = (EditText) findViewById(R.id.rEmailIdET);
        emailEditText.setTypeface(type);
        phoneET = (EditText) findViewById(R.id.phoneET);
        phoneET.setTypeface(type);
        pwdEditText = (EditText) findViewById(R.id.pwdEText);
        pwdEditText.setTypeface(type);
        cnfrmPwdEditText = (EditText) findViewById(R.id.confirmPwdEText);
        cnfrmPwdEditText.setTypeface(type);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        checkBox.setTypeface(type);
        termsAndConditionTV = (TextView) findViewById(R.id.termsAndConditionTV);
        termsAndConditionTV.setTypeface(type_bold);
        registerBtn = (Button) findViewById(R.id.registerButton);
        registerBtn.setTypeface(type_bold);
        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        progressTV = (TextView) findViewById(R.id.progressTV);
        progressTV.setTypeface(type);
    }
    /**
     * Saves the new session: the email is stored under both username and email, the picture is
     * cleared, loggedIn is set to true and isPhoneVerified to false. apply() writes
     * asynchronously; the dashboard is then opened and this activity finished, so Back does not
     * return to the form.
     */
    public void updatePreferences(String fullName, String email, String platform, String accessToken, String phoneNumber) {
        sharedpreferences = getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("accessToken", accessToken);
        editor.putString("fullName", fullName);
        editor.putString("username", email);
        editor.putString("email", email);
        editor.putString("platform", platform);
        editor.putString("proPic", "");
        editor.putBoolean("loggedIn", true);
        editor.putString("phonenumber", phoneNumber);
        editor.putBoolean("isPhoneVerified", false);
        editor.apply();
        Activity_Start.dashboard(Registration_Page.this, 1);
        finish();
    }

    /**
     * Request code passed to the Play Services error dialog so that the result of its resolution
     * screen can be identified.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1230;

    /**
     * Returns true only when Play Services report SUCCESS. A problem the user can resolve shows
     * the platform error dialog, and any other problem logs a message and closes this activity;
     * both failure paths return false.
     */
    public boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(Constants.TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * The argument order matters: doInBackground reads the URL, password, email, name, phone,
     * platform, isRegister and token from params indices 0 through 7.
     */
    private void sendRegistrationToServer(String password, String emailORPhoneNo, String fullName, String userPhoneNo, String platform, String isRegister, String gcmToken) {
        new SignUpAsynctask(Registration_Page.this).execute(URLS.REGISTER_USER_URL, password, emailORPhoneNo, fullName, userPhoneNo, platform, isRegister, gcmToken);
    }

    /**
     * Runs the sign-up request in the background. result holds the outcome for onPostExecute: 0
     * means no network, 1 a request or JSON failure, 2 success, and 3 a registration rejected by
     * the server. As a non-static inner class it uses the activity's views and methods directly.
     */
    public class SignUpAsynctask extends AsyncTask<String, Void, String> {
        int result;
        String jsonReceived = "";
        Context mContext;
        JSONObject myjObject = null;
        String emailORphone = "";
        String fullName = "";
        String phoneNo;
        String platform = "Email";
        String atoken;
        String isRegister = "";
        String proPic = "";
        String source = "";
        String gcmToken = "";

        SignUpAsynctask(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request and shows the overlay that onPostExecute
            // hides.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // When there is no connection, result is set to 0 and nothing is sent.
            if (Utils.isConnected(mContext)) {
                // The password is passed through Utils.md5 before it goes into the request body.
                String password = Utils.md5(params[1]);
                emailORphone = params[2];
                fullName = params[3];
                proPic = "";
                source = "mobile-android";
                phoneNo = params[4];
                platform = params[5];
                isRegister = params[6];
                gcmToken = params[7];

                // Sending data to server
            final HashMap<String, String> nameValuePairs = new HashMap<>();
                // The request always carries the same guest access token; on success a new token
                // is read from the response.
                nameValuePairs.put("accessToken", "GUEST9087654312");
                nameValuePairs.put("platform", platform);
                nameValuePairs.put("password", password);
                nameValuePairs.put("email", emailORphone);
                nameValuePairs.put("fullName", fullName);
                nameValuePairs.put("phoneNo", phoneNo);
                nameValuePairs.put("source", source);
                nameValuePairs.put("isRegister", isRegister);
                nameValuePairs.put("gcmid", gcmToken);

                String url = params[0];
                if (Constants.SHOW_LOG) Log.e(Constants.TAG, "SignUpAsynctask : " + url);

                HTTPPostNewRequest request = new HTTPPostNewRequest(url, nameValuePairs);
                // Only the parameter names are logged so the password hash stays out of the log
                if (Constants.SHOW_LOG) Log.e(Constants.TAG, "SignUpAsynctask: nameValuePairs" + nameValuePairs.keySet());
                try {
                    // A timeout and any other exception both set result to 1 and return null, so
                    // onPostExecute shows the same server connection warning for either.
                    jsonReceived = request.ExecPOSTRequest();
                    if (Constants.SHOW_LOG) Log.e(Constants.TAG, "SignUpAsynctask: Response" + jsonReceived);
                } catch (SocketTimeoutException e) {
                    if (Constants.SHOW_LOG) Log.e(Constants.TAG, "SignUpAsynctask : timeOutException");
                    result = 1;
                    return null;
                } catch (Exception localException) {
                    if (Constants.SHOW_LOG) Log.e(Constants.TAG, "SignUpAsynctask: localException" + localException.getMessage());
                    result = 1;
                    return null;
                }

                // JsonParser reads the error code and message from the response header, while a
                // separate JSONObject is built to read accessToken.
                JsonParser jParser = new JsonParser(jsonReceived);

                try {
                    jParser.parserResponseHeader();
                myjObject = new JSONObject(jsonReceived);
                    // An error code of 1 means success: result becomes 2 and the accessToken is
                    // taken from the response. Any other code sets result to 3 and returns the
                    // server's message, which onPostExecute shows.
                    if (jParser.getErrorCode() == 1) {
                        result = 2;
                        atoken = myjObject.getString("accessToken");
                        return jParser.getErrorMessage();
                    } else {
                        if (Constants.SHOW_LOG) Log.e(Constants.TAG, "SignUpAsynctask: Registration Failed");
                        result = 3;
                        return jParser.getErrorMessage();
                    }
                } catch (JSONException je) {
                    // Malformed JSON, and a success response that lacks accessToken, both end up
                    // here as result 1.
                    if (Constants.SHOW_LOG) Log.e(Constants.TAG, "SignUpAsynctask: Couldn't get any data from the url Json Exception msg "+ je.getMessage());
                    result = 1;
                    return null;
                }

            } else {
                result = 0;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            progressLayout.setVisibility(View.GONE);
            switch (result) {
                case 0: {
                    // Each warning's click listener dismisses the Dialog stored as the tag of the
                    // clicked view.
                    Utils.warningAlertDialog(Registration_Page.this, Constants.NO_NETWORK_CONNECTION).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog) v.getTag()).dismiss();
                        }
                    });
                    break;
                }
                case 1: {
                    Utils.warningAlertDialog(Registration_Page.this, Constants.SERVER_CONNECTION_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog) v.getTag()).dismiss();
                        }
                    });
                    break;
                }
                case 2: {
                    // userPhoneNo here is the activity field set when the form was validated, not
                    // this task's phoneNo.
                    updatePreferences(fullName, emailORphone, platform, atoken, userPhoneNo);
                    break;
                }
                case 3: {
                    Utils.warningAlertDialog(Registration_Page.this, errorMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog) v.getTag()).dismiss();
                        }
                    });
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
