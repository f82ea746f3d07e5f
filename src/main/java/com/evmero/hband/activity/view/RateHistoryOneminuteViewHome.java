package com.evmero.hband.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evmero.hband.modle.RateHistoryData;

/**
 * The heart card's five-minute chart: one thin bar per one-minute rate at its time of day, coloured by
 * its zone: below the first threshold in the background colour, else the colour of the highest threshold
 * it reaches.
 */
public class RateHistoryOneminuteViewHome extends RateHistoryHalfHourViewHome {

    private int mBgColor;
    private int[] mDataColor = new int[0];

    public RateHistoryOneminuteViewHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBgColor(int color) {
        mBgColor = color;
        super.setBgColor(color);
    }

    public void setDataColor(int[] colors) {
        mDataColor = colors;
        invalidate();
    }

    /** The colour of a rate's zone among the thresholds. */
    int zoneColor(int rate) {
        int color = mBgColor;
        for (int i = 0; i < mGridValues.length && i < mDataColor.length; i++) {
            if (rate >= mGridValues[i]) {
                color = mDataColor[i];
            }
        }
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (RateHistoryData data : mData) {
            Integer[] rates = data.getRateArr5();
            if (rates == null) {
                continue;
            }
            for (int j = 0; j < rates.length; j++) {
                if (rates[j] != null && rates[j] > 0) {
                    float x = getWidth() * (data.getTimeBean().getHMValue() + j) / 1440f;
                    mPaint.setColor(zoneColor(rates[j]));
                    canvas.drawLine(x, getHeight(), x, rateY(rates[j]), mPaint);
                }
            }
        }
        mPaint.setColor(mBgColor);
    }
}
