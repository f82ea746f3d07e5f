/*
 * Fills the blood-pressure card for one day. updateView reads that day's readings through
 * SqlHelperUtil on the calling thread. On the UI thread it then either draws up to 20 readings in
 * BPView and fills in the latest value and time, or clears the chart and hides the latest-reading
 * row. Tapping the card opens BPHistoryActivity for the stored date.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.history.BPHistoryActivity;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.view.BPView;

import java.util.Collections;
import java.util.List;

public class BpViewHolder extends BaseViewHolder implements View.OnClickListener {

    private static final String TAG = BpViewHolder.class.getSimpleName();

    @BindView(R.id.fragment_home_lasterbp_time)
    TextView mLaterBpTimeTv;
    @BindView(R.id.fragment_home_lasterbp)
    TextView mLaterBpTv;
    @BindView(R.id.fragment_home_lay_bp)
    LinearLayout mBpLinerview;
    @BindView(R.id.fragment_home_lastlay_bp)
    LinearLayout mBPLasterLay;
    @BindView(R.id.fragment_home_bpview)
    BPView bpView;
    @BindString(R.string.fgm_home_block_bpm_laster)
    String mStrLaster;


    public BpViewHolder(View view) {
        super(view);

    }


    @Override
    public void onClick(View view) {
        try {
            // The click listener is attached in updateView, so mHomeDate already holds that call's
            // date by the time a tap arrives.
            Intent intent = new Intent(mHomeActivity, BPHistoryActivity.class);
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int updateView(final boolean modelIs24, String date) {
        super.updateView(modelIs24, date);

        mBpLinerview.setOnClickListener(this);
        // The query runs before anything is posted to the UI thread, and the final list is
        // captured by the Runnable.
        final List<BPBean> bplist = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getBpList(date);

        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bpView.isDrawLine(false);
                if (bplist != null && !bplist.isEmpty()) {
                    mBPLasterLay.setVisibility(View.VISIBLE);


                    Collections.sort(bplist);

                    // the chart shows at most 20 readings
                    int size = bplist.size();
                    // Example: with 25 readings, only the first 20 in sorted order are kept.
                    if (size > 20) {
                        size = 20;
                    }

                    int[] highs = new int[size];
                    int[] lows = new int[size];
                    String[] times = new String[size];

                    for (int i = 0; i < size; i++) {
                        BPBean bpBean = bplist.get(i);
                        highs[i] = bpBean.getHighValue();
                        lows[i] = bpBean.getLowValue();
                        if (modelIs24) {
                            times[i] = bpBean.getTime().getColck();
                        } else {
                            times[i] = bpBean.getTime().getColck12();
                        }
                    }

                    // Reversing moves the first sorted reading to the end of each array, so index
                    // length - 1 below reads bplist.get(0)'s values and time.
                    BaseUtil.reverseInt(highs);
                    BaseUtil.reverseInt(lows);
                    BaseUtil.reverseStr(times);

                    bpView.setBPdata(highs, lows, times);
                    // mStrLaster is a string-resource prefix joined directly in front of the time
                    // text.
                    mLaterBpTimeTv.setText(mStrLaster +
                            times[times.length - 1]);
                    mLaterBpTv.setText(highs[highs.length - 1] + "/" + lows[lows.length - 1] + "mmHg");
                } else {
                    // With no readings, all three chart arrays are null and the latest-reading row
                    // is hidden.
                    bpView.setBPdata(null, null, null);
                    mBPLasterLay.setVisibility(View.GONE);
                }

            }
        });

        return 1;
    }

    @Override
    void changeTheme() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

}
