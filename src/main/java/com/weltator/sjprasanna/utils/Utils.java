/*
 * Collects static helpers used across the app: a network check, two dialog builders, an email
 * pattern check, image download and sharing, MD5 hex hashing, a storage folder, card margins,
 * logout and timestamp formatting. The timestamp helpers build on each other. getTime and
 * getTimeWithoutYear turn two same-day timestamps into a relative phrase, and otherwise fall back
 * to parseDate or parseDateWithoutYear for the posted value. logout resets the PREF_VALUES keys to
 * guest values and clears the orders table through OrdersDBProvider before calling
 * Activity_Start.login.
 */
package com.weltator.sjprasanna.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltator.sjprasanna.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {

    private Utils() {
        // This class cannot be instantiated
    }

    private ProgressDialog getlocationpd = null;

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all, because getActiveNetworkInfo then
        // gives null.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static AlertDialog.Builder createSimpleAlertDialog(Context context,
                                                              String title, String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // Calling equals on the literal keeps a null title from throwing here. An empty title
        // leaves the dialog with no title.
        if(!"".equals(title)) {
            alertDialog.setTitle(title);
        }
        alertDialog.setMessage(message);
        return alertDialog;
    }

    /**
     * Shows the dialog at once and returns its OK button with the Dialog stored as the button's
     * tag. The caller attaches the click handler and reaches the dialog through getTag(), since
     * nothing here dismisses it.
     */
    public static TextView warningAlertDialog(Context context, String msg){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        Typeface myFont = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        Typeface myFont1 = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
        ((TextView)dialog.findViewById(R.id.warningInfoTV)).setTypeface(myFont1);
        TextView alertMsgTV = ((TextView)dialog.findViewById(R.id.alertMsgTV));
        alertMsgTV.setTypeface(myFont);
        TextView okayBtn = ((TextView)dialog.findViewById(R.id.okayBtn));
        okayBtn.setTypeface(myFont);

        alertMsgTV.setText(msg);
        okayBtn.setTag(dialog);

        dialog.show();
        return okayBtn;
    }

    /**
     * Validate email with regular expression
     *
     * @param email
     * @return true for Valid Email and false for Invalid Email
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        // Accepts word characters, dots and hyphens before the @, then one or more labels that
        // each end in a dot, then at least two letters. CASE_INSENSITIVE lets [A-Z] match lower
        // case. A null email throws, because Pattern.matcher needs non-null input.
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Download image from url
     *
     * @param imageUrl
     * @return InputStream of the image, or null on failure
     */
    public static InputStream downloadPhoto(String imageUrl) {

        URL url = null;
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // getInputStream performs the request. An IO failure is only logged and leaves is
            // null, just as a malformed URL returns null above. Nothing here closes the stream or
            // the connection, so the caller must.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            is = connection.getInputStream();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return is;
    }

    /**
     * Creating Hashcode
     * @param s
     * @return string
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes 255 and
                // prints ff. The loop pads single digits, so 10 gives a and then 0a. The 16 digest
                // bytes therefore always yield 32 hex characters.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return "";
    }

    public static File appFolderCheckandCreate(){
        String dir = null;

        File file = null;
        File extStorageDirectory = Environment.getExternalStorageDirectory();
        // When external storage cannot be written, nothing is created and null is returned, so
        // callers must check the result.
        if (extStorageDirectory.canWrite()) {
            dir = extStorageDirectory.getAbsolutePath() + "/CivicNews";
            file = new File(dir);

            if (!file.exists()) {
                // create the directory if it does not exist
                file.mkdirs();
            }
        }
        else {
            Log.d(Constants.TAG, "cannot create directory");
        }
        return file;
    }
    public static void logout(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences(PREF_VALUES.PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Resets the session keys to guest values. commit writes synchronously, so the guest state
        // is stored before the order table is cleared and Activity_Start.login runs.
        editor.putBoolean(PREF_VALUES.PREF_LOGGED_IN, false);
        editor.putString(PREF_VALUES.PREF_ACCESS_TOKEN, PREF_VALUES.GUEST_ACCESSTOKEN);
        editor.putString(PREF_VALUES.PREF_USERNAME, PREF_VALUES.GUEST_USERNAME);
        editor.putString(PREF_VALUES.PREF_EMAIL, PREF_VALUES.PREF_EMPTY_STRING);
        editor.putString(PREF_VALUES.PREF_FULL_NAME, PREF_VALUES.GUEST_USERNAME);
        editor.putString(PREF_VALUES.PREF_PRO_PIC, PREF_VALUES.PREF_EMPTY_STRING);
        editor.putBoolean(PREF_VALUES.PREF_IS_PHONE_VERIFIED, false);
        editor.commit();
        // A null selection removes every stored order through OrdersDBProvider.delete.
        activity.getContentResolver().delete(OrdersDBProvider.CONTENT_URI_ORDERS, null, null);
        Activity_Start.login(activity, 1);
    }

    public static String parseDate(String inputDate){
        // Returns null when the input does not parse. The output uses a 12-hour clock with an
        // AM/PM marker and the default locale's month abbreviation.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        Date date;
        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            return null;
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
        String dateString = outputFormat.format(date);
        return dateString;
    }

    public static String parseOnlyDate(String inputDate) {
        // Parses like parseDate but keeps only the day, month name and year.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        Date date;
        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            return null;
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        String dateString = outputFormat.format(date);
        return dateString;
    }

    public static String parseDateWithoutYear(String inputDate){
        // Parses like parseDate but omits the year; getTimeWithoutYear falls back to this.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        Date date;
        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            return null;
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM hh:mm a");
        String dateString = outputFormat.format(date);
        return dateString;
    }

    public static String parseDateType2(String inputDate){
        // Expects a literal T between the date and time and three fractional-second digits. It
        // prints only the date, as numeric day-month-year.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Date date;
        try {
            date = inputFormat.parse(inputDate);
        } catch (ParseException e) {
            return null;
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dateString = outputFormat.format(date);
        return dateString;
    }

    public static RelativeLayout.LayoutParams cardViewTopMargin(Activity activity, int dp) {
        // applyDimension multiplies dp by the display density and the cast truncates. At density
        // 1.5, 8 dp gives 12 px and 5 dp gives 7 px (7.5 truncated). The same margin goes on all
        // four sides.
        int marginInPx = (int) TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP, dp, activity.getResources()
                .getDisplayMetrics());
        RelativeLayout.LayoutParams cardLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardLayoutParam.setMargins(marginInPx, marginInPx, marginInPx, marginInPx);
        return cardLayoutParam;
    }

    public static Uri getLocalBitmapUri(Activity activity, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        // Only bitmap-backed drawables can be written out; any other drawable type returns null.
        if (drawable instanceof BitmapDrawable) {
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app's external pictures directory
        Uri bmpUri = null;
        try {
            // The millisecond timestamp in the name gives each call its own file in the app's
            // external pictures folder, and nothing removes earlier files.
            File file =  new File(activity.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // Returns a file: Uri, or null if writing failed.
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Both arguments must be a date, one space and an HH:mm:ss time, or the split indexing throws.
     * On the same date only the times are compared. Posted 10:05:00 against current 10:40:00 gives
     * 35 minutes ago, and against 12:30:00 gives 145 minutes, which truncates to 2 hours ago.
     */
    public static String getTime(String current, String posted){
        String dateString2 = current;
        String dateString1 = posted;
        String date1 = dateString1.split(" ")[0];
        String time1 = dateString1.split(" ")[1];
        String date2 = dateString2.split(" ")[0];
        String time2 = dateString2.split(" ")[1];
        if(date1.equals(date2)){
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = format.parse(time2);
                d2 = format.parse(time1);
                // If posted is later than current, diff is negative, and that also ends in Just
                // Now.
                long diff = d1.getTime() - d2.getTime();
                long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
                String result = null;
                if(diffMinutes < 1){
                    result = "Just Now";
                }
                else{
                    if(diffHours < 1){
                        result = diffMinutes + " minutes ago";
                    }
                    else{
                        // Any gap from 60 to 119 minutes truncates to 1 and takes the singular
                        // wording.
                        if(diffHours == 1){
                            result = diffHours + " hour ago";
                        }
                        else{
                            result = diffHours + " hours ago";
                        }
                    }
                }
                return result;
            } catch (ParseException e) {
                if(Constants.SHOW_LOG){Log.e(Constants.TAG, "Utils: getTime ParseException "+e.getMessage());}
                e.printStackTrace();
            }
            // Reached only when a time part fails to parse.
            return "";

        }
        else{
            // On different dates the full posted date is shown instead, which is null when it does
            // not parse.
            return Utils.parseDate(dateString1);
        }
    }

    /**
     * Uses the same logic as getTime; only the fallback for other dates differs, leaving out the
     * year.
     */
    public static String getTimeWithoutYear(String current, String posted){
        String dateString2 = current;
        String dateString1 = posted;
        String date1 = dateString1.split(" ")[0];
        String time1 = dateString1.split(" ")[1];
        String date2 = dateString2.split(" ")[0];
        String time2 = dateString2.split(" ")[1];
        if(date1.equals(date2)){
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = format.parse(time2);
                d2 = format.parse(time1);
                long diff = d1.getTime() - d2.getTime();
                long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
                String result = null;
                if(diffMinutes < 1){
                    result = "Just Now";
                }
                else{
                    if(diffHours < 1){
                        result = diffMinutes + " minutes ago";
                    }
                    else{
                        if(diffHours == 1){
                            result = diffHours + " hour ago";
                        }
                        else{
                            result = diffHours + " hours ago";
                        }
                    }
                }
                return result;
            } catch (ParseException e) {
                if(Constants.SHOW_LOG){Log.e(Constants.TAG, "Utils: getTime ParseException "+e.getMessage());}
                e.printStackTrace();
            }
            return "";

        }
        else{
            // Null when the posted value does not parse.
            return Utils.parseDateWithoutYear(dateString1);
        }
    }
}
