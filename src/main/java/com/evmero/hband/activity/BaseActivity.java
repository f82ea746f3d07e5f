package com.evmero.hband.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evmero.hband.R;

/**
 * The app's screen base: the content view from {@link #initVew()}, then {@link #initData()}. Each screen
 * includes the shared head layout, whose title {@link #initHeadView(String)} sets and whose back button
 * closes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initVew());
        initData();
    }

    protected abstract View initVew();

    protected abstract void initData();

    protected void initHeadView(String title) {
        TextView titleView = findViewById(R.id.head_tv_center);
        titleView.setText(title);
        findViewById(R.id.head_img_left).setOnClickListener(v -> finish());
    }
}
