/*
 * Shows a paged, sortable list of videos for one instrument category, fetched from a server by
 * POST, and lets the user add a video to the orders table. onCreateView reads the category
 * argument and the saved login values, builds the sort and language dialogs (plus a scale filter
 * dialog for the SAX category), wires the RecyclerView and starts the first page fetch. Scrolling
 * to the end raises pageNo and fetches the next page, while picking a dialog entry resets pageNo
 * to 1 and fetches again with the new sort, filter or language value. GetVideosAsynctask reads
 * these shared fields in the background, refills videoArr, and in onPostExecute hands the page to
 * the adapter and refreshes the dialogs' check marks. onPause cancels an unfinished fetch and
 * onResume asks for it again.
 */
package com.weltator.sjprasanna.fragments;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.LandingScreen;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.adapters.DialogAdapter;
import com.weltator.sjprasanna.adapters.VideoListAdapter;
import com.weltator.sjprasanna.bean.SortByDialog;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.HTTPPostNewRequest;
import com.weltator.sjprasanna.utils.JsonParser;
import com.weltator.sjprasanna.utils.OrdersDBProvider;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class VideoList extends Fragment {

    /**
     * Gate for scroll-triggered fetches. It is set whenever a fetch starts and is cleared only
     * when a full page arrives or a later page fails, so a short page leaves it set and stops
     * further paging.
     */
    private boolean loading = false;
    LinearLayoutManager mLayoutManagerVideos;
    VideoListAdapter recyclerAdapterVideos;
    RecyclerView videoList;
    String instrumentType = "";
    TextView noItemsTV;
    /**
     * Scroll metrics, read again from the layout manager on every downward scroll.
     */
    int totalItemCount, pastVisiblesItems, visibleItemCount;
    SharedPreferences sharedpreferences;
    String accessToken, userName;
    boolean loggedInFlag;
    /**
     * Holds only the most recent page, not the whole list: the background task clears it before
     * parsing each response. The adapter is built on this same list object and is later given it
     * again with pageNo.
     */
    ArrayList<VideoBean> videoArr = new ArrayList<VideoBean>();
    RelativeLayout progressLayout;

    TextView videoSortTV, videoFilterTV, progressTV,languageFilterTV;
    String currentTime = "";
    /**
     * One-based page number sent to the server. The scroll listener raises it, each dialog choice
     * resets it to 1, and a failed later page lowers it again.
     */
    int pageNo = 1;

    Dialog dialogSort;
    ListView sortByItemsList;
    ArrayList<SortByDialog> arrSortDialogItems = new ArrayList<SortByDialog>();
    DialogAdapter dialogSortAdapter;

    Dialog dialogLanguage;
    ListView languageByItemsList;
    ArrayList<SortByDialog> arrLanguageDialogItems = new ArrayList<SortByDialog>();
    DialogAdapter dialogLanguageAdapter;

    Dialog dialogFilter;
    ListView filterByItemsList;
    ArrayList<SortByDialog> arrFilterDialogItems = new ArrayList<SortByDialog>();
    DialogAdapter dialogFilterAdapter;

    /**
     * Index of the last chosen entry in each dialog, used to rebuild the check marks after each
     * successful load.
     */
    int dialogSortPos = 0;
    int dialogFilterPos = 0;
    int dialogLanguagePos = 0;

    /**
     * Sent as sortFilter, scaleFilter and language. sort starts as "latest" to match the first
     * sort entry, which is checked at setup, while filter and language stay empty until the user
     * picks one.
     */
    String sort = "latest";
    String filter = "";
    String language = "";

    /**
     * One Boolean per dialog entry, rebuilt by the changeXItems methods after each successful load
     * and applied only when a dialog is opened by a click; empty before the first load.
     */
    ArrayList<Boolean> selectionSortArr = new ArrayList<Boolean>();
    ArrayList<Boolean> selectionFilterArr = new ArrayList<Boolean>();
    ArrayList<Boolean> selectionlanguageArr = new ArrayList<Boolean>();

    Typeface type, type_bold;

    /**
     * The current fetch, kept so it can be cancelled before a new one starts and run again after a
     * pause.
     */
    GetVideosAsynctask getVideosAsynctask;
    /**
     * True only until the first successful response; while it is set, the background task replaces
     * the language entries with the ones the server sends.
     */
    Boolean isFirstTimeLanguage = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.build_survey_view_pager, container, false);

        // The caller must supply this argument; with no value, the equalsIgnoreCase call below
        // would throw.
        instrumentType = getArguments().getString("instrumentType");
        // A screen-view hit is sent each time the view is created, not on each resume.
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST + " Video List");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        if (Constants.SHOW_LOG) {
            Log.e(Constants.TAG, "com.weltator.sjprasanna.fragments - VideoList");
        }
        // type_bold is used by the dialog headers, so the fonts must load before the setUp dialog
        // methods run.
        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        videoList = (RecyclerView) view.findViewById(R.id.recyclerViewVideos);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);

        languageFilterTV = (TextView) view.findViewById(R.id.languageFilterTV);
        languageFilterTV.setTypeface(type);
        videoSortTV = (TextView) view.findViewById(R.id.videoSortTV);
        videoSortTV.setTypeface(type);
        videoFilterTV = (TextView) view.findViewById(R.id.videoFilterTV);
        videoFilterTV.setTypeface(type);
        progressTV = (TextView) view.findViewById(R.id.progressTV);
        progressTV.setTypeface(type);
        noItemsTV = (TextView) view.findViewById(R.id.noItemsTV);
        noItemsTV.setTypeface(type);

        // When no login has been stored, the guest defaults are sent with each request instead.
        sharedpreferences = getActivity().getSharedPreferences(
                "SJPrasannaPrefs", Context.MODE_PRIVATE);
        accessToken = sharedpreferences.getString("accessToken",
                "GUEST9087654312");
        userName = sharedpreferences.getString("username", "GUEST");
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);

        // Only the SAX category shows the scale filter button and builds its dialog. For other
        // categories dialogFilter stays null; its click listener is still attached below, but the
        // view is GONE and cannot be tapped.
        if (instrumentType.equalsIgnoreCase(Constants.SAX)) {
            videoFilterTV.setVisibility(View.VISIBLE);
            setUpSortDialog();
            setUpLanguageDialog();
            setUpFilterDialog();
        } else {
            videoFilterTV.setVisibility(View.GONE);
            setUpSortDialog();
            setUpLanguageDialog();
        }

        // The scroll listener reads its child count and first visible position, so this must be
        // the manager attached to the list.
        mLayoutManagerVideos = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerAdapterVideos = new VideoListAdapter(getActivity(), videoArr, loggedInFlag);

        videoList.setLayoutManager(mLayoutManagerVideos);
        videoList.setAdapter(recyclerAdapterVideos);
        // Set before the first fetch so that its response also supplies the language list.
        isFirstTimeLanguage = true;
        // The first page is loaded with the full-screen progress layout shown.
        callAsynctask(true);

        videoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward and sideways scrolls never trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManagerVideos.getChildCount();
                    totalItemCount = mLayoutManagerVideos.getItemCount();
                    pastVisiblesItems = mLayoutManagerVideos.findFirstVisibleItemPosition();

                    // Example: with 10 items loaded, the first visible item at position 4 and 6
                    // children on screen, 4 + 6 = 10 ≥ 10, so the next page is requested.
                    if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = true;
                        // pageNo is raised before the task starts because doInBackground reads the
                        // field when it builds the request.
                        pageNo++;
                        callAsynctask(false);
                    }
                }
            }
        });

        recyclerAdapterVideos.setOnBuyItemClickListener(new VideoListAdapter.OnDataSubmitListener() {
            @Override
            public void onDataSubmitted(int position, VideoBean videoBean) {
                // Builds an order row from the tapped video, tagged with this fragment's category
                // and always marked as not free.
                ContentValues values = new ContentValues();
                values.put("videoId", videoBean.getVideoId());
                values.put("videoLink", videoBean.getVideoLink());
                values.put("amountRupee", videoBean.getPrice());
                values.put("title", videoBean.getTitle());
                values.put("category", instrumentType);
                values.put("thumbnailImageS", videoBean.getThumbnailImageSmall());
                values.put("amountDollars", videoBean.getUsdPrice());
                values.put("isFree", "N");

                // The insert returns a URI ending in the new row id, which parseId reads for the
                // log; the cart count in the activity is then refreshed.
                Uri uri = getActivity().getContentResolver().insert(OrdersDBProvider.CONTENT_URI_ORDERS, values);
                long id = ContentUris.parseId(uri);
                Log.e(Constants.TAG, "ID: " + id);
                ((LandingScreen) getActivity()).updateCartItemCount();
            }
        });

        // Each button opens its dialog with isFromClick set, which applies the saved selection
        // before showing it.
        languageFilterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initialiseDialogLanguage(arrLanguageDialogItems, true);
            }
        });

        videoSortTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initialiseDialogSort(arrSortDialogItems, true);
            }
        });

        videoFilterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initialiseDialogFilter(arrFilterDialogItems, true);
            }
        });
        // Clearing the flag here means the first onResume after the view is created skips the cart
        // refresh block.
        LandingScreen.IS_BACK_FROM_CART = false;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login state is read again on every resume because it may have changed on another
        // screen, and the adapter is told the new value.
        loggedInFlag = sharedpreferences.getBoolean("loggedIn", false);
        recyclerAdapterVideos.updateLoggedInFlag(loggedInFlag);

        // After returning from a notification, this restores the toolbar icons, drawer selection
        // and title for this category, then resets the burger icon and unlocks the drawer. The
        // flag is cleared so this runs once; a category outside the three leaves the title as it
        // was.
        if (LandingScreen.IS_BACK_FROM_NOTIFICATION) {
            LandingScreen landingScreen = ((LandingScreen) getActivity());
            landingScreen.toolbarIconsVisibility(true, false);

            if (instrumentType.equals(Constants.SAX)) {
                landingScreen.setDRAWER_POSITION(R.id.nav_sax);
                landingScreen.changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_SAX);
            } else if (instrumentType.equals(Constants.HC)) {
                landingScreen.setDRAWER_POSITION(R.id.nav_hc);
                landingScreen.changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_HC);
            } else if (instrumentType.equals(Constants.HD)) {
                landingScreen.setDRAWER_POSITION(R.id.nav_hd);
                landingScreen.changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_HD);
            }

            LandingScreen.IS_BACK_FROM_NOTIFICATION = false;
            landingScreen.changeBurgerMenu(1.0f, 0.0f);
            landingScreen.unlockDrawer();
        }

        if (LandingScreen.IS_BACK_FROM_CART) {
            LandingScreen.IS_BACK_FROM_CART = false;
            // The orders are queried again so the adapter can match the list against the cart. The
            // cursor is closed right after updateList, so the adapter must read what it needs
            // during that call.
            Cursor cursor = getActivity().getContentResolver().query(OrdersDBProvider.CONTENT_URI_ORDERS, null, null, null, null);
            recyclerAdapterVideos.updateList(cursor);
            cursor.close();
            ((LandingScreen) getActivity()).updateCartItemCount();
        }

        // Same toolbar and title restore as after a notification, but without the burger icon or
        // drawer changes.
        if (LandingScreen.IS_BACK_FROM_LOGIN_FRAG) {
            LandingScreen landingScreen = ((LandingScreen) getActivity());
            landingScreen.toolbarIconsVisibility(true, false);

            if (instrumentType.equals(Constants.SAX)) {
                landingScreen.setDRAWER_POSITION(R.id.nav_sax);
                landingScreen.changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_SAX);
            } else if (instrumentType.equals(Constants.HC)) {
                landingScreen.setDRAWER_POSITION(R.id.nav_hc);
                landingScreen.changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_HC);
            } else if (instrumentType.equals(Constants.HD)) {
                landingScreen.setDRAWER_POSITION(R.id.nav_hd);
                landingScreen.changeToolBarTitle(Constants.INSTRUMENT_TOOLBAR_NAME_HD);
            }

            LandingScreen.IS_BACK_FROM_LOGIN_FRAG = false;
        }

        // A page that a pause cancelled before it answered is requested again.
        if (getVideosAsynctask != null && getVideosAsynctask.isCancelled()) {
            callAsynctask(getVideosAsynctask.showProgress);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling with interrupt means onPostExecute does not run for this task. A page that
        // has already answered is left alone.
        if (getVideosAsynctask != null && getVideosAsynctask.getStatus() != AsyncTask.Status.FINISHED) {
            getVideosAsynctask.cancel(true);
        }
    }

    /**
     * At most one fetch runs at a time: the previous task is cancelled before a new one starts.
     * The current orders table is queried here and passed along for the parser. showProgress is
     * false for scroll-triggered pages, so the full-screen progress layout appears only for first
     * loads and filter changes. loading stays set while a page is on its way, so a scroll can't
     * ask for the next page of a new sort or filter before its first page has come.
     */
    public void callAsynctask(boolean showProgress) {
        if (getVideosAsynctask != null) {
            // Cancelling the old task first means its results cannot overwrite those of the new
            // request.
            getVideosAsynctask.cancel(true);
        }
        loading = true;
        // The task owns this cursor and closes it in onPostExecute or onCancelled.
        Cursor cursor = getActivity().getContentResolver().query(OrdersDBProvider.CONTENT_URI_ORDERS, null, null, null, null);
        getVideosAsynctask = new GetVideosAsynctask(getActivity(), showProgress, cursor);
        // The URL reaches doInBackground as params[0].
        getVideosAsynctask.execute(URLS.CHANGE_GETVIDEOS_URL);
    }

    /**
     * Builds the four fixed sort entries. An entry's position is mapped to the server's sort
     * keyword in the listener, and the first entry starts checked to match the default "latest".
     */
    public void setUpSortDialog() {
        dialogSort = new Dialog(getActivity());
        dialogSort.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSort.setContentView(R.layout.dialog_list);

        TextView header = (TextView) dialogSort.findViewById(R.id.sortByHeaderTV);
        header.setTypeface(type_bold);

        sortByItemsList = (ListView) dialogSort.findViewById(R.id.sortByItemsList);
        arrSortDialogItems = new ArrayList<SortByDialog>();
        SortByDialog sortByDialog = new SortByDialog();
        sortByDialog.setId("0");
        sortByDialog.setIsClicked(true);
        sortByDialog.setName("Latest");

        SortByDialog sortByDialog1 = new SortByDialog();
        sortByDialog1.setId("1");
        sortByDialog1.setIsClicked(false);
        sortByDialog1.setName("Alphabetical");

        SortByDialog sortByDialog2 = new SortByDialog();
        sortByDialog2.setId("2");
        sortByDialog2.setIsClicked(false);
        sortByDialog2.setName("Easy to Difficult");

        SortByDialog sortByDialog3 = new SortByDialog();
        sortByDialog3.setId("3");
        sortByDialog3.setIsClicked(false);
        sortByDialog3.setName("Difficult to Easy");


        arrSortDialogItems.add(sortByDialog);
        arrSortDialogItems.add(sortByDialog1);
        arrSortDialogItems.add(sortByDialog2);
        arrSortDialogItems.add(sortByDialog3);


        dialogSortAdapter = new DialogAdapter(getActivity(), arrSortDialogItems);
        sortByItemsList.setAdapter(dialogSortAdapter);

        dialogSortAdapter.setOnDataSubmitListener(new DialogAdapter.OnDataSubmitListener() {
            @Override
            public void onDataSubmitted(String id, int position, int itemSize) {
                // Each choice dismisses the dialog, records the position, restarts at page 1 and
                // fetches with progress. Example: position 2 maps to "lowtohigh"; a position
                // outside 0 to 3 leaves sort unchanged but still fetches.
                dialogSort.dismiss();
                dialogSortPos = position;
                pageNo = 1;
                switch (dialogSortPos) {
                    case 0: {
                        sort = "latest";
                        break;
                    }
                    case 1: {
                        sort = "alphabetic";
                        break;
                    }
                    case 2: {
                        sort = "lowtohigh";
                        break;
                    }
                    case 3: {
                        sort = "hightolow";
                        break;
                    }
                    default: {

                    }
                }
                callAsynctask(true);
            }
        });
    }

    public void changeSortItems(int selectedPosition) {
        // Example: with four entries and selectedPosition 1, the array becomes [false, true,
        // false, false]. The call below then pushes entries to the adapter without showing the
        // dialog.
        selectionSortArr.clear();
        for (int pos = 0; pos < arrSortDialogItems.size(); pos++) {
            if (pos == selectedPosition) {
                selectionSortArr.add(true);
            } else {
                selectionSortArr.add(false);
            }
        }
        initialiseDialogSort(arrSortDialogItems, false);
    }

    public void initialiseDialogSort(ArrayList<SortByDialog> sortItems, Boolean isFromClick) {
        // Works on fresh copies so the entries in arrSortDialogItems keep their own state.
        ArrayList<SortByDialog> arrUpdate = new ArrayList<SortByDialog>();

        for (int i = 0; i < sortItems.size(); i++) {
            SortByDialog sortByDialog = new SortByDialog();
            sortByDialog.setName(sortItems.get(i).getName());
            sortByDialog.setId(sortItems.get(i).getId());
            sortByDialog.setIsClicked(true);
            arrUpdate.add(sortByDialog);
        }

        // Every copy starts checked. Only the click path applies the saved selection, whose size
        // matches the entry count because changeSortItems built it from the same list.
        if (isFromClick) {
            for (int i = 0; i < selectionSortArr.size(); i++) {
                if (selectionSortArr.get(i)) {
                    arrUpdate.get(i).setIsClicked(true);
                } else {
                    arrUpdate.get(i).setIsClicked(false);
                }
            }
        }

        dialogSortAdapter.changeData(arrUpdate);
        if (isFromClick) {
            dialogSort.show();
        }
    }

    public void setUpLanguageDialog() {
        // Builds the language dialog from Constants.VIDEO_LANGUAGES with the first entry checked.
        // After the first successful load, the background task empties and refills this same list
        // with the server's languages.
        dialogLanguage = new Dialog(getActivity());
        dialogLanguage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLanguage.setContentView(R.layout.dialog_list);

        TextView header = (TextView) dialogLanguage.findViewById(R.id.sortByHeaderTV);
        header.setTypeface(type_bold);
        header.setText("Language");

        languageByItemsList = (ListView) dialogLanguage.findViewById(R.id.sortByItemsList);
        arrLanguageDialogItems = new ArrayList<SortByDialog>();

        for (int i = 0; i < Constants.VIDEO_LANGUAGES.length; i++) {
            SortByDialog sortByDialog = new SortByDialog();
            sortByDialog.setId(i + "");
            sortByDialog.setName(Constants.VIDEO_LANGUAGES[i]);
            sortByDialog.setIsClicked((i == 0));
            arrLanguageDialogItems.add(sortByDialog);
        }

        dialogLanguageAdapter = new DialogAdapter(getActivity(), arrLanguageDialogItems);
        languageByItemsList.setAdapter(dialogLanguageAdapter);

        dialogLanguageAdapter.setOnDataSubmitListener(new DialogAdapter.OnDataSubmitListener() {
            @Override
            public void onDataSubmitted(String id, int position, int itemSize) {
                dialogLanguage.dismiss();
                dialogLanguagePos = position;
                pageNo = 1;
                // The entry's display name is what the server receives as the language value.
                language = arrLanguageDialogItems.get(dialogLanguagePos).getName();
                callAsynctask(true);
            }
        });
    }

    public void changeLanguageItems(int selectedPosition) {
        // One flag per language entry, true only at selectedPosition. It is built after
        // onPostExecute has refreshed the language list, so its size matches that list.
        selectionlanguageArr.clear();
        for (int pos = 0; pos < arrLanguageDialogItems.size(); pos++) {
            if (pos == selectedPosition) {
                selectionlanguageArr.add(true);
            } else {
                selectionlanguageArr.add(false);
            }
        }
        initialiseDialogLanguage(arrLanguageDialogItems, false);
    }

    public void initialiseDialogLanguage(ArrayList<SortByDialog> languageItems, Boolean isFromClick) {
        // Same copy-then-apply pattern as initialiseDialogSort: every copy starts checked, and the
        // saved selection is applied only when the dialog is opened by a click.
        ArrayList<SortByDialog> arrUpdate = new ArrayList<SortByDialog>();

        for (int i = 0; i < languageItems.size(); i++) {
            SortByDialog sortByDialog = new SortByDialog();
            sortByDialog.setName(languageItems.get(i).getName());
            sortByDialog.setId(languageItems.get(i).getId());
            sortByDialog.setIsClicked(true);
            arrUpdate.add(sortByDialog);
        }

        if (isFromClick) {
            for (int i = 0; i < selectionlanguageArr.size(); i++) {
                if (selectionlanguageArr.get(i)) {
                    arrUpdate.get(i).setIsClicked(true);
                } else {
                    arrUpdate.get(i).setIsClicked(false);
                }
            }
        }

        dialogLanguageAdapter.changeData(arrUpdate);
        if (isFromClick) {
            dialogLanguage.show();
        }
    }


    /*Only set up for the saxophone category*/
    public void setUpFilterDialog() {
        // Entries come from Constants.VIDEO_FILTERS with the first one checked, and the listener
        // sends the chosen entry's name as scaleFilter.
        dialogFilter = new Dialog(getActivity());
        dialogFilter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFilter.setContentView(R.layout.dialog_list);

        TextView header = (TextView) dialogFilter.findViewById(R.id.sortByHeaderTV);
        header.setTypeface(type_bold);
        header.setText("Scale Filter");

        filterByItemsList = (ListView) dialogFilter.findViewById(R.id.sortByItemsList);
        arrFilterDialogItems = new ArrayList<SortByDialog>();

        for (int i = 0; i < Constants.VIDEO_FILTERS.length; i++) {
            SortByDialog sortByDialog = new SortByDialog();
            sortByDialog.setId(i + "");
            sortByDialog.setName(Constants.VIDEO_FILTERS[i]);
            sortByDialog.setIsClicked((i == 0));
            arrFilterDialogItems.add(sortByDialog);
        }

        dialogFilterAdapter = new DialogAdapter(getActivity(), arrFilterDialogItems);
        filterByItemsList.setAdapter(dialogFilterAdapter);

        dialogFilterAdapter.setOnDataSubmitListener(new DialogAdapter.OnDataSubmitListener() {
            @Override
            public void onDataSubmitted(String id, int position, int itemSize) {
                dialogFilter.dismiss();
                dialogFilterPos = position;
                pageNo = 1;
                // Picking an entry restarts at page 1 with the entry's name as the new filter.
                filter = arrFilterDialogItems.get(dialogFilterPos).getName();
                callAsynctask(true);
            }
        });
    }

    public void changeFilterItems(int selectedPosition) {
        // Called from onPostExecute only for the SAX category, because only that category creates
        // dialogFilterAdapter.
        selectionFilterArr.clear();
        for (int pos = 0; pos < arrFilterDialogItems.size(); pos++) {
            if (pos == selectedPosition) {
                selectionFilterArr.add(true);
            } else {
                selectionFilterArr.add(false);
            }
        }
        initialiseDialogFilter(arrFilterDialogItems, false);
    }

    public void initialiseDialogFilter(ArrayList<SortByDialog> filterItems, Boolean isFromClick) {
        // Same copy-then-apply pattern as the sort and language dialogs.
        ArrayList<SortByDialog> arrUpdate = new ArrayList<SortByDialog>();

        for (int i = 0; i < filterItems.size(); i++) {
            SortByDialog sortByDialog = new SortByDialog();
            sortByDialog.setName(filterItems.get(i).getName());
            sortByDialog.setId(filterItems.get(i).getId());
            sortByDialog.setIsClicked(true);
            arrUpdate.add(sortByDialog);
        }

        if (isFromClick) {
            for (int i = 0; i < selectionFilterArr.size(); i++) {
                if (selectionFilterArr.get(i)) {
                    arrUpdate.get(i).setIsClicked(true);
                } else {
                    arrUpdate.get(i).setIsClicked(false);
                }
            }
        }

        dialogFilterAdapter.changeData(arrUpdate);
        if (isFromClick) {
            dialogFilter.show();
        }
    }


    /**
     * Runs one page request. Every return path of doInBackground sets result, and onPostExecute
     * switches on it; the returned string is the server's message, or null when no usable response
     * came back.
     */
    public class GetVideosAsynctask extends AsyncTask<String, Void, String> {
        String JsonResponse = null;
        boolean flag = false;

        Context mContext;
        boolean showProgress;
        Cursor cursor;
        protected Constants.ServerResult result;

        GetVideosAsynctask(Context context, boolean showProgress, Cursor cursor) {
            this.mContext = context;
            this.showProgress = showProgress;
            this.cursor = cursor;
        }

        public Constants.ServerResult getResult() {
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Scroll-triggered pages pass false, so they load without covering the list.
            if (showProgress) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Without a connection no request is made and the network warning is shown later.
            if (!Utils.isConnected(mContext)) {
                result = Constants.ServerResult.NO_NETWORK_CONNECTION;
                return null;
            }

            // The category is sent as mainCategoryId; a type outside the three sends an empty
            // string.
            String instrumentId = "";
            if (instrumentType.equalsIgnoreCase(Constants.SAX)) {
                instrumentId = "2";
            } else if (instrumentType.equalsIgnoreCase(Constants.HC)) {
                instrumentId = "4";
            } else if (instrumentType.equalsIgnoreCase(Constants.HD)) {
                instrumentId = "3";
            }

            // The fragment's fields are read here on the background thread, so the request carries
            // the values current when the task runs.
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("userName", userName);
            nameValuePairs.put("accessToken", accessToken);
            nameValuePairs.put("mainCategoryId", instrumentId);
            nameValuePairs.put("sortFilter", sort);
            nameValuePairs.put("scaleFilter", filter);
            nameValuePairs.put("language", language);
            nameValuePairs.put("pageNo", pageNo + "");

            HTTPPostNewRequest request = new HTTPPostNewRequest(params[0], nameValuePairs);

            if (Constants.SHOW_LOG) {
                // Keep the access token out of the log
                HashMap<String, String> loggedPairs = new HashMap<>(nameValuePairs);
                loggedPairs.remove("accessToken");
                Log.e(Constants.TAG, "ChangePwdAsynctask nameValuePairs: " + loggedPairs);
            }
            String jsonResponse = null;

            try {
                // A timeout is reported separately, and any other failure of the request counts as
                // a server connection error.
                jsonResponse = request.ExecPOSTRequest();
            } catch (SocketTimeoutException timeOutException) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask : timeOutException");
                }
                result = Constants.ServerResult.TIME_OUT_ERROR;
                return null;
            } catch (Exception localException) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask localException: " + localException.getMessage());
                }
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }

            // The list is cleared only once a response has arrived, so a failed request leaves the
            // previous page in place.
            videoArr.clear();
            JsonParser jsonParser = new JsonParser(jsonResponse);

            try {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask JsonResponse: " + jsonResponse);
                }
                // An error code of 1 means success. Any other code becomes PHP_ERROR, and the
                // server's message is returned for display.
                jsonParser.parserResponseHeader();
                if (jsonParser.getErrorCode() == 1) {
                    result = Constants.ServerResult.SUCCESS;
                    // The orders cursor is passed to the parser along with the response.
                    videoArr.addAll(jsonParser.parseVideoList(cursor));
                    // The language entries are taken from the response only on the first
                    // successful load.
                    if (isFirstTimeLanguage) {
                        arrLanguageDialogItems.clear();
                        arrLanguageDialogItems.addAll(jsonParser.parseVideoListLanguages());
                    }
                    Log.e(Constants.TAG, "Video Size:" + videoArr.size());
                    return jsonParser.getErrorMessage();
                } else {
                    if (Constants.SHOW_LOG) {
                        Log.e(Constants.TAG, "ChangePwdAsynctask: Failed");
                    }
                    result = Constants.ServerResult.PHP_ERROR;
                    return jsonParser.getErrorMessage();
                }

            } catch (JSONException e) {
                if (Constants.SHOW_LOG) {
                    Log.e(Constants.TAG, "ChangePwdAsynctask Couldn't get any data from the url JSON EXCEPTION: " + e.getMessage());
                }
                result = Constants.ServerResult.SERVER_CONNECTION_ERROR;
                return null;
            }
        }

        @Override
        protected void onCancelled() {
            // After cancel, onPostExecute does not run, so the cursor is closed here instead.
            cursor.close();
        }

        @Override
        protected void onPostExecute(String message) {
            // The cursor is closed first, whatever the result.
            cursor.close();
            if (showProgress) {
                progressLayout.setVisibility(View.GONE);
            }
            // A later page that failed is asked for again on the next scroll to the end.
            if (getResult() != Constants.ServerResult.SUCCESS && pageNo > 1) {
                // Example: if page 3 times out, pageNo returns to 2 and loading is cleared, so the
                // next scroll to the end asks for page 3 again.
                pageNo--;
                loading = false;
            }

            switch (getResult()) {
                case SUCCESS:
                    // Only an empty first page shows the "No Videos" text. An empty later page
                    // takes the else branch as a short page.
                    if (videoArr.size() == 0 && pageNo == 1) {
                        videoList.setVisibility(View.GONE);
                        noItemsTV.setVisibility(View.VISIBLE);
                        noItemsTV.setText("No Videos");
                    } else {
                        videoList.setVisibility(View.VISIBLE);
                        noItemsTV.setVisibility(View.GONE);

                        // A page with fewer than PAGECOUNT entries is treated as the last one: the
                        // adapter's loading state is switched off, and loading stays set so the
                        // scroll listener asks for nothing more.
                        if (videoArr.size() < Constants.PAGECOUNT) {
                            recyclerAdapterVideos.changeLoadingStatus(false);
                            recyclerAdapterVideos.notifyDataSetChanged();
                            loading = true;
                        } else {
                            loading = false;
                        }
                    }
                    // The page and its number go to the adapter; this also runs for an empty first
                    // page.
                    recyclerAdapterVideos.changeData(videoArr, pageNo);

                    // The server's language list reaches the dialog adapter once, and the flag is
                    // then cleared so later pages keep it.
                    if (isFirstTimeLanguage) {
                        dialogLanguageAdapter.changeData(arrLanguageDialogItems);
                        isFirstTimeLanguage = false;
                    }
                    // The check marks are rebuilt from the recorded positions. The filter dialog
                    // is refreshed only for SAX, the only category that builds it.
                    changeSortItems(dialogSortPos);
                    changeLanguageItems(dialogLanguagePos);
                    if (instrumentType.equalsIgnoreCase(Constants.SAX)) {
                        changeFilterItems(dialogFilterPos);
                    }
                    break;

                case NO_NETWORK_CONNECTION:
                    // The warning view's tag holds its dialog, which lets the click listener
                    // dismiss it.
                    Utils.warningAlertDialog(mContext, Constants.NO_NETWORK_CONNECTION)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((Dialog) v.getTag()).dismiss();
                                }
                            });

                    break;

                case SERVER_CONNECTION_ERROR:
                    Utils.warningAlertDialog(mContext, Constants.SERVER_CONNECTION_ERROR)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((Dialog) v.getTag()).dismiss();
                                }
                            });
                    break;

                case PHP_ERROR:
                    // A server message reporting an invalid access token logs the user out before
                    // the message is shown.
                    if (message.equalsIgnoreCase("Access Token invalid")) {
                        Utils.logout(getActivity());
                    }
                    Utils.warningAlertDialog(mContext, message)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((Dialog) v.getTag()).dismiss();
                                }
                            });
                    break;

                case TIME_OUT_ERROR:
                    // A timed-out first page leaves loading set, while a timed-out later page has
                    // already been rolled back above.
                    Utils.warningAlertDialog(mContext, Constants.TIME_OUT_ERROR)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((Dialog) v.getTag()).dismiss();
                                }
                            });
                    break;
            }
        }
    }
}
