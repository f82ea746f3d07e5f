package com.evmero.hband.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.modle.RateHistoryData;

import java.util.ArrayList;

/**
 * The heart card's half-hour chart: grid lines at the given rates, and one dot per half-hour rate at its
 * time of day (x) and rate (y, from 0 to one step above the highest grid line).
 */
public class RateHistoryHalfHourViewHome extends View {

    final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float mStep = 30f;
    float[] mGridValues = new float[0];
    ArrayList<RateHistoryData> mData = new ArrayList<>();

    public RateHistoryHalfHourViewHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setExeclProperty(float step, float[] gridValues) {
        mStep = step;
        mGridValues = gridValues;
        invalidate();
    }

    public void setBgColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setExeclData(ArrayList<RateHistoryData> data) {
        mData = data;
        invalidate();
    }

    /** The y of a rate: 0 at the bottom, the top a step above the highest grid line. */
    float rateY(float rate) {
        float top = mStep;
        for (float value : mGridValues) {
            top = Math.max(top, value + mStep);
        }
        return getHeight() - getHeight() * Math.min(rate, top) / top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int alpha = mPaint.getAlpha();
        mPaint.setAlpha(60);
        for (float value : mGridValues) {
            canvas.drawLine(0, rateY(value), getWidth(), rateY(value), mPaint);
        }
        mPaint.setAlpha(alpha);
        float radius = 2 * mPaint.getStrokeWidth();
        for (RateHistoryData data : mData) {
            if (data.getRate30() > 0) {
                float x = getWidth() * data.getTimeBean().getHMValue() / 1440f;
                canvas.drawCircle(x, rateY(data.getRate30()), radius, mPaint);
            }
        }
    }
}
