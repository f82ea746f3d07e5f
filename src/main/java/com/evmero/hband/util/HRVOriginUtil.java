package com.evmero.hband.util;

import com.evmero.hband.modle.HRVOriginData;

import java.util.List;
import java.util.Map;

/**
 * The day's HRV origin rows ({@link HRVOriginData}, data type 7) as ten-minute chart points, with the keys of
 * {@link Spo2hOriginUtil}.
 */
public class HRVOriginUtil {

    private final List<HRVOriginData> mList;

    /** The list may be null or empty: there are no points then. */
    public HRVOriginUtil(List list) {
        mList = list;
    }

    /** One point per ten minutes that hold rows, earliest first: the rows' average HRV value. */
    public List<Map<String, Float>> getTenMinuteData() {
        int size = mList == null ? 0 : mList.size();
        int[] minutes = new int[size];
        int[] values = new int[size];
        for (int i = 0; i < size; i++) {
            minutes[i] = mList.get(i).getTime().getHMValue();
            values[i] = mList.get(i).getHrvValue();
        }
        return Spo2hOriginUtil.getTenMinuteAverages(minutes, values);
    }
}
