/*
 * Backs a single-choice sort-by dialog: each row shows a name and, when that option is marked
 * clicked, a check image and bold text. Tapping a row shows a toast with its name, marks that
 * option as the only clicked one, redraws the list and reports the option's id, position and list
 * size to the listener. The listener has to be set through setOnDataSubmitListener before the
 * first tap.
 */
package com.weltator.sjprasanna.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.bean.SortByDialog;

import java.util.ArrayList;

public class DialogAdapter extends BaseAdapter {

    Context context;
    /**
     * A copy of the caller's options; changeData replaces its contents.
     */
    ArrayList<SortByDialog> alist = new ArrayList<SortByDialog>();
    Typeface type, type_bold;
    OnDataSubmitListener mOnDataSubmitListener;
    public DialogAdapter(Context context, ArrayList<SortByDialog> arrayList){

        this.context = context;
        alist.addAll(arrayList);
        type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
    }

    public void changeData(ArrayList<SortByDialog> arrayList){
        alist.clear();
        alist.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return alist.size();
    }

    @Override
    public Object getItem(int i) {
        return alist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the first index holding an element equal to the item at i, which is i itself
        // unless an earlier element is equal to it.
        return alist.indexOf(getItem(i));
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // A recycled row keeps its holder in the view tag, so the views are looked up only once
        // per inflated row.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_sort_by, viewGroup,
                    false);
            holder = new ViewHolder();

            holder.selectedImg = (ImageView) view.findViewById(R.id.selectedImg);
            holder.selectedItemTV = (TextView) view.findViewById(R.id.selectedItemTV);
            holder.selectedLayout = (RelativeLayout) view.findViewById(R.id.selectedLayout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.selectedItemTV.setText(alist.get(i).getName());
        holder.selectedImg.setVisibility(View.GONE);
        // Both branches set the image visibility and the typeface, so a recycled row never keeps
        // its previous row's style.
        if(alist.get(i).getIsClicked()){
            holder.selectedImg.setVisibility(View.VISIBLE);
            holder.selectedItemTV.setTypeface(type_bold);
        }else{
            holder.selectedImg.setVisibility(View.GONE);
            holder.selectedItemTV.setTypeface(type);
        }


        // The tag records the row index so the click handler reads the position this view is
        // currently bound to.
        holder.selectedLayout.setTag(i);

        holder.selectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                Toast.makeText(context, alist.get(pos).getName(), Toast.LENGTH_SHORT).show();

                // Sets the tapped option to clicked and every other option to not clicked, so at
                // most one option is marked.
                for(int i=0;i<getCount();i++){
                    if(i==pos){
                        alist.get(i).setIsClicked(true);
                    }else{
                        alist.get(i).setIsClicked(false);
                    }
                    notifyDataSetChanged();
                }
                // Sends the id, position and size of the chosen option; with no listener set this
                // call would throw.
                mOnDataSubmitListener.onDataSubmitted(alist.get(pos).getId(), pos, alist.size());
            }
        });


        return view;
    }

    private class ViewHolder {
        ImageView selectedImg;
        TextView selectedItemTV;
        RelativeLayout selectedLayout;
    }

    /**
     *
     * Interface
     */

    public interface OnDataSubmitListener{
        public void onDataSubmitted(String id,int pos, int size);
    }

    public void setOnDataSubmitListener(OnDataSubmitListener onDataSubmitListener){
        mOnDataSubmitListener = onDataSubmitListener;
    }
}
