/*
 * Lists the videos in a cart, showing each row's title, category id and price, and a thumbnail
 * loaded through Picasso. Rows whose isThreePlusOneFree value is "Y" show "FREE" and hide the USD
 * price. Tapping a row's delete icon opens a confirmation dialog. Choosing Yes passes the video id
 * and position to the OnDataSubmitListener, and the adapter does not remove the row itself. The
 * caller has to supply the new list through changeData.
 */
package com.weltator.sjprasanna.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.bean.VideoBean;
import com.weltator.sjprasanna.utils.URLS;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.MyViewHolder> {
    ArrayList<VideoBean> alist = new ArrayList<>();
    LayoutInflater inflater;
    Activity context;
    Typeface type, type_bold;
    OnDataSubmitListener mOnDataSubmitListener;

    /**
     * Both typefaces are loaded once here and applied in each holder's constructor, so binding
     * only sets text and visibility.
     */
    public CartListAdapter(Activity context, ArrayList<VideoBean> cartItems) {
        this.context = context;
        this.alist.addAll(cartItems);
        type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void changeData(ArrayList<VideoBean> list) {
        this.alist.clear();
        this.alist.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.cart_video_list_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VideoBean videoBean = alist.get(position);
        holder.videoSongNameTV.setText(videoBean.getTitle());
        holder.categoryTV.setText(videoBean.getCategoryId());
        // The else branch makes dollarTV visible again because a recycled holder may still have it
        // GONE from a free row it showed earlier.
        if (videoBean.getIsThreePlusOneFree().equalsIgnoreCase("Y")) {
            holder.rupeeTV.setText("FREE");
            holder.dollarTV.setVisibility(View.GONE);
        } else {
            holder.dollarTV.setVisibility(View.VISIBLE);
            holder.rupeeTV.setText(videoBean.getPrice());
            holder.dollarTV.setText("$" + videoBean.getUsdPrice());
        }
        // Blank or "null" paths skip the URL and load the error drawable directly, so rows without
        // a thumbnail look the same as failed downloads.
        String thumbnailUrl = videoBean.getThumbnailImageSmall();
        if (thumbnailUrl != null && !thumbnailUrl.equals("") && !thumbnailUrl.equalsIgnoreCase("null")) {
            Picasso.with(context)
                    .load(URLS.IMAGE_BASE_URL + thumbnailUrl)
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

    @Override
    public int getItemCount() {
        return alist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView videoSongNameTV, rupeeTV, dollarTV, categoryTV;
        ImageView videoThumbnail, delImg;
        CardView cardView;


        /**
         * Typefaces are set once per holder, since the RecyclerView reuses holders and their fonts
         * across rows.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            videoSongNameTV = (TextView) itemView.findViewById(R.id.videoSongNameTV);
            videoSongNameTV.setTypeface(type_bold);

            rupeeTV = (TextView) itemView.findViewById(R.id.rupeeTV);
            rupeeTV.setTypeface(type);

            dollarTV = (TextView) itemView.findViewById(R.id.dollarTV);
            dollarTV.setTypeface(type);

            categoryTV = (TextView) itemView.findViewById(R.id.categoryTV);
            categoryTV.setTypeface(type);

            videoThumbnail = (ImageView) itemView.findViewById(R.id.videoThumbnail);
            delImg = (ImageView) itemView.findViewById(R.id.delImg);
            delImg.setOnClickListener(this);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // The position is read at tap time, which can differ from the position the row had
            // when it was bound.
            if (pos == RecyclerView.NO_POSITION) return;
            int id = view.getId();
            switch (id) {
                case R.id.delImg:
                    exitAlert(pos);
                    break;
            }
        }
    }

    public interface OnDataSubmitListener {
        public void onDataSubmitted(String videoId, int pos);
    }

    public void setOnItemClickListener(OnDataSubmitListener onDataSubmitListener) {
        this.mOnDataSubmitListener = onDataSubmitListener;
    }

    /**
     * pos is fixed when the dialog opens, and Yes reads alist at that index only when it is
     * pressed. The dialog's title, message and Yes label are set in code, replacing whatever the
     * layout contains. No only closes the dialog.
     */
    public void exitAlert(final int pos) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        TextView titleTV = (TextView) dialog.findViewById(R.id.exitTV);
        titleTV.setTypeface(type);
        TextView exitInfoTV = (TextView) dialog.findViewById(R.id.exitInfoTV);
        exitInfoTV.setTypeface(type);
        TextView noTV = (TextView) dialog.findViewById(R.id.noTV);
        noTV.setTypeface(type_bold);
        TextView yesTV = (TextView) dialog.findViewById(R.id.yesTV);
        yesTV.setTypeface(type_bold);
        yesTV.setText("Yes");
        titleTV.setText("Are you sure?");
        exitInfoTV.setText("Do you want to remove this video from the cart");

        yesTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener is called without a null check, so it must be set before any delete
                // tap. The index is reported along with the id so the caller can find the row,
                // because alist stays unchanged until changeData is called.
                mOnDataSubmitListener.onDataSubmitted(alist.get(pos).getVideoId(), pos);
                dialog.dismiss();
            }
        });
        noTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
