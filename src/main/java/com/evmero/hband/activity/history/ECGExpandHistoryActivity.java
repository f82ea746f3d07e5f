package com.evmero.hband.activity.history;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ECG card's history: the ECG and PTT measurements of the day in extra {@code day}, by start time, each
 * with its heart rate, QT and HRV as the card reads them.
 */
public class ECGExpandHistoryActivity extends BaseListActivity {

    @Override
    protected int getTitleId() {
        return R.string.func_ecg;
    }

    @Override
    protected List<String> getLines() {
        String day = getIntent().getStringExtra("day");
        List<String> lines = new ArrayList<>();
        for (EcgResultSql ecg : SqlHelperUtil.getInstance(this).getEcgResultSqls(day)) {
            String time = ecg.getTimeBean().getColckAndSecond() + "-" + ecg.getEndTimeBean().getColckAndSecond();
            // as the card: without stored averages, the last detected values
            if (ecg.getAveHeart() == 0) {
                int[] hearts = ecg.getEcgDetectHearts();
                int[] qts = ecg.getEcgDetectQtcs();
                int[] hrvs = ecg.getEcgDetectHrvs();
                lines.add(line(time, hearts[hearts.length - 1], qts[qts.length - 1], hrvs[hrvs.length - 1]));
            } else {
                lines.add(line(time, ecg.getAveHeart(), ecg.getAveQT(), ecg.getAveHrv()));
            }
        }
        for (PttDataBean ptt : SqlHelperUtil.getInstance(this).getPttDataBeans(day)) {
            lines.add(line(ptt.getTestTime().getColckAndSecond() + "-" + ptt.getStopTime().getColckAndSecond(),
                    ptt.getAveHeart(), ptt.getAveQt(), ptt.getAveHrv()));
        }
        // Each line starts with its "HH:mm:ss" start, so text order is time order.
        Collections.sort(lines);
        return lines;
    }

    private static String line(String time, int heart, int qt, int hrv) {
        return time + "  " + heart + " bpm  QT " + qt + " ms  HRV " + hrv + " ms";
    }
}
