/*
 * Reads the theme's listDivider drawable once and reserves room for it in getItemOffsets. onDraw
 * paints it into the same gap, below a row or right of an item. Both steps share hasDivider and
 * the drawable's intrinsic size, so the painted divider exactly fills the space reserved for it.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme's list divider between RecyclerView items: under each row for orientation 1 (vertical), right of
 * each item for 0 (horizontal); after the last item too when {@code drawLast} is set.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;
    private final boolean mDrawLast;

    public DividerItemDecoration(Context context, int orientation, boolean drawLast) {
        // Resolved against the context's theme, then recycled at once, since only the drawable is
        // kept.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
        mDrawLast = drawLast;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // With 5 items, positions 0 to 3 get a divider and position 4 only when mDrawLast is set.
        return mDrawLast || parent.getChildAdapterPosition(child) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (mOrientation == RecyclerView.VERTICAL) {
                // Spans the list's width inside its padding, from the child's bottom down by the
                // divider's height.
                mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mDivider.getIntrinsicHeight());
            } else {
                // Spans the list's height inside its padding, from the child's right edge across
                // by the divider's width.
                mDivider.setBounds(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            // Drawn in onDraw, so dividers sit beneath the item views.
            mDivider.draw(c);
        }
    }
}
