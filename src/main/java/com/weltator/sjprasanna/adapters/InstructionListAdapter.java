/*
 * Shows a list of instruction strings, each numbered from 1 in the order given, in the Lato
 * regular font. changeData replaces the strings and redraws the whole list.
 */
package com.weltator.sjprasanna.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltator.sjprasanna.R;

import java.util.ArrayList;

public class InstructionListAdapter extends RecyclerView.Adapter<InstructionListAdapter.MyViewHolder> {

    /**
     * A copy of the caller's strings; the order here is the order in which they are numbered.
     */
    ArrayList<String> alist = new ArrayList<String>();
    Activity context;
    Typeface type, type_bold;
    LayoutInflater inflater;
    public InstructionListAdapter(Activity context, ArrayList<String> arrayList){


        this.context = context;
        alist.addAll(arrayList);
        type = Typeface.createFromAsset(context.getAssets(), "font/Lato-Regular.ttf");
        type_bold = Typeface.createFromAsset(context.getAssets(), "font/Lato-Bold.ttf");
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Replaces every line and rebinds all rows, so the numbering restarts from 1.
     */
    public void changeData(ArrayList<String> arrayList){
        alist.clear();
        alist.addAll(arrayList);

        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.instruciton_list_item, parent, false);
        return new MyViewHolder(view);

    }



    @Override
    public void onBindViewHolder( MyViewHolder holder, int position) {


        String item = alist.get(position);
        // Numbers are 1-based: position 0 with text Tune strings is shown as "1. Tune strings".
        holder.instructionTV.setText((position+1)+". "+item);

    }

    @Override
    public int getItemCount() {
        return alist.size();
    }



    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView instructionTV;
        public MyViewHolder(View view) {
            super(view);

            instructionTV = (TextView) view.findViewById(R.id.instructionTV);
            // The font is set once when the holder is created, not on every bind.
            instructionTV.setTypeface(type);
        }

        @Override
        public void onClick(View view) {

        }
    }


}
