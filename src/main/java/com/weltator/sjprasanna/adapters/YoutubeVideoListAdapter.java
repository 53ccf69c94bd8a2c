/*
 * Feeds a RecyclerView with a paged list of videos, where the last list entry is shown as a
 * pagination row rather than a video card. The constructor copies the first page. changeData drops
 * the current last entry, appends the new page plus a blank VideoBean, and refreshes.
 * changeLoadingStatus sets whether that trailing row shows its spinner. onBindViewHolder picks
 * card or spinner by position alone, and each holder's click handler opens the player for the
 * tapped item's video id.
 */
package com.weltator.sjprasanna.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.Activity_Start;
import com.weltator.sjprasanna.utils.Constants;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class YoutubeVideoListAdapter extends RecyclerView.Adapter<YoutubeVideoListAdapter.MyViewHolder> {
    Activity context;
    LayoutInflater inflater;
    ArrayList<VideoBean> alist = new ArrayList<VideoBean>();
    /**
     * Starts true, so the trailing row shows its spinner until changeLoadingStatus(false) is
     * called; the value is only read at bind time.
     */
    boolean loadingFlag;
    Typeface type,type_bold;

    public YoutubeVideoListAdapter(Activity context, ArrayList<VideoBean> alist) {
        this.context = context;
        this.alist.addAll(alist);
        // Both fonts are read from assets once here and reused by every view holder, rather than
        // being loaded per row.
        this.type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        this.type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingFlag=true;
    }

    public void changeData(ArrayList<VideoBean> dataList) {
        // For example, [A, B, P] with new data [C, D] becomes [A, B, C, D, P2]. P is removed so
        // that only one blank trailing entry exists.
        if(alist.size()>0)
            alist.remove(alist.size()-1);
        alist.addAll(dataList);
            // This blank bean becomes the last position; onBindViewHolder never reads its fields,
            // because that position only toggles the spinner.
            VideoBean videoBean = new VideoBean();
            alist.add(videoBean);
            notifyDataSetChanged();
    }
    public void changeLoadingStatus(Boolean loadingFlag){
        this.loadingFlag=loadingFlag;
    }

    @Override
    public YoutubeVideoListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.youtube_video_list_item, parent, false);
        YoutubeVideoListAdapter.MyViewHolder vh = new YoutubeVideoListAdapter.MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(YoutubeVideoListAdapter.MyViewHolder holder, int position) {
        VideoBean videoBean = alist.get(position);
        // getItemCount includes this trailing entry, so the last position always hides the card
        // and shows or hides only the progress bar.
        if(position == alist.size()-1 ){
            holder.cardView.setVisibility(View.GONE);
            if (loadingFlag){
                holder.paginationProgress.setVisibility(View.VISIBLE);}
            else
                holder.paginationProgress.setVisibility(View.GONE);
        }
        else {
            holder.cardView.setVisibility(View.VISIBLE);
            holder.paginationProgress.setVisibility(View.GONE);
            holder.videoSongNameTV.setText(videoBean.getTitle());
            holder.dateTV.setText(Utils.parseDateType2(videoBean.getCreateDate()));
            String imagePath =videoBean.getThumbnailImage();
            // A null, empty or literal "null" path falls back to the default image. Picasso also
            // shows that image while loading and if the load fails.
            if(imagePath!=null && !imagePath.equals("") && !imagePath.equalsIgnoreCase("null")){
                Picasso.with(context).load(imagePath).placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
                        .into(holder.videoThumbnail);
            }else{
                Picasso.with(context).load(R.mipmap.default_pic).placeholder(R.mipmap.default_pic).error(R.mipmap.default_pic)
                        .into(holder.videoThumbnail);

            }
        }

    }

    @Override
    public int getItemCount() {
        return alist.size();
    }

    /**
     * A non-static inner class, so it can use the adapter's fonts, context and list directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView videoSongNameTV,dateTV;
        ImageView videoThumbnail;
        ProgressBar paginationProgress;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            videoSongNameTV = (TextView) view.findViewById(R.id.videoSongNameTV);
            videoSongNameTV.setTypeface(type_bold);
            dateTV = (TextView) view.findViewById(R.id.dateTV);
            dateTV.setTypeface(type);
            videoThumbnail = (ImageView) view.findViewById(R.id.videoThumbnail);
            paginationProgress = (ProgressBar) view.findViewById(R.id.progressent);
            cardView = (CardView) view.findViewById(R.id.cardView);

            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Returns NO_POSITION while the holder is detached or the data is being changed; the
            // guard avoids calling alist.get(-1).
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Log.e(Constants.TAG, "POSITION" + position);

            // Only cardView has this listener registered, so this single case handles every click.
            switch (v.getId()) {
                case R.id.cardView:
                    Activity_Start.youtubePlayerActivity(context,alist.get(position).getVideoId());
                    break;
            }
        }
    }
}
