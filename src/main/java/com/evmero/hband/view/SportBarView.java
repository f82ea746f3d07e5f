package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evmero.hband.R;

/**
 * The sport card's chart: one bar per half hour of the day (48 slots), its height the slot's steps
 * against the day's largest slot, grown by the animated barAnimaProgress. Slots without steps, or the
 * whole day without data, show a short mark in the null paint colour. Clock labels run below.
 */
public class SportBarView extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mData;
    private boolean mIs24 = true;
    private float mBarAnimaProgress = 1f;

    public SportBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(ContextCompat.getColor(context, R.color.app_color_helper_one));
        mNullPaint.setColor(ContextCompat.getColor(context, R.color.home_ring_track));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.home_text_secondary));
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setBarAnimaProgress(float barAnimaProgress) {
        mBarAnimaProgress = barAnimaProgress;
        invalidate();
    }

    public void setNullPaintColor(int color) {
        mNullPaint.setColor(color);
        invalidate();
    }

    /** Steps per half-hour slot (48), or null for a day without data. */
    public void setSportData(int[] data, boolean is24) {
        mData = data;
        mIs24 = is24;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = drawClockLabels(this, canvas, mTextPaint, mIs24);
        float slot = getWidth() / 48f;
        int max = 0;
        if (mData != null) {
            for (int v : mData) {
                max = Math.max(max, v);
            }
        }
        for (int i = 0; i < 48; i++) {
            int value = mData != null && i < mData.length ? mData[i] : 0;
            float left = i * slot + slot * 0.2f;
            float right = (i + 1) * slot - slot * 0.2f;
            if (value <= 0) {
                canvas.drawRect(left, bottom - slot * 0.3f, right, bottom, mNullPaint);
            } else {
                float top = bottom - bottom * value / max * mBarAnimaProgress;
                canvas.drawRect(left, top, right, bottom, mBarPaint);
            }
        }
    }

    /**
     * Draws the hour labels 0, 6, 12, 18 and 24 along the bottom of a day chart and returns the y
     * above them, where the chart's content ends.
     */
    static float drawClockLabels(View view, Canvas canvas, Paint paint, boolean is24) {
        float y = view.getHeight() - paint.descent();
        for (int i = 0; i <= 4; i++) {
            int hour = i * 6;
            String text = is24 ? String.format("%02d:00", hour)
                    : (hour % 12 == 0 ? 12 : hour % 12) + (hour % 24 < 12 ? "AM" : "PM");
            paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == 4 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(text, view.getWidth() * i / 4f, y, paint);
        }
        return view.getHeight() - paint.getTextSize() * 1.5f;
    }
}
