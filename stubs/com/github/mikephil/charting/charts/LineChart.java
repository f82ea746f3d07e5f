package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's LineChart (no registry serves the library): draws each data set as
 * a line through its points between the axis bounds, with an optional fill below it and dots, and
 * the axes' labels (X below, left Y on the left).
 */
public class LineChart extends Chart {

    private final YAxis mAxisLeft = new YAxis();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setStrokeWidth(1.5f * mDensity);
        mLabelPaint.setTextSize(10 * mDensity);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float xMin = mXAxis.getAxisMinimum(mData.getXMin());
        float xMax = mXAxis.getAxisMaximum(mData.getXMax());
        // Bounds taken from the data are used exactly as found here; MPAndroidChart's YAxis widens
        // them by ten percent of the range above and below unless a bound is set.
        float yMin = mAxisLeft.getAxisMinimum(mData.getYMin());
        float yMax = mAxisLeft.getAxisMaximum(mData.getYMax());
        float textHeight = mLabelPaint.getTextSize();
        float left = getPaddingLeft();
        if (mAxisLeft.isDrawLabelsEnabled()) {
            left += Math.max(label(mAxisLeft, yMin).length(), label(mAxisLeft, yMax).length())
                    * textHeight * 0.6f + 4 * mDensity;
        }
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + (mAxisLeft.isDrawLabelsEnabled() ? textHeight / 2 : mLinePaint.getStrokeWidth() * 2);
        float bottom = getHeight() - getPaddingBottom()
                - (mXAxis.isDrawLabelsEnabled() ? textHeight * 1.5f : mLinePaint.getStrokeWidth() * 2);
        // a single point or equal bounds still get a range to divide by
        float xRange = xMax > xMin ? xMax - xMin : 1;
        float yRange = yMax > yMin ? yMax - yMin : 1;

        for (ILineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            float firstX = 0;
            float lastX = 0;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float px = left + (e.getX() - xMin) / xRange * (right - left);
                float py = bottom - (e.getY() - yMin) / yRange * (bottom - top);
                if (i == 0) {
                    line.moveTo(px, py);
                    firstX = px;
                } else {
                    line.lineTo(px, py);
                }
                lastX = px;
                if (set.isDrawCirclesEnabled()) {
                    mLinePaint.setStyle(Paint.Style.FILL);
                    mLinePaint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(px, py, 2.5f * mDensity, mLinePaint);
                }
            }
            // Here the fill colour comes from the line colour; MPAndroidChart's LineDataSet has
            // its own fill colour and fill alpha for this.
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(lastX, bottom);
                fill.lineTo(firstX, bottom);
                fill.close();
                mLinePaint.setStyle(Paint.Style.FILL);
                // the fill is the line's colour at a quarter of its opacity
                mLinePaint.setColor((set.getColor() & 0x00FFFFFF) | ((set.getColor() >>> 26) << 24));
                canvas.drawPath(fill, mLinePaint);
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(set.getColor());
            canvas.drawPath(line, mLinePaint);
        }

        // X labels are drawn below the plot here; MPAndroidChart's XAxis places them on top unless
        // its position is changed.
        if (mXAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setColor(mXAxis.getTextColor());
            int n = mXAxis.getLabelCount();
            for (int i = 0; i < n; i++) {
                String text = label(mXAxis, xMin + xRange * i / (n - 1));
                float px = left + (right - left) * i / (n - 1);
                mLabelPaint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == n - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
                canvas.drawText(text, px, getHeight() - getPaddingBottom() - mLabelPaint.descent(), mLabelPaint);
            }
        }
        if (mAxisLeft.isDrawLabelsEnabled()) {
            mLabelPaint.setColor(mAxisLeft.getTextColor());
            mLabelPaint.setTextAlign(Paint.Align.LEFT);
            int n = mAxisLeft.getLabelCount();
            for (int i = 0; i < n; i++) {
                float py = bottom - (bottom - top) * i / (n - 1);
                canvas.drawText(label(mAxisLeft, yMin + yRange * i / (n - 1)), getPaddingLeft(),
                        py + textHeight / 3, mLabelPaint);
            }
        }
    }

    private static String label(AxisBase axis, float value) {
        return axis.getValueFormatter().getFormattedValue(value);
    }
}
