package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five shares (of records per activity band, summing to 1, or all 0 on an empty day) drawn as blocks side
 * by side, each as wide as its share of the view.
 */
public class BlockPercentView extends View {

    /** One colour per band, from resting to most active. */
    private static final int[] COLORS = {Color.rgb(0x9E, 0xD8, 0xC8), Color.rgb(0x5C, 0xBF, 0xA4),
            Color.rgb(0xF2, 0xC1, 0x4E), Color.rgb(0xF0, 0x8A, 0x3C), Color.rgb(0xE0, 0x4B, 0x3C)};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mProgressArr = new float[COLORS.length];

    public BlockPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressArr(float[] progressArr) {
        mProgressArr = progressArr;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = 0;
        for (int i = 0; i < COLORS.length; i++) {
            float width = mProgressArr[i] * getWidth();
            mPaint.setColor(COLORS[i]);
            canvas.drawRect(left, 0, left + width, getHeight(), mPaint);
            left += width;
        }
    }
}
