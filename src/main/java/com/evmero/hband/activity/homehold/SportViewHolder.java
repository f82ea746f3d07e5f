/*
 * Shows the day's step counts as a half-hourly bar chart on the home screen, with the largest
 * single value in text. updateView reads HalfHourRate records for the date from SqlHelperUtil on
 * the calling thread. It then, on the UI thread, packs them into a 48-slot array for SportBarView
 * and starts a bar animation. Taps on the card open SportHistroyActivity for the shown date.
 */
package com.evmero.hband.activity.homehold;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.SportHistroyActivity;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.view.SportBarView;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SportViewHolder extends BaseViewHolder {

    public static final String TAG = "SportViewHolder";


    @BindView(R.id.fragment_home_sportview)
    SportBarView sportBarView;
    @BindView(R.id.fragment_home_lastsport)
    TextView mLargestSprotTv;
    @BindView(R.id.fragment_home_sport_tv1)
    TextView mLargestSprotTv1;
    @BindView(R.id.fragment_home_sport_tv2)
    TextView mLargestSprotTv2;
    @BindView(R.id.fragment_home_sport_tv3)
    TextView mLargestSprotTv3;

    @BindView(R.id.fgm_headimg_sport)
    ImageView mImgSport;
    @BindView(R.id.fragment_home_lastlay_sport)
    LinearLayout mSporLasterLay;

    @BindView(R.id.fragment_home_sport)
    LinearLayout mLayout;

    /**
     * Built once in the constructor and restarted on every update that has data.
     */
    ObjectAnimator sportObjectAnima;
    boolean modelIs24 = false;

    public SportViewHolder(View root) {
        super(root);

        // Animates SportBarView's "barAnimaProgress" property from 1 to 1 over 1000 ms. It needs
        // sportBarView bound by super(root) at this point.
        sportObjectAnima = ObjectAnimator.ofFloat(sportBarView, "barAnimaProgress", 1, 1).setDuration(1000);
        sportObjectAnima.setInterpolator(new AccelerateInterpolator());
    }


    @Override
    void changeTheme() {
        // Guarded because the theme colors are registered through the fragment.
        if (mHomeFragment != null) {
            mHomeFragment.dynamicAddView(mLargestSprotTv, "textColor", R.color.app_color_helper_one);
            mHomeFragment.dynamicAddView(mLargestSprotTv1, "textColor", R.color.app_color_helper_one);
            mHomeFragment.dynamicAddView(mLargestSprotTv2, "textColor", R.color.app_color_helper_one);
            mHomeFragment.dynamicAddView(mLargestSprotTv3, "textColor", R.color.app_color_helper_one);
            int mStepColor = SkinResourcesUtils.getColor(R.color.app_color_helper_one);
            // Tints the step icon with the same skin color used for the texts.
            ImageUtils.setTintColor(mHomeContext, mImgSport, R.drawable.fgm_home_steps, mStepColor);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(mHomeActivity, SportHistroyActivity.class);
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int updateView(boolean modelIs24, String s) {
        super.updateView(modelIs24, s);
        mLayout.setOnClickListener(this);
        this.modelIs24 = modelIs24;
        // Query on the calling thread; the list and the color below are captured for the UI-thread
        // Runnable.
        final List<HalfHourRate> sportList = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getHalfHourRateListData(s);
        Logger.t(TAG).i("sport view holder onNext:" + sportList.size());
        final int color = SkinResourcesUtils.getColor(R.color.app_color_helper_one);

        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set before branching, so the empty-bar color applies in both the data and
                // no-data cases.
                sportBarView.setNullPaintColor(color);
                if (sportList != null && !sportList.isEmpty()) {
                    mSporLasterLay.setVisibility(View.VISIBLE);
                    int size = sportList.size();
                    // one slot per half hour of the day
                    int[] rates = new int[48];
                    // Maximum over every record, including records whose slot is later overwritten
                    // in the array.
                    int max = 0;
                    for (int i = 0; i < size; i++) {
                        int HM = sportList.get(i).getTime().getHMValue();
                        int nowStep = sportList.get(i).getStepValue();
                        if (nowStep > max) {
                            max = nowStep;
                        }
                        // The slot is HM divided by 30, so HM must stay below 1440 to fit the 48
                        // slots. For example, HM 615 gives index 20. Two records in the same slot
                        // leave only the later one's steps.
                        int index = HM / 30;
                        rates[index] = nowStep;

                    }
                    sportBarView.setSportData(rates, modelIs24);
                    mLargestSprotTv.setText("" + max);
                    // A 200 ms delay before the 1000 ms bar animation; it is set on each start.
                    sportObjectAnima.setStartDelay(200);
                    sportObjectAnima.start();

                } else {
                    // No records: the text shows 0, the bar view gets null data, and the side
                    // layout is hidden.
                    int max = 0;
                    mLargestSprotTv.setText(max + "");
                    sportBarView.setSportData(null, modelIs24);
                    // INVISIBLE keeps the panel's space in the layout, unlike the GONE used by the
                    // blood-oxygen card.
                    mSporLasterLay.setVisibility(View.INVISIBLE);
                }
            }
        });

        return 1;
    }

    @Override
    public void onFragmentPause() {
        // Only logs; the holder keeps no pause or resume state.
        Logger.t(TAG).i("onFragmentPause");
    }

    @Override
    public void onFragmentResume() {
        Logger.t(TAG).i("onFragmentResume");
    }
}
