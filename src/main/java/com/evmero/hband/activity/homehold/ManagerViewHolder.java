/*
 * Drives the home-screen card that leads to the custom home settings screen. changeTheme tints the
 * module icon with the current skin's app_background color. Once updateView has run, tapping the
 * icon or the label opens CustomHomeSettingActivity. The fragment resume and pause hooks do
 * nothing.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.account.CustomHomeSettingActivity;
import com.evmero.hband.util.ImageUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ManagerViewHolder extends BaseViewHolder {
    @BindView(R.id.item_manager_img)
    ImageView mImg;
    @BindView(R.id.item_manager_tv)
    TextView mTv;
    public ManagerViewHolder(View view) {
        super(view);
    }

    @Override
    void changeTheme() {
        final int color = SkinResourcesUtils.getColor(R.color.app_background);
        // The color is looked up from the skin at call time, so calling changeTheme again after a
        // skin change retints the icon.
        ImageUtils.setTintColor(mHomeContext, mImg, R.drawable.hband_home_module_icon, color);

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onClick(View v) {
        // Any failure to start the activity is printed and swallowed, so a tap cannot crash the
        // home screen.
        try {
            Intent intent = new Intent(mHomeActivity, CustomHomeSettingActivity.class);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int updateView(boolean is24Hour, String date) {
        super.updateView(is24Hour, date);

        // Listeners are set here, so taps do nothing until updateView has run; both views share
        // onClick.
        mTv.setOnClickListener(this);
        mImg.setOnClickListener(this);

        return 1;
    }
}
