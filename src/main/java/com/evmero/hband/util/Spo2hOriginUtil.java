package com.evmero.hband.util;

import com.evmero.hband.modle.Spo2hOriginData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The day's blood-oxygen origin rows ({@link Spo2hOriginData}) as chart points and day values, for data type
 * 3 (breath rate), 5 (blood oxygen) or 6 (breath breaks).
 */
public class Spo2hOriginUtil {

    /** Point key: the ten minutes' first minute of the day. */
    public static final String KEY_TIME = "time";
    /** Point key: the average of the rows in those ten minutes. */
    public static final String KEY_VALUE = "value";

    private final List<Spo2hOriginData> mList;

    public Spo2hOriginUtil(List list) {
        mList = list;
    }

    /** One point per ten minutes that hold rows, earliest first. */
    public List<Map<String, Float>> getTenMinuteData(int type) {
        int[] minutes = new int[mList.size()];
        int[] values = new int[mList.size()];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = mList.get(i).getTime().getHMValue();
            values[i] = getValue(mList.get(i), type);
        }
        return getTenMinuteAverages(minutes, values);
    }

    /** {lowest, highest, average (rounded)} of the day's rows (at least one); element 2 is the day value the card shows. */
    public int[] getOnedayDataArr(int type) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        long sum = 0;
        for (Spo2hOriginData row : mList) {
            int value = getValue(row, type);
            min = Math.min(min, value);
            max = Math.max(max, value);
            sum += value;
        }
        return new int[]{min, max, Math.round(sum / (float) mList.size())};
    }

    private static int getValue(Spo2hOriginData row, int type) {
        switch (type) {
            case 3:
                return row.getBreathRate();
            case 5:
                return row.getOxygenValue();
            case 6:
                return row.getBreathBreaks();
            default:
                throw new IllegalArgumentException("No blood-oxygen data type " + type);
        }
    }

    /** Averages the values of each ten minutes of the day ({@code minutes}: minute of the day of each value). */
    static List<Map<String, Float>> getTenMinuteAverages(int[] minutes, int[] values) {
        TreeMap<Integer, float[]> sumAndCount = new TreeMap<>();
        for (int i = 0; i < minutes.length; i++) {
            float[] slot = sumAndCount.get(minutes[i] / 10);
            if (slot == null) {
                slot = new float[2];
                sumAndCount.put(minutes[i] / 10, slot);
            }
            slot[0] += values[i];
            slot[1]++;
        }
        List<Map<String, Float>> points = new ArrayList<>();
        for (Map.Entry<Integer, float[]> entry : sumAndCount.entrySet()) {
            Map<String, Float> point = new HashMap<>();
            point.put(KEY_TIME, entry.getKey() * 10f);
            point.put(KEY_VALUE, entry.getValue()[0] / entry.getValue()[1]);
            points.add(point);
        }
        return points;
    }
}
