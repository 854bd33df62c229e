/*
 * Shows a list of Valuation entries in a RecyclerView, one card per entry. The constructor keeps
 * the caller's list, and getItemCount reports its size. onCreateViewHolder inflates a card and
 * caches its three text views in MyViewHolder. onBindViewHolder fills those views from the entry
 * at the given position, so the list should only change size in ways the adapter is told about.
 */
package com.weldavik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldavik.model.Valuation;
import com.weldavik.pureproperties.R;

import java.util.ArrayList;

public class ValuationAdapter extends RecyclerView.Adapter<ValuationAdapter.MyViewHolder> {

    /**
     * The caller's own list, read directly on every bind and every count.
     */
    private ArrayList<Valuation> price_list;
    private Context mContext;

    public ValuationAdapter(Context context, ArrayList<Valuation> price_list, ArrayList<String> address_list) {
        this.mContext = context;
        this.price_list = price_list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.valuation_card_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Puts a pound sign and a space before the amount, so an amount of 250000 shows as "£
        // 250000".
        holder.textview_price.setText("\u00a3 " + price_list.get(position).getAmount());
        holder.textview_address.setText(price_list.get(position).getAddress());
        holder.textview_date.setText(price_list.get(position).getDate());
    }


    @Override
    public int getItemCount() {
        return price_list.size();
    }

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated card, so rebinding a recycled holder does not search the
         * view tree again.
         */
        private TextView textview_price,textview_address,textview_date;

        public MyViewHolder(View view) {
            super(view);
            textview_price = (TextView) view.findViewById(R.id.textview_price);
            textview_address = (TextView) view.findViewById(R.id.textview_address);
            textview_date = (TextView) view.findViewById(R.id.textview_date);
        }
    }
}
