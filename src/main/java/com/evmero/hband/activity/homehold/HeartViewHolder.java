/*
 * Fills the heart-rate card for one day. updateView loads half-hour rate records, places each one
 * into one of 48 array slots, passes the array to HeartRateView, shows the last nonzero rate with
 * its time, and starts a 1500 ms progress animation after a 200 ms delay. changeTheme tints the
 * heart icon, registers the three text views with the fragment for skin text-color changes, and
 * sets the view's paint colors. Tapping the card opens RateHistoryActivity.
 */
package com.evmero.hband.activity.homehold;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.RateHistoryActivity;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.view.HeartRateView;

import java.util.Arrays;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class  HeartViewHolder extends BaseViewHolder {



    public static final String TAG = HeartViewHolder.class.getSimpleName();



    @BindView(R.id.fragment_home_lay_heart)
    LinearLayout mLayout;

    @BindView(R.id.fgm_headimg_heart)
    ImageView mImgHeart;
    @BindView(R.id.fragment_home_heartview)
    HeartRateView heartRateView;
    @BindView(R.id.fragment_home_lastlay_heart)
    LinearLayout mHeartLasterLay;

    @BindView(R.id.fragment_home_lasterheart_time)
    TextView mLasterHeartTimeTv;
    @BindView(R.id.fragment_home_lasterheart_heart)
    TextView mLasterHeartTimeTv0;
    @BindView(R.id.fragment_home_lasterheart)
    TextView mLaterheartTv;

    @BindString(R.string.fgm_home_block_bpm_laster)
    String mStrLaster;


    /**
     * Field initializers run after super(view) has bound the views, so heartRateView is already
     * set. The animator drives HeartRateView's heartProgress setter from 0f to 1f over 1500 ms.
     */
    ObjectAnimator heartObjectAnima = ObjectAnimator.ofFloat(heartRateView, "heartProgress", 0f, 1f).setDuration(1500);


    public HeartViewHolder(View view) {
        super(view);
        // The interpolator is set once here and reused by every start in updateView.
        heartObjectAnima.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    void changeTheme() {
        // The icon tint, the text colors and the chart paint all use app_color_helper_three; the
        // arc background uses its _40 variant.
        int heartColor0 = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        ImageUtils.setTintColor(mHomeContext, mImgHeart, R.drawable.fgm_home_rate, heartColor0);

        mHomeFragment.dynamicAddView(mLasterHeartTimeTv0, "textColor", R.color.app_color_helper_three);
        mHomeFragment.dynamicAddView(mLasterHeartTimeTv, "textColor", R.color.app_color_helper_three);
        mHomeFragment.dynamicAddView(mLaterheartTv, "textColor", R.color.app_color_helper_three);

        int mPaintColor = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        int mArcBgColor = SkinResourcesUtils.getColor(R.color.app_color_helper_three_40);
        heartRateView.setPaintColor(mPaintColor, mArcBgColor);
    }
    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(mHomeActivity, RateHistoryActivity.class);
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int updateView(final boolean modelIs24, final String date) {
        super.updateView(modelIs24, date);
        mLayout.setOnClickListener(this);

        // The query runs on the calling thread; the Runnable only reads the captured list.
        final List<HalfHourRate> heartList = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getHalfHourRateListData(date);

        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (heartList != null && !heartList.isEmpty()) {
                    mHeartLasterLay.setVisibility(View.VISIBLE);

                    int size = heartList.size();
                    // one slot per half hour of the day
                    int rates[] = new int[48];

                    int laster = 0;
                    String laterTime = "";
                    for (int i = 0; i < size; i++) {
                        // getHMValue() / 30 picks the slot; for example, 90 gives slot 3. A record
                        // that shares a slot with an earlier one overwrites it, and a value of
                        // 1440 or more gives an index past slot 47, which throws
                        // ArrayIndexOutOfBoundsException.
                        int position = heartList.get(i).getTime().getHMValue() / 30;

                        rates[position] = heartList.get(i).getRate();
                        // A zero rate still fills its slot but does not update the latest value.
                        // So laster ends as the last nonzero rate in list order, and it stays 0,
                        // with an empty time, when every rate is 0.
                        if (rates[position] != 0) {
                            laster = rates[position];
                            if (modelIs24) {
                                laterTime = heartList.get(i).getTime().getColck();
                            } else {
                                laterTime = heartList.get(i).getTime().getColck12();
                            }
                        }
                    }
                    // Logs the date and all 48 slots under the class tag.
                    Logger.t(TAG).i("heart,mHomeDate=" + date + "-" + Arrays.toString(rates));


                    heartRateView.setHeartData(rates, modelIs24);
                    mLaterheartTv.setText(laster + "bpm");
                    mLasterHeartTimeTv.setText(mStrLaster
                            + laterTime);

                    // Starting the animator on each update replays the 0-to-1 heartProgress
                    // animation.
                    heartObjectAnima.setStartDelay(200);
                    heartObjectAnima.start();
                } else {
                    // With no records, the view gets null data, the latest-rate row is hidden, and
                    // the animation is not started.
                    heartRateView.setHeartData(null, modelIs24);
                    mHeartLasterLay.setVisibility(View.GONE);
                }

            }
        });

        return 1;
    }


    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }
}
