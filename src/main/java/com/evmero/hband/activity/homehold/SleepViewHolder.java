/*
 * Fills the home screen's sleep card from the local sleep database and opens a sleep history
 * screen when the card is tapped. A stored flag, precision_sleep_function, picks one of two paths
 * each time updateView runs. The older path reads the previous day's SleepBean rows and draws them
 * in SleepCustomView. The precision path reads the current day's SleepInfoBean rows, joins
 * segments where one's sleep time equals another's wake time, and draws them in
 * PrecisionSleepView. Both paths query the database on the calling thread, then post view changes
 * through runOnUiThread. The same flag also sets the colours in changeTheme and the target screen
 * in onClick.
 */
package com.evmero.hband.activity.homehold;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.SleepHistroyActivity;
import com.evmero.hband.activity.history.SleepV1HistroyActivity;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PrecisionSleepView;
import com.evmero.hband.view.SleepCustomView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SleepViewHolder extends BaseViewHolder {
    public static final String TAG = SleepViewHolder.class.getSimpleName();
    @BindView(R.id.fgm_headimg_sleep)
    ImageView mImgSleep;
    @BindView(R.id.fragment_home_sleepview)
    SleepCustomView homeSleepView;
    @BindView(R.id.fragment_home_precisionview)
    PrecisionSleepView homePreSleepView;
    @BindView(R.id.fragment_home_lay_sleep)
    LinearLayout mLayout;
    @BindView(R.id.fragment_home_sleeptime)
    TextView sleepTimeTv;
    @BindView(R.id.fragment_home_sleep_tv1)
    TextView sleepTimeTv1;

    /**
     * Animates the v0 view's sleepProgress property from 1f to 1f over 1000 ms. It is started only
     * after a non-empty curve has been set.
     */
    ObjectAnimator sleepObjectAnima = ObjectAnimator.ofFloat(homeSleepView, "sleepProgress", new float[]{1f, 1f}).setDuration(1000); //动画时间
    /**
     * Built in the constructor for the precision view; started at the end of a successful
     * precision update.
     */
    ObjectAnimator preSleepObjectAnima;

    public SleepViewHolder(View rootView) {
        super(rootView);
        sleepObjectAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        preSleepObjectAnima = ObjectAnimator.ofFloat(homePreSleepView, "sleepProgress", new float[]{1f, 1f}).setDuration(1000); //动画时间
        preSleepObjectAnima.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    void changeTheme() {
        int colorInt = SkinResourcesUtils.getColor(R.color.app_color_helper_two);
        ImageUtils.setTintColor(mHomeContext, mImgSleep, R.drawable.fgm_home_sleep, colorInt);
        // In precision mode the icon is tinted a second time, replacing the tint applied just
        // above. The texts are registered with the skin and then given the sleepv1 colour
        // explicitly, which runs after registration.
        if (SpUtil.getBoolean(mHomeContext, "precision_sleep_function", false)) {
            int sleepv1_bg_colorInt = mHomeContext.getResources().getColor(R.color.sleepv1_color_bg_0);
            ImageUtils.setTintColor(mHomeContext, mImgSleep, R.drawable.fgm_home_sleep, sleepv1_bg_colorInt);
            mHomeFragment.dynamicAddView(sleepTimeTv, "textColor", R.color.app_color_helper_two);
            mHomeFragment.dynamicAddView(sleepTimeTv1, "textColor", R.color.app_color_helper_two);
            sleepTimeTv1.setTextColor(sleepv1_bg_colorInt);
            sleepTimeTv.setTextColor(sleepv1_bg_colorInt);
        } else {
            mHomeFragment.dynamicAddView(sleepTimeTv, "textColor", R.color.app_color_helper_two);
            mHomeFragment.dynamicAddView(sleepTimeTv1, "textColor", R.color.app_color_helper_two);
        }
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onClick(View view) {
        // Any failure while building or starting the intent is caught and only printed, so a tap
        // can end with nothing opened.
        try {


            String sleepDay = mHomeDate;
            Intent intent = null;
            // The older mode shows the night under the previous day's date, so its history screen
            // gets mHomeDate minus one day. Precision mode passes mHomeDate unchanged, matching
            // the dates each update method queries.
            if (!SpUtil.getBoolean(mHomeActivity.getApplicationContext(), "precision_sleep_function", false)) {
                sleepDay = DateUtil.getOffsetDate(mHomeDate, -1);
                intent = new Intent(mHomeActivity, SleepHistroyActivity.class);
            } else {
                intent = new Intent(mHomeActivity, SleepV1HistroyActivity.class);
            }

            intent.putExtra("day", sleepDay);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int updateView(final boolean isModel24Hour, String todayDate) {
        super.updateView(isModel24Hour, todayDate);
        // Listeners are set again on every update; the same onClick serves both the precision view
        // and the surrounding layout.
        homePreSleepView.setOnClickListener(this);
        mLayout.setOnClickListener(this);
        if (SpUtil.getBoolean(mHomeContext, "precision_sleep_function", false)) {
            setPreSleepView(isModel24Hour);
        } else {
            setSleepV0View(isModel24Hour);
        }

        // Always returns 1, whichever path ran.
        return 1;
    }

    private void setSleepV0View(final boolean isModel24Hour) {
        final String yesterday = DateUtil.getOffsetDate(mHomeDate, -1);
        // Runs on the caller's thread before anything is posted; only the view changes below go
        // through runOnUiThread.
        final List<SleepBean> spp = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getSleepListData(yesterday);
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homePreSleepView.setVisibility(View.GONE);
                homeSleepView.setVisibility(View.VISIBLE);
                // A null or empty result clears the curve and text and sends 0 to the circle view,
                // and the animation is not started.
                if (spp == null || spp.isEmpty()) {
                    Logger.t(TAG).d("no sleep");
                    homeSleepView.setSleepCurve("");
                    sleepTimeTv.setText("");
                    mHomeFragment.setSleepCircleView(0f);
                    return;
                }
                Logger.t(TAG).d("have,spp=" + spp.size());
                if (spp.size() > 1) {
                    Collections.sort(spp);
                }

                String startTime = "";
                String endtTime = "";
                if (isModel24Hour) {
                    // The start comes from the first element after sorting, and the end is
                    // overwritten in the loop so it ends as the last element's wake time.
                    startTime = spp.get(0).getSleepDown().getColck();
                    endtTime = spp.get(0).getSleepUp().getColck();
                } else {
                    startTime = spp.get(0).getSleepDown().getColck12();
                    endtTime = spp.get(0).getSleepUp().getColck12();
                }


                StringBuffer sbf = new StringBuffer();
                float allSleepTime = 0;
                // Each sleep line is preceded by '2', and one more '2' closes the string. For
                // example, lines "xx" and "yyy" give "2xx2yyy2". getAllSleepTime values are summed
                // as floats, so 300 and 120 give 420f for the circle view.
                for (int i = 0; i < spp.size(); i++) {
                    sbf.append('2');
                    sbf.append(spp.get(i).getSleepLine());
                    if (isModel24Hour) {
                        endtTime = spp.get(i).getSleepUp().getColck();
                    } else {
                        endtTime = spp.get(i).getSleepUp().getColck12();
                    }

                    int sleepTemp = spp.get(i).getAllSleepTime();
                    Logger.t(TAG).d("sleep," + sleepTemp);
                    allSleepTime += sleepTemp * 1f;
                }
                mHomeFragment.setSleepCircleView(allSleepTime);
                sbf.append('2');
                homeSleepView.setSleepCurve(sbf.toString());


                sleepTimeTv.setText(startTime + "-" + endtTime);
                sleepObjectAnima.start();
            }
        });
    }

    private void setPreSleepView(final boolean isModel24Hour) {

        // Called here and again inside the posted Runnable before the line is set.
        homePreSleepView.setHomeView(true);
        final List<SleepInfoBean> sleepInfoBeanList = SqlHelperUtil.getInstance(mHomeActivity.getApplicationContext()).getSleepInfoListData(mHomeDate);
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                homeSleepView.setVisibility(View.GONE);
                homePreSleepView.setVisibility(View.VISIBLE);
                // Two separate exits clear the view: no rows at all, or rows that produce no
                // merged segment.
                if (sleepInfoBeanList == null || sleepInfoBeanList.isEmpty()) {
                    Logger.t(TAG).d("no sleep");
                    homePreSleepView.setSleepLine("");
                    mHomeFragment.setSleepCircleView(0f);
                    sleepTimeTv.setText("");
                    return;
                }

                Logger.t(TAG).d("have,spp=" + sleepInfoBeanList.size());
                final List<SleepInfoBean> mergeSleepList = getMergeSleepList(sleepInfoBeanList);
                if (mergeSleepList == null || mergeSleepList.isEmpty()) {
                    Logger.t(TAG).d("no sleep");
                    homePreSleepView.setSleepLine("");
                    mHomeFragment.setSleepCircleView(0f);
                    sleepTimeTv.setText("");
                    return;
                }
                setPreSleepCircleView(mergeSleepList);

                int size = mergeSleepList.size();
                // strEnd is taken from the last merged segment's wake time. strStart is also taken
                // from it at first, but is replaced by the first segment's sleep time when two or
                // more segments remain.
                SleepInfoBean sleepInfoBean = mergeSleepList.get(size - 1);
                TimeBean startWake = sleepInfoBean.getSleepTime();
                TimeBean endSleep = sleepInfoBean.getWakeTime();
                String startSleep24 = startWake.getDateAndClockForSleepSecond();
                String strStart = null;
                String strEnd = null;
                if (isModel24Hour) {
                    strStart = startWake.getColck();
                    strEnd = endSleep.getColck();
                } else {
                    strStart = startWake.getColck12();
                    strEnd = endSleep.getColck12();
                }
                if (size >= 2) {
                    SleepInfoBean sleepInfoBean2 = mergeSleepList.get(0);
                    TimeBean firstSleep = sleepInfoBean2.getSleepTime();
                    String firstSleep24 = firstSleep.getDateAndClockForSleepSecond();
                    if (isModel24Hour) {
                        strStart = firstSleep.getColck();
                    } else {
                        strStart = firstSleep.getColck12();
                    }
                    // startSleep24 and firstSleep24 are only logged.
                    Logger.t(TAG).i("startsleepdwon24=" + firstSleep24 + ",endsleepdwon24=" + startSleep24);

                }


                homePreSleepView.setHomeView(true);
                homePreSleepView.setSleepLine(getMergeSleepLine(mergeSleepList));
                sleepTimeTv.setText(strStart + "-" + strEnd);
                preSleepObjectAnima.start();
            }
        });
    }

    /**
     * Joins the merged segments' sleep lines in list order. Before every segment except the first,
     * it inserts one '4' for each minute that DateUtil reports between the previous segment's wake
     * time and this segment's sleep time. For example, a wake at 02:10 followed by a sleep at
     * 02:40 adds 30 '4' characters, if DateUtil returns 30. A zero or negative result adds none.
     */
    private String getMergeSleepLine(List<SleepInfoBean> mergeSleepList) {
        StringBuffer stringBuffer = new StringBuffer();
        String endSleepAndWakeTime = "";
        for (int i = 0; i < mergeSleepList.size(); i++) {
            SleepInfoBean sleepInfoBean = mergeSleepList.get(i);
            TimeBean sleepTime = sleepInfoBean.getSleepTime();
            TimeBean wakeTime = sleepInfoBean.getWakeTime();
            String startWake = sleepTime.getDateAndClockForSleepSecond();
            String endSleep = wakeTime.getDateAndClockForSleepSecond();
            // fill the gap between the previous wake and this sleep with '4' per minute
            if (!TextUtils.isEmpty(endSleepAndWakeTime)) {
                int diffDaybetweenMinute = DateUtil.getDiffDaybetweenMinute(endSleepAndWakeTime, startWake);
                for (int j = 0; j < diffDaybetweenMinute; j++) {
                    stringBuffer.append('4');
                }
            }
            endSleepAndWakeTime = endSleep;
            String sleepLine = sleepInfoBean.getSleepLine();
            stringBuffer.append(sleepLine);
        }
        return stringBuffer.toString();
    }

    /**
     * Sums getSleepDuration over the merged segments, so the total excludes the gaps shown as '4'
     * in the line.
     */
    private void setPreSleepCircleView(List<SleepInfoBean> mergeSleepList) {
        float sleepTimeTotal = 0;
        for (int i = 0; i < mergeSleepList.size(); i++) {
            int sleepTemp = mergeSleepList.get(i).getSleepDuration();
            sleepTimeTotal += sleepTemp * 1f;
        }
        mHomeFragment.setSleepCircleView(sleepTimeTotal);
    }

    /**
     * Segments marked with a predecessor are walked back and folded into their last segment. For
     * example, take A 23:00-01:00 (next 1), B 01:00-03:00 (laster 1, next 1) and C 03:00-06:00
     * (laster 1). Only C is an end segment. Its sleep time becomes 01:00 with line B+C, then 23:00
     * with line A+B+C, and the walk stops because A's laster is not 1. The beans from the input
     * list are modified in place.
     */
    private List<SleepInfoBean> getMergeSleepList(List<SleepInfoBean> sleepInfoBeanList) {
        List<SleepInfoBean> mergeSleepList = new ArrayList<>();
        List<SleepInfoBean> endSleepList = findEndSleep(sleepInfoBeanList);

        if (endSleepList.isEmpty()) {
            return mergeSleepList;
        }
        for (SleepInfoBean endSleep : endSleepList) {
            Logger.t(TAG).i(" getMergeSleepList: endSleep=" + endSleep);

            if (endSleep.getLaster() == 1) {

                SleepInfoBean lastSleep = findBeforeSleep(sleepInfoBeanList, endSleep);
                Logger.t(TAG).i(" getMergeSleepList: nextSleep=" + endSleep);
                Logger.t(TAG).i(" getMergeSleepList: lastSleep=" + lastSleep);
                // prepend each preceding segment to the end segment
                SleepInfoBean beforeSleep = endSleep;
                // lastSleep only guards entry and continuation; the loop looks up the predecessor
                // again through beforeSleep. It stops when no segment wakes at beforeSleep's sleep
                // time, or when the segment just merged has no predecessor of its own.
                while (lastSleep != null) {
                    beforeSleep = findBeforeSleep(sleepInfoBeanList, beforeSleep);
                    if (beforeSleep == null) {
                        break;
                    }
                    String lastSleepLine = beforeSleep.getSleepLine();
                    String nextSleepLine = endSleep.getSleepLine();
                    endSleep.setSleepTime(beforeSleep.getSleepTime());
                    endSleep.setSleepLine(lastSleepLine + nextSleepLine);
                    if (beforeSleep.getLaster() != 1) {
                        break;
                    }
                    lastSleep = beforeSleep;
                }
                mergeSleepList.add(endSleep);
                continue;
            }
            // Segments without a predecessor are added unchanged.
            if (endSleep.getNext() != 1) {
                mergeSleepList.add(endSleep);
            }
        }
        return mergeSleepList;
    }

    /**
     * Returns the first segment in list order whose wake time equals the given segment's sleep
     * time, or null if none matches.
     */
    private SleepInfoBean findBeforeSleep(List<SleepInfoBean> list, SleepInfoBean sleepInfoBean) {
        TimeBean sleepTime = sleepInfoBean.getSleepTime();

        for (SleepInfoBean sleepInfoBean1 : list) {
            TimeBean wakeTime = sleepInfoBean1.getWakeTime();
            if (sameTime(sleepTime, wakeTime)) {
                return sleepInfoBean1;
            }
        }
        return null;
    }

    private boolean sameTime(TimeBean sleepTime, TimeBean wakeTime) {
        Logger.t(TAG).i("sameTime: " + sleepTime.getDateAndClockAndSecondForDb() + "," + wakeTime.getDateAndClockAndSecondForDb());
        // Compares the database-format date, clock and second strings, so segments join only when
        // these strings match exactly.
        if (sleepTime.getDateAndClockAndSecondForDb().equals(wakeTime.getDateAndClockAndSecondForDb())) {
            return true;
        }
        return false;
    }

    /**
     * Collects every segment whose getNext() is not 1, meaning no later segment continues it. Each
     * merged result in getMergeSleepList starts from one of these.
     */
    private List<SleepInfoBean> findEndSleep(List<SleepInfoBean> sleeps) {
        List<SleepInfoBean> endSleepList = new ArrayList<SleepInfoBean>();
        for (SleepInfoBean sleepInfoBean : sleeps) {
            int isNext = sleepInfoBean.getNext();
            if (isNext != 1) {
                endSleepList.add(sleepInfoBean);
            }
        }
        return endSleepList;
    }
}
