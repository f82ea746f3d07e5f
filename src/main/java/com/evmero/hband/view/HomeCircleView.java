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
 * The home circle: an outer ring for sleep against its target and an inner ring for steps against
 * theirs. Each ring is filled clockwise from the top by its share (at most a full turn) times the
 * animated circleProgress.
 */
public class HomeCircleView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mTrackColor;
    private final int mOutColor;
    private final int mInnerColor;
    private float mCircleProgress = 1f;
    private float mInnerProgress;
    private float mOutProgress;

    public HomeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackColor = ContextCompat.getColor(context, R.color.home_ring_track);
        mOutColor = ContextCompat.getColor(context, R.color.app_color_helper_two);
        mInnerColor = ContextCompat.getColor(context, R.color.app_color_helper_one);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** The animator's fraction 0..1 of both rings. */
    public void setCircleProgress(float circleProgress) {
        mCircleProgress = circleProgress;
        invalidate();
    }

    /** Steps divided by the target. */
    public void setInnerProgress(float innerProgress) {
        mInnerProgress = innerProgress;
        invalidate();
    }

    /** Sleep divided by the target. */
    public void setOutProgress(float outProgress) {
        mOutProgress = outProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 16f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        mPaint.setStrokeWidth(stroke);
        drawRing(canvas, radius, mOutColor, mOutProgress);
        drawRing(canvas, radius - stroke * 1.6f, mInnerColor, mInnerProgress);
    }

    private void drawRing(Canvas canvas, float radius, int color, float progress) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mTrackColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        float sweep = 360f * Math.max(0f, Math.min(1f, progress)) * mCircleProgress;
        if (sweep > 0) {
            mPaint.setColor(color);
            canvas.drawArc(mOval, -90, sweep, false, mPaint);
        }
    }
}
