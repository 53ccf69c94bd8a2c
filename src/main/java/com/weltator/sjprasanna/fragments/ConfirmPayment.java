/*
 * Runs the checkout confirmation step of a cart: it shows the order total, checks and stores a
 * phone number, and lets the user pick one of four payment methods. Every method first passes
 * through an instructions dialog; two then ask for a transaction number and date, while the other
 * two go straight to submission. Submission rebuilds the item list and totals from the orders
 * content provider, then a background task posts the order and, on success, routes by payment type
 * to the PayUmoney flow, a result screen or a web view. The PayUmoney route fetches a merchant
 * hash from a server in a second background task before starting the SDK flow, and both tasks
 * share the totals, items, order id and payment parameters kept in fields.
 */
package com.weltator.sjprasanna.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.weltator.sjprasanna.CartActivity;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.bean.AppEnvironment;
import com.weltator.sjprasanna.bean.AppPreference;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.OrdersDBProvider;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by CartActivity; onResume and the success branch of the order task cast the host
 * to that class, so placing it in any other activity fails with a ClassCastException.
 */
public class ConfirmPayment extends Fragment {

    /**
     * Created in onCreateView and read only when the PayUmoney flow starts, to decide whether the
     * SDK overrides its own result screen.
     */
    private AppPreference mAppPreference;

    /**
     * The checked button of this group is read twice: once when proceeding, to show the
     * instructions dialog, and again when that dialog is confirmed, to pick the actual route.
     */
    RadioGroup radioGroup;
    TextView proceedTV, amountTV, phoneHeader, progressTV;
    Typeface type;
    Typeface type_bold;
    /**
     * Both totals start as the values passed in the fragment arguments and are shown in amountTV,
     * but getAllItemsFromCart resets and recomputes them from the database just before an order is
     * submitted.
     */
    int totalAmount, totalDollars;
    /**
     * Filled by getAllItemsFromCart and serialized to JSON by the order task on its background
     * thread, so it must be complete before that task is executed.
     */
    ArrayList<VideoBean> items = new ArrayList<>();
    RelativeLayout progressLayout;
    /**
     * orderId is empty until the order task succeeds and parses it from the response; the user and
     * contact values come from shared preferences and fall back to guest defaults.
     */
    String orderId, userName, firstNameP, emailP, phoneP, accessToken;
    EditText numberET;
    /**
     * Kept so that the phone number entered here can be written back under the same key it was
     * read from.
     */
    SharedPreferences sharedpreferences;
    /**
     * Read only in the failure branch of launchPayUMoneyFlow, where it is re-enabled when not
     * null.
     */
    private Button payNowButton;



    // PayUmoney payment parameters
    private PayUmoneySdkInitializer.PaymentParam mPaymentParams;

    /**
     * Inflates the layout, reads arguments and stored user data, applies fonts and wires the
     * proceed button, which is the only entry point into the payment dialogs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The third argument is false because the fragment manager attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.confirm_fragment,
                container, false);

        //get values
        totalAmount = this.getArguments().getInt("totalAmount");
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle; a missing key makes getInt return 0.
        totalDollars = this.getArguments().getInt("totalDollars");

        // A fresh instance per view creation; only its isOverrideResultScreen value is used later.
        mAppPreference = new AppPreference();

        //Analytics code
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        // Sends one screen-view hit each time the view is created, so returning to this fragment
        // from the back stack reports it again.
        mTracker.setScreenName(Constants.ANALYTICS_TEST + " Confirm Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Logging is guarded by the SHOW_LOG flag throughout, so none of these calls reach the log
        // when it is off.
        if (Constants.SHOW_LOG)
            Log.e(Constants.TAG , "com.weltator.sjprasanna.fragments - VideoList");

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        proceedTV = (TextView) rootView.findViewById(R.id.proceedTV);
        amountTV = (TextView) rootView.findViewById(R.id.amountTV);
        phoneHeader = (TextView) rootView.findViewById(R.id.phoneHeader);
        numberET = (EditText) rootView.findViewById(R.id.numberET);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.progressLayout);
        progressTV = (TextView) rootView.findViewById(R.id.progressTV);
        // Private preferences file shared with other parts of the app; the keys below must match
        // the ones those parts write.
        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        // Each default lets a user without stored data still submit, and the phone default of an
        // empty string is why the later check also tests length.
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");
        firstNameP = sharedpreferences.getString("fullName", "GUEST");
        emailP = sharedpreferences.getString("email","GUEST");
        phoneP = sharedpreferences.getString("phonenumber","");

        // Both fonts are loaded from assets each time the view is created and reused by every
        // dialog this fragment opens.
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");

        // Clears any selection so a payment method is never preselected; proceeding without a
        // choice shows a toast instead.
        radioGroup.clearCheck();
        proceedTV.setTypeface(type_bold);
        amountTV.setTypeface(type_bold);
        progressTV.setTypeface(type);
        numberET.setTypeface(type);
        phoneHeader.setTypeface(type);

        // The stored number is prefilled only when non-empty, leaving the field blank and its hint
        // visible otherwise.
        if(phoneP!=null)
        {
            if(phoneP.length()>0)
                numberET.setText(phoneP);
        }


        // Shows both currency totals from the arguments, e.g. 1500 and 25 give "1500 Rs or $25".
        amountTV.setText("" +totalAmount + " Rs or $"+totalDollars+"");


        // The listener does nothing; the selection is read on demand rather than tracked as it
        // changes.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });


        // Validates the phone number, stores it, then opens the instructions dialog for whichever
        // method is selected.
        proceedTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean check = true;

                String numberStr = numberET.getText().toString();
                // Only length is checked: any input shorter than 10 characters, including an empty
                // one, is rejected, while 10 or more characters of any kind pass.
                if (numberStr.length() == 0||(numberStr.length()<10)) {
                    numberET.setError("Please enter valid phone number");
                    check = false;
                }

                // The number is saved before the method is checked, so a valid number is stored
                // even when no payment method is chosen.
                if (check == true) {

                    // save the phone number
                    phoneP = numberStr;
                    // apply() writes asynchronously; phoneP is updated in memory first, so the
                    // PayUmoney builder sees the new number at once.
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("phonenumber", phoneP);
                    editor.apply();

                    // Returns -1 when nothing is checked, which falls to the default branch and
                    // the toast.
                    int selectedId = radioGroup.getCheckedRadioButtonId();

                    // All four methods lead to the same instructions dialog; the branching by
                    // method happens when that dialog is confirmed.
                    switch (selectedId) {
                        case R.id.radio_paytm:
                            showInstructiosDialog();
                            break;
                        case R.id.radio_online:
                            showInstructiosDialog();
                            break;
                        case R.id.radio_bank:
                            showInstructiosDialog();
                            break;
                        case R.id.radio_paypal:
                            showInstructiosDialog();
                            break;
                        default:
                            Toast toast = Toast.makeText(getActivity(), "Please select the payment method", Toast.LENGTH_LONG);
                            toast.show();

                    }

                }

            }

        });
        // The listeners above keep references to these views, so they act on the view inflated
        // here.
        return rootView;
    }

    /**
     * Resets the host toolbar title each time the fragment becomes visible, including on return
     * from the back stack.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((CartActivity) getActivity()).setToolBarTitle("Confirmation");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Scratch fields written by both date pickers just before opening them; they only seed the
     * picker's initial date.
     */
    int year,month,day;
    Calendar calendar;
    /**
     * Collects a transaction number and date for a PAYTM payment and submits them through
     * callAsyncTask.
     */
    public void showPaytmDialog(){


        // A plain dialog with its title bar removed, so the heading comes from the layout's own
        // titleTV.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_paytm);

        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        titleTV.setTypeface(type_bold);

        final TextView setDateTV = (TextView) dialog.findViewById(R.id.setdateTV);
        setDateTV.setTypeface(type_bold);

        // Shows the rupee total only, as it stands when the dialog opens.
        titleTV.setText("Total Amount: "+totalAmount);


        // A local field of the same name as the fragment's numberET; inside this method it refers
        // to the dialog's transaction number box.
        final EditText numberET = (EditText) dialog.findViewById(R.id.NumberET);
        numberET.setTypeface(type);

        final EditText dateET = (EditText) dialog.findViewById(R.id.dateET);
        dateET.setTypeface(type);
        // The date box is disabled so it can only be filled through the date picker, which keeps
        // its format fixed.
        dateET.setEnabled(false);

        setDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Seeds the picker with today's date each time it is opened, not with a previously
                // chosen date.
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                        // The picker's month is zero-based, so a March pick arrives as 2 and is
                        // written as 3, giving day-month-year with no zero padding.
                        dateET.setText(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);

                    }
                }, year, month, day);
                // Caps the picker at the current moment so a future transaction date cannot be
                // chosen.
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.show();
            }
        });

        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setTypeface(type_bold);
        TextView okayTV = (TextView) dialog.findViewById(R.id.okayTV);
        okayTV.setTypeface(type_bold);

        // Both fields are checked before deciding, so the user sees an error on each empty field
        // at once.
        okayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean check = true;
                String numberStr = numberET.getText().toString();
                String dateStr = dateET.getText().toString();
                if (numberStr.length() == 0) {
                    numberET.setError("Please enter transaction number");
                    check = false;
                }
                if (dateStr.length() == 0) {
                    dateET.setError("Please enter transaction date");
                    check = false;
                }
                // The dialog closes only on valid input; with an empty field it stays open showing
                // the errors.
                if (check == true) {

                    // "PAYTM" is one of the type strings onPostExecute matches to clear the cart
                    // and show the result screen.
                    callAsyncTask("PAYTM", numberStr, dateStr);
                    dialog.dismiss();
                }
            }
        });




        // Cancelling only closes the dialog; the fragment stays on the confirmation screen with
        // its selection unchanged.
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is not cancelable-restricted, so back or an outside touch also closes it
        // without submitting.
        dialog.show();

    }


    /**
     * Same flow as showPaytmDialog but with a layout that also shows account details, and it
     * submits the type "NEFT".
     */
    public void showBankDialog(){


        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_bank);

        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        titleTV.setTypeface(type_bold);

        TextView bacTV = (TextView) dialog.findViewById(R.id.companyTV);
        bacTV.setTypeface(type_bold);

        TextView accNoTV = (TextView) dialog.findViewById(R.id.accNoTV);
        accNoTV.setTypeface(type_bold);

        TextView addressTV = (TextView) dialog.findViewById(R.id.addressTV);
        addressTV.setTypeface(type_bold);

        TextView ifscTV = (TextView) dialog.findViewById(R.id.ifscTV);
        ifscTV.setTypeface(type_bold);


        final TextView setDateTV = (TextView) dialog.findViewById(R.id.setdateTV);
        setDateTV.setTypeface(type_bold);

        // The four account detail views above only get fonts here; their text comes from the
        // layout.
        titleTV.setText("Total Amount: "+totalAmount);


        // As in the PAYTM dialog, this local view shadows the fragment's phone field within the
        // method.
        final EditText numberET = (EditText) dialog.findViewById(R.id.NumberET);
        numberET.setTypeface(type);

        final EditText dateET = (EditText) dialog.findViewById(R.id.dateET);
        dateET.setTypeface(type);
        // Disabled for the same reason as in the PAYTM dialog, so the date can only come from the
        // picker.
        dateET.setEnabled(false);

        setDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int selectedyear, int selectedmonth, int selectedday) {
                        dateET.setText(selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                    }
                }, year, month, day);
                datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePicker.show();
            }
        });

        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setTypeface(type_bold);
        TextView okayTV = (TextView) dialog.findViewById(R.id.okayTV);
        okayTV.setTypeface(type_bold);

        okayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean check = true;
                String numberStr = numberET.getText().toString();
                String dateStr = dateET.getText().toString();
                if (numberStr.length() == 0) {
                    numberET.setError("Please enter transaction number");
                    check = false;
                }
                if (dateStr.length() == 0) {
                    dateET.setError("Please enter transaction date");
                    check = false;
                }
                if (check == true) {

                    // "NEFT" follows the same success path as "PAYTM": the cart is emptied and the
                    // result screen is shown.
                    callAsyncTask("NEFT", numberStr, dateStr);
                    dialog.dismiss();
                }
            }
        });




        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Parameter order must match what doInBackground reads: URL at index 0, type at 1, transaction
     * number at 2, date at 3.
     */
    public void callAsyncTask(String type, String numberStr, String dateStr) {


        // Runs on the main thread before the task starts, so the background thread reads a
        // finished items list and final totals.
        getAllItemsFromCart();

        // A new task is created per submission because an AsyncTask instance can execute only
        // once.
        SaveOrderAsynctask asynctask = new SaveOrderAsynctask(getActivity());
        // For ONLINE and PAYPAL the number and date are passed as empty strings and sent as such.
        asynctask.execute(URLS.GET_SAVEORDER_URL, type, numberStr, dateStr);

    }

    /**
     * Rebuilds items and both totals from three category queries against the orders provider, in a
     * fixed category order.
     */
    public void getAllItemsFromCart(){

        // The LIKE argument is the constant itself with no wildcard added, so only rows matching
        // that pattern are returned.
        Cursor cursor = getActivity().getContentResolver().query(OrdersDBProvider.
                        CONTENT_URI_ORDERS, null,
                "category LIKE ?", new String[]{Constants.SAX},
                null);
        // Clearing the list and zeroing both totals first means repeated submissions never add to
        // earlier results.
        items.clear();
        // The argument totals are overwritten here, so the amount submitted is always the one
        // derived from the stored rows.
        totalAmount = 0;
        totalDollars = 0;
        // A null cursor is skipped, leaving that category with no items and adding nothing to the
        // totals.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String videoId,videoTitle, thumbnailImageSmall,videoLink,priceRs,priceDollars, isFree, categoryId;

                // The position counter restarts for each category, so the free-item rule applies
                // within a category, not across the whole cart.
                int i =0;

                do {


                    // Incremented before the test, so positions start at 1 and the first row is
                    // never the free one.
                    i++;

                    // getColumnIndex returns -1 for a missing column, so all these columns must
                    // exist in the orders table.
                    videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                    videoTitle = cursor.getString(cursor.getColumnIndex("title"));
                    thumbnailImageSmall = cursor.getString(cursor.getColumnIndex("thumbnailImageS"));
                    videoLink = cursor.getString(cursor.getColumnIndex("videoLink"));
                    // Prices are stored as strings and parsed only for paid rows, so a non-integer
                    // price in a paid row throws NumberFormatException.
                    priceRs = cursor.getString(cursor.getColumnIndex("amountRupee"));
                    priceDollars = cursor.getString(cursor.getColumnIndex("amountDollars"));

                    // Kept on each item so the order JSON tells the server which category each
                    // video came from.
                    categoryId = cursor.getString(cursor.getColumnIndex("category"));

                    // every fourth video of a category is free
                    if(i %4 ==0){
                        isFree = "Y";
                    }
                    else {
                        isFree = "N";
                        // With five rows at 100 each, positions 1, 2, 3 and 5 are paid and
                        // position 4 is free, giving a total of 400.
                        totalAmount = totalAmount + Integer.parseInt(priceRs);
                        totalDollars = totalDollars + Integer.parseInt(priceDollars);
                    }

                    // Free items are still added to the list, flagged "Y", so the server receives
                    // every cart row.
                    VideoBean video=new VideoBean();
                    video.setVideoId(videoId);
                    video.setTitle(videoTitle);
                    video.setThumbnailImageSmall(thumbnailImageSmall);
                    video.setVideoLink(videoLink);
                    video.setPrice(priceRs);
                    video.setUsdPrice(priceDollars);
                    video.setIsThreePlusOneFree(isFree);
                   video.setCategoryId(categoryId);
                    items.add(video);




                } while (cursor.moveToNext());
            }
            // The cursor is closed only after all rows are copied out.
            cursor.close();
        }

        // Second category, with the same steps and the counter starting again from zero.
        Cursor cursor2 = getActivity().getContentResolver().query(OrdersDBProvider.
                CONTENT_URI_ORDERS, null,
                "category LIKE ?", new String[]{Constants.HC},
                null);
        if (cursor2 != null) {
            if (cursor2.moveToFirst()) {
                String videoId,videoTitle, thumbnailImageSmall,videoLink,priceRs,priceDollars, isFree, categoryId;

                // A separate counter, so positions in this category do not continue from the first
                // one.
                int i =0;

                do {


                    i++;

                    videoId = cursor2.getString(cursor2.getColumnIndex("videoId"));
                    videoTitle = cursor2.getString(cursor2.getColumnIndex("title"));
                    thumbnailImageSmall = cursor2.getString(cursor2.getColumnIndex("thumbnailImageS"));
                    videoLink = cursor2.getString(cursor2.getColumnIndex("videoLink"));
                    priceRs = cursor2.getString(cursor2.getColumnIndex("amountRupee"));
                    priceDollars = cursor2.getString(cursor2.getColumnIndex("amountDollars"));

                    categoryId = cursor2.getString(cursor2.getColumnIndex("category"));

                    // Same rule as the first category: every row at a multiple of four positions
                    // is free.
                    if(i %4 ==0){
                        isFree = "Y";
                    }
                    else {
                        isFree = "N";
                        totalAmount = totalAmount + Integer.parseInt(priceRs);
                        totalDollars = totalDollars + Integer.parseInt(priceDollars);
                    }

                    VideoBean video=new VideoBean();
                    video.setVideoId(videoId);
                    video.setTitle(videoTitle);
                    video.setThumbnailImageSmall(thumbnailImageSmall);
                    video.setVideoLink(videoLink);
                    video.setPrice(priceRs);
                    video.setUsdPrice(priceDollars);
                    video.setIsThreePlusOneFree(isFree);
                    video.setCategoryId(categoryId);
                    items.add(video);




                } while (cursor2.moveToNext());
            }
            cursor2.close();
        }



        // Third category; items from it are appended after the first two, so the list order
        // follows the query order.
        Cursor cursor3 = getActivity().getContentResolver().query(OrdersDBProvider.
                CONTENT_URI_ORDERS, null,
                "category LIKE ?", new String[]{Constants.HD},
                null);
        if (cursor3 != null) {
            if (cursor3.moveToFirst()) {
                String videoId,videoTitle, thumbnailImageSmall,videoLink,priceRs,priceDollars, isFree, categoryId;

                int i =0;

                do {


                    i++;

                    videoId = cursor3.getString(cursor3.getColumnIndex("videoId"));
                    videoTitle = cursor3.getString(cursor3.getColumnIndex("title"));
                    thumbnailImageSmall = cursor3.getString(cursor3.getColumnIndex("thumbnailImageS"));
                    videoLink = cursor3.getString(cursor3.getColumnIndex("videoLink"));
                    priceRs = cursor3.getString(cursor3.getColumnIndex("amountRupee"));
                    priceDollars = cursor3.getString(cursor3.getColumnIndex("amountDollars"));

                    categoryId = cursor3.getString(cursor3.getColumnIndex("category"));

                    // Same free-item rule, counted within this category only.
                    if(i %4 ==0){
                        isFree = "Y";
                    }
                    else {
                        isFree = "N";
                        totalAmount = totalAmount + Integer.parseInt(priceRs);
                        totalDollars = totalDollars + Integer.parseInt(priceDollars);
                    }

                    VideoBean video=new VideoBean();
                    video.setVideoId(videoId);
                    video.setTitle(videoTitle);
                    video.setThumbnailImageSmall(thumbnailImageSmall);
                    video.setVideoLink(videoLink);
                    video.setPrice(priceRs);
                    video.setUsdPrice(priceDollars);
                    video.setIsThreePlusOneFree(isFree);
                    video.setCategoryId(categoryId);
                    items.add(video);




                } while (cursor3.moveToNext());
            }
            // After this the totals hold the sum of paid rows across all three categories.
            cursor3.close();
        }
    }

    /**
     * Called only after a PAYTM or NEFT order succeeds; ONLINE and PAYPAL leave the cart rows in
     * place here.
     */
    public void deleteAllCartItems(){
        // Null selection and arguments remove every row at the orders URI, not only the three
        // categories that were read.
        getActivity().getContentResolver().delete(OrdersDBProvider.
                CONTENT_URI_ORDERS, null, null);
    }

    /**
     * Shows payment instructions; confirming it branches on the current radio selection into a
     * detail dialog or a direct submission.
     */
    public void showInstructiosDialog(){


        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pay_instructions);

        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        titleTV.setTypeface(type_bold);

        // The five instruction views only get the bold font; their text comes from the layout.
        TextView instruction1 = (TextView) dialog.findViewById(R.id.instruction1);
        instruction1.setTypeface(type_bold);
        TextView instruction2 = (TextView) dialog.findViewById(R.id.instruction2);
        instruction2.setTypeface(type_bold);
        TextView instruction3 = (TextView) dialog.findViewById(R.id.instruction3);
        instruction3.setTypeface(type_bold);
        TextView instruction4 = (TextView) dialog.findViewById(R.id.instruction4);
        instruction4.setTypeface(type_bold);
        TextView instruction5 = (TextView) dialog.findViewById(R.id.instruction5);
        instruction5.setTypeface(type_bold);


        TextView cancelTV = (TextView) dialog.findViewById(R.id.cancelTV);
        cancelTV.setTypeface(type_bold);
        TextView okayTV = (TextView) dialog.findViewById(R.id.okayTV);
        okayTV.setTypeface(type_bold);

        // The selection is read again at this point, so it reflects the radio group as it is when
        // OK is pressed.
        okayTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // PAYTM and bank open a second dialog for transaction details, while online and
                // PayPal submit at once with empty details.
                switch (selectedId) {
                    case R.id.radio_paytm:
                        showPaytmDialog();
                        break;
                    // Submitting ONLINE leads, on success, to the PayUmoney flow using the
                    // recomputed rupee total.
                    case R.id.radio_online:
                        callAsyncTask("ONLINE", "", "");
                        break;
                    // The bank choice is submitted later under the type "NEFT".
                    case R.id.radio_bank:
                        showBankDialog();
                        break;
                    // Submitting PAYPAL leads, on success, to a web view with the recomputed
                    // dollar total.
                    case R.id.radio_paypal:
                        callAsyncTask("PAYPAL", "", "");

                        break;
                    // With no selection nothing is submitted and the dialog only closes.
                    default:
                        break;

                }
                // Dismissed after branching, so the instructions close whether a new dialog opened
                // or a task started.
                dialog.dismiss();
            }
        });




        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Posts the order off the main thread, records an outcome in result, and in onPostExecute acts
     * on that outcome on the main thread.
     */
    public class SaveOrderAsynctask extends AsyncTask<String, Void, String> {

        /**
         * Used only to build the warning dialogs; navigation and cart changes use getActivity()
         * instead.
         */
        Context mContext;
        /**
         * Set on every return path of doInBackground and read through getResult in onPostExecute.
         */
        protected Constants.ServerResult result;
        /**
         * Assigned only after the network check, and read only in the SUCCESS branch, which is
         * reached only after it has been set.
         */
        String type;

        /**
         * Package-private, so the task is created only from within this package, here by
         * callAsyncTask.
         */
        SaveOrderAsynctask(Context ctx) {
            mContext = ctx;
        }

        public Constants.ServerResult getResult() {
            return result;
        }

        /**
         * Shows the fragment's progress overlay while the request runs; onPostExecute hides it on
         * every outcome.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the server message on a parsed response, or null when there was no network, a
         * timeout, another failure or unparseable JSON.
         */
        @Override
        protected String doInBackground(String... params) {
            // Without a connection no request is made and onPostExecute shows the no-network
            // warning.
            if (Utils.isConnected(getActivity()) == false) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }
            // Indexes follow the argument order set in callAsyncTask.
            type = params[1];
            String numberStr = params[2];
            String dateStr = params[3];

            // Gson serializes the VideoBean list as a JSON array built from its fields.
            Gson gson = new Gson();
            // Reads the items field on this background thread; this is safe only because
            // callAsyncTask fills it before execute.
            String orderJson = gson.toJson(items);

            if(Constants.SHOW_LOG)
                Log.e(Constants.TAG , "Printing JSON REQ: {\"orderItems\": "+orderJson+"}");


            // Form fields of the order request; every value is sent as a string.
            HashMap<String, String> addParams = new HashMap<String, String>();
            addParams.put("userName", userName);
            addParams.put("accessToken", accessToken);
            // Totals are the values recomputed by getAllItemsFromCart, e.g. 400 and 8 become "400"
            // and "8".
            addParams.put("totalNet", totalAmount+"");
            addParams.put("totalNetUSD", totalDollars+"");
            addParams.put("paymentType", type);
            addParams.put("transactionNo", numberStr);
            addParams.put("transactionDate", dateStr);
            // Wraps the array in an object, e.g. two items give {"orderItems": [ {...}, {...} ]}.
            addParams.put("orderJson", "{\"orderItems\": "+orderJson+"}");

            // params[0] is the save-order URL passed by callAsyncTask.
            HTTPPostNewRequest mHttpRequest = new HTTPPostNewRequest(params[0], addParams);
            if (Constants.SHOW_LOG)
                Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: " + addParams.keySet());


            // Stays null if the request throws, but each catch returns first, so the parser never
            // sees it then.
            String JsonResponse = null;
            try {
                // Blocking call; running it here keeps network I/O off the main thread.
                JsonResponse = mHttpRequest.ExecPOSTRequest();
            } catch (SocketTimeoutException e) {

                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask : timeOutException");
                // Timeouts are caught before the general handler so they get their own warning
                // message.
                result = Constants.ServerResult.TIME_OUT_ERROR;

                return null;
            } catch (Exception localException) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask localException: " + localException.getMessage());

                // Any other request failure is reported as a server connection error.
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;

                return null;
            }
            // Parses the raw text; a malformed body surfaces as the JSONException caught below.
            JsonParser mJsonParser = new JsonParser(JsonResponse);
            try {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask JsonResponse: " + JsonResponse);

                // The header must be parsed before the error code and message can be read.
                mJsonParser.parserResponseHeader();
                int errorCode = mJsonParser.getErrorCode();
                // An error code of 1 marks success; any other value is treated as a server-side
                // failure.
                if (errorCode == 1) {

                    result = Constants.ServerResult.SUCCESS;

                    // Stored in the shared field so onPostExecute and the PayUmoney flow can use
                    // it as the transaction id.
                    orderId = mJsonParser.parseOrderId();

                    String errorMessage = mJsonParser.getErrorMessage();
                    return errorMessage;

                } else {

                    if (Constants.SHOW_LOG)
                        Log.e(Constants.TAG, "ChangePwdAsynctask: Failed");

                    // The server's message is returned and shown to the user, and is also checked
                    // for an invalid access token.
                    result = Constants.ServerResult.PHP_ERROR;

                    String errorMessage = mJsonParser.getErrorMessage();
                    return errorMessage;
                }

            } catch (JSONException e) {
                if (Constants.SHOW_LOG)
                    Log.e(Constants.TAG, "ChangePwdAsynctask Couldn't get any data from the url JSON EXCEPTION: " + e.getMessage());
                // An unparseable response is reported the same way as a failed connection.
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;

                return null;
            }
        }

        /**
         * Runs on the main thread and turns the recorded outcome into navigation or a warning
         * dialog.
         */
        @Override
        protected void onPostExecute(final String resultStr) {

            // The overlay is hidden before branching, so it never stays visible after any outcome.
            progressLayout.setVisibility(View.GONE);
            // getResult() must be non-null here, which holds because every return path in
            // doInBackground sets it.
            switch (getResult()) {
                case SUCCESS:

                    if(Constants.SHOW_LOG)
                        Log.e(Constants.TAG , "OrderId = "+orderId);
                    // Type strings match case-insensitively; an unknown type on success does
                    // nothing beyond hiding the overlay.
                    if(type.equalsIgnoreCase("ONLINE")) {
                        ((CartActivity) getActivity()).setOrderId(orderId);
                        launchPayUMoneyFlow(orderId, ""+totalAmount);
                    }
                    else if(type.equalsIgnoreCase("PAYTM")||type.equalsIgnoreCase("NEFT")) {
                        // The cart is emptied only for these offline methods, since their payment
                        // is already done and recorded with the order.
                        deleteAllCartItems();
                        ((CartActivity) getActivity()).changeToResultScreen(resultStr, orderId);
                    }
                    else if(type.equalsIgnoreCase("PAYPAL")) {
                        // Hands the dollar total and order id to a web view activity for the
                        // PayPal payment.
                        Activity_Start.webviewActivity(getActivity(), totalDollars,orderId);
                    }
                    break;
                case NO_NETWORK_CONNECTION:
                    // The returned view carries its dialog as its tag, which the click handler
                    // casts back and dismisses.
                    TextView alertDialog = Utils.warningAlertDialog(mContext, Constants.NO_NETWORK_CONNECTION);
                    alertDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag must be the Dialog that owns this view, or the cast throws.
                            Dialog d = (Dialog) v.getTag();
                            d.dismiss();
                        }
                    });

                    break;
                case SERVER_CONNECTION_ERROR:
                    TextView alertDialog2 = Utils.warningAlertDialog(mContext, Constants.SERVER_CONNECTION_ERROR);
                    alertDialog2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog d = (Dialog) v.getTag();
                            d.dismiss();
                        }
                    });

                    break;
                case PHP_ERROR:
                    // Shows the server's own message rather than a fixed text.
                    TextView alertDialog3 = Utils.warningAlertDialog(mContext, resultStr);
                    // Gets the dialog from the tag so a dismiss listener can run after the user
                    // closes it.
                    Dialog d = (Dialog) alertDialog3.getTag();
                    d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Only this exact message, ignoring case, logs the user out and opens
                            // the login screen.
                            if (resultStr.equalsIgnoreCase("Access Token invalid")) {

                                // Clears stored login data before starting login, so the user must
                                // sign in again.
                                Utils.logout(getActivity());
                                Activity_Start.login(getActivity(),1);
                            }
                        }
                    });
                    alertDialog3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog d = (Dialog) v.getTag();
                            d.dismiss();
                        }
                    });

                    break;

                // Timeout has its own fixed message, separate from other connection errors.
                case TIME_OUT_ERROR:
                    TextView alertDialog4 = Utils.warningAlertDialog(mContext, Constants.TIME_OUT_ERROR);
                    alertDialog4.setOnClickListener(new View.OnClickListener() {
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


    //payMoney Integration
    private void launchPayUMoneyFlow(String orderId, String amt) {

        // Sets global SDK options, builds the payment parameters from the order and stored user
        // data, then asks the server for a hash before the flow can start.
        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();

        //Use this to set your custom text on result screen button
        payUmoneyConfig.setDoneButtonText("DONE");

        //Use this to set your custom title for the activity
        payUmoneyConfig.setPayUmoneyActivityTitle("Payu Money");

        // Lets the user leave the payment screen without a confirmation prompt.
        payUmoneyConfig.disableExitConfirmation(true);

        // The builder collects all payment fields; build() below may throw if required values are
        // missing.
        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();

        // Stays 0 if amt cannot be parsed, in which case "0.0" is sent as the amount.
        double amount = 0;
        // Converts the rupee string to a double, e.g. "1500" becomes 1500.0, which String.valueOf
        // sends as "1500.0".
        try {
            amount = Double.parseDouble(amt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fixed description sent as the product info for every order.
        String productName = "Video Purchases" ;

        // The order id from the save-order response is reused as the transaction id, and all ten
        // user-defined fields are empty strings.
        builder.setAmount(String.valueOf(amount))                          // Payment amount
                .setTxnId(orderId)                         // Transaction ID
                .setPhone(phoneP)                   // User Phone number
                .setProductName(productName)                  // Product Name or description
                .setFirstName(firstNameP)                                // User First name
                .setEmail(emailP)               // User Email ID
                .setsUrl(AppEnvironment.PRODUCTION.surl())                   // Success URL
                .setfUrl(AppEnvironment.PRODUCTION.furl())     //Failure URL
                .setUdf1("")
                .setUdf2("")
                .setUdf3("")
                .setUdf4("")
                .setUdf5("")
                .setUdf6("")
                .setUdf7("")
                .setUdf8("")
                .setUdf9("")
                .setUdf10("")
                .setIsDebug(AppEnvironment.PRODUCTION.debug())
                .setKey(AppEnvironment.PRODUCTION.merchant_Key())
                .setMerchantId(AppEnvironment.PRODUCTION.merchant_ID());

        // The hash request starts only when the parameters build without error.
        try {
            // Stored in the field because the hash task's onPostExecute adds the hash to this same
            // object before starting the flow.
            mPaymentParams = builder.build();
            generateHashFromServer(mPaymentParams);


        } catch (Exception e) {
            // something went wrong
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            // Re-enables the button only when one has been set, so a null field is skipped.
            if (payNowButton != null)
                payNowButton.setEnabled(true);
        }
    }

    /**
     * Turns selected payment fields into a URL-encoded form body and starts the hash task with it.
     */
    public void generateHashFromServer(PayUmoneySdkInitializer.PaymentParam paymentParam) {
        // The SDK's parameter map uses mixed-case keys such as productInfo and firstName, which
        // are renamed to lower case for the form below.
        HashMap<String, String> params = paymentParam.getParams();

        // lets create the post params
        StringBuffer postParamsBuffer = new StringBuffer();
        // Each field adds "name=value&", e.g. amount 1500.0 adds "amount=1500.0&".
        postParamsBuffer.append(concatParams("key", params.get("key")));
        postParamsBuffer.append(concatParams("amount", params.get("amount")));
        postParamsBuffer.append(concatParams("txnid", params.get("txnid")));
        postParamsBuffer.append(concatParams("email", params.get("email")));
        // Only key, amount, transaction id, email, product info, first name and udf1 to udf5 are
        // sent; the server computes the hash from them.
        postParamsBuffer.append(concatParams("productinfo", params.get("productInfo")));
        postParamsBuffer.append(concatParams("firstname", params.get("firstName")));
        postParamsBuffer.append(concatParams("udf1", params.get("udf1")));
        postParamsBuffer.append(concatParams("udf2", params.get("udf2")));
        postParamsBuffer.append(concatParams("udf3", params.get("udf3")));
        postParamsBuffer.append(concatParams("udf4", params.get("udf4")));
        postParamsBuffer.append(concatParams("udf5", params.get("udf5")));

        // Every concatParams result ends with '&', so the last one is always removed, leaving a
        // body like "key=...&...&udf5=".
        String postParams = postParamsBuffer.charAt(postParamsBuffer.length() - 1) == '&' ? postParamsBuffer.substring(0, postParamsBuffer.length() - 1).toString() : postParamsBuffer.toString();

        // lets make an api call
        GetHashesFromServerTask getHashesFromServerTask = new GetHashesFromServerTask();
        // Runs the request off the main thread; the flow starts only from that task's
        // onPostExecute.
        getHashesFromServerTask.execute(postParams);
    }

    /**
     * URL-encodes the value so characters such as '&', '=' or spaces cannot break the form body.
     */
    protected String concatParams(String key, String value) {
        try {
            // A null value goes through String.valueOf and is sent as the text "null".
            return key + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8") + "&";
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this fallback with the raw value does not run in
            // practice.
            return key + "=" + value + "&";
        }
    }

    /**
     * Fetches the merchant hash, then starts the PayUmoney flow with it on the main thread.
     */
    private class GetHashesFromServerTask extends AsyncTask<String, String, String> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute on every outcome.
         */
        private ProgressDialog progressDialog;

        /**
         * The progress dialog is built from getActivity(), so the fragment must still be attached
         * when the task starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        /**
         * Returns the hash on success and an empty string on any failure, since each catch leaves
         * merchantHash at its initial value.
         */
        @Override
        protected String doInBackground(String... postParams) {

            // An empty string serves as the failure signal checked in onPostExecute.
            String merchantHash = "";
            try {
                // The endpoint is read from a system property, falling back to a built-in address
                // when it is not set.
                URL url = new URL(System.getProperty("sjprasanna.payhash", "https://payhash.example/hashgenerationp/getPayHash.php"));

                // Encoded once so the same byte count goes into Content-Length and into the body.
                byte[] postParamsByte = postParams[0].getBytes("UTF-8");

                // POST with a form-encoded body, matching the format built by
                // generateHashFromServer.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Sets the exact body length so the body is sent in one piece rather than chunked.
                conn.setRequestProperty("Content-Length", String.valueOf(postParamsByte.length));
                conn.setDoOutput(true);
                // Writing the body before getInputStream matters, since reading the response
                // completes the request.
                conn.getOutputStream().write(postParamsByte);

                // Throws IOException for an error status, which the IOException handler below
                // catches.
                InputStream responseInputStream = conn.getInputStream();
                StringBuffer responseStringBuffer = new StringBuffer();
                byte[] byteContainer = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1 at end of stream, appending each
                // chunk as text.
                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }

                // The whole body must be one JSON object; anything else raises JSONException.
                JSONObject response = new JSONObject(responseStringBuffer.toString());

                // Scans all keys and keeps only payment_hash; other keys are ignored, and a
                // missing one leaves the result empty.
                Iterator<String> payuHashIterator = response.keys();
                while (payuHashIterator.hasNext()) {
                    String key = payuHashIterator.next();
                    switch (key) {
                        // hash generated on the server
                        case "payment_hash":
                            // The value must be a string; getString throws JSONException if the
                            // key held null.
                            merchantHash = response.getString(key);
                            break;
                        default:
                            break;
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached on success and after any caught exception, so the result is never null.
            return merchantHash;
        }


        /**
         * Runs on the main thread; it starts the payment flow only when a hash was returned.
         */
        @Override
        protected void onPostExecute(String merchantHash) {
            super.onPostExecute(merchantHash);

            // Dismissed before branching so it closes whether or not the hash arrived.
            progressDialog.dismiss();
            // An empty hash, from a failed request or a missing key, ends the flow with a toast
            // and no payment screen.
            if (merchantHash.isEmpty() || merchantHash.equals("")) {
                Toast.makeText(getActivity(), "Could not generate hash", Toast.LENGTH_SHORT).show();
            } else {
                // Sets the hash on the same object launchPayUMoneyFlow stored, so that method must
                // run before this task.
                mPaymentParams.setMerchantHash(merchantHash);
                // A theme value of -1 means none was chosen, so the app's default style is used
                // instead.
                if (AppPreference.selectedTheme != -1) {
                    PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, getActivity(), AppPreference.selectedTheme, mAppPreference.isOverrideResultScreen());
                } else {
                    PayUmoneyFlowManager.startPayUMoneyFlow(mPaymentParams, getActivity(), R.style.AppTheme_default, mAppPreference.isOverrideResultScreen());
                }
            }
        }
    }


    /**
     * This method calculates the hash locally, using the salt, instead of on the server.
     *
     * @param paymentParam payment params for which hash needs to be generated
     * @return payment params along with calculated merchant hash
     */
    private PayUmoneySdkInitializer.PaymentParam calculateServerSideHashAndInitiatePayment1(final PayUmoneySdkInitializer.PaymentParam paymentParam) {

        // Joins the fields with '|' in a fixed order, then appends the salt and hashes the whole
        // string.
        StringBuilder stringBuilder = new StringBuilder();
        HashMap<String, String> params = paymentParam.getParams();
        // Missing map entries are appended as "null", so every key used here must be present for a
        // valid string.
        stringBuilder.append(params.get("key") + "|");
        stringBuilder.append(params.get("txnid") + "|");
        stringBuilder.append(params.get("amount") + "|");
        stringBuilder.append(params.get("productInfo") + "|");
        stringBuilder.append(params.get("firstName") + "|");
        stringBuilder.append(params.get("email") + "|");
        stringBuilder.append(params.get("udf1")+"|");
        stringBuilder.append(params.get("udf2")+"|");
        stringBuilder.append(params.get("udf3")+"|");
        stringBuilder.append(params.get("udf4")+"|");
        // After udf5, six pipes add five empty slots, e.g. all udf fields empty give
        // "...|email||||||||||" before the salt.
        stringBuilder.append(params.get("udf5")+"||||||");

        // The salt goes at the very end, after the last pipe, before hashing.
        String hash = hashCal(stringBuilder.toString() + AppEnvironment.PRODUCTION.salt());
        // Sets the hash on the passed object itself and returns that same object.
        paymentParam.setMerchantHash(hash);

        return paymentParam;
    }

    /**
     * This method generates hash from local.
     *
     * @param str string for which hash needs to be generated
     * @return hash string
     */
    public static String hashCal(String str) {
        // Uses the platform default charset, so non-ASCII characters may give different bytes on
        // devices with other defaults.
        byte[] hashseq = str.getBytes();
        StringBuilder hexString = new StringBuilder();
        try {
            // Produces a 64-byte digest, written below as 128 lowercase hex characters.
            MessageDigest algorithm = MessageDigest.getInstance("SHA-512");
            algorithm.reset();
            algorithm.update(hashseq);
            byte messageDigest[] = algorithm.digest();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0 to 255, e.g. -1 becomes ff
                // instead of a sign-extended value.
                String hex = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values so each byte takes exactly two characters, e.g. 10
                // becomes 0a rather than a.
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        // If SHA-512 were not available, the catch leaves the builder empty and an empty string is
        // returned.
        return hexString.toString();

    }







}
