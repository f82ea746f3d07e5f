/*
 * Fills the ECG card for one day. updateView loads both the ECG result records and the PTT records
 * for the date and converts each one to an EcgItemsBean. On the UI thread it sorts the merged list
 * and shows the first item's start time, heart, QT and HRV with arrow markers, or a no-data label
 * when both sources are empty. changeTheme, posted by the base class, resizes the no-data text,
 * and tapping the card opens ECGExpandHistoryActivity for the stored date.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.history.ECGExpandHistoryActivity;
import com.evmero.hband.httputil.EcgItemsBean;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EcgViewHolder extends BaseViewHolder {
    private static final String TAG = EcgViewHolder.class.getSimpleName();


    @BindView(R.id.fragment_home_lasterecg_time)
    TextView mEcgLasterTimeTv;
    @BindView(R.id.fragment_home_lasterecg_value)
    TextView mEcgTextTimeTv;
    @BindView(R.id.fragment_home_lay_ecg)
    LinearLayout mECGLayout;
    @BindView(R.id.fgm_headimg_ecg)
    ImageView mImgECG;
    @BindView(R.id.fragment_home_lastlay_ecg)
    LinearLayout mECGDataLayout;

    @BindView(R.id.ecg_nodata)
    TextView mEcgNodata;

    @BindView(R.id.ecg_heart_tv)
    TextView mEcgHeartTv;
    @BindView(R.id.ecg_qt_tv)
    TextView mEcgQtTv;
    @BindView(R.id.ecg_hrv_tv)
    TextView mEcgHrvTv;
    @BindView(R.id.ecg_heart_updown)
    TextView mEcgHeartUpdownTv;
    @BindView(R.id.ecg_qt_updown)
    TextView mEcgQtUpdownTv;
    @BindView(R.id.ecg_hrv_updown)
    TextView mEcgHrvUpdownTv;

    public EcgViewHolder(View view) {
        super(view);
    }

    @Override
    void changeTheme() {
        // The no-data label's paint text size is set in pixels, taken from BaseUtil.spToPx.
        mEcgNodata.getPaint().setTextSize(BaseUtil.spToPx(mHomeContext));
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(mHomeActivity, ECGExpandHistoryActivity.class);
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int updateView(final boolean modelIs24, String date) {
        super.updateView(modelIs24, date);
        mECGLayout.setOnClickListener(this);
        // Both queries and the conversions run on the calling thread; only the view changes are
        // posted to the UI thread.
        final List<EcgResultSql> list = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getEcgResultSqls(date);

        final List<PttDataBean> pttlist = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getPttDataBeans(date);

        // ECG records are appended before PTT records, but the order shown later comes from
        // Collections.sort, not from insertion order.
        final List<EcgItemsBean> itemsBeanList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (EcgResultSql e : list) {
                itemsBeanList.add(getEcgItem(e));
            }
        }

        if (pttlist != null && !pttlist.isEmpty()) {
            for (PttDataBean eptt : pttlist) {
                itemsBeanList.add(getEcgItem(eptt));
            }

        }

        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // itemsBeanList is never null here, so only whether it is empty decides between
                // the data views and the no-data views.
                if (itemsBeanList != null && !itemsBeanList.isEmpty()) {
                    Collections.sort(itemsBeanList);
                    mECGDataLayout.setVisibility(View.VISIBLE);
                    mEcgNodata.setVisibility(View.GONE);
                    updateEcgData(itemsBeanList, modelIs24);
                } else {
                    mEcgTextTimeTv.setText("--");
                    mEcgNodata.setVisibility(View.VISIBLE);
                    mECGDataLayout.setVisibility(View.GONE);
                }

            }
        });

        return 1;
    }

    private void updateEcgData(List<EcgItemsBean> itemsBeanList, boolean modelIs24) {

        // Only the first element after sorting is displayed; the caller ensures the list is
        // non-empty.
        EcgItemsBean ecgbean = itemsBeanList.get(0);

        int heart = ecgbean.getHeartValue();
        int qt = ecgbean.getQtValue();
        int hrv = ecgbean.getHrvValue();
        TimeBean timeBeanLaster = ecgbean.getStartTime();
        String timeLaster;
        if (modelIs24) {
            timeLaster = timeBeanLaster.getColckAndSecond();
        } else {
            timeLaster = timeBeanLaster.getColckAndSecond();
        }

        mEcgTextTimeTv.setText(timeLaster);

        mEcgHeartTv.setText(heart + "");
        // Heart arrows: below 60 shows ↓, above 100 shows ↑, and 60 to 100 shows no arrow; for
        // example, 55 gives ↓.
        if (heart < 60) {
            mEcgHeartUpdownTv.setText("↓");
        } else if (heart > 100) {
            mEcgHeartUpdownTv.setText("↑");
        } else {
            mEcgHeartUpdownTv.setText("");
        }
        // The values -1 and 0 replace the text and arrow set above with "--" and no arrow. This
        // check runs after the arrow branch so that it wins; for example, 0 would otherwise show
        // ↓.
        if (heart == -1 || heart == 0) {
            mEcgHeartTv.setText("--");
            mEcgHeartUpdownTv.setText("");
        }

        mEcgQtTv.setText(qt + "");
        // QT arrows: below 300 shows ↓ and above 450 shows ↑; for example, 470 gives ↑. The values
        // -1 and 0 are then replaced by "--", as for heart.
        if (qt < 300) {
            mEcgQtUpdownTv.setText("↓");
        } else if (qt > 450) {
            mEcgQtUpdownTv.setText("↑");
        } else {
            mEcgQtUpdownTv.setText("");
        }
        if (qt == -1 || qt == 0) {
            mEcgQtTv.setText("--");
            mEcgQtUpdownTv.setText("");
        }

        mEcgHrvTv.setText(hrv + "");
        // HRV arrows: below 0 shows ↓ and above 230 shows ↑. The up and down branches also make
        // the arrow view visible, while the middle branch only clears its text.
        if (hrv < 0) {
            mEcgHrvUpdownTv.setVisibility(View.VISIBLE);
            mEcgHrvUpdownTv.setText("↓");
        } else if (hrv > 230) {
            mEcgHrvUpdownTv.setVisibility(View.VISIBLE);
            mEcgHrvUpdownTv.setText("↑");
        } else {
            mEcgHrvUpdownTv.setText("");
        }
        // The values -1 and 255 become "--"; because 255 is above 230, the ↑ set above is cleared
        // here.
        if (hrv == -1 || hrv == 255) {
            mEcgHrvTv.setText("--");
            mEcgHrvUpdownTv.setText("");
        }
    }

    /**
     * Builds a list item from a PTT record: its file flag, a "start-stop" time string, and its
     * stored averages. The start TimeBean is kept as the item's start time, which updateEcgData
     * displays.
     */
    private EcgItemsBean getEcgItem(PttDataBean eptt) {
        String fileName = eptt.getPdbFlag();
        TimeBean timeBeanStart = eptt.getTestTime();
        TimeBean timeBeanStop = eptt.getStopTime();

        String showTime = timeBeanStart.getColckAndSecond() + "-" + timeBeanStop.getColckAndSecond();
        int heart = eptt.getAveHeart();
        int qt = eptt.getAveQt();
        int hrv = eptt.getAveHrv();
        EcgItemsBean itemsBean = new EcgItemsBean(fileName, showTime, heart, qt, hrv);
        itemsBean.setStartTime(timeBeanStart);
        return itemsBean;
    }

    private EcgItemsBean getEcgItem(EcgResultSql ecg) {
        String fileName = ecg.getEDBFlag();
        TimeBean timeBeanStart = ecg.getTimeBean();
        TimeBean timeBeanStop = ecg.getEndTimeBean();

        String showTime = timeBeanStart.getColckAndSecond() + "-" + timeBeanStop.getColckAndSecond();
        int heart;
        int qt;
        int hrv;
        // without stored averages, fall back to the last detected values
        if (ecg.getAveHeart() == 0) {
            int[] ecgDetectHearts = ecg.getEcgDetectHearts();
            int[] ecgDetectQtcs = ecg.getEcgDetectQtcs();
            int[] ecgDetectHrvs = ecg.getEcgDetectHrvs();

            // Takes the last entry of each detect array, so these arrays must be non-empty
            // whenever the stored average heart is 0; index length - 1 of an empty array throws.
            heart = ecgDetectHearts[ecgDetectHearts.length - 1];
            qt = ecgDetectQtcs[ecgDetectQtcs.length - 1];
            hrv = ecgDetectHrvs[ecgDetectHrvs.length - 1];
        } else {
            // A nonzero average heart selects all three stored averages, even when the QT or HRV
            // averages are zero.
            heart = ecg.getAveHeart();
            qt = ecg.getAveQT();
            hrv = ecg.getAveHrv();
        }

        EcgItemsBean itemsBean = new EcgItemsBean(fileName, showTime, heart, qt, hrv);
        itemsBean.setStartTime(timeBeanStart);
        return itemsBean;
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }
}
