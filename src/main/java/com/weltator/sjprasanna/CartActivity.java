/*
 * Hosts the cart, confirmation and result screens as fragments in one container, and handles what
 * comes back from the payment flow. onCreate reads the user's name, token and username from shared
 * preferences and shows the cart fragment; fragments call the public change methods to move
 * between screens. When a payment returns a successful transaction, onActivityResult deletes the
 * stored cart rows and starts ChangeStatusAsynctask, which posts the order status using the
 * orderId stored earlier by setOrderId and then opens the result screen. The static
 * IS_FROM_RESULT_SCREEN flag sends back and home navigation to the dashboard.
 */
package com.weltator.sjprasanna;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.weltator.sjprasanna.fragments.CartFragment;
import com.weltator.sjprasanna.fragments.ConfirmPayment;
import com.weltator.sjprasanna.fragments.ResultScreen;
import com.weltator.sjprasanna.payudemo.BaseActivity;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.OrdersDBProvider;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

public class CartActivity extends BaseActivity {

    private Toolbar mToolbar;
    SharedPreferences sharedpreferences;
    /**
     * Read once in onCreate, with GUEST fallbacks when the keys are missing; userName and
     * accessToken are the credentials the status request sends.
     */
    String firstName, accessToken, userName;
    RelativeLayout progressLayout;
    TextView progressTV;
    Typeface type, type_bold;
    ActionBar actionBar;
    boolean loggedInFlag;  // used to check if user logged in already or not

    /**
     * Static, so one value is shared by every instance and outlives this activity; when true, the
     * next back or home press clears it and opens the dashboard instead of popping the screen.
     */
    public static boolean IS_FROM_RESULT_SCREEN = false;
    /**
     * Starts empty, and the status request sends whatever setOrderId last stored, so an empty
     * order number is posted if it was never called.
     */
    String orderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Constants.SHOW_LOG)
            Log.e(Constants.TAG, "com.weltator.sjprasanna - CartActivity");

        // Sends one screen-view hit per onCreate, so a recreated activity sends another.
        Tracker t = GoogleAnalytics.getInstance(this).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST + " Cart Screen:");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        type = Typeface.createFromAsset(getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getAssets(), "font/Lato-Bold.ttf");

        // setSupportActionBar has to run before setUpActionBar, because getSupportActionBar only
        // returns this toolbar once it is installed; otherwise actionBar would be null.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        setUpActionBar();


        progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
        progressTV = (TextView) findViewById(R.id.progressTV);

        sharedpreferences = getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        firstName = sharedpreferences.getString("fullName", "GUEST");
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");

        // Must come after setUpActionBar, since changeToCartFrament sets the title through the
        // actionBar field.
        changeToCartFrament();
    }

    @Override
    protected int getLayoutResource() {
        // This layout has to contain the toolbar, progressLayout, progressTV and container_frame
        // ids that this class looks up.
        return R.layout.cart;
    }

    public void setUpActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow follows the same rule as onBackPressed, so both ways out behave alike.
            case android.R.id.home:
                if (IS_FROM_RESULT_SCREEN) {
                    IS_FROM_RESULT_SCREEN = false;
                    Activity_Start.dashboard(CartActivity.this, 1);
                } else {
                    super.onBackPressed();
                }
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Raises both LandingScreen flags on every resume; nothing in this class clears them.
        LandingScreen.IS_BACK_FROM_CART = true;
        LandingScreen.IS_BACK_FROM_CART_DASH = true;
    }

    @Override
    public void onBackPressed() {
        // The flag is reset before leaving, so a later visit to the cart falls back to normal back
        // behaviour.
        if (IS_FROM_RESULT_SCREEN) {
            IS_FROM_RESULT_SCREEN = false;
            Activity_Start.dashboard(CartActivity.this, 1);
        } else {
            super.onBackPressed();
        }
    }

    public void setToolBarTitle(String title) {
        // Relies on actionBar, which is only set once setUpActionBar has run.
        actionBar.setTitle(title);
    }

    public void changeToConfirmFragment(int totalAmt, int totUsdAmt) {
        actionBar.setTitle("Confirmation");
        Bundle bundle = new Bundle();
        bundle.putInt("totalAmount", totalAmt);
        bundle.putInt("totalDollars", totUsdAmt);
        // The tag is "confirm" plus the current time to the second. A second call within the same
        // second finds a fragment under that tag and addFragmentToStack adds nothing; calls in
        // different seconds get new tags.
        String tag = "confirm" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        Fragment confirm = new ConfirmPayment();
        confirm.setArguments(bundle);
        addFragmentToStack(confirm, tag);
    }

    public void changeToCartFrament() {
        actionBar.setTitle("Cart");
        Fragment cartFragment = new CartFragment();
        // Adds no back-stack entry, unlike the confirmation screen.
        replaceFragment(cartFragment);
    }

    public void changeToResultScreen(String msg, String orderId) {
        actionBar.setTitle("Result");
        Fragment resultScreen = new ResultScreen();
        Bundle bundle = new Bundle();
        bundle.putString("responseMsg", msg);
        bundle.putString("orderNo", orderId);
        resultScreen.setArguments(bundle);
        // Also replaces without a back-stack entry; ResultScreen receives the message and order
        // number as the "responseMsg" and "orderNo" arguments.
        replaceFragment(resultScreen);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // commit only schedules the transaction, so the fragment is attached on a later
        // main-thread pass, not before this method returns.
        t.replace(R.id.container_frame, fragment).commit();
    }

    private void addFragmentToStack(Fragment fragment, String tag) {
        // The back-stack entry is named after the fragment class, while the time-based tag is what
        // the duplicate check uses.
        String backStateName = fragment.getClass().getName();
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // findFragmentByTag also finds fragments kept on the back stack, so a stacked confirm
        // fragment with the same tag blocks a repeat.
        Fragment fragmentPopped = supportFragmentManager.findFragmentByTag(tag);
        if (fragmentPopped == null) {
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_frame, fragment, tag);
            fragmentTransaction.addToBackStack(backStateName);
            fragmentTransaction.commit();
        }
    }

    public void deleteAllCartItems() {
        // Passes no selection or arguments, which by ContentProvider convention targets every row
        // under the orders URI.
        getContentResolver().delete(OrdersDBProvider.CONTENT_URI_ORDERS,
                null,
                null);
    }

    public void callChangeStatusAsync() {
        // The URL arrives as args[0]; the task reads orderId, userName and accessToken from this
        // activity when it runs, so setOrderId has to be called before this.
        new ChangeStatusAsynctask(this).execute(URLS.CHANGE_STATUS_URL);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * A non-static inner class, so it uses the activity's fields and views directly. The result
     * field is written in doInBackground and read in onPostExecute on the main thread, and every
     * return path of doInBackground sets it first.
     */
    public class ChangeStatusAsynctask extends AsyncTask<String, Void, String> {
        Context mContext;
        protected Constants.ServerResult result;

        ChangeStatusAsynctask(Context mContext) {
            this.mContext = mContext;
        }

        public Constants.ServerResult getResult() {
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress layout stays visible until onPostExecute hides it, which it does on
            // every outcome.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String nameValuePairs;

            // Checked before the request is built, so no call is attempted offline; returning null
            // is fine because onPostExecute switches on the result field, not on the returned
            // string.
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }

            HashMap<String, String> rawParameters = new HashMap<String, String>();

            rawParameters.put("userName", userName);
            rawParameters.put("accessToken", accessToken);
            rawParameters.put("orderNo", orderId);
            // The status value is fixed; onActivityResult starts this task only after a SUCCESSFUL
            // transaction.
            rawParameters.put("status", "Payment Received");

            // the access token is left out of the logged parameters
            HashMap<String, String> loggedParameters = new HashMap<String, String>(rawParameters);
            loggedParameters.remove("accessToken");
            nameValuePairs = loggedParameters.toString();

            // The request gets the full map, accessToken included; only the log line uses the
            // reduced copy.
            HTTPPostNewRequest httpPost = new HTTPPostNewRequest(args[0],
                    rawParameters);

            if (Constants.SHOW_LOG)
                Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: "
                        + nameValuePairs);
            try {
                // nameValuePairs is reused and now holds the response body instead of the logged
                // parameters.
                nameValuePairs = httpPost.ExecPOSTRequest();
            } catch (final SocketTimeoutException e) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG,
                            "ChangePwdAsynctask : timeOutException");
                result = Constants.ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception localException) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask localException: "
                            + localException.getMessage());
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }

            JsonParser jParser = new JsonParser(nameValuePairs);
            try {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG,
                            "ChangePwdAsynctask JsonResponse: "
                                    + nameValuePairs);
                jParser.parserResponseHeader();
                // An error code of 1 means success. Any other code is a server refusal whose
                // message is returned so that onPostExecute can show it and check it for an
                // invalid token.
                if (jParser.getErrorCode() == 1) {
                    result = Constants.ServerResult.SUCCESS;
                    return jParser.getErrorMessage();
                } else {
                    if (Constants.SHOW_LOG)
                        Log.e(Constants.TAG, "ChangePwdAsynctask: Failed");
                    result = Constants.ServerResult.PHP_ERROR;
                    return jParser.getErrorMessage();
                }
            } catch (JSONException e) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG,
                            "ChangePwdAsynctask Couldn't get any data from the url JSON EXCEPTION: "
                                    + e.getMessage());
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }

        }

        @Override
        protected void onPostExecute(final String result) {
            progressLayout.setVisibility(View.GONE);

            switch (getResult()) {
                case SUCCESS:
                    // Uses the orderId field as it stands now, which is the value the request was
                    // sent with unless setOrderId changed it in between.
                    changeToResultScreen("Order Placed Successfully", orderId);
                    break;
                case NO_NETWORK_CONNECTION:
                    // warningAlertDialog returns a TextView whose tag holds the Dialog, so every
                    // click handler dismisses through getTag().
                    final TextView noNetworkMessageDialog = Utils.warningAlertDialog(
                            mContext, Constants.NO_NETWORK_CONNECTION);
                    noNetworkMessageDialog
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ((Dialog) noNetworkMessageDialog.getTag())
                                            .dismiss();
                                }
                            });
                    break;
                case SERVER_CONNECTION_ERROR:
                    final TextView serverConnectionErrorDialog = Utils
                            .warningAlertDialog(mContext,
                                    Constants.SERVER_CONNECTION_ERROR);
                    serverConnectionErrorDialog
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((Dialog) serverConnectionErrorDialog
                                            .getTag()).dismiss();
                                }
                            });

                    break;
                case PHP_ERROR:
                    // The dismiss listener is set on the Dialog itself, so it runs however the
                    // dialog closes, including through the click handler below.
                    final TextView phpErrorDialog = Utils.warningAlertDialog(
                            mContext, result);
                    ((Dialog) phpErrorDialog.getTag())
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(
                                        final DialogInterface dialog) {
                                    // Only this exact message, ignoring case, logs the user out
                                    // and opens login after the dialog closes; other server errors
                                    // just close.
                                    if (result
                                            .equalsIgnoreCase("Access Token invalid")) {
                                        Utils.logout(CartActivity.this);
                                        Activity_Start.login(CartActivity.this, 1);
                                    }
                                }
                            });
                    phpErrorDialog.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((Dialog) phpErrorDialog.getTag()).dismiss();
                        }
                    });

                    break;

                case TIME_OUT_ERROR:
                    final TextView timeOutErrorDialog = Utils.warningAlertDialog(
                            mContext, Constants.TIME_OUT_ERROR);
                    timeOutErrorDialog
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ((Dialog) timeOutErrorDialog.getTag())
                                            .dismiss();
                                }
                            });

                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Constants.SHOW_LOG) {
            Log.e("MainActivity", "request code " + requestCode
                    + " resultcode " + resultCode);
        }
        /*
         * The payment response arrives either as a TransactionResponse or as a
         * ResultModel (used when something goes wrong or the transaction failed).
         */
        if ((requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT)
                && (resultCode == RESULT_OK && data != null)) {
            // Reached only for a payment request that returned RESULT_OK with data; cancelled or
            // other results show no message. A TransactionResponse is checked first, then a
            // ResultModel error, and otherwise a generic failure is shown.
            TransactionResponse transactionResponse = data.getParcelableExtra(
                    PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
            ResultModel resultModel = data.getParcelableExtra("result");

            // check if success or not
            if ((transactionResponse != null) && (transactionResponse.getPayuResponse() != null)) {
                // Cart rows are deleted before the status request starts, so they are gone even if
                // that request later fails.
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {
                    deleteAllCartItems();
                    callChangeStatusAsync();
                } else {
                    // Any status other than SUCCESSFUL gets this retry message, and the cart rows
                    // are kept.
                    final TextView warnDialog = Utils.warningAlertDialog(this, "Your transaction could not be processed. Please try again");
                    warnDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((Dialog) warnDialog.getTag()).dismiss();
                        }
                    });
                }

                // Logged for successful and failed transactions alike.
                String payuResponse = transactionResponse.getPayuResponse();
                String merchantResponse = transactionResponse.getTransactionDetails();
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "Payu's Data : " + payuResponse + "\n\n\n Merchant's Data: " + merchantResponse);
                }
            } else if (resultModel != null && resultModel.getError() != null) {
                // Reached when there is no usable TransactionResponse but the ResultModel carries
                // an error.
                final TextView warnDialog = Utils.warningAlertDialog(this, "Your transaction could not be processed. Please try again");
                warnDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Dialog) warnDialog.getTag()).dismiss();
                    }
                });
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "Error response : " + resultModel.getError().getTransactionResponse());
                }
            } else {
                // Neither extra carried usable data, so the user sees the same retry message.
                final TextView warnDialog = Utils.warningAlertDialog(this, "Your transaction could not be processed. Please try again");
                warnDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((Dialog) warnDialog.getTag()).dismiss();
                    }
                });
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "Both objects are null!");
                }
            }
        }

    }
}
