package com.evmero.hband.util;

import android.content.Context;
import android.util.TypedValue;

import com.evmero.hband.modle.HRVOriginData;
import com.evmero.hband.modle.TimeBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Number parsing for values stored as strings (null, empty or unreadable text gives 0), and the small
 * calculations the home cards share.
 */
public class BaseUtil {

    /** The whole part of the number, e.g. "65.8" gives 65. */
    public static int getInterValue(String value) {
        return (int) getDoubleValue(value);
    }

    public static float getFloatValue(String value) {
        return (float) getDoubleValue(value);
    }

    public static double getDoubleValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value rounded half up to the given number of decimals, e.g. (7.25f, 1) gives 7.3. */
    public static double getPositionDouble(float value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** The cards' small text size, 12sp, in pixels. */
    public static float spToPx(Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
    }

    /** All RR intervals (ms) of the HRV origin rows ({@link HRVOriginData}), in row order. */
    public static double[] getRRArr(List list) {
        int size = 0;
        for (Object row : list) {
            size += ((HRVOriginData) row).getRrValues().length;
        }
        double[] rrArr = new double[size];
        int i = 0;
        for (Object row : list) {
            for (int rr : ((HRVOriginData) row).getRrValues()) {
                rrArr[i++] = rr;
            }
        }
        return rrArr;
    }

    /** The HRV score: RMSSD, the root mean square of successive RR differences (ms), rounded; 0 under two intervals. */
    public static int getHRVScore(double[] rrArr) {
        if (rrArr.length < 2) {
            return 0;
        }
        double sum = 0;
        for (int i = 1; i < rrArr.length; i++) {
            double diff = rrArr[i] - rrArr[i - 1];
            sum += diff * diff;
        }
        return (int) Math.round(Math.sqrt(sum / (rrArr.length - 1)));
    }

    /** Reverses the array in place. */
    public static void reverseInt(int[] arr) {
        for (int i = 0, j = arr.length - 1; i < j; i++, j--) {
            int temp = arr[i];
            arr[i] = arr[j];
            arr[j] = temp;
        }
    }

    /** Reverses the array in place. */
    public static void reverseStr(String[] arr) {
        Collections.reverse(Arrays.asList(arr));
    }

    /** A new time, the given one moved by {@code offset} seconds. */
    public static TimeBean getEndTimeBean(TimeBean timeBean, int offset) {
        long millis = DateUtil.parse(timeBean.toString(), DateUtil.DATE_TIME_FORMAT).getTime() + offset * 1000L;
        return TimeBean.parse(DateUtil.format(new Date(millis), DateUtil.DATE_TIME_FORMAT));
    }
}
