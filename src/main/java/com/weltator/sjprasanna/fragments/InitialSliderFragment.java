/*
 * Builds one slide whose layout resource id is chosen at creation. newInstance stores the id in
 * the argument bundle, onCreate reads it back, and onCreateView inflates that layout unchanged.
 * Keeping the id in the arguments lets a fragment the framework recreates inflate the same layout.
 */
package com.weltator.sjprasanna.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class InitialSliderFragment extends Fragment {

    Typeface type, type_bold;
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";
    /**
     * Stays 0 unless the arguments carry ARG_LAYOUT_RES_ID, so newInstance is the way to set it.
     */
    private int layoutResId;
    TextView sliderTitleTV, descriptionTV;


    public static InitialSliderFragment newInstance(int layoutResId) {
        InitialSliderFragment sampleSlide = new InitialSliderFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both checks are needed: getArguments() is null when no bundle was set, and the key can
        // be missing from a bundle that exists.
        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);

        return view;
    }
}
