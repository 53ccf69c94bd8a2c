/*
 * Shows the cart as a vertical list and keeps its totals up to date. getAllItemsFromCart reads
 * order rows from the content provider in three category passes (SAX, then HC, then HD), builds
 * one list of beans, and adds up rupee and dollar totals, leaving every fourth row of each
 * category free. Deleting a row through the adapter callback removes it by videoId and then runs
 * that full reload again, so the free flags and totals are always recomputed from the provider.
 * The proceed button passes the totals from the most recent reload to CartActivity.
 */
package com.weltator.sjprasanna.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltator.sjprasanna.CartActivity;
import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.adapters.CartListAdapter;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.OrdersDBProvider;

import java.util.ArrayList;

public class CartFragment extends Fragment {

    LinearLayoutManager mLayoutManagerVideos;
    RecyclerView recyclerView;
    CartListAdapter cartListAdapter;
    TextView proceedTV,noItemsTV;
    String accessToken,userName;
    SharedPreferences sharedpreferences;
    Boolean isLoggedIn = false;
    /**
     * The shared list that each reload clears and refills; the adapter is built with it and is
     * handed it again after every reload.
     */
    ArrayList<VideoBean> items = new ArrayList<VideoBean>();

    /**
     * Whole-number sums over the rows that are charged, one in rupees and one in dollars, set back
     * to zero at the start of each reload.
     */
    int totalAmount = 0,totalDollars = 0;

    Typeface type,type_bold;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.cart_fragment,container, false);

        // A new tracker is made each time the view is created, so one screen-view hit is sent per
        // view creation.
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(Constants.ANALYTICS_ID);
        t.setScreenName(Constants.ANALYTICS_TEST+" Dashboard");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        if(Constants.SHOW_LOG){
            Log.e(Constants.TAG,"com.weltator.sjprasanna.fragments - VideoList");
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerViewcart);
        proceedTV = (TextView) view.findViewById(R.id.proceedTV);
        noItemsTV = (TextView) view.findViewById(R.id.noItemsTV);

        sharedpreferences = getActivity().getSharedPreferences("SJPrasannaPrefs", Context.MODE_PRIVATE);

        // The guest defaults are used only when no value has been stored under these keys.
        accessToken = sharedpreferences.getString("accessToken", "GUEST9087654312");
        userName = sharedpreferences.getString("username","GUEST");
        isLoggedIn = sharedpreferences.getBoolean("loggedIn",false);

        type = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(getActivity().getAssets(), "font/Lato-Bold.ttf");
        proceedTV.setTypeface(type_bold);
        noItemsTV.setTypeface(type_bold);

        mLayoutManagerVideos = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // getAllItemsFromCart refills items and hands them to the adapter through changeData;
        // the adapter keeps its own copy.
        cartListAdapter = new CartListAdapter(getActivity(),items);

        recyclerView.setLayoutManager(mLayoutManagerVideos);
        recyclerView.setAdapter(cartListAdapter);

        // The list is filled only after the adapter is attached, because getAllItemsFromCart
        // finishes by calling changeData on cartListAdapter, which must not be null by then.
        getAllItemsFromCart();


        cartListAdapter.setOnItemClickListener(new CartListAdapter.OnDataSubmitListener() {
            @Override
            public void onDataSubmitted(String videoId,int itemPos) {

                // Any deletion is followed by a full reload rather than removing one position,
                // because one removal can change which row counts as the fourth in its category
                // and so change the totals.
                deleteCartItem(videoId);
                getAllItemsFromCart();
                // This counts every row in the orders table, with no category filter. On first
                // load these two views keep the visibility the layout gives them; only a deletion
                // changes them.
                if(getCartItemCount() > 0){
                    noItemsTV.setVisibility(View.GONE);
                    proceedTV.setVisibility(View.VISIBLE);
                }else{
                    proceedTV.setVisibility(View.GONE);
                    noItemsTV.setText("No Items");
                    noItemsTV.setVisibility(View.VISIBLE);
                }
            }
        });

        // The totals sent here are the ones from the latest reload, so they match the list as it
        // is shown.
        proceedTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CartActivity)getActivity()).changeToConfirmFragment(totalAmount,totalDollars);
            }
        });
        return view;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // The login flag is read again on every resume, so a change made while this fragment was
        // paused is picked up.
        isLoggedIn = sharedpreferences.getBoolean("loggedIn",false);
        ((CartActivity) getActivity()).setToolBarTitle("Cart");
    }
    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Rebuilds items and both totals from scratch in three queries, one per category constant.
     * Example: five SAX rows at 100 rupees each give flags N,N,N,Y,N and add 400, because row 4 is
     * skipped. The sort order passed is null, so which row becomes free depends on the order the
     * provider returns.
     */
    public void getAllItemsFromCart(){
        Cursor cursor;
        cursor = getActivity().getContentResolver().query(
                OrdersDBProvider.CONTENT_URI_ORDERS, null,
                "category LIKE ?",
                new String[]{Constants.SAX},
                null);
        // Clearing first keeps rows from being listed twice on a repeated reload.
        items.clear();
        int count=0;
        totalAmount = 0;
        totalDollars = 0;
        // A null cursor or one with no rows skips this category and adds nothing.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String videoId, title, thumbnailImageS, videoLink,amountRupee,amountDollars,categoryId, isThreePlusOneFree;
                count++;
                videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                title = cursor.getString(cursor.getColumnIndex("title"));
                thumbnailImageS = cursor.getString(cursor.getColumnIndex("thumbnailImageS"));
                videoLink = cursor.getString(cursor.getColumnIndex("videoLink"));
                amountRupee = cursor.getString(cursor.getColumnIndex("amountRupee"));
                amountDollars = cursor.getString(cursor.getColumnIndex("amountDollars"));

                categoryId = cursor.getString(cursor.getColumnIndex("category"));
                // every fourth item of a category is free and not added to the totals
                if(count % 4 == 0){
                    isThreePlusOneFree = "Y";
                }else{
                    isThreePlusOneFree = "N";
                    // Integer.parseInt throws NumberFormatException if the stored amount is null
                    // or not a whole number.
                    totalAmount += Integer.parseInt(amountRupee);
                    totalDollars += Integer.parseInt(amountDollars);
                }
                VideoBean videoBean = new VideoBean();

                videoBean.setVideoId(videoId);
                videoBean.setTitle(title);
                videoBean.setThumbnailImageSmall(thumbnailImageS);
                videoBean.setVideoLink(videoLink);
                videoBean.setPrice(amountRupee);
                videoBean.setUsdPrice(amountDollars);
                videoBean.setIsThreePlusOneFree(isThreePlusOneFree);
                videoBean.setCategoryId(categoryId);
                items.add(videoBean);
            } while (cursor.moveToNext());
        }
        // Each cursor is closed once it has been read, before the next query opens.
        if (cursor != null) cursor.close();

        // count2 starts again from zero, so the three-plus-one count restarts for this category
        // and does not run on from the SAX rows; the totals keep adding up across all passes.
        Cursor cursor2 = getActivity().getContentResolver().query(
        OrdersDBProvider.CONTENT_URI_ORDERS, null,
        "category LIKE ?",
        new String[]{Constants.HC},
        null);
        int count2=0;
        if (cursor2 != null && cursor2.moveToFirst()) {
            do {
                String videoId2, title2, thumbnailImageS2, videoLink2,amountRupee2,amountDollars2,categoryId2, isThreePlusOneFree2;
                count2++;
                videoId2 = cursor2.getString(cursor2.getColumnIndex("videoId"));
                title2 = cursor2.getString(cursor2.getColumnIndex("title"));
                thumbnailImageS2 = cursor2.getString(cursor2.getColumnIndex("thumbnailImageS"));
                videoLink2 = cursor2.getString(cursor2.getColumnIndex("videoLink"));
                amountRupee2 = cursor2.getString(cursor2.getColumnIndex("amountRupee"));
                amountDollars2 = cursor2.getString(cursor2.getColumnIndex("amountDollars"));

                categoryId2 = cursor2.getString(cursor2.getColumnIndex("category"));
                if(count2 % 4 == 0){
                    isThreePlusOneFree2 = "Y";
                }else{
                    isThreePlusOneFree2 = "N";
                    totalAmount += Integer.parseInt(amountRupee2);
                    totalDollars += Integer.parseInt(amountDollars2);
                }
                VideoBean videoBean = new VideoBean();

                videoBean.setVideoId(videoId2);
                videoBean.setTitle(title2);
                videoBean.setThumbnailImageSmall(thumbnailImageS2);
                videoBean.setVideoLink(videoLink2);
                videoBean.setPrice(amountRupee2);
                videoBean.setUsdPrice(amountDollars2);
                videoBean.setIsThreePlusOneFree(isThreePlusOneFree2);
                videoBean.setCategoryId(categoryId2);
                items.add(videoBean);
            } while (cursor2.moveToNext());
        }
        if (cursor2 != null) cursor2.close();

        // Third pass, the same as the first two, with its own counter starting at zero.
        Cursor cursor3 = getActivity().getContentResolver().query(
                OrdersDBProvider.CONTENT_URI_ORDERS, null,
                "category LIKE ?",
                new String[]{Constants.HD},
                null);
        int count3=0;
        if (cursor3 != null && cursor3.moveToFirst()) {
            do {
                String videoId3, title3, thumbnailImageS3, videoLink3,amountRupee3,amountDollars3,categoryId3, isThreePlusOneFree3;
                count3++;
                videoId3 = cursor3.getString(cursor3.getColumnIndex("videoId"));
                title3 = cursor3.getString(cursor3.getColumnIndex("title"));
                thumbnailImageS3 = cursor3.getString(cursor3.getColumnIndex("thumbnailImageS"));
                videoLink3 = cursor3.getString(cursor3.getColumnIndex("videoLink"));
                amountRupee3 = cursor3.getString(cursor3.getColumnIndex("amountRupee"));
                amountDollars3 = cursor3.getString(cursor3.getColumnIndex("amountDollars"));

                categoryId3 = cursor3.getString(cursor3.getColumnIndex("category"));
                if(count3 % 4 == 0){
                    isThreePlusOneFree3 = "Y";
                }else{
                    isThreePlusOneFree3 = "N";
                    totalAmount += Integer.parseInt(amountRupee3);
                    totalDollars += Integer.parseInt(amountDollars3);
                }
                VideoBean videoBean = new VideoBean();

                videoBean.setVideoId(videoId3);
                videoBean.setTitle(title3);
                videoBean.setThumbnailImageSmall(thumbnailImageS3);
                videoBean.setVideoLink(videoLink3);
                videoBean.setPrice(amountRupee3);
                videoBean.setUsdPrice(amountDollars3);
                videoBean.setIsThreePlusOneFree(isThreePlusOneFree3);
                videoBean.setCategoryId(categoryId3);
                items.add(videoBean);
            } while (cursor3.moveToNext());
        }
        if (cursor3 != null) cursor3.close();
        // The adapter gets the list only after all three passes, so it shows every category
        // together with the final totals.
        cartListAdapter.changeData(items);

    }


    /**
     * Deletes every row whose videoId matches, whatever its category. It returns false whether or
     * not any row was removed.
     */
    public boolean deleteCartItem(String videoId){
        String[] selectionArgs = {videoId};
        getActivity().getContentResolver().delete(OrdersDBProvider.CONTENT_URI_ORDERS,"videoId = ?",selectionArgs);
        return false;
    }

    /**
     * Counts all rows in the orders table, including those whose category matches none of the
     * three constants. Such rows keep the proceed button visible even though the list does not
     * show them.
     */
    public int getCartItemCount(){
        int count;
        Cursor dbCursor = getActivity().getContentResolver().query(
                OrdersDBProvider.CONTENT_URI_ORDERS, null,
                null,
                null,
                null);
        count = dbCursor.getCount();
        dbCursor.close();
        return count;
    }
}
