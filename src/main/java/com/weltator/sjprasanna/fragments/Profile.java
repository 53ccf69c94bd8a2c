/*
 * Shows the signed-in user's profile (name, email, phone and picture) from the "SJPrasannaPrefs"
 * shared preferences, lets accounts whose platform is "email" change their password, and lets the
 * user replace the profile picture. The picture path runs from the change-picture text to
 * uploadImgDialog, which creates the shared temp file mFileTemp, then to takePicture or
 * openGallery, whose permission requests re-enter through onRequestPermissionsResult.
 * onActivityResult then fills mFileTemp, sends it through performCrop and finally starts
 * UploadPhotoInsertTask. The password path validates three fields and starts ChangePwdAsynctask.
 * Both tasks record a ServerResult in the background, map it to a toast or warning dialog in
 * onPostExecute, and are cancelled in onPause.
 */
package com.weltator.sjprasanna.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.LandingScreen;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.cropImg.CropImage;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.Constants.ServerResult;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.MyMarshMallowPermissions;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects to be hosted by LandingScreen, because onResume and the upload task cast getActivity()
 * to that class to drive the toolbar, drawer and navigation header.
 */
public class Profile extends Fragment {

    RelativeLayout progressLayout;
    TextView firstNameTV,phoneTView;
    TextView email_Id_textView;
    TextView progressTV,updatePwdTV;
    RelativeLayout profileImageLayout;
    ImageView userProfile_img;
    TextView changeProfileTV;
    EditText oldPwdEditText,newPwdEditText,confirmPwdEditText;
    Button changePwdBtn;
    CardView changePwdCV;
    LinearLayout changePwdLayout;
    Typeface type,type_bold,type_boldItalic;
    SharedPreferences sharedpreferences;
    String accessToken, userName,emailId,fullName,proPicURL,platform,phoneNum,imageFileName;
    boolean isLoggedInFlag,loggedInFlag, isEmailVerified,flag;
    ScrollView scrollView;
    Menu menu;
    Boolean isPhotoAdded =false;
    boolean isCamera=true;
    /**
     * The three request codes only need to differ from each other, so that onActivityResult can
     * tell the gallery, camera and crop results apart.
     */
    public static final int REQUEST_CODE_GALLERY = 17;
    public static final int REQUEST_CODE_TAKE_PICTURE = 33;
    public static final int REQUEST_CODE_CROP_IMAGE = 49;
    /**
     * One file shared by every step of a picture change: it is the gallery copy target, the camera
     * output, the cropper's input and output, and the upload source. It is set only in
     * uploadImgDialog, so each later step depends on that method having run first.
     */
    private File mFileTemp;
    MyMarshMallowPermissions marshMallowPermission;
    UploadPhotoInsertTask uploadPhotoInsertTaskObj;
    Toolbar mToolbar;
    ChangePwdAsynctask changePwdTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile, container, false);

        // Sends a screen-view hit every time the view is created, not once per fragment instance.
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        mTracker.setScreenName(Constants.ANALYTICS_TEST + " Profile");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "com.civic.civicnews.Fragments - StateNews"); }

        // When the keys are missing, a fixed guest token, the user name "GUEST", empty strings and
        // a logged-out flag are used, so a guest still gets a profile screen with the password
        // card hidden.
        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");
        emailId = sharedpreferences.getString("email", "");
        fullName = sharedpreferences.getString("fullName", "");
        proPicURL = sharedpreferences.getString("proPic","");
        platform = sharedpreferences.getString("platform","");
        phoneNum = sharedpreferences.getString("phonenumber","");
        isLoggedInFlag = sharedpreferences.getBoolean("loggedIn", false);


        // The fonts must be loaded before findViewById, which applies them. findViewById must run
        // before updateUI, which writes into the views it binds.
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        findViewById(rootView);
        updateUI();

        // Created here, before any dialog action can call openGallery or takePicture, both of
        // which consult it. It is given the fragment itself.
        marshMallowPermission = new MyMarshMallowPermissions(this);

        changePwdBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean valid=true;
                String currPwd = oldPwdEditText.getText().toString();
                String newPwd = newPwdEditText.getText().toString();
                String cnfrmPwd = confirmPwdEditText.getText().toString();

                // Each field is checked on its own and valid is only ever cleared, so every
                // failing field shows its error in the same tap instead of stopping at the first
                // one.
                if (currPwd.length() == 0) {
                    oldPwdEditText.setError("Enter password");
                    valid = false;
                } else if (currPwd.length() < 8) {
                    oldPwdEditText.setError("Enter password of min of 8 letters");
                    valid = false;
                }

                // The empty test is already covered by the length test, so an empty field and a
                // 7-character field both get the same message.
                if (newPwd.length() == 0 || newPwd.length() < 8) {
                    newPwdEditText.setError("Choose a password of min of 8 letters");
                    valid = false;
                }

                // The mismatch is reported only when the confirmation is at least 8 characters.
                // For example, new "abcdefgh" with confirm "abcdefgi" gets "Password mismatch",
                // while confirm "abc" gets only the length error.
                if (cnfrmPwd.length() == 0) {
                    confirmPwdEditText.setError("Confirm your password");
                    valid = false;
                } else if (cnfrmPwd.length() < 8) {
                    confirmPwdEditText.setError("Password should be of min of 8 letters");
                    valid = false;
                }
                else if (!cnfrmPwd.equals(newPwd)) {
                    confirmPwdEditText.setError("Password mismatch");
                    valid = false;
                }

                if (valid) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(oldPwdEditText.getWindowToken(),
                            0);

                    // The argument order is URL, current password, new password, matching urls[0],
                    // urls[1] and urls[2] in ChangePwdAsynctask.doInBackground. The task is kept
                    // in a field so that onPause can cancel it.
                    changePwdTask = new ChangePwdAsynctask(getActivity());
                    changePwdTask.execute(URLS.CHANGE_PWD_URL,currPwd,newPwd);

                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static flag is cleared after the toolbar, drawer selection, title, burger icon and
        // drawer lock are restored. The restoring therefore runs once after coming back from a
        // notification, not on every resume.
        if (LandingScreen.IS_BACK_FROM_NOTIFICATION) {
            LandingScreen landingScreen = (LandingScreen) getActivity();
            landingScreen.toolbarIconsVisibility(true,false);
            landingScreen.setDRAWER_POSITION(R.id.nav_profile);
            landingScreen.changeToolBarTitle("Profile");
            LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
            float start = 1;
            float end = 0;
            landingScreen.changeBurgerMenu(start,end);
            landingScreen.unlockDrawer();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancelling with interruption means AsyncTask will not call onPostExecute for these
        // tasks, so the dialogs and view updates there do not run against a paused fragment.
        if (uploadPhotoInsertTaskObj != null)
            uploadPhotoInsertTaskObj.cancel(true);
        if (changePwdTask != null)
            changePwdTask.cancel(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled or failed result is dropped before the switch, so the flow simply stops
        // and mFileTemp keeps whatever it held.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // The picked image arrives as a content URI. Its bytes are copied into mFileTemp so
            // that the cropper can work on a plain file path. Any failure while opening or copying
            // is only logged, and the crop step is skipped.
            case REQUEST_CODE_GALLERY:
                if (data == null) {
                    break;
                }
                try {
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();

                    performCrop();
                } catch (Exception e) {
                    if (Constants.SHOW_LOG) {
                        Log.e(Constants.TAG, "Error while creating temp file", e);
                    }
                }
                break;
            // The camera was told to write into mFileTemp through EXTRA_OUTPUT, so the returned
            // intent is not read and the file is cropped directly.
            case REQUEST_CODE_TAKE_PICTURE:
                performCrop();
                break;
            // The returned path is only checked for presence. The image itself is read back from
            // mFileTemp, the same path performCrop handed to the cropper, so the cropper must save
            // its result over that file.
            case REQUEST_CODE_CROP_IMAGE:
                if (data == null) {
                    return;
                }
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                Bitmap mBitmap = BitmapFactory.decodeFile(mFileTemp.getPath());

                    userProfile_img.setImageBitmap(mBitmap);
                    if (Constants.SHOW_LOG) {
                        Log.e(Constants.TAG, "getpath " + mFileTemp.getPath() + " mfiletemp " + mFileTemp);
                    }

                isPhotoAdded = true;
                // The upload sends the cropped file that was just shown, and the task is kept in a
                // field so that onPause can cancel it.
                uploadPhotoInsertTaskObj = new UploadPhotoInsertTask(getActivity());
                uploadPhotoInsertTaskObj.execute(URLS.UPLOAD_PROFILE_PIC_URL, mFileTemp.getPath());

                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The camera flow can need two grants. takePicture asks for the camera first, and when
        // that is granted it is called again and asks for storage under the camera-specific code.
        // That second grant calls takePicture a third time, which finally launches the camera. A
        // denial at either step is only logged.
        if (requestCode == MyMarshMallowPermissions.CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Now user should be able to launch camera
                takePicture();
            } else {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "CAMERA_PERMISSION_REQUEST_CODE Camera Permission not granted"); }
            }
        } else if (requestCode == MyMarshMallowPermissions.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "Gallery Permission not granted"); }
            }
        }
        else if (requestCode == MyMarshMallowPermissions.EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_CAMERA Camera Permission not granted"); }
            }
        }
    }

    /**
     * Binds every view from the inflated layout, applies the regular or bold font, and wires the
     * change-picture text to open the upload dialog. It relies on type and type_bold already being
     * set.
     */
    public void findViewById(View v) {
        scrollView = (ScrollView)v.findViewById(R.id.scrollView);
        progressLayout = (RelativeLayout) v.findViewById(R.id.progressLayout);
        progressTV = (TextView) v.findViewById(R.id.progressTV);
        progressTV.setTypeface(type);

        firstNameTV = (TextView) v.findViewById(R.id.firstNameTView);
        firstNameTV.setTypeface(type_bold);

        phoneTView=(TextView) v.findViewById(R.id.phoneTView);
        phoneTView.setTypeface(type_bold);

        email_Id_textView = (TextView) v.findViewById(R.id.emailTView);
        email_Id_textView.setTypeface(type);

        changePwdCV = (CardView) v.findViewById(R.id.changePwdCV);

        changePwdBtn = (Button)v.findViewById(R.id.btnChangePwd);
        changePwdBtn.setTypeface(type);

        updatePwdTV = (TextView)v.findViewById(R.id.updatePwdTV);
        updatePwdTV.setTypeface(type_bold);

        changePwdLayout  = (LinearLayout) v.findViewById(R.id.changePwdLayout);

        oldPwdEditText = (EditText)v.findViewById(R.id.oldPwdEText);
        oldPwdEditText.setTypeface(type);

        newPwdEditText = (EditText) v.findViewById(R.id.newPwdEText);
        newPwdEditText.setTypeface(type);

        confirmPwdEditText = (EditText) v.findViewById(R.id.confirmPwdEText);
        confirmPwdEditText.setTypeface(type);

        profileImageLayout = (RelativeLayout) v.findViewById(R.id.profileImageLayout);

        userProfile_img = (ImageView) v.findViewById(R.id.userProfile_img);

        changeProfileTV = (TextView) v.findViewById(R.id.changeProfileTV);

        changeProfileTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImgDialog();
            }
        });
    }

    /**
     * The password card is shown only when the user is logged in and the stored platform is
     * "email", ignoring case. Any other platform, or a guest, gets it hidden.
     */
    public void updateUI() {
        scrollView.setVisibility(View.VISIBLE);
        if (isLoggedInFlag) {

            //check email or other platforms
            if (platform.equalsIgnoreCase("email")) {
                changePwdCV.setVisibility(View.VISIBLE);
            } else {
                changePwdCV.setVisibility(View.GONE);
            }

        } else {
            changePwdCV.setVisibility(View.GONE);
        }

        email_Id_textView.setText(emailId);

        // An empty stored number shows "N/A". Otherwise the number is shown after a "Phone:"
        // prefix with no space, for example "Phone:12345".
        if(phoneNum.equalsIgnoreCase("")){
            phoneTView.setText("N/A");
        } else {
            phoneTView.setText("Phone:"+phoneNum);
        }


        // The stored value is a path relative to URLS.IMAGE_BASE_URL. An empty value or the
        // literal text "null" falls back to the bundled default picture, which also serves as the
        // placeholder and the error image.
        if (proPicURL != null && !proPicURL.equals("") && !proPicURL.equalsIgnoreCase("null"))
            Picasso.with(getActivity()).load(URLS.IMAGE_BASE_URL + proPicURL).placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic).into(userProfile_img);
        else
            Picasso.with(getActivity()).load(R.mipmap.default_pic).placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic).into(userProfile_img);

        firstNameTV.setText(fullName.toUpperCase());
    }

    /**
     * The file is created before the dialog is shown, so whichever option is picked already has a
     * target. If creation fails, the method returns without showing the dialog.
     */
    public void uploadImgDialog() {
        // Create the temp file the picked or captured image is saved to.
        Constants.TEMP_PHOTO_FILE_NAME = "JPEG_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        // The directory is the app's own external pictures folder. FileProvider has to be able to
        // serve it for the camera step in takePicture.
        File root = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // createTempFile appends its own unique digits and the ".jpg" suffix to the
            // timestamped prefix, so two picks in the same second still get different files.
            mFileTemp = File.createTempFile(Constants.TEMP_PHOTO_FILE_NAME, ".jpg", root);
            imageFileName = mFileTemp.getName();
        } catch (IOException e) {
            // Without the temp file neither the camera nor the gallery has anywhere to put the picture.
            Log.e(Constants.TAG,"Exception file creation");
            return;
        }

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_upload_img);
        RelativeLayout cameraLayout = (RelativeLayout) dialog.findViewById(R.id.cameraLayout);
        TextView gallery_TextView = (TextView) dialog.findViewById(R.id.galleryTV);
        gallery_TextView.setTypeface(type);
        TextView tvHeader = (TextView) dialog.findViewById(R.id.uploadImgHeaderTV);
        tvHeader.setTypeface(type_bold);
        TextView camera_TextView = (TextView) dialog.findViewById(R.id.cameraTV);
        camera_TextView.setTypeface(type);
        RelativeLayout galleryLayout = (RelativeLayout) dialog.findViewById(R.id.galleryLayout);
        Button cancel_Btn = (Button) dialog.findViewById(R.id.cancel_button);
        cancel_Btn.setTypeface(type_bold);

        // Each option starts its action and then dismisses the dialog. If a permission is missing,
        // the action only requests it, and the flow continues from onRequestPermissionsResult.
        cameraLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                takePicture();
                dialog.dismiss();
            }
        });
        galleryLayout.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                openGallery();
                dialog.dismiss();
            }

        });
        cancel_Btn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
            }

        });



        dialog.show();

    }

    /**
     * Without storage permission, this only requests it. onRequestPermissionsResult calls back
     * here once it is granted, and the pick result then arrives under REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            marshMallowPermission.requestPermissionForExternalStorage();
        } else {

            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_CODE_GALLERY);
        }
    }

    /**
     * Both permissions are checked in a fixed order, camera and then storage, and each missing one
     * is requested on its own. The capture intent is built only when both are already granted.
     */
    private void takePicture() {
        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();
        } else {
            if (!marshMallowPermission.checkPermissionForExternalStorageCamera()) {
                marshMallowPermission.requestPermissionForExternalStorageCamera();
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    // FileProvider turns mFileTemp into a content URI that the camera app may
                    // write to. The authority string must match the provider declared for the app,
                    // or getUriForFile throws.
                    Uri mImageCaptureUri = FileProvider.getUriForFile(getActivity(), "com.weltator.sjprasanna.fileprovider", mFileTemp);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    // A device with no camera app throws ActivityNotFoundException here. That is
                    // only logged, and no result comes back.
                    startActivityForResult(intent,REQUEST_CODE_TAKE_PICTURE);
                } catch (ActivityNotFoundException e) {
                    if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "cannot take picture", e); }
                }
            }
        }
    }
    /**
     * Copies in chunks of up to 1024 bytes and writes only the bytes actually read. A 2500-byte
     * image takes reads of 1024, 1024 and 452 before read returns -1. Neither stream is closed
     * here; the caller closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * Asks the CropImage activity for a square crop scaled to 512 by 512, reading from and naming
     * mFileTemp's path. The result comes back under REQUEST_CODE_CROP_IMAGE.
     */
    private void performCrop() {
        Intent cropIntent = new Intent(getActivity(), CropImage.class);
        cropIntent.putExtra("image-path", mFileTemp.getPath());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX",512);
        cropIntent.putExtra("outputY",512);
        startActivityForResult(cropIntent, REQUEST_CODE_CROP_IMAGE);

    }

    /**
     * Uploads mFileTemp as a multipart image along with the user name and access token. It leaves
     * one ServerResult in result for onPostExecute to switch on, and the String it returns is the
     * server's message.
     */
    public class UploadPhotoInsertTask extends AsyncTask<String, Void, String> {
        String JsonResponse = "";
        protected ServerResult result;
        JSONObject jObject;
        Context mContext;
        String proPic;

        public UploadPhotoInsertTask(Context _context) {
            mContext = _context;
        }

        public ServerResult getResult() {
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... params) {

            // Without a connection, no request is made, and the null return reaches onPostExecute
            // with NO_NETWORK_CONNECTION.
            if (!Utils.isConnected(mContext)) {
                result = ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }

            // params[0] is the upload URL. params[1] carries the same path as mFileTemp, but the
            // request reads the field directly.
            HTTPPostNewRequest httpRequest = new HTTPPostNewRequest(params[0]);
            try {
                JsonResponse = httpRequest.ExecImagePOSTRequest(mFileTemp,userName,accessToken);
            } catch (SocketTimeoutException timeException) {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "UploadPhotoInsertTask : timeOutException"); }
                result = ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception localException) {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "UploadPhotoInsertTask localException: " + localException.getMessage()); }
                result = ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }

            // parserResponseHeader reads the status from the response, and the same JSON is parsed
            // again into jObject to get the new picture path.
            JsonParser parser = new JsonParser(JsonResponse);
            try {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "UploadPhotoInsertTask JsonResponse: " + JsonResponse); }
                parser.parserResponseHeader();
                jObject = new JSONObject(JsonResponse);
                // An error code of 1 means success, and only then is "profilePic" read. A missing
                // key throws JSONException, which turns the result into SERVER_CONNECTION_ERROR.
                if (parser.getErrorCode() == 1) {
                    result = ServerResult.SUCCESS;

                    proPic = jObject.getString("profilePic");
                } else {
                    if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "UploadPhotoInsertTask: Couldn't get any data from the url PHP Error");  }
                    result = ServerResult.PHP_ERROR;
                    return parser.getErrorMessage();
                }
            } catch (JSONException e) {
                if (Constants.SHOW_LOG) {  Log.e(Constants.TAG, "UploadPhotoInsertTask Couldn't get any data from the url Json Exception " + e.getMessage());  }
                result = ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }

            return parser.getErrorMessage();
        }

        /**
         * Each branch matches one value that doInBackground can set. The dialog branches dismiss
         * through the Dialog stored in the returned view's tag.
         */
        @Override
        protected void onPostExecute(String errorMsg) {
            progressLayout.setVisibility(View.GONE);
            switch (getResult()) {
                case SUCCESS:
                    Toast.makeText(getActivity(), "Profile picture Uploaded", Toast.LENGTH_LONG).show();
                    // The returned path is saved under "proPic", the key updateUI reads, so the
                    // next profile screen loads the new picture from the server. The drawer header
                    // in LandingScreen is updated straight away.
                    sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("proPic", proPic);
                    editor.commit();
                    LandingScreen objLandingScreen = (LandingScreen) getActivity();
                    objLandingScreen.updateNavigationProfileLayout(fullName,proPic);

                    break;
                case NO_NETWORK_CONNECTION:
                    Utils.warningAlertDialog(mContext,Constants.NO_NETWORK_CONNECTION).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                    break;
                case SERVER_CONNECTION_ERROR:
                    Utils.warningAlertDialog(mContext,Constants.SERVER_CONNECTION_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                    break;
                case PHP_ERROR:
                    // An expired or rejected token is compared ignoring case. It logs the user out
                    // and still shows the server's message in a dialog.
                    if(errorMsg.equalsIgnoreCase("Access Token invalid")){
                        Utils.logout(getActivity());
                    }
                    Utils.warningAlertDialog(mContext, errorMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           ((Dialog)v.getTag()).dismiss();
                        }
                    });
                    break;
                case TIME_OUT_ERROR:
                    Utils.warningAlertDialog(mContext,Constants.TIME_OUT_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Sends the current and new passwords for the stored user. The result is reported the same way
     * as in UploadPhotoInsertTask, but on success the server's message is shown as a toast.
     */
    public class ChangePwdAsynctask extends AsyncTask<String, Void, String> {
        String JsonResponse = null;
        boolean flag = false;
        protected Constants.ServerResult result;

        Context mContext;

        ChangePwdAsynctask(Context _context) {
            mContext = _context;
        }

        public Constants.ServerResult getResult() {
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress overlay shown here is hidden again at the start of onPostExecute,
            // whatever the result.
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... urls) {
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }

            // Both passwords are hashed with Utils.md5 before they go into the request map, so the
            // request carries the hashes rather than the typed text.
            String md5curr= Utils.md5(urls[1]);
            String md5new = Utils.md5(urls[2]);
            HashMap<String, String> nameValuePairs = new HashMap<String, String>();
            nameValuePairs.put("userName", userName);
            nameValuePairs.put("accessToken", accessToken);
            nameValuePairs.put("currentPassword", md5curr);
            nameValuePairs.put("newPassword", md5new);

            HTTPPostNewRequest postRequest = new HTTPPostNewRequest(urls[0], nameValuePairs);

            // Only the key names are logged, never the token or password hashes.
            if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: " + nameValuePairs.keySet()); }

            try {
                JsonResponse = postRequest.ExecPOSTRequest();

            } catch (SocketTimeoutException timeException) {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "ChangePwdAsynctask : timeOutException"); }
                result = Constants.ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception localException) {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "ChangePwdAsynctask localException: " + localException.getMessage()); }
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }


            JsonParser parser = new JsonParser(JsonResponse);
            try {
                if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "ChangePwdAsynctask JsonResponse: " + JsonResponse); }
                parser.parserResponseHeader();

                // For both success and failure the server's message is returned. It becomes the
                // toast text on success and the dialog text on error.
                if (parser.getErrorCode() == 1) {
                    result = Constants.ServerResult.SUCCESS;
                    return parser.getErrorMessage();
                } else {
                    if (Constants.SHOW_LOG) { Log.e(Constants.TAG, "ChangePwdAsynctask: Failed");  }
                    result = Constants.ServerResult.PHP_ERROR;
                    return parser.getErrorMessage();
                }
            } catch (JSONException localJSONException) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask Couldn't get any data from the url JSON EXCEPTION: " + localJSONException.getMessage());
                }
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
        }


        @Override
        protected void onPostExecute(final String errorMsg) {
            progressLayout.setVisibility(View.GONE);
            switch (getResult()) {
                case SUCCESS:
                    // On success the three fields are cleared, so a second tap fails validation
                    // and does not resend the same change.
                    oldPwdEditText.setText("");
                    newPwdEditText.setText("");
                    confirmPwdEditText.setText("");
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    // Hides the keyboard using whichever view currently has focus in the activity.
                    mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
                    break;
                case NO_NETWORK_CONNECTION:
                    Utils.warningAlertDialog(mContext,Constants.NO_NETWORK_CONNECTION).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                    break;
                case SERVER_CONNECTION_ERROR:
                    Utils.warningAlertDialog(mContext,Constants.SERVER_CONNECTION_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                    break;
                case PHP_ERROR:
                    // Same handling as the upload task: a rejected token logs the user out, and
                    // the message is still shown in a dialog.
                    if(errorMsg.equalsIgnoreCase("Access Token invalid")){
                        Utils.logout(getActivity());
                    }
                    Utils.warningAlertDialog(mContext, errorMsg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });
                    break;
                case TIME_OUT_ERROR:
                    Utils.warningAlertDialog(mContext,Constants.TIME_OUT_ERROR).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Dialog)v.getTag()).dismiss();
                        }
                    });

                    break;
            }


        }
    }
}
