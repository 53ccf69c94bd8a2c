/*
 * Backs a row of page tabs in which one tab is highlighted, tracked both by curSelectedPos and by
 * each item's isClicked flag. The addItem methods, changeTopSelector and updateList flag one index
 * and clear every other flag, while removeItem only flags the new index. A tap on a tab never
 * changes the selection itself: it reports the tab's id, its position and the list size to the
 * OnDataSubmitListener. The highlight moves only when a caller then invokes one of the selection
 * methods.
 */
package com.weltator.sjprasanna.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltator.sjprasanna.R;
import com.weltator.sjprasanna.bean.SortByDialog;

import java.util.ArrayList;

public class BuildSurveyTopAdapterNew extends RecyclerView.Adapter<BuildSurveyTopAdapterNew.MyViewHolder> {

    ArrayList<SortByDialog> alist = new ArrayList<>();
    LayoutInflater inflater;
    Typeface type, type_bold;
    Context context;
    OnDataSubmitListener mOnDataSubmitListener;
    OnAddNewPageListener mOnAddNewPageListener;

    /**
     * Index of the highlighted tab. Taps and performClickOfTabs on this index are ignored.
     */
    int curSelectedPos = 0;

    public BuildSurveyTopAdapterNew(Context context, ArrayList<SortByDialog> tabs) {
        this.context = context;
        this.alist.addAll(tabs);
        type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        curSelectedPos = 0;
    }

    /**
     * Neither curSelectedPos nor the flags are reset here, so the highlight comes from the
     * isClicked values already on the supplied items.
     */
    public void changeData(ArrayList<SortByDialog> list) {
        this.alist.clear();
        this.alist.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends the tab and selects it. With 3 tabs the new one lands at index 3, only that item is
     * flagged, and curSelectedPos becomes 3.
     */
    public void addItem(SortByDialog sortByDialog) {
        this.alist.add(sortByDialog);

        for (int i = 0; i < getItemCount(); i++) {
            if (i == (getItemCount() - 1)) {
                alist.get(i).setIsClicked(true);
            } else {
                alist.get(i).setIsClicked(false);
            }
        }
        this.curSelectedPos = getItemCount() - 1;
        notifyDataSetChanged();
    }

    /**
     * Inserts at pos, shifting later tabs right, and selects the inserted tab. With tabs A, B, C
     * and pos 1 the list becomes A, new, B, C and index 1 is highlighted. A pos equal to the size
     * appends.
     */
    public void addItem(SortByDialog sortByDialog, int pos) {
        this.curSelectedPos = pos;
        if (pos >= alist.size()) {
            this.alist.add(sortByDialog);
        } else {
            this.alist.add(pos, sortByDialog);
        }

        for (int i = 0; i < getItemCount(); i++) {
            if (i == pos) {
                alist.get(i).setIsClicked(true);
            } else {
                alist.get(i).setIsClicked(false);
            }
        }

        notifyDataSetChanged();
    }

    public int getCurSelectedPos() {
        return curSelectedPos;
    }

    /**
     * Selects the tab before the removed one, so pos must be at least 1. Removal only shifts later
     * indices, so pos - 1 still names the same tab; removing index 2 of four tabs selects index 1.
     * Flags on other tabs are left unchanged.
     */
    public void removeItem(int pos) {
        this.curSelectedPos = pos - 1;
        this.alist.remove(pos);
        this.alist.get(curSelectedPos).setIsClicked(true);
        notifyDataSetChanged();
    }

    /**
     * Moves the flags without calling notifyDataSetChanged and returns the adapter's own list, so
     * changes the caller makes to it change the adapter's data.
     */
    public ArrayList<SortByDialog> changeTopSelector(int position) {
        curSelectedPos = position;
        for (int i = 0; i < getItemCount(); i++) {
            if (i == position) {
                alist.get(i).setIsClicked(true);
            } else {
                alist.get(i).setIsClicked(false);

            }
        }
        return alist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.build_survey_listitem, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(itemView);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        holder.selectedItemTV.setText(alist.get(position).getName());
        // Both branches set the same text colour. The selected tab differs only by bold type, 16sp
        // instead of 13sp text, and its background.
        if (alist.get(position).getIsClicked()) {
            holder.selectedItemTV.setTypeface(type_bold);
            holder.selectedItemTV.setTextColor(Color.parseColor("#FFFFFF"));
            holder.selectedItemTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.selectedLayout.setBackgroundResource(R.drawable.top_pages_rv_bg_selected);
        } else {
            holder.selectedItemTV.setTypeface(type);
            holder.selectedItemTV.setTextColor(Color.parseColor("#FFFFFF"));
            holder.selectedItemTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.selectedLayout.setBackgroundResource(R.drawable.top_pages_rv_bg);
        }
    }

    /**
     * Lets code trigger a tab tap. The listener is called without a null check, so it must be set
     * first.
     */
    public void performClickOfTabs(int position) {
        if (curSelectedPos != position) {
            mOnDataSubmitListener.onDataSubmitted(alist.get(position).getId(), position, alist.size());
        }
    }

    /**
     * Same flag update as changeTopSelector, but it also refreshes the list.
     */
    public void updateList(int position) {
        curSelectedPos = position;
        for (int i = 0; i < getItemCount(); i++) {
            if (i == position) {
                alist.get(i).setIsClicked(true);
            } else {
                alist.get(i).setIsClicked(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return alist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout selectedLayout;
        TextView selectedItemTV;

        public MyViewHolder(View itemView) {
            super(itemView);
            selectedItemTV = (TextView) itemView.findViewById(R.id.selectedItemTV);
            selectedLayout = (RelativeLayout) itemView.findViewById(R.id.selectedLayout);
            selectedLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // NO_POSITION appears while the holder is being removed or the adapter has changes not
            // yet laid out.
            if (pos == RecyclerView.NO_POSITION) return;
            int id = view.getId();
            switch (id) {
                case R.id.selectedLayout:
                    // A tap on the tab that is already selected reports nothing.
                    if (curSelectedPos != pos) {
                        mOnDataSubmitListener.onDataSubmitted(alist.get(pos).getId(), pos, alist.size());
                    }
                    break;
            }
        }
    }

    public void setOnTabItemClickListener(OnDataSubmitListener onDataSubmitListener) {
        this.mOnDataSubmitListener = onDataSubmitListener;
    }

    public void setOnAddNewPageClickListener(OnAddNewPageListener onAddNewPageListener) {
        this.mOnAddNewPageListener = onAddNewPageListener;
    }

    public interface OnDataSubmitListener {
        public void onDataSubmitted(String id, int position, int size);
    }

    public interface OnAddNewPageListener {
        public void onAddNewPage(int position);
    }
}
