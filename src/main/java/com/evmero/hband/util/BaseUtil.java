package com.evmero.hband.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Number parsing for values stored as strings; null, empty or unreadable text gives 0.
 */
public class BaseUtil {

    /** The whole part of the number, e.g. "65.8" gives 65. */
    public static int getInterValue(String value) {
        return (int) getDoubleValue(value);
    }

    public static float getFloatValue(String value) {
        return (float) getDoubleValue(value);
    }

    public static double getDoubleValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- bitmaps of the home screen, for sharing (may run on a worker thread) ----

    /** top above bottom, as wide as the wider one. */
    public static Bitmap combineBitmap(Bitmap top, Bitmap bottom) {
        Bitmap result = Bitmap.createBitmap(Math.max(top.getWidth(), bottom.getWidth()),
                top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return result;
    }

    /** The view as laid out, drawn into a bitmap of its size. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The scroll view's whole content, also the part scrolled out of sight, on white. */
    public static Bitmap getNetScrollViewBitMap(NestedScrollView scrollView) {
        View content = scrollView.getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        return bitmap;
    }
}
