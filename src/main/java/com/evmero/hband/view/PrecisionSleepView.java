package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evmero.hband.R;

/**
 * The precision-sleep chart: one column per minute of the sleep line, coloured by its digit
 * (0 deep, 1 light, 2 REM, 3 awake, 4 the gap between two sleeps). On the home card (setHomeView
 * true) every column is full height; otherwise a column's height falls with its digit. The animated
 * sleepProgress reveals it from the left.
 */
public class PrecisionSleepView extends View {

    private static final int[] STAGE_COLORS = {R.color.sleepv1_color_bg_0, R.color.app_color_helper_two,
            R.color.home_sleep_rem, R.color.home_sleep_awake, R.color.home_ring_track};

    private final Paint[] mPaints = new Paint[STAGE_COLORS.length];
    private String mSleepLine = "";
    private boolean mHomeView;
    private float mSleepProgress = 1f;

    public PrecisionSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < mPaints.length; i++) {
            mPaints[i] = new Paint();
            mPaints[i].setColor(ContextCompat.getColor(context, STAGE_COLORS[i]));
        }
    }

    public void setHomeView(boolean homeView) {
        mHomeView = homeView;
        invalidate();
    }

    /** One digit a minute; "" clears the chart. */
    public void setSleepLine(String sleepLine) {
        mSleepLine = sleepLine == null ? "" : sleepLine;
        invalidate();
    }

    public void setSleepProgress(float sleepProgress) {
        mSleepProgress = sleepProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mSleepLine.length();
        float step = getWidth() / (float) Math.max(1, n);
        int shown = Math.round(n * Math.max(0f, Math.min(1f, mSleepProgress)));
        int start = 0;
        // consecutive minutes of one stage are drawn as one block
        for (int i = 1; i <= shown; i++) {
            if (i == shown || mSleepLine.charAt(i) != mSleepLine.charAt(start)) {
                int stage = Character.digit(mSleepLine.charAt(start), 10);
                stage = stage < 0 || stage >= mPaints.length ? mPaints.length - 1 : stage;
                float top = mHomeView ? 0 : getHeight() * stage / (float) mPaints.length;
                canvas.drawRect(start * step, top, i * step, getHeight(), mPaints[stage]);
                start = i;
            }
        }
    }
}
