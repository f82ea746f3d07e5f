package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evmero.hband.R;

/**
 * The sleep card's curve: one step per character of the curve string, its height the character's
 * digit against the largest digit in the string (at least 2, the '2' between segments), the area
 * below it shaded. The animated sleepProgress reveals it from the left.
 */
public class SleepCustomView extends View {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mCurve = "";
    private float mSleepProgress = 1f;

    public SleepCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = ContextCompat.getColor(context, R.color.app_color_helper_two);
        mLinePaint.setColor(color);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mFillPaint.setColor((color & 0x00FFFFFF) | 0x40000000);
    }

    /** Digits, one a time step; "" clears the curve. */
    public void setSleepCurve(String curve) {
        mCurve = curve == null ? "" : curve;
        invalidate();
    }

    public void setSleepProgress(float sleepProgress) {
        mSleepProgress = sleepProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mCurve.length();
        if (n == 0) {
            return;
        }
        int maxLevel = 2;
        for (int i = 0; i < n; i++) {
            maxLevel = Math.max(maxLevel, Character.digit(mCurve.charAt(i), 10));
        }
        float top = mLinePaint.getStrokeWidth();
        float bottom = getHeight();
        float step = getWidth() / (float) n;
        int shown = Math.round(n * Math.max(0f, Math.min(1f, mSleepProgress)));
        Path line = new Path();
        for (int i = 0; i < shown; i++) {
            int level = Math.max(0, Character.digit(mCurve.charAt(i), 10));
            float y = bottom - (bottom - top) * (level + 1) / (maxLevel + 1);
            if (i == 0) {
                line.moveTo(0, y);
            } else {
                line.lineTo(i * step, y);
            }
            line.lineTo((i + 1) * step, y);
        }
        if (shown == 0) {
            return;
        }
        Path fill = new Path(line);
        fill.lineTo(shown * step, bottom);
        fill.lineTo(0, bottom);
        fill.close();
        canvas.drawPath(fill, mFillPaint);
        canvas.drawPath(line, mLinePaint);
    }
}
