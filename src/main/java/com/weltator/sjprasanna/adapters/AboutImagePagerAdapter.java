/*
 * Shows a swipeable set of images, one page per entry in the adapter's list of image paths. Each
 * page inflates its own layout and has Picasso load the base URL plus the entry, or shows the
 * empty icon when the entry is blank. destroyItem and isViewFromObject cast the page object to
 * RelativeLayout, so the inflated root view must be one.
 */
package com.weltator.sjprasanna.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.utils.URLS;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AboutImagePagerAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater;
    protected Activity mContext;
    ArrayList<String> arrImage = new ArrayList<>();

    public AboutImagePagerAdapter(Activity context, ArrayList<String> arrImage) {
        this.mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not change what getCount reports.
        this.arrImage.addAll(arrImage);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView;
        ImageView imageView;
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        itemView = mLayoutInflater.inflate(R.layout.about_image_adapter, container, false);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // An entry that is null, empty or the text "null" in any case gets no network request.
        if (arrImage.get(position) != null && !arrImage.get(position).equals("") && !arrImage.get(position).equalsIgnoreCase("null")
                ) {
            Picasso.with(mContext)
                    .load(URLS.IMAGE_BASE_URL + arrImage.get(position))
                    .placeholder(R.mipmap.ic_empty)
                    .error(R.mipmap.ic_error)
                    .into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.ic_empty);
        }

        // The same view is returned below as the page object, which is what isViewFromObject
        // compares against.
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        return itemView;
    }

    @Override
    public int getCount() {
        return arrImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

}
