/*
 * Hosts the about section: a horizontal tab strip built from Constants.ABOUT_SJP_TABS above a
 * frame whose child fragment is swapped when a tab is tapped. onCreateView builds one SortByDialog
 * entry per tab name, with only the first one selected. It then wires the adapter's click callback
 * to mark the tapped tab and replace the content, and loads the about fragment as the first
 * content. onResume restores the toolbar title, drawer selection and icons in LandingScreen when
 * its static flags show a return from a notification or login screen, and it clears those flags.
 */
package com.weltator.sjprasanna.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.weltator.sjprasanna.adapters.BuildSurveyTopAdapterNew;
import com.weltator.sjprasanna.bean.SortByDialog;
import com.weltator.sjprasanna.utils.Constants;

import java.util.ArrayList;

public class AboutSJPTabHost extends android.support.v4.app.Fragment
{

	RelativeLayout progressLayout;
	TextView progressTV;
	RecyclerView topList;
	Typeface type, type_bold;
	LinearLayoutManager mLayoutManager;
	BuildSurveyTopAdapterNew recyclerAdapter;
	String accessToken, userName;
	int pastVisiblesItems, visibleItemCount, gcmType, totalItemCount;
	private boolean loading = false;
	SharedPreferences sharedpreferences;
	String currentTime = "", communityId;
	int pageNo = 1;
	String titleGcm = "", description = "", imageUrl = "", targetId = "";
	/**
	 * One entry per tab name, used as the backing list of the tab adapter.
	 */
	ArrayList<SortByDialog> pageIndex = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.aboutsjp, container, false);

		Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);

		// Set screen name.
		mTracker.setScreenName(Constants.ANALYTICS_TEST + " Dashboard");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		if (Constants.SHOW_LOG)
		{
			Log.e(Constants.TAG, "com.civic.civicnews.Fragments - StateNews");
		}

		type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
		type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");

		topList = view.findViewById(R.id.topList);

		progressLayout = view.findViewById(R.id.progressLayout);
		progressTV = view.findViewById(R.id.progressTV);
		progressTV.setTypeface(type);

		currentTime = "";
		sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);

		accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
		userName = sharedpreferences.getString("username", "GUEST");

		// The list is a field that outlives the view, so it is cleared first; without this, a
		// recreated view would show each tab twice.
		pageIndex.clear();

		for (int index = 0; index < Constants.ABOUT_SJP_TABS.length; index++)
		{
			SortByDialog settingObj = new SortByDialog();
			settingObj.setName(Constants.ABOUT_SJP_TABS[index]);
			// Only index 0 starts selected, which matches the about fragment loaded at the end of
			// this method.
			settingObj.setIsClicked(index == 0);
			pageIndex.add(settingObj);
		}

		// Horizontal and not reversed, so the tabs run left to right in array order.
		mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
		recyclerAdapter = new BuildSurveyTopAdapterNew(getActivity(), pageIndex);
		topList.setLayoutManager(mLayoutManager);
		topList.setAdapter(recyclerAdapter);

		recyclerAdapter.setOnTabItemClickListener(new BuildSurveyTopAdapterNew.OnDataSubmitListener()
		{
			@Override
			public void onDataSubmitted(String id, int position, int size)
			{
				// The tapped position goes to changeTopSelector, and notifyDataSetChanged rebinds
				// every row so the shown selection follows it.
				recyclerAdapter.changeTopSelector(position);
				recyclerAdapter.notifyDataSetChanged();
				// Positions 0, 1 and 2 map to about, videos and gallery; any other position
				// changes only the tab highlight.
				switch (position)
				{
					case 0:
						//About
						Bundle bundle0 = new Bundle();
						// A new about fragment is created on each tap, so its data is fetched
						// again every time.
						Fragment fragment0 = new AboutSJPTabFragment();
						fragment0.setArguments(bundle0);
						replaceFragment(fragment0);
						break;
					case 1:
						//Videos
						Fragment fragment = new YoutubeChannelVideoList();
						replaceFragment(fragment);
						break;
					case 2:
						//Gallery
						Fragment fragment1 = new GalleryTabFragment();
						replaceFragment(fragment1);
						break;
				}
			}
		});

		// Loads the initial content so the frame is filled before any tab is tapped.
		Bundle bundle0 = new Bundle();
		Fragment fragment0 = new AboutSJPTabFragment();
		fragment0.setArguments(bundle0);
		replaceFragment(fragment0);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The flags are static and reset here after use, so each restore runs once per return;
		// only the notification path also resets the burger menu and unlocks the drawer.
		if (LandingScreen.IS_BACK_FROM_NOTIFICATION)
		{
			((LandingScreen) getActivity()).toolbarIconsVisibility(true, false);
			((LandingScreen) getActivity()).setDRAWER_POSITION(R.id.nav_aboutsjp);
			((LandingScreen) getActivity()).changeToolBarTitle("About SJP");
			LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
			((LandingScreen) getActivity()).changeBurgerMenu(1f, 0f);
			((LandingScreen) getActivity()).unlockDrawer();
		}
		if (LandingScreen.IS_BACK_FROM_LOGIN_FRAG)
		{
			((LandingScreen) getActivity()).toolbarIconsVisibility(true, false);
			((LandingScreen) getActivity()).setDRAWER_POSITION(R.id.nav_aboutsjp);
			((LandingScreen) getActivity()).changeToolBarTitle("About SJP");
			LandingScreen.IS_BACK_FROM_LOGIN_FRAG = false;
		}
	}


	@Override
	public void onPause()
	{
		super.onPause();
	}


	public void replaceFragment(Fragment fragment)
	{
		// The activity's fragment manager resolves the container id among the activity's views;
		// the transaction is not added to the back stack.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		// replace removes any fragment already in the container, and commit schedules the change
		// rather than running it before this method returns.
		fragmentManager.beginTransaction().replace(R.id.container_frame_about, fragment).commit();

	}
}
