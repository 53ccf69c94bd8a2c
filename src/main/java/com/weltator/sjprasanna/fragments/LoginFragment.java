/*
 * Shows a login prompt inside the landing screen. Its button calls Activity_Start.loginNoClear
 * with the displayPos taken from the arguments. Each resume sets
 * LandingScreen.IS_BACK_FROM_LOGIN_FRAG, which Instructions.onResume reads and clears to restore
 * its toolbar and drawer.
 */
package com.weltator.sjprasanna.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltator.sjprasanna.LandingScreen;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;

public class LoginFragment extends Fragment {


    int displayPos;
    TextView logintextview;
    Button loginButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.login_fragment, container, false);
        // The fragment needs an arguments bundle, since getArguments() is dereferenced here; a
        // bundle without "displayPos" gives 0.
        displayPos = getArguments().getInt("displayPos");
        if (Constants.SHOW_LOG) {
            Log.e(Constants.TAG, "com.weltator.sjprasanna.fragments - LoginFragment:" + displayPos);
        }
        logintextview = (TextView) v.findViewById(R.id.logintextview);
        loginButton = (Button) v.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes displayPos unchanged to the login starter.
                Activity_Start.loginNoClear(getActivity(), displayPos);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not only after a login, so the next Instructions.onResume sees it.
        LandingScreen.IS_BACK_FROM_LOGIN_FRAG = true;
    }
}
