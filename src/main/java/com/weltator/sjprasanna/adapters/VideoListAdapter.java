/*
 * Feeds a RecyclerView with a catalogue of videos shown as cards, plus a trailing footer row that
 * shows only a pagination spinner. changeData builds the list page by page and keeps an empty
 * VideoBean at the end as the footer. updateList marks each bean whose id appears in a Cursor of
 * locally saved videos, and onBindViewHolder turns purchase and saved state into the button label.
 * A button tap plays a purchased video, asks a logged-out user to log in, or marks the video saved
 * and hands it to the listener set through setOnBuyItemClickListener.
 */
package com.weltator.sjprasanna.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MyViewHolder> {

    /**
     * The adapter's own copy of the rows; the last element is always drawn as the footer.
     */
    ArrayList<VideoBean> alist = new ArrayList<>();
    Typeface type, type_bold;
    Activity context;
    OnDataSubmitListener mOnDataSubmitListener;
    LayoutInflater inflater;
    /**
     * loadingFlag is read when the footer row is bound, and loggedInFlag is read on each button
     * tap.
     */
    boolean loadingFlag, loggedInFlag;

    public VideoListAdapter(Activity context, ArrayList<VideoBean> alist, boolean loggedInFlag) {
        this.context = context;
        // No footer is appended here, so the last bean passed in is the one drawn as the footer.
        this.alist.addAll(alist);
        type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingFlag = true;
        this.loggedInFlag = loggedInFlag;
    }

    /**
     * Sets each bean's saved marker to "Y" when the cursor holds a row with the same videoId
     * (compared case-insensitively) and to "N" otherwise, then redraws all rows. The cursor is
     * scanned again from its first row for each bean. Example: cursor rows v7 and v9 with list
     * [v7, v3, footer] give Y, N, N.
     */
    public void updateList(Cursor cursor) {

        for (int i = 0; i < alist.size(); i++) {
            // The reset comes first, so a bean whose id has left the cursor goes back to "N".
            alist.get(i).setAddedToLocalDB("N");
            // A null or empty cursor leaves every marker at "N".
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The cursor must have a "videoId" column.
                    String videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                    if (videoId.equalsIgnoreCase(alist.get(i).getVideoId())) {
                        alist.get(i).setAddedToLocalDB("Y");
                        // Stops at the first match. The break leaves only the do-while loop, and
                        // the outer loop moves on to the next bean.
                        break;
                    }
                } while (cursor.moveToNext());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Nothing is redrawn here; onClick reads the flag at tap time, so the next tap already uses
     * it.
     */
    public void updateLoggedInFlag(Boolean flag) {
        loggedInFlag = flag;
    }

    public void changeData(ArrayList<VideoBean> alist, int offSet) {
        // An offSet of 1 marks the first page: the old rows are dropped so that this page replaces
        // them.
        if (offSet == 1) {
            this.alist.clear();
        }
        // The previous footer is removed before appending, so exactly one footer stays at the end.
        // Example: [A, footer] with page [B, C] and offSet 2 becomes [A, B, C, footer].
        if (this.alist.size() > 0)
            this.alist.remove(this.alist.size() - 1);

        this.alist.addAll(alist);
        // The empty bean carries no data and only holds the footer position.
        VideoBean video = new VideoBean();
        this.alist.add(video);
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here; the value is used the next time the footer row is bound.
     */
    public void changeLoadingStatus(Boolean loadingStatus) {
        loadingFlag = loadingStatus;
    }

    @Override
    public VideoListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater
                .inflate(R.layout.video_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideoListAdapter.MyViewHolder holder, int position) {
        VideoBean video = alist.get(position);

        // The last position is the footer, where the card is hidden. Holders are recycled between
        // footer and card rows, so each branch sets the visibility of both views.
        if (position == alist.size() - 1) {

            holder.cardView.setVisibility(View.GONE);

            if (loadingFlag) {
                holder.paginationProgress.setVisibility(View.VISIBLE);
            } else {
                holder.paginationProgress.setVisibility(View.GONE);
            }

        } else {
            holder.paginationProgress.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            holder.videoSongNameTV.setText(video.getTitle());
            holder.levelTV.setText("Level of Playing: " + video.getLevel());
            holder.languageTV.setText(video.getLanguage());
            holder.dateTV.setText(Utils.parseOnlyDate(video.getCreateDate()));
            holder.videoTypeTV.setText(video.getIdFree().equalsIgnoreCase("Y") ? "Free" : "Premium");
            holder.priceTV.setText(video.getPrice() + " / $" + video.getUsdPrice());


            // Purchase state wins over the saved marker, so a purchased video shows "Watch Now"
            // whatever its marker. Each branch sets both label and background so that a recycled
            // holder carries nothing over. getIsPurchased and getAddedToLocalDB must be non-null
            // here.
            if(video.getIsPurchased().equalsIgnoreCase("Y"))
            {
                holder.BuyNowTV.setText("Watch Now");
                holder.BuyNowTV.setBackgroundResource(R.drawable.watch_button_selector);
            }else {

                if(video.getAddedToLocalDB().equalsIgnoreCase("Y"))
                {
                    holder.BuyNowTV.setText("Added To Cart");
                    holder.BuyNowTV.setBackgroundResource(R.drawable.login_button_selector);
                }
                else
                {
                    holder.BuyNowTV.setText("Buy Now");
                    holder.BuyNowTV.setBackgroundResource(R.drawable.login_button_selector);
                }

            }

            String thumbnailImg = video.getThumbnailImageSmall();
            // A null, empty or literal "null" path falls back to the bundled error icon, which
            // also serves as placeholder and error image.
            if (thumbnailImg != null && !thumbnailImg.equals("") && !thumbnailImg.equalsIgnoreCase("null")) {
                Picasso.with(context)
                        .load(URLS.IMAGE_BASE_URL + thumbnailImg)
                        .placeholder(R.mipmap.ic_error)
                        .error(R.mipmap.ic_error)
                        .into(holder.videoThumbnail);
            } else {
                Picasso.with(context)
                        .load(R.mipmap.ic_error)
                        .placeholder(R.mipmap.ic_error)
                        .error(R.mipmap.ic_error)
                        .into(holder.videoThumbnail);
            }
        }

    }

    @Override
    public int getItemCount() {
        return alist.size();
    }

    /**
     * Looks up each card's views once and applies the adapter's typefaces. Only the button is a
     * click target here; the thumbnail gets no listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView videoSongNameTV, levelTV, languageTV, dateTV, videoTypeTV, priceTV, BuyNowTV;
        ImageView videoThumbnail;
        CardView cardView;
        ProgressBar paginationProgress;


        public MyViewHolder(View itemView) {
            super(itemView);
            videoSongNameTV = (TextView) itemView.findViewById(R.id.videoSongNameTV);
            videoSongNameTV.setTypeface(type_bold);
            levelTV = (TextView) itemView.findViewById(R.id.levelTV);
            levelTV.setTypeface(type);
            languageTV = (TextView) itemView.findViewById(R.id.languageTV);
            languageTV.setTypeface(type);
            dateTV = (TextView) itemView.findViewById(R.id.dateTV);
            dateTV.setTypeface(type);
            videoTypeTV = (TextView) itemView.findViewById(R.id.videoTypeTV);
            videoTypeTV.setTypeface(type);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            priceTV.setTypeface(type);
            BuyNowTV = (TextView) itemView.findViewById(R.id.BuyNowTV);
            BuyNowTV.setTypeface(type);
            BuyNowTV.setOnClickListener(this);
            videoThumbnail = (ImageView) itemView.findViewById(R.id.videoThumbnail);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            paginationProgress = (ProgressBar) itemView.findViewById(R.id.progressent);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes back while the row is being removed or the data is being rebuilt,
            // and such taps are ignored.
            if (position == RecyclerView.NO_POSITION) return;

            if (v.getId() == R.id.BuyNowTV) {

                // A logged-out user gets the login dialog and nothing is saved.
                if(loggedInFlag) {

                    if (alist.get(position).getIsPurchased().equalsIgnoreCase("Y")) {
                        // A purchased video opens the player with its link instead of the cart
                        // path.
                        Activity_Start.youtubePlayerActivity(context, alist.get(position).getVideoLink());
                    } else {
                        if(alist.get(position).getAddedToLocalDB().equalsIgnoreCase("Y"))
                        {
                            // An already saved video only shows a toast, and the listener is not
                            // called a second time.
                            Toast.makeText(context,"Already added", Toast.LENGTH_LONG).show();
                        }else {
                            VideoBean objVideoBean = alist.get(position);
                            // The marker is set before the callback, so the listener receives the
                            // bean already marked "Y", the same object the list holds.
                            // notifyDataSetChanged then relabels the button "Added To Cart". The
                            // listener must be set by then.
                            objVideoBean.setAddedToLocalDB("Y");
                            mOnDataSubmitListener.onDataSubmitted(position, objVideoBean);
                            notifyDataSetChanged();
                        }
                    }

                }else {
                    loginAlert("Please login to add items to your cart");
                }

            }
        }
    }

    //---INTERFACE---//
    public interface OnDataSubmitListener {
        /**
         * Receives the adapter position and the tapped bean, already marked as saved.
         */
        void onDataSubmitted(int position, VideoBean objVideoBean);
    }

    /**
     * Must be called before the first button tap by a logged-in user on a video that is neither
     * purchased nor saved.
     */
    public void setOnBuyItemClickListener(OnDataSubmitListener onDataSubmitListener) {
        this.mOnDataSubmitListener = onDataSubmitListener;
    }


    /**
     * Shows a dialog without a title that uses alertInfo as its message, while the header keeps
     * the text from its layout. "Yes" dismisses the dialog and opens the login screen through
     * Activity_Start.loginNoClear with Constants.AC_NO_CLEAR, and "no" only dismisses it.
     */
    public void loginAlert(String alertInfo) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login);
        TextView headerTV = (TextView) dialog.findViewById(R.id.exitTV);
        headerTV.setTypeface(type);
        TextView exitInfoTV = (TextView) dialog.findViewById(R.id.exitInfoTV);
        exitInfoTV.setTypeface(type);
        TextView noTV = (TextView) dialog.findViewById(R.id.noTV);
        noTV.setTypeface(type_bold);
        TextView yesTV = (TextView) dialog.findViewById(R.id.yesTV);
        yesTV.setTypeface(type_bold);

        exitInfoTV.setText(alertInfo);

        yesTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Activity_Start.loginNoClear(context, Constants.AC_NO_CLEAR);
            }
        });

        noTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

}
