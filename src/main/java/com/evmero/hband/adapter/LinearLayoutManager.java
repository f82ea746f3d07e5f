package com.evmero.hband.adapter;

import android.content.Context;

/**
 * The project's vertical list manager for RecyclerViews: androidx's LinearLayoutManager under the name the
 * screens import.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
