/*
 * Feeds a RecyclerView with purchased videos, one card per VideoBean, plus a trailing footer row
 * that shows only a pagination spinner. The adapter keeps its own list: changeData appends each
 * fetched page and puts an empty VideoBean back at the end. onBindViewHolder draws whatever
 * element is last as that footer, and loadingFlag decides whether its spinner shows. Taps on the
 * buy label or on a card's thumbnail go to the listener set through setOnItemClickListener, which
 * must be in place before the first tap.
 */
package com.weltator.sjprasanna.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyPurchasesVideoListAdapter extends RecyclerView.Adapter<MyPurchasesVideoListAdapter.MyViewHolder> {

    /**
     * The adapter's own copy of the rows; the last element is always drawn as the footer, never as
     * a card.
     */
    ArrayList<VideoBean> alist = new ArrayList<>();
    Typeface type, type_bold;
    Activity context;
    OnDataSubmitListener mOnDataSubmitListener;
    LayoutInflater inflater;
    /**
     * Read only when the footer row is bound, so a change made through changeLoadingStatus shows
     * the next time that row is bound.
     */
    boolean loadingFlag;

    public MyPurchasesVideoListAdapter(Activity context, ArrayList<VideoBean> alist) {
        this.context = context;
        // The beans are copied into the adapter's own list, so later adds or removes on the
        // caller's list don't change what is shown. No footer is appended here, so the last bean
        // passed in is the one drawn as the footer.
        this.alist.addAll(alist);
        type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingFlag = true;
    }

    public void changeData(ArrayList<VideoBean> alist, int offSet) {
        // An offSet of 1 marks the first page: the old rows are dropped so that this page replaces
        // them instead of being appended.
        if (offSet == 1) {
            this.alist.clear();
        }
        // Drops the previous footer before appending, so exactly one footer stays at the end.
        // Example: [A, B, footer] with page [C, D] and offSet 2 becomes [A, B, C, D, footer]; with
        // offSet 1 it becomes [C, D, footer].
        if (this.alist.size() > 0)
            this.alist.remove(this.alist.size() - 1);

        this.alist.addAll(alist);
        // The empty bean carries no data and only holds the footer position.
        VideoBean video = new VideoBean();
        this.alist.add(video);
        notifyDataSetChanged();
    }

    /**
     * Nothing is notified here; the new value is used the next time the footer row is bound.
     */
    public void changeLoadingStatus(Boolean loadingStatus) {
        loadingFlag = loadingStatus;
    }

    @Override
    public MyPurchasesVideoListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater
                .inflate(R.layout.my_purchases_video_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyPurchasesVideoListAdapter.MyViewHolder holder, int position) {
        VideoBean video = alist.get(position);

        // The last position is the footer, where the card is hidden and only the spinner may show.
        // Holders are recycled between footer and card rows, so each branch sets the visibility of
        // both views.
        if(position == alist.size()-1){

            holder.cardView.setVisibility(View.GONE);

            if (loadingFlag) {
                holder.paginationProgress.setVisibility(View.VISIBLE);
            } else {
                holder.paginationProgress.setVisibility(View.GONE);
            }

        }else {
            holder.paginationProgress.setVisibility(View.GONE);
            holder.cardView.setVisibility(View.VISIBLE);
            holder.videoSongNameTV.setText(video.getTitle());
            holder.levelTV.setText("Level of Playing: " + video.getLevel());
            holder.languageTV.setText(video.getLanguage());
            holder.dateTV.setText(Utils.parseOnlyDate(video.getCreateDate()));
            // getIdFree must be non-null here; any value other than "Y" (in any case) shows as
            // "Premium".
            holder.videoTypeTV.setText(video.getIdFree().equalsIgnoreCase("Y") ? "Free" : "Premium");
            holder.priceTV.setText(video.getPrice() + " / $" + video.getUsdPrice());


            String thumbnailImg = video.getThumbnailImageSmall();
            // A null, empty or literal "null" path falls back to the bundled default picture. The
            // else branch still loads through Picasso, so a recycled holder's old image is
            // replaced.
            if (thumbnailImg != null && !thumbnailImg.equals("") && !thumbnailImg.equalsIgnoreCase("null")) {
                Picasso.with(context)
                        .load(URLS.IMAGE_BASE_URL + thumbnailImg)
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .into(holder.videoThumbnail);
            } else {
                Picasso.with(context)
                        .load(R.mipmap.default_pic)
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .into(holder.videoThumbnail);
            }
        }

    }

    @Override
    public int getItemCount() {
        return alist.size();
    }

    /**
     * Looks up each card's views once and applies the adapter's typefaces; the footer spinner
     * lives in the same layout and is hidden or shown per row.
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
            videoThumbnail.setOnClickListener(this);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            paginationProgress = (ProgressBar) itemView.findViewById(R.id.progressent);
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition gives NO_POSITION while the row is being removed or the data is
            // being rebuilt, and such taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            // The buy label and the thumbnail both report the same video link and position to the
            // listener.
            if (v.getId() == R.id.BuyNowTV)
                mOnDataSubmitListener.onDataSubmitted(alist.get(position).getVideoLink(), position);

            if (v.getId() == R.id.videoThumbnail)
                mOnDataSubmitListener.onDataSubmitted(alist.get(position).getVideoLink(), position);


        }
    }

    //---INTERFACE---//
    public interface OnDataSubmitListener {
        /**
         * Receives the video link of the tapped row and its adapter position.
         */
        void onDataSubmitted(String videoLink, int position);
    }

    /**
     * Must be called before any tap, because onClick calls the listener without a null check.
     */
    public void setOnItemClickListener(OnDataSubmitListener onDataSubmitListener) {
        this.mOnDataSubmitListener = onDataSubmitListener;
    }
}
