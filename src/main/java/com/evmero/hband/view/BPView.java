/*
 * Draws blood-pressure readings given by setBPdata, keeping the passed arrays and reading them
 * again on every onDraw, so later changes to those arrays show on the next redraw. isDrawLine only
 * flips a flag and asks for a redraw. onDraw splits the width into equal slots, maps each value
 * through toY into the band between a small top margin and the label strip, and then writes the
 * time labels under the chart.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evmero.hband.R;

/**
 * The blood-pressure card's chart: one column per reading, from its low to its high value on a
 * 40..200 mmHg scale, with a dot at each end, the first and last reading's time below. isDrawLine
 * joins the highs and the lows with lines.
 */
public class BPView extends View {

    /**
     * Readings below 40 or above 200 are clamped by toY, so they sit on the chart's bottom or top
     * edge rather than leaving it.
     */
    private static final float SCALE_MIN = 40f;
    private static final float SCALE_MAX = 200f;

    private final Paint mHighPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawLine;
    private int[] mHighs;
    private int[] mLows;
    private String[] mTimes;

    public BPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHighPaint.setColor(ContextCompat.getColor(context, R.color.home_bp_high));
        mLowPaint.setColor(ContextCompat.getColor(context, R.color.home_bp_low));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.home_text_secondary));
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10 * density);
        mHighPaint.setStrokeWidth(2 * density);
        mLowPaint.setStrokeWidth(2 * density);
    }

    /**
     * A setter despite its name: it stores the flag and redraws.
     */
    public void isDrawLine(boolean drawLine) {
        mDrawLine = drawLine;
        invalidate();
    }

    /** Readings in drawing order, left to right; null arrays clear the chart. */
    public void setBPdata(int[] highs, int[] lows, String[] times) {
        mHighs = highs;
        mLows = lows;
        mTimes = times;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // n comes from mHighs alone, so mLows must hold at least as many entries as mHighs.
        if (mHighs == null || mLows == null || mHighs.length == 0) {
            return;
        }
        int n = mHighs.length;
        // Leaves 1.5 text heights at the bottom for the time labels drawn below.
        float bottom = getHeight() - mTextPaint.getTextSize() * 1.5f;
        float top = mHighPaint.getStrokeWidth() * 2;
        // Example: a 300 px wide view with 5 readings gives 60 px slots, with column centres at
        // 30, 90, 150, 210 and 270.
        float slot = getWidth() / (float) n;
        float dot = mHighPaint.getStrokeWidth() * 1.5f;
        for (int i = 0; i < n; i++) {
            float x = slot * (i + 0.5f);
            float yHigh = toY(mHighs[i], top, bottom);
            float yLow = toY(mLows[i], top, bottom);
            // The column is drawn before its dots, so both dots stay on top of it.
            canvas.drawLine(x, yHigh, x, yLow, mLowPaint);
            canvas.drawCircle(x, yHigh, dot, mHighPaint);
            canvas.drawCircle(x, yLow, dot, mLowPaint);
            if (mDrawLine && i > 0) {
                // The previous column's centre, slot × ((i − 1) + 0.5).
                float prevX = slot * (i - 0.5f);
                canvas.drawLine(prevX, toY(mHighs[i - 1], top, bottom), x, yHigh, mHighPaint);
                canvas.drawLine(prevX, toY(mLows[i - 1], top, bottom), x, yLow, mLowPaint);
            }
        }
        // Labels are drawn only when there is one time per reading; with a single reading only the
        // first label appears, left-aligned.
        if (mTimes != null && mTimes.length == n) {
            // The baseline sits one descent above the bottom, so letters that drop below it stay
            // inside the view.
            float y = getHeight() - mTextPaint.descent();
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(mTimes[0], 0, y, mTextPaint);
            if (n > 1) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(mTimes[n - 1], getWidth(), y, mTextPaint);
            }
        }
    }

    private float toY(int value, float top, float bottom) {
        float v = Math.max(SCALE_MIN, Math.min(SCALE_MAX, value));
        // Example with top 10 and bottom 210: 120 gives 210 − 80 / 160 × 200 = 110, and 30 is
        // clamped to 40, which lands on 210.
        return bottom - (v - SCALE_MIN) / (SCALE_MAX - SCALE_MIN) * (bottom - top);
    }
}
