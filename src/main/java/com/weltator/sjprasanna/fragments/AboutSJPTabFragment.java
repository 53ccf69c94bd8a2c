/*
 * Shows a biography screen by reading stored credentials, posting them from a background task, and
 * rendering the reply as HTML in two text views. The task's doInBackground runs on a worker
 * thread. It sets a result status and fills the about text and the achievement and award lists,
 * which are fields of the fragment. onPostExecute then reads that status on the UI thread and
 * either builds the display text or shows a warning dialog. The task must start after the views
 * are bound, because both its pre and post steps use them.
 */
package com.weltator.sjprasanna.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class AboutSJPTabFragment extends Fragment
{
	RelativeLayout progressLayout;
	TextView progressTV;
	GetAboutSJPAsynctask getAboutSJPAsynctask;
	Typeface type, type_bold;
	TextView sjpAboutTV, sjpAwardsTV;
	/**
	 * Replaced by the parsed about text on success, then extended with the achievements block
	 * before display; it starts empty so concatenation never meets null.
	 */
	String about = "";
	/**
	 * Written on the worker thread in doInBackground and read in onPostExecute only after the task
	 * has finished.
	 */
	ArrayList<String> achievements = new ArrayList<>();
	ArrayList<String> awards = new ArrayList<>();
	SharedPreferences sharedpreferences;
	/**
	 * Sent as the only request parameters; filled from preferences, with guest defaults when the
	 * keys are absent.
	 */
	String accessToken, userName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.aboutsjp_fragment, container, false);

		// A new tracker is created on every view creation, so one screen view is sent each time
		// this view is built.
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

		progressLayout = view.findViewById(R.id.progressLayout);
		progressTV = view.findViewById(R.id.progressTV);
		progressTV.setTypeface(type);

		sjpAboutTV = view.findViewById(R.id.sjpAboutTV);
		sjpAboutTV.setTypeface(type);


		sjpAwardsTV = view.findViewById(R.id.sjpAwardsTV);
		sjpAwardsTV.setTypeface(type);

		// Credentials come from the app-private preferences file, so the request always carries
		// some user name and token, stored or default.
		sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);

		accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
		userName = sharedpreferences.getString("username", "GUEST");


		 // The activity is the context and true turns on the progress overlay; the task is started
		 // only after every view it touches in onPreExecute and onPostExecute has been found.
		 getAboutSJPAsynctask = new GetAboutSJPAsynctask(getActivity(), true);
		 getAboutSJPAsynctask.execute(URLS.GET_ABOUTME_URL);


		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	// Loads the about text, achievements and awards from the server
	public class GetAboutSJPAsynctask extends AsyncTask<String, Void, String>
	{
		/**
		 * Set on every return path of doInBackground and read through getResult in onPostExecute
		 * to choose which branch to show.
		 */
		protected Constants.ServerResult result;
		Context mContext;
		boolean showProgress;
		String JsonResponse = null;
		boolean flag = false;

		GetAboutSJPAsynctask(Context context, boolean showProgress)
		{
			mContext = context;
			this.showProgress = showProgress;
		}

		public Constants.ServerResult getResult()
		{
			return result;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// onPreExecute runs on the UI thread before the background work, so the overlay is
			// visible while the request is in flight.
			if (showProgress)
			{
				progressLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params)
		{
			/*
		 	 * Check network connectivity
		 	 */
			if (!Utils.isConnected(mContext))
			{
				// Returning before building the request lets onPostExecute show the network
				// warning without any connection attempt.
				result = Constants.ServerResult.NO_NETWORK_CONNECTION;
				return null;
			}

			/*
			 * Request parameters
			 */
			HashMap<String, String> mainObj = new HashMap<>();


			mainObj.put("userName", userName);
			mainObj.put("accessToken", accessToken);


			// params[0] is the URL passed to execute; any further arguments are ignored.
			HTTPPostNewRequest httpPostNewRequest = new HTTPPostNewRequest(params[0], mainObj);

			if (Constants.SHOW_LOG)
			{
				// Only the parameter keys are logged, not the user name or token values.
				Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: " + mainObj.keySet());
			}

			try
			{
				JsonResponse = httpPostNewRequest.ExecPOSTRequest();
			}
			catch (SocketTimeoutException timeOutException)
			{
				if (Constants.SHOW_LOG)
				{
					Log.e(Constants.TAG, "ChangePwdAsynctask : timeOutException");
				}
				// The timeout is caught before the general handler so it gets its own status and
				// message; any other failure maps to a connection error.
				result = Constants.ServerResult.TIME_OUT_ERROR;
				return null;
			}
			catch (Exception localException)
			{
				if (Constants.SHOW_LOG)
				{
					Log.e(Constants.TAG, "ChangePwdAsynctask localException: " + localException.getMessage());
				}
				result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
				return null;
			}
			// The lists are emptied only after a reply has arrived, so a repeat run does not keep
			// entries from an earlier one.
			achievements.clear();
			awards.clear();
			JsonParser ObjJparser = new JsonParser(JsonResponse);
			try
			{
				if (Constants.SHOW_LOG)
					Log.e(Constants.TAG, "ChangePwdAsynctask JsonResponse: " + JsonResponse);

				// The header must be parsed before getErrorCode and getErrorMessage are read.
				ObjJparser.parserResponseHeader();

				// Only error code 1 counts as success; any other code is treated as a server-side
				// error, and its message is returned for display.
				if (ObjJparser.getErrorCode() == 1)
				{
					result = Constants.ServerResult.SUCCESS;
					about = ObjJparser.parseAboutSjp();
					achievements.addAll(ObjJparser.parseAchievements());
					awards.addAll(ObjJparser.parseAwards());
					return ObjJparser.getErrorMessage();
				}
				else
				{
					if (Constants.SHOW_LOG)
					{
						Log.e(Constants.TAG, "ChangePwdAsynctask: Failed");
					}
					// The server's message is returned so onPostExecute can show it and check it
					// for an invalid token.
					result = Constants.ServerResult.PHP_ERROR;
					return ObjJparser.getErrorMessage();
				}
			}
			catch (JSONException e)
			{
				if (Constants.SHOW_LOG)
				{
					Log.e(Constants.TAG, "ChangePwdAsynctask Couldn't get any data from the url JSON EXCEPTION: " + e.getMessage());
				}
				// A reply that cannot be parsed is reported the same way as a failed connection.
				result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result_msg)
		{
			if (showProgress)
			{
				// The overlay is hidden before the branch is chosen, so it also disappears on
				// errors.
				progressLayout.setVisibility(View.GONE);
			}
			switch (getResult())
			{
				case SUCCESS:
					// Append numbered achievements to the about text; awards go to their own view
					about+="<br/><br/>ACHIEVEMENTS<br/><br/>";
					for (int i = 0; i < achievements.size(); i++)
					{
						// For achievements ["A","B"], the heading is followed by "1. A<br/><br/>2.
						// B<br/><br/>"; numbering starts at 1.
						about+=(i+1)+". "+achievements.get(i)+"<br/><br/>";
					}
					// Awards use the same numbering after one leading break; one award "X" gives
					// "<br/>1. X<br/><br/>".
					String awardsText="<br/>";
					for (int i = 0; i < awards.size(); i++)
					{
						awardsText+=(i+1)+". "+awards.get(i)+"<br/><br/>";
					}
					// Html.fromHtml turns the br tags into line breaks, and it also reads any
					// markup in the server strings.
					sjpAboutTV.setText(Html.fromHtml(about));
					sjpAwardsTV.setText(Html.fromHtml(awardsText));
					break;
				case NO_NETWORK_CONNECTION:
					// The dialog's button carries its dialog in its view tag, and the listener
					// reads the dialog from there to dismiss it.
					Utils.warningAlertDialog(mContext, Constants.NO_NETWORK_CONNECTION).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							((Dialog) v.getTag()).dismiss();

						}
					});
					break;
				case SERVER_CONNECTION_ERROR:
					Utils.warningAlertDialog(mContext, Constants.SERVER_CONNECTION_ERROR).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							((Dialog) v.getTag()).dismiss();

						}
					});
					break;
				case PHP_ERROR:
					// When the message equals "Access Token invalid", ignoring case, the user is
					// logged out before the same message is shown.
					if (result_msg.equalsIgnoreCase("Access Token invalid"))
					{
						Utils.logout(getActivity());
					}
					Utils.warningAlertDialog(mContext, result_msg).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							((Dialog) v.getTag()).dismiss();

						}
					});
					break;
				case TIME_OUT_ERROR:
					Utils.warningAlertDialog(mContext, Constants.TIME_OUT_ERROR).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							((Dialog) v.getTag()).dismiss();
						}
					});
					break;
				// Any other status shows nothing beyond hiding the overlay.
				default:
					break;
			}
		}
	}
}
