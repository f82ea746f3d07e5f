package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evmero.hband.R;

/**
 * The heart card's chart: one rounded column per half hour (48 slots) in the background colour, and
 * over it the slot's rate from the bottom on a 0..200 bpm scale (higher if a rate is higher), grown
 * by the animated heartProgress. Clock labels run below.
 */
public class HeartRateView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int[] mData;
    private boolean mIs24 = true;
    private float mHeartProgress = 1f;

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.app_color_helper_three));
        mArcBgPaint.setColor(ContextCompat.getColor(context, R.color.app_color_helper_three_40));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.home_text_secondary));
        mTextPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setPaintColor(int paintColor, int arcBgColor) {
        mPaint.setColor(paintColor);
        mArcBgPaint.setColor(arcBgColor);
        invalidate();
    }

    /** Rates per half-hour slot (48), or null for a day without data. */
    public void setHeartData(int[] data, boolean is24) {
        mData = data;
        mIs24 = is24;
        invalidate();
    }

    public void setHeartProgress(float heartProgress) {
        mHeartProgress = heartProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bottom = SportBarView.drawClockLabels(this, canvas, mTextPaint, mIs24);
        float slot = getWidth() / 48f;
        float radius = slot * 0.3f;
        int scale = 200;
        if (mData != null) {
            for (int v : mData) {
                scale = Math.max(scale, v);
            }
        }
        for (int i = 0; i < 48; i++) {
            mRect.set(i * slot + slot * 0.2f, 0, (i + 1) * slot - slot * 0.2f, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mArcBgPaint);
            int value = mData != null && i < mData.length ? mData[i] : 0;
            if (value > 0) {
                mRect.top = bottom - bottom * value / scale * mHeartProgress;
                canvas.drawRoundRect(mRect, radius, radius, mPaint);
            }
        }
    }
}
