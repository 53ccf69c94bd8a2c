/*
 * Builds a feedback screen whose taps hand off to other apps: rating in the store, sharing a
 * download link, and opening the privacy policy, terms and website pages. onCreateView inflates
 * the layout, sends a Google Analytics screen view, applies the Lato fonts, fills the version and
 * maintainer text from Constants, and attaches the click handlers. Rating, sharing, privacy and
 * terms each get the same handler on an icon and on a card, so either can be tapped. onResume
 * reads static flags on the hosting LandingScreen to restore that activity's toolbar and drawer
 * after a return from a notification or from login, clearing each flag once it is handled.
 */
package com.weltator.sjprasanna.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.LandingScreen;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.utils.Constants;

public class Feedback extends Fragment{

    TextView privacyHeadingTV, termsHeadingTV, maintainTV, shareHeadingTV, privacyPolicyTV, shareTV, rateHeadingTV, websiteButton,
            rateTV, termsConditionsTV, versionTV;
    ImageView share, rate, privacyPolicyImg, termsAndConditionsImg;
    String accessToken, userName;
    SharedPreferences sharedpreferences;
    Typeface type_bold, type;

    CardView rateCardView, shareCardView, privacyPolicyCardView, termsAndConditionsCardView;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public Feedback() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.feedback, container,false);

        // A new tracker is made each time the view is created, so every rebuild of the view sends
        // one more screen-view hit.
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST+" Dashboard");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        if(Constants.SHOW_LOG)
            Log.e(Constants.TAG, "com.weltator.sjprasanna.fragments - Feedback");

        // Typeface.createFromAsset throws if the asset cannot be loaded, so these paths must match
        // files in the app's assets folder.
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        type=Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");

        // findViewById returns null when the layout lacks an id, and the setTypeface and
        // setOnClickListener calls below would then throw, so every id used here must exist in
        // R.layout.feedback.
        rateCardView = (CardView) rootView.findViewById(R.id.rateCardView);
        shareCardView = (CardView) rootView.findViewById(R.id.shareCardView);
        privacyPolicyCardView = (CardView) rootView.findViewById(R.id.privacyPolicyCardView);
        termsAndConditionsCardView = (CardView) rootView.findViewById(R.id.termsAndConditionsCardView);

        rate = (ImageView)rootView.findViewById(R.id.rateImg);
        share = (ImageView)rootView.findViewById(R.id.shareImg);
        rateTV = (TextView) rootView.findViewById(R.id.rateTV);
        rateTV.setTypeface(type_bold);

        shareTV = (TextView) rootView.findViewById(R.id.shareTV);
        shareTV.setTypeface(type_bold);

        termsConditionsTV = (TextView)rootView.findViewById(R.id.termsConditionsTV);
        termsConditionsTV.setTypeface(type_bold);

        privacyPolicyImg = (ImageView)rootView.findViewById(R.id.privacyPolicyImg);
        termsAndConditionsImg = (ImageView)rootView.findViewById(R.id.termsAndConditionsImg);
        privacyPolicyTV = (TextView) rootView.findViewById(R.id.privacyPolicyTV);
        privacyPolicyTV.setTypeface(type_bold);
        versionTV = (TextView) rootView.findViewById(R.id.versionTV);
        versionTV.setTypeface(type);
        maintainTV = (TextView) rootView.findViewById(R.id.maintainTV);
        maintainTV.setTypeface(type);
        websiteButton = (TextView)rootView.findViewById(R.id.websitelink);
        websiteButton.setTypeface(type_bold);

        rateHeadingTV = (TextView)rootView.findViewById(R.id.rateHeadingTV);
        rateHeadingTV.setTypeface(type_bold);
        shareHeadingTV = (TextView)rootView.findViewById(R.id.shareHeadingTV);
        shareHeadingTV.setTypeface(type_bold);
        privacyHeadingTV = (TextView)rootView.findViewById(R.id.privacyHeadingTV);
        privacyHeadingTV.setTypeface(type_bold);
        termsHeadingTV = (TextView)rootView.findViewById(R.id.termsHeadingTV);
        termsHeadingTV.setTypeface(type_bold);

        // These reads fall back to defaults when nothing is stored; for example, before any login
        // the username reads as "GUEST".
        sharedpreferences = getActivity().getSharedPreferences("RaviKumarPrefs", Context.MODE_PRIVATE);
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");
        type=Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        // Html.fromHtml renders any markup in these constants as styled text instead of showing
        // the tags literally.
        versionTV.setText(Html.fromHtml(Constants.APP_VERSION));
        websiteButton.setText(Html.fromHtml(Constants.COMPANY_URL));
        maintainTV.setText(Html.fromHtml(Constants.COMPANY_NAME));
        // The market URI is built from this app's own package name, so it opens this app's store
        // page. When no installed app handles it, startActivity throws ActivityNotFoundException,
        // which is caught here to show a toast instead of crashing.
        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The card repeats the icon's handler so that a tap anywhere on the card behaves the same;
        // a change to one handler has to be made in the other as well.
        rateCardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "Couldn't launch the market", Toast.LENGTH_LONG).show();
                }
            }
        });

        // ACTION_SEND with type text/plain carries a subject and a store web link built from the
        // package name. createChooser makes the system show the app picker on every share, instead
        // of reusing a default app.
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Use this link to Download Ravi Kumar App");
                share.putExtra(android.content.Intent.EXTRA_TEXT,
                        "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(share, "Share App URL"));
            }
        });

        shareCardView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Use this link to Download Ravi Kumars App");
                share.putExtra(android.content.Intent.EXTRA_TEXT,
                        "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(share, "Share App URL"));
            }
        });

        // ACTION_VIEW on an http URL is handled by a browser or another app registered for that
        // link.
        privacyPolicyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PRIVACY_POLICY_URL)));
            }
        });

        privacyPolicyCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PRIVACY_POLICY_URL)));
            }
        });

        // COMPANY_URL is both shown as the label at the setText above and parsed here as the link,
        // so it must stay a valid URI.
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.COMPANY_URL)));
            }
        });

        termsAndConditionsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TERMS_AND_CONDITIONS_URL)));
            }
        });

        // Same target as the terms icon, so both open TERMS_AND_CONDITIONS_URL.
        termsAndConditionsCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.TERMS_AND_CONDITIONS_URL)));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flags are static fields on LandingScreen, and resetting each one makes the setup run
        // only on the first resume after that return. Only the notification path also resets the
        // burger icon and unlocks the drawer. The casts require the host activity to be a
        // LandingScreen.
        if(LandingScreen.IS_BACK_FROM_NOTIFICATION) {
            ((LandingScreen)getActivity()).toolbarIconsVisibility(true, false);
            ((LandingScreen)getActivity()).setDRAWER_POSITION(R.id.nav_feedback);
            ((LandingScreen)getActivity()).changeToolBarTitle("Feedback");
            LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
            ((LandingScreen) getActivity()).changeBurgerMenu(1.0f, 0.0f);
            ((LandingScreen)getActivity()).unlockDrawer();
        }
        // The return from login restores the title, the drawer selection and the toolbar icons,
        // but leaves the burger icon and the drawer lock alone.
        if (LandingScreen.IS_BACK_FROM_LOGIN_FRAG){
            ((LandingScreen)getActivity()).toolbarIconsVisibility(true, false);
            ((LandingScreen)getActivity()).setDRAWER_POSITION(R.id.nav_feedback);
            ((LandingScreen)getActivity()).changeToolBarTitle("Feedback");
            LandingScreen.IS_BACK_FROM_LOGIN_FRAG = false;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
    }
}
