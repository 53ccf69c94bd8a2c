/*
 * Fills a grid with gallery images: each entry is a path appended to IMAGE_BASE_URL and loaded
 * with Picasso into the cell's image view. Blank entries or the text null load the error image
 * instead, and changeData replaces the paths and redraws the grid.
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

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.utils.URLS;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryGridAdapter extends RecyclerView.Adapter<GalleryGridAdapter.MyViewHolder> {

    /**
     * A copy of the caller's image paths; each entry fills one cell.
     */
    ArrayList<String> alist = new ArrayList<String>();
    Activity context;
    Typeface type, type_bold;
    LayoutInflater inflater;

    boolean loadingFlag;
    public GalleryGridAdapter(Activity context, ArrayList<String> arrayList){

        this.context = context;
        alist.addAll(arrayList);
        type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadingFlag = true;

    }

    public void changeData(ArrayList<String> arrayList){
        alist.clear();
        alist.addAll(arrayList);

        notifyDataSetChanged();
    }

    public void changeLoadingStatus(Boolean flag){
        loadingFlag = flag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Uses the inflater obtained from the activity in the constructor.
        View view = inflater.inflate(R.layout.gallery_list_item, parent, false);
        return new MyViewHolder(view);

    }



    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {


        String imageUrl = alist.get(position);
        // Empty strings and the literal text null count as missing, so the error resource is used
        // directly rather than an incomplete URL.
        if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equalsIgnoreCase("null")) {
            Picasso.with(context)
                    .load(URLS.IMAGE_BASE_URL+imageUrl)
                    .placeholder(R.mipmap.ic_error)
                    .error(R.mipmap.ic_error)
                    .into(holder.videoThumbnail);
        }else{
            Picasso.with(context)
                    .load(R.mipmap.ic_error)
                    .placeholder(R.mipmap.ic_error)
                    .error(R.mipmap.ic_error)
                    .into(holder.videoThumbnail);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per path, so an empty list gives an empty grid.
        return alist.size();
    }



    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView videoThumbnail;
        public MyViewHolder(View view) {
            super(view);
            // Only the image view is bound; the cell has no text.
            videoThumbnail = (ImageView) view.findViewById(R.id.galleryThumbnail);

        }

        @Override
        public void onClick(View view) {

        }
    }



}
