/*
 * Shows a dashboard list in which position 0 is a cover-image pager with dot tabs and each later
 * position is a video card taken from alist at position minus one. updateList marks each video
 * that also appears in a local-database cursor, and changeData swaps in new videos and cover
 * images; both trigger a full rebind. A tap on a card's buy label checks the login flag: it either
 * opens the player, shows a toast, or marks the video as added and passes it to the listener.
 * Every view holder starts its own Timer that advances the pager, and the adapter keeps these
 * timers so cancelTimers can stop them. The listener is called without a null check, so
 * setOnBuyItemClickListener has to run before the first buy or view-more tap.
 */
package com.weltator.sjprasanna.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DashboardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    String accessToken, newsId, userName;
    private final Activity context;
    /**
     * Video items; list position p (p > 0) shows alist.get(p - 1), because position 0 is taken by
     * the pager.
     */
    ArrayList<VideoBean> alist = new ArrayList<VideoBean>();
    /**
     * Cover image paths, read by the pager adapter and by every holder's timer when it wraps the
     * page index.
     */
    ArrayList<String> coverImagesArr = new ArrayList<String>();
    /**
     * Every position reports this one view type, so the header and the cards share a single layout
     * and differ only in visibility.
     */
    private int POST_TYPE = 1;
    Typeface type, type_bold;
    LayoutInflater inflater;
    /**
     * Typed with VideoListAdapter's listener interface; it receives both the buy taps and the
     * view-more tap.
     */
    VideoListAdapter.OnDataSubmitListener mOnDataSubmitListener;
    /**
     * Unboxed in onClick, so it must not be null when a buy label is tapped.
     */
    Boolean loggedInFlag;

    /**
     * Replaced by a new instance each time position 0 is bound.
     */
    AboutImagePagerAdapter pagerAdapter;
    /**
     * Every Timer created by a holder, kept so that cancelTimers can stop them all at once.
     */
    ArrayList<Timer> timers = new ArrayList<Timer>();

    /**
     * Both lists are copied, so later changes to the caller's lists are not shown until changeData
     * is called. loggedIn is a primitive, so loggedInFlag starts non-null.
     */
    public DashboardRecyclerAdapter(Activity activity, ArrayList<VideoBean> list,ArrayList<String> coverImagesList, boolean loggedIn) {
        context = activity;
        alist.addAll(list);
        coverImagesArr.addAll(coverImagesList);
        type = Typeface.createFromAsset(activity.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(activity.getAssets(), "font/Lato-Bold.ttf");
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loggedInFlag = loggedIn;
    }

    /**
     * For each video, sets the flag to N and then scans the whole cursor for a row whose videoId
     * matches, ignoring case. Example: with three videos and a cursor holding only the second
     * one's id, only the second ends up Y. A null or empty cursor leaves every video at N.
     */
    public void updateList(Cursor cursor){
        for(int i=0; i<alist.size(); i++){

            alist.get(i).setAddedToLocalDB("N"); // reset to N before checking if it is in Local data base or not
            if(cursor!=null){

                // The cursor is rewound for each video, so every video is checked against all
                // rows.
                if(cursor.moveToFirst()){
                    do {
                        if (cursor.getString(cursor.getColumnIndex("videoId")).equalsIgnoreCase(alist.get(i).getVideoId())) {
                            alist.get(i).setAddedToLocalDB("Y");
                            // Stops at the first match; any later duplicate rows are not read.
                            break;
                        }
                    } while (cursor.moveToNext());

                }
            }
        }

        // Rebinds all rows so the buy labels reflect the new flags.
        notifyDataSetChanged();
    }
    /**
     * Both lists are replaced; the pager picks up the new images the next time position 0 is
     * bound.
     */
    public void changeData(ArrayList<VideoBean> list, ArrayList<String> coverImagesList){
        alist.clear();
        alist.addAll(list);

        coverImagesArr.clear();
        coverImagesArr.addAll(coverImagesList);

        notifyDataSetChanged();
    }

    /**
     * Does not rebind, since no label depends on this flag; it only changes how the next buy tap
     * is handled.
     */
    public void updateLoggedInFlag(Boolean flag){
        loggedInFlag = flag;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // One layout contains both the pager block and the card; onBindViewHolder chooses which of
        // the two is visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item_dashboard, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;

        if(position==0){
            viewHolder.imageLayout.setVisibility(View.VISIBLE);
            viewHolder.cardView.setVisibility(View.GONE);
            viewHolder.viewMoreTV.setVisibility(View.GONE);

            // Each bind of the header builds a fresh pager adapter over the current cover images.
            pagerAdapter = new AboutImagePagerAdapter(context, coverImagesArr);
            viewHolder.viewPager.setAdapter(pagerAdapter);
            // Links the dot tabs to the pager so there is one dot per image.
            viewHolder.tabLayout.setupWithViewPager(viewHolder.viewPager);
        }else{
            viewHolder.imageLayout.setVisibility(View.GONE);
            viewHolder.cardView.setVisibility(View.VISIBLE);

            // getItemCount is alist.size() + 1, so the last position equals alist.size(). Example:
            // with 4 videos, positions run 0 to 4 and only the card at 4 shows view-more.
            if(position==alist.size()){
                viewHolder.viewMoreTV.setVisibility(View.VISIBLE);
            }else{
                viewHolder.viewMoreTV.setVisibility(View.GONE);
            }

            viewHolder.cardView.setVisibility(View.VISIBLE);
            final VideoBean item = alist.get(position-1);

            viewHolder.videoSongNameTV.setText(item.getTitle());
            viewHolder.levelTV.setText("Level of Playing: "+item.getLevel());
            viewHolder.languageTV.setText(item.getLanguage());
            viewHolder.dateTV.setText(Utils.parseOnlyDate(item.getCreateDate()));
            // Only Y, in any case, shows Free; every other value shows Premium.
            viewHolder.videoTypeTV.setText(item.getIdFree().equalsIgnoreCase("Y") ? "Free" : "Premium");
            viewHolder.priceTV.setText(item.getPrice()+" / $"+item.getUsdPrice());


            // Purchased takes priority over added-to-cart, and a video that is neither shows Buy
            // Now.
            if (item.getIsPurchased().equalsIgnoreCase("Y")){
                viewHolder.BuyNowTV.setText("Watch Now");
            }else if(item.getAddedToLocalDB().equalsIgnoreCase("Y")){
                viewHolder.BuyNowTV.setText("Added To Cart");
            }else {
                viewHolder.BuyNowTV.setText("Buy Now");
            }

            String imageUrl = item.getThumbnailImageSmall();
            // Blank paths and the literal text null are treated as missing, and the placeholder
            // resource is loaded in their place.
            if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equalsIgnoreCase("null")) {
                if(Constants.SHOW_LOG)Log.d(Constants.TAG, "onBindViewHolder: "+URLS.IMAGE_BASE_URL+imageUrl);
                Picasso.with(context)
                        .load(URLS.IMAGE_BASE_URL+imageUrl)
                        .placeholder(R.mipmap.ic_empty)
                        .error(R.mipmap.ic_empty)
                        .into(viewHolder.videoThumbnail);
            }else{
                Picasso.with(context)
                        .load(R.mipmap.ic_empty)
                        .placeholder(R.mipmap.ic_empty)
                        .error(R.mipmap.ic_empty)
                        .into(viewHolder.videoThumbnail);
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        return POST_TYPE;
    }

    /**
     * Even when the video list is empty this returns 1, so the pager row is always present.
     */
    @Override
    public int getItemCount() {
        /**
         * First list item holds the cover images pager, others are videos
         */
        return alist.size()+1;
    }


    /**
     * Every holder looks up both the pager views and the card views, because any holder can be
     * bound to either kind of position.
     */
    class MyViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        /**
         *
         * group item
         */
        CardView cardView;
        ImageView videoThumbnail;
        TextView videoSongNameTV, levelTV, languageTV, dateTV, videoTypeTV,priceTV,BuyNowTV, viewMoreTV;

        RelativeLayout imageLayout;
        ViewPager viewPager;
        TabLayout tabLayout;
        Timer timer;

        public MyViewHolder(View v) {
            super(v);

            /**
             * group item
             */

            videoSongNameTV = (TextView) v.findViewById(R.id.videoSongNameTV);
            videoSongNameTV.setTypeface(type_bold);
            levelTV = (TextView) v.findViewById(R.id.levelTV);
            levelTV.setTypeface(type);
            languageTV = (TextView) v.findViewById(R.id.languageTV);
            languageTV.setTypeface(type);
            dateTV = (TextView) v.findViewById(R.id.dateTV);
            dateTV.setTypeface(type);
            videoTypeTV = (TextView) v.findViewById(R.id.videoTypeTV);
            videoTypeTV.setTypeface(type);

            priceTV = (TextView) v.findViewById(R.id.priceTV);
            priceTV.setTypeface(type);
            BuyNowTV = (TextView)v.findViewById(R.id.BuyNowTV);
            BuyNowTV.setTypeface(type);
            viewMoreTV = (TextView)v.findViewById(R.id.viewMoreTV);
            viewMoreTV.setTypeface(type);

            videoThumbnail = (ImageView) v.findViewById(R.id.videoThumbnail);
            cardView = (CardView) v.findViewById(R.id.cardView);

            /**
             * image layout
             */

            imageLayout = (RelativeLayout) v.findViewById(R.id.imageLayout);
            viewPager = (ViewPager) v.findViewById(R.id.pager);
            tabLayout = (TabLayout) v.findViewById(R.id.tabDots);




            // Both labels send their taps to onClick below.
            BuyNowTV.setOnClickListener(this);
            viewMoreTV.setOnClickListener(this);

            // Advance the cover pager every 5 seconds, starting after 3 seconds
            timer = new Timer();
            // A timer is started for every holder, including holders whose pager is hidden because
            // they show a card.
            timers.add(timer);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so the page change is posted
                    // to the view's UI thread.
                    viewPager.post(new Runnable() {
                        // Example with 3 images: page 2 becomes (2 + 1) % 3 = 0. Math.max keeps
                        // the divisor at 1 when there are no images, which prevents a division by
                        // zero.
                        public void run() {
                            // The modulo cycles through every cover image and back to the first.
                            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % Math.max(coverImagesArr.size(), 1));
                        }
                    });
                }
            }, 3000, 5000);
        }


        @Override
        public void onClick(View view) {

            int pos = getAdapterPosition();
            // A holder that is being removed or rebound reports NO_POSITION, and its tap is
            // ignored.
            if (pos == RecyclerView.NO_POSITION) return;

            if (view.getId() == R.id.BuyNowTV) {

                // Converts the adapter position to an index in alist by removing the header
                // offset.
                pos -= 1;

                if(loggedInFlag){

                    if (alist.get(pos).getIsPurchased().equalsIgnoreCase("Y")){
                        Activity_Start.youtubePlayerActivity(context, alist.get(pos).getVideoLink());// here pass video link to watch video
                    }else if(alist.get(pos).getAddedToLocalDB().equalsIgnoreCase("Y")){
                        Toast.makeText(context, "Already added", Toast.LENGTH_LONG).show();
                    }else {

                        // The flag is set before the listener is called, so the rebind below
                        // already shows Added To Cart.
                        alist.get(pos).setAddedToLocalDB("Y");
                        mOnDataSubmitListener.onDataSubmitted(pos, alist.get(pos)); // pass object to store
                        notifyDataSetChanged();
                    }

                }else {
                    loginAlert("Please login to add items to your cart");
                }


            }else if(view.getId() == R.id.viewMoreTV){

                // Sends 1005 as the position, together with the first video, through the same
                // callback used for purchases. alist is never empty here, because view-more is
                // only visible on a card.
                mOnDataSubmitListener.onDataSubmitted(1005, alist.get(0));


            }

        }
    }



    /**
     * Stops the cover timers of every holder made so far; the screen calls it when its list goes.
     */
    public void cancelTimers() {
        // Clearing the list means a second call cancels nothing more; holders created afterwards
        // register new timers.
        for (Timer timer : timers) timer.cancel();
        timers.clear();
    }

    public interface OnDataSubmitListener{
        public void onDataSubmitted(int pos, VideoBean item);
    }
    /**
     * The stored listener receives the buy and view-more taps.
     */
    public void setOnBuyItemClickListener(VideoListAdapter.OnDataSubmitListener onDataSubmitListener){
        mOnDataSubmitListener = onDataSubmitListener;
    }


    /**
     * Shows a title-less login prompt with the given text. Yes closes it and opens the login
     * screen with AC_NO_CLEAR; No only closes it.
     */
    public void loginAlert(String info) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);

        TextView exitTV = (TextView) dialog.findViewById(R.id.exitTV);
        exitTV.setTypeface(type);
        TextView exitInfoTV = (TextView) dialog.findViewById(R.id.exitInfoTV);
        exitInfoTV.setTypeface(type);
        TextView noTV = (TextView) dialog.findViewById(R.id.noTV);
        noTV.setTypeface(type_bold);
        TextView yesTV = (TextView) dialog.findViewById(R.id.yesTV);
        yesTV.setTypeface(type_bold);
        exitInfoTV.setText(info);
        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Activity_Start.loginNoClear(context, Constants.AC_NO_CLEAR);

            }
        });

        noTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
