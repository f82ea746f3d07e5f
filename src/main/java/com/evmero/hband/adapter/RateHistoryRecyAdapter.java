/*
 * Adapter over a list of RateHistoryData held by reference. Each row uses the platform's two-line
 * layout: text1 is the time and text2 the joined rates. The 24 h choice is fixed at construction,
 * so a change of setting needs a new adapter. Changes to the list need a notify call before they
 * show.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.modle.RateHistoryData;
import com.evmero.hband.modle.TimeBean;

import java.util.ArrayList;

/**
 * The heart-rate detail list: one row a record, its time (24 h or 12 h as given) over its five rates.
 */
public class RateHistoryRecyAdapter extends RecyclerView.Adapter<RateHistoryRecyAdapter.RateHolder> {

    private final ArrayList<RateHistoryData> mList;
    private final boolean mIs24Hour;
    private final Context mContext;

    public RateHistoryRecyAdapter(ArrayList<RateHistoryData> list, boolean is24Hour, Context context) {
        mList = list;
        mIs24Hour = is24Hour;
        mContext = context;
    }

    @Override
    public RateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        return new RateHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RateHolder holder, int position) {
        RateHistoryData data = mList.get(position);
        TimeBean time = data.getTimeBean();
        holder.mTimeTv.setText(mIs24Hour ? time.getColck() : time.getColck12());
        // TextUtils.join uses each element's toString, so a null rate shows as "null"; rates 70,
        // 72, 0, 75, 80 give "70  72  0  75  80 bpm".
        holder.mRateTv.setText(TextUtils.join("  ", data.getRateArr5()) + " bpm");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the two text views once per holder, so binding only sets text.
     */
    static class RateHolder extends RecyclerView.ViewHolder {
        final TextView mTimeTv;
        final TextView mRateTv;

        RateHolder(View itemView) {
            super(itemView);
            mTimeTv = itemView.findViewById(android.R.id.text1);
            mRateTv = itemView.findViewById(android.R.id.text2);
        }
    }
}
