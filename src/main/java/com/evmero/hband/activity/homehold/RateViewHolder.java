/*
 * Drives the home-screen heart-rate card for one date. updateView calls getRateData, which queries
 * SqlHelperUtil, builds RateHistoryData records and chooses half-hour or five-minute mode by
 * setting mIsHalfHourView. A posted UI runnable then sorts the records, fills in the latest
 * reading through setRightText and configures exactly one of the two chart views. changeTheme
 * supplies color3 and mDataColorArr, which the chart setup reads, so they stay 0 and null until it
 * has run. Tapping the card opens RateHistoryActivity for the current home date.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.google.gson.Gson;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.RateHistoryActivity;
import com.evmero.hband.activity.view.RateHistoryHalfHourViewHome;
import com.evmero.hband.activity.view.RateHistoryOneminuteViewHome;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.RateHistoryData;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class RateViewHolder extends BaseViewHolder {

    public static final String TAG ="RateViewHolder" ;
    @BindString(R.string.fgm_home_block_bpm_laster)
    String mStrLaster;

    @BindView(R.id.fgm_headimg_heart)
    ImageView mImgHeart;
    @BindView(R.id.fragment_home_lasterheart_heart)
    TextView mLasterHeartTimeTv0;
    @BindView(R.id.fragment_home_lasterrate_time)
    TextView mLasterHeartTimeTv;
    @BindView(R.id.fragment_home_lasterrate)
    TextView mLaterheartTv;//最近心率
    @BindView(R.id.fgm_ratehistory_halfhour)
    RateHistoryHalfHourViewHome heartRateView30;
    @BindView(R.id.fgm_ratehistory_oneminute)
    RateHistoryOneminuteViewHome heartRateView5;
    @BindView(R.id.fragment_home_lay_rate)
    LinearLayout mLayout;
    @BindView(R.id.fragment_home_lastlay_rate)
    LinearLayout mHeartLasterLay;
    /**
     * Written only through isHalfHourView during getRateData; read afterwards by the UI runnable
     * and setRightText, so it always reflects the latest update.
     */
    boolean mIsHalfHourView=false;

    int color3;
    /**
     * Six colors in the same order as the six thresholds built in updateView; it is passed only to
     * the five-minute chart.
     */
    int[] mDataColorArr;
    public RateViewHolder(View view) {
        super(view);
    }

    @Override
    void changeTheme() {
        color3 = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        ImageUtils.setTintColor(mHomeContext, mImgHeart, R.drawable.fgm_home_rate, color3);

        // Registers these labels with the fragment for the skin's textColor attribute.
        mHomeFragment.dynamicAddView(mLasterHeartTimeTv0, "textColor", R.color.app_color_helper_three);
        mHomeFragment.dynamicAddView(mLasterHeartTimeTv, "textColor", R.color.app_color_helper_three);
        mHomeFragment.dynamicAddView(mLaterheartTv, "textColor", R.color.app_color_helper_three);

        //最高心率区域底色
        int mColorHeartList0 = mHomeContext.getResources().getColor(R.color.rate_history_level_1);//0.5 - 0.6
        int mColorHeartList1 = mHomeContext.getResources().getColor(R.color.rate_history_level_2);//0.6 - 0.7
        int mColorHeartList2 = mHomeContext.getResources().getColor(R.color.rate_history_level_3);//0.7 - 0.8
        int mColorHeartList3 = mHomeContext.getResources().getColor(R.color.rate_history_level_4);//0.8 - 0.9
        int mColorHeartList4 = mHomeContext.getResources().getColor(R.color.rate_history_level_5);//0.9 - 1.0
        int mColorHeartList5 = mHomeContext.getResources().getColor(R.color.rate_history_level_6);//over 1.0
        mDataColorArr = new int[]{mColorHeartList0,mColorHeartList1,mColorHeartList2,mColorHeartList3,mColorHeartList4,mColorHeartList5};

        // Only the five-minute chart gets its background color and a redraw here; the half-hour
        // chart receives color3 when updateView configures it.
        heartRateView5.setBgColor(color3);
        heartRateView5.invalidate();
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onClick(View v) {

        try {

            Intent intent = new Intent(mHomeActivity, RateHistoryActivity.class);
            // Passes the date currently shown on the home screen, so the history screen opens on
            // that day.
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int updateView(final boolean is24Hour, final String date) {
        super.updateView(is24Hour, date);

        mLayout.setOnClickListener(this);

        // Runs on the calling thread before the runnable is posted, so mIsHalfHourView is already
        // set when the runnable reads it.
        final ArrayList<RateHistoryData> heartList = getRateData(date);
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(heartList!=null&&!heartList.isEmpty()){
                    // Uses RateHistoryData's natural ordering; the latest-reading row is hidden
                    // when there are no records.
                    Collections.sort(heartList);
                }
                if (heartList != null && heartList.size() > 0) {
                    mHeartLasterLay.setVisibility(View.VISIBLE);
                    setRightText(heartList, is24Hour);
                } else {
                    mHeartLasterLay.setVisibility(View.GONE);
                }
                if (mIsHalfHourView) {
                    heartRateView30.setVisibility(View.VISIBLE);
                    heartRateView5.setVisibility(View.GONE);

                    // The half-hour chart gets fixed settings, whereas the five-minute chart's
                    // settings below are derived from the user's age.
                    heartRateView30.setExeclProperty(30f, new float[]{60f, 90f, 120f, 150f, 180f});
                    heartRateView30.setBgColor(color3);
                    heartRateView30.setExeclData(heartList);
                } else {
                    heartRateView30.setVisibility(View.GONE);
                    heartRateView5.setVisibility(View.VISIBLE);

                    // Maximum heart rate is 220 minus age. For age 30 it is 190, which gives
                    // thresholds 95, 114, 133, 152, 171 and 190, and a first argument of 19
                    // (maxRate * 0.1).
                    float maxRate = (220 - SqlHelperUtil.getUserbean(mHomeContext).getAge());//最大心率

                    float tempMOV = maxRate * 0.5f;
                    float temp0 = maxRate * 0.6f;
                    float temp1 = maxRate * 0.7f;
                    float temp2 = maxRate * 0.8f;
                    float temp3 = maxRate * 0.9f;
                    float temp4 = maxRate * 1f;
                    float[] mAgeSexRateArr = new float[]{tempMOV, temp0, temp1, temp2, temp3, temp4};

                    heartRateView5.setExeclProperty(maxRate*0.1f, mAgeSexRateArr);
                    heartRateView5.setBgColor(color3);
                    heartRateView5.setDataColor(mDataColorArr);
                    heartRateView5.setExeclData(heartList);
                }
            }
        });

        return 1;
    }
    /**
     * 设置右边最新数据
     *
     * @param heartList
     * @param is24Hour
     */
    private void setRightText(ArrayList<RateHistoryData> heartList, boolean is24Hour) {

        // Flattens the records into maps keyed heart, clock12 and clock24; five-minute entries
        // also carry timeHM for the search against the current time.
        List<ArrayMap<String, String>> mRateListMap = new ArrayList<ArrayMap<String, String>>();
        ArrayMap<String, String> mMap;
        if (mIsHalfHourView) {
            for (int i = 0; i < heartList.size(); i++) {
                mMap = new ArrayMap<>();
                TimeBean timeBean = heartList.get(i).getTimeBean();
                mMap.put("heart", "" + heartList.get(i).getRate30());
                mMap.put("clock12", timeBean.getColck12());
                mMap.put("clock24", timeBean.getColck());
                mRateListMap.add(mMap);
            }
        } else {
            for (int i = 0; i < heartList.size(); i++) {
                Integer[] rateArr5 = heartList.get(i).getRateArr5();

                // Records without a five-slot array contribute no entries.
                if (rateArr5 == null) {
                    continue;
                }
                TimeBean timeBean = heartList.get(i).getTimeBean();
                // Each record expands into one entry per slot, last slot first, with that slot's
                // time offset by j*60 from the record's time. An empty slot counts as 0.
                for (int j = rateArr5.length - 1; j >= 0; j--) {
                    // For a five-slot record, slot 4 is added first with an offset of 240 and slot
                    // 0 last with an offset of 0.
                    TimeBean currentTimeBean = BaseUtil.getEndTimeBean(timeBean, j * 60);
                    mMap = new ArrayMap<>();
                    // A null slot becomes "0", which the search below treats as no reading.
                    mMap.put("heart", "" + (rateArr5[j] == null ? 0 : rateArr5[j]));
                    mMap.put("clock12", currentTimeBean.getColck12());
                    mMap.put("clock24", currentTimeBean.getColck());
                    mMap.put("timeHM", "" + currentTimeBean.getHMValue());
                    mRateListMap.add(mMap);
                }
            }
        }

        //从前到后遍历,取第一个有效值显示(没有则显示最近一个),配合超出当前时间
        String heart = "";
        String timeString = "";
        TimeBean currentTimeBean = new TimeBean();
        currentTimeBean.setCurrentTime();
        int currentValue = currentTimeBean.getHMValue();
        // Takes the first entry, in list order, whose heart is not "0" and whose time is not later
        // than now, choosing the 12- or 24-hour clock string.
        for (int i = 0; i < mRateListMap.size(); i++) {
            mMap = mRateListMap.get(i);
            heart = mMap.get("heart");
            if ((!heart.equals("0")) && BaseUtil.getInterValue(mMap.get("timeHM")) <= currentValue) {
                if (is24Hour) {
                    timeString = mMap.get("clock24");
                } else {
                    timeString = mMap.get("clock12");
                }
                break;
            }
        }
        // Only an exact "0" clears both labels. Otherwise heart is either the matched value or, if
        // nothing matched, the last entry's value; in that case timeString stays empty.
        if (heart.equals("0")) {
            mLaterheartTv.setText("");
            mLasterHeartTimeTv.setText("");
        } else {
            mLaterheartTv.setText(heart + "bpm");
            mLasterHeartTimeTv.setText(mStrLaster + timeString);
        }

    }

    /**
     * Picks one of three sources. If the new table has five-minute rows, five-minute mode is used
     * with one record per row. If it has rows but no five-minute rows, half-hour mode reads
     * getRateFiveThirtyListData. If it is empty, half-hour mode reads the older half-hour table
     * through getHalfHourData.
     */
    private ArrayList<RateHistoryData> getRateData(String date) {
        ArrayList<RateHistoryData> mHeartList;
        mHeartList = new ArrayList<>();

        List<RateFiveThirtyBeanNew> rateFiveThirtyNewListData = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getRateFiveThirtyNewListData(date);
        if (rateFiveThirtyNewListData != null && !rateFiveThirtyNewListData.isEmpty()) {
            // One Gson instance is reused for every five-minute row.
            Gson gson = new Gson();
            List<RateFiveThirtyBeanNew> rateFiveThirtyBean5ListData = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getRateFiveThirtyBean5ListData(date);
            if (rateFiveThirtyBean5ListData == null || rateFiveThirtyBean5ListData.isEmpty()) {
                //半小时界面
                isHalfHourView(true);
                List<RateFiveThirtyBeanNew> rateFiveThirtyListData = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getRateFiveThirtyListData(date);
                for (RateFiveThirtyBeanNew rateFiveThirty : rateFiveThirtyListData) {

                    // Half-hour records carry no per-slot values, so all five slots are filled
                    // with -1.
                    Integer[] rateArr5 = new Integer[5];
                    for (int i = 0; i < rateArr5.length; i++) {
                        rateArr5[i] = -1;
                    }
                    mHeartList.add(new RateHistoryData(5, rateFiveThirty.getmTime(), rateFiveThirty.getmHeart30(), rateArr5 , rateFiveThirty.getmSport(),0));
                }
            } else {
                //5分钟界面
                isHalfHourView(false);
                for (RateFiveThirtyBeanNew rateFiveThirty5 : rateFiveThirtyBean5ListData) {
                    mHeartList.add(getRateHistoryDataForm5(gson, rateFiveThirty5));
                }
            }
        } else {
            //半小时界面
            isHalfHourView(true);
            List<HalfHourRate> halfHourData = getHalfHourData(date);
            for (HalfHourRate halfHourRate : halfHourData) {

                // Same -1 placeholder slots as in the other half-hour branch.
                Integer[] rateArr5 = new Integer[5];
                for (int i = 0; i < rateArr5.length; i++) {
                    rateArr5[i] = -1;
                }

                mHeartList.add(new RateHistoryData(30, halfHourRate.getTime(), halfHourRate.getRate(), rateArr5, halfHourRate.getSportValue(),0));
            }
        }
        return mHeartList;
    }

    /**
     * 从5分钟的心率表里面获取数据
     *
     * @param rateFiveThirty5
     * @return
     */
    private RateHistoryData getRateHistoryDataForm5(Gson gson, RateFiveThirtyBeanNew rateFiveThirty5) {
        // Both fields hold JSON int arrays; fromJson returns null for null input, and the checks
        // below accept that.
        int[] ecgArr = gson.fromJson(rateFiveThirty5.mEcg, int[].class);
        int[] ppgArr = gson.fromJson(rateFiveThirty5.mPpg, int[].class);

        //心电值为0时取PPG值
        Integer[] rateArr5 = new Integer[5];
        // Each slot takes the ECG value if the ECG array has at least five entries and that value
        // is non-zero; otherwise it takes the PPG value if that array has at least five entries;
        // failing both, the slot stays null. For example, ECG [0,72,...] and PPG [70,71,...] give
        // slot 0 = 70 and slot 1 = 72.
        for (int i = 0; i < rateArr5.length; i++) {
            if (ecgArr != null && ecgArr.length >= 5&&ecgArr[i]!=0) {
                rateArr5[i] = ecgArr[i];
            } else if (ppgArr != null && ppgArr.length >= 5) {
                rateArr5[i] = ppgArr[i];
            }
        }

        // The half-hour rate is 0 here because five-minute records carry their values only in
        // rateArr5.
        return new RateHistoryData(rateFiveThirty5.mDataTypes, rateFiveThirty5.mTime, 0, rateArr5, rateFiveThirty5.mSport,0);
    }


    /**
     * 设置是否是半小时界面
     */
    private void isHalfHourView(boolean isHalfHour) {
        // Sole writer of mIsHalfHourView.
        if (isHalfHour) {
            mIsHalfHourView = true;
        } else {
            mIsHalfHourView = false;
        }
    }

    /**
     * Returns the day's half-hour rates sorted by time. A null or empty result is returned
     * unchanged.
     */
    private List<HalfHourRate> getHalfHourData(String date) {
        List<HalfHourRate> mList = SqlHelperUtil.getInstance(mHomeContext).getHalfHourRateListData(date);
        if(mList!=null&&!mList.isEmpty()){
            Collections.sort(mList);//根据时间进行排序
            if(DateUtil.getToday().equals(date)){ //如果是当天,去除未到的时间
                int sysHour = TimeBean.getSysHour();
                int sysMiute = TimeBean.getSysMiute();
                // Minutes since midnight, which is the scale compared against getHMValue below. At
                // 14:10 this is 850, so an entry at 14:30 (870) is dropped.
                int mSysTimeHM = sysHour*60+sysMiute;
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being filtered.
                Iterator<HalfHourRate> li = mList.iterator();
                while(li.hasNext()){
                    HalfHourRate next = li.next();
                    if(next.getTime().getHMValue()>mSysTimeHM){
                        li.remove();
                    }
                }
            }
        }
        return mList;
    }
}
