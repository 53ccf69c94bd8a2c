/*
 * Feeds a RecyclerView with notifications, one row per NotificationBean, plus a trailing footer
 * row that carries only a pagination spinner. changeData appends each fetched page behind the rows
 * already held and puts a fresh empty bean at the end as the footer. onBindViewHolder draws the
 * last element as that footer, and loadingFlag decides whether its spinner shows. Tapping a row
 * passes the bean's type, text, image path, description and target id to the listener set through
 * setOnItemClickListener, and delete removes single rows.
 */
package com.weltator.sjprasanna.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.bean.NotificationBean;
import com.weltator.sjprasanna.utils.URLS;
import com.weltator.sjprasanna.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationRecyclerAdapter extends RecyclerView.Adapter<NotificationRecyclerAdapter.MyViewHolder> {
    /**
     * The adapter's own copy of the rows; the last element is always drawn as the footer.
     */
    ArrayList<NotificationBean> arrNotification = new ArrayList<>();
    private final Activity context;
    Typeface type, type_bold;
    String userName, accessToken, notificationDate, notificationTime;
    OnClickListener mOnClickListener;
    LayoutInflater inflater;
    boolean loadingFlag;

    public NotificationRecyclerAdapter(Activity context, ArrayList<NotificationBean> arrNotification, String user, String token) {
        this.context = context;
        // Copies the beans into the adapter's list. No footer is appended here, so the last bean
        // passed in is the one drawn as the footer.
        this.arrNotification.addAll(arrNotification);
        type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
        this.userName = user;
        this.accessToken = token;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingFlag = true;
    }

    /**
     * position must lie in 0..size-1, because ArrayList.remove throws otherwise. notifyItemRemoved
     * animates only that row out and shifts the positions of the rows after it.
     */
    public void delete(int position) {
        arrNotification.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Nothing is notified here; the value takes effect the next time the footer row is bound.
     */
    public void changeLoadingStatus(Boolean loadingStatus) {
        loadingFlag = loadingStatus;
    }

    public void changeData(ArrayList<NotificationBean> arrNotification) {
        // Every page is appended and nothing is cleared. The old footer goes first so that one
        // footer stays at the end. Example: [N1, footer] plus [N2, N3] gives [N1, N2, N3, footer],
        // and an empty page leaves the row count unchanged.
        if (this.arrNotification.size() > 0)
            this.arrNotification.remove(this.arrNotification.size() - 1);

        this.arrNotification.addAll(arrNotification);
        NotificationBean footer = new NotificationBean();
        this.arrNotification.add(footer);
        notifyDataSetChanged();
    }

    @Override
    public NotificationRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater
                .inflate(R.layout.notification_list_item, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(NotificationRecyclerAdapter.MyViewHolder holder, int position) {

        // Holders are recycled between footer and notification rows, so each branch sets the
        // visibility of both the layout and the spinner.
        if (position == arrNotification.size() - 1) {

            holder.notificationLayout.setVisibility(View.GONE);

            if (loadingFlag) {
                holder.paginationProgress.setVisibility(View.VISIBLE);
            } else {
                holder.paginationProgress.setVisibility(View.GONE);
            }

        } else {

            holder.notificationLayout.setVisibility(View.VISIBLE);
            holder.paginationProgress.setVisibility(View.GONE);

            // The bean is read only for real rows, since the footer bean has no content to show.
            NotificationBean objNotification = arrNotification.get(position);
            holder.notificationHeaderTV.setText(objNotification.getNotification());
            holder.notificationDetailsTV.setText(objNotification.getDescription());
            holder.notificationDateTV.setText(Utils.parseDate(objNotification.getCreateDate()));

            String imagePath = objNotification.getImagePath();

            // A null, empty or literal "null" path means the row has no image, and such rows show
            // the launcher icon instead of the default picture used as placeholder and error
            // image.
            if (imagePath != null && !imagePath.equals("") && !imagePath.equalsIgnoreCase("null")) {
                Picasso.with(context)
                        .load(URLS.IMAGE_BASE_URL + imagePath)
                        .placeholder(R.mipmap.default_pic)
                        .error(R.mipmap.default_pic)
                        .into(holder.notificationImg);
            } else {
                // A request still pending from the row this holder showed before must not land here.
                Picasso.with(context).cancelRequest(holder.notificationImg);
                holder.notificationImg.setImageResource(R.mipmap.ic_launcher);
            }

        }
    }

    @Override
    public int getItemCount() {
        return arrNotification.size();
    }

    /**
     * Finds the row's views once per holder, styles them with the adapter's typefaces and makes
     * the row layout its only click target.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView notificationHeaderTV, notificationDetailsTV, notificationDateTV;
        ImageView notificationImg;
        LinearLayout notificationLayout;
        ProgressBar paginationProgress;

        public MyViewHolder(View view) {
            super(view);

            // Notification element load/initialisation
            notificationLayout = (LinearLayout) view.findViewById(R.id.notificationLayout);
            paginationProgress = (ProgressBar) view.findViewById(R.id.progressent);
            notificationImg = (ImageView) view.findViewById(R.id.notificationImg);
            notificationHeaderTV = (TextView) view.findViewById(R.id.notificationHeaderTV);
            notificationHeaderTV.setTypeface(type_bold);
            notificationDetailsTV = (TextView) view.findViewById(R.id.notificationDetailsTV);
            notificationDetailsTV.setTypeface(type);
            notificationDateTV = (TextView) view.findViewById(R.id.notificationDateTV);
            notificationDateTV.setTypeface(type);
            // Notification element onclick initialisation
            notificationLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION comes back while the row is being removed or the data is being rebuilt,
            // and such taps are dropped.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;

            if (v.getId() == R.id.notificationLayout) {
                // The listener must already be set, because it is called without a null check. All
                // five values come from the bean at the tapped position.
                mOnClickListener.onClick(arrNotification.get(position).getType(), arrNotification.get(position).getNotification(), arrNotification.get(position).getImagePath(), arrNotification.get(position).getDescription(), arrNotification.get(position).getTargetId());
            }
        }
    }

    // React to onclick event using interface
    public interface OnClickListener {
        /**
         * Gets the tapped notification's fields as separate values rather than the bean itself.
         */
        void onClick(int type, String notification, String imagePath, String description, String targetId);
    }

    /**
     * Must be called before the first tap on a row.
     */
    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
