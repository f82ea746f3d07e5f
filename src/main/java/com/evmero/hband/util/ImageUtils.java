package com.evmero.hband.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Image helpers for the home cards.
 */
public class ImageUtils {

    /** Shows the drawable in the image view, tinted with color; the shared drawable stays as it was. */
    public static void setTintColor(Context context, ImageView imageView, int drawableRes, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(drawable, color);
        imageView.setImageDrawable(drawable);
    }
}
