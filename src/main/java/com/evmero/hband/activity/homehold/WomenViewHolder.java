/*
 * Holder for the women home card: its theme, pause, resume and click hooks do nothing, and setUser
 * only stores the user without touching any view.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.modle.UserBean;

/**
 * Home card WOMEN: the card and its title, for the stored user.
 */
public class WomenViewHolder extends BaseViewHolder {

    @BindView(R.id.fragment_home_women_title)
    TextView mTitleTv;
    UserBean mUser;

    public WomenViewHolder(View view) {
        super(view);
    }

    public void setUser(UserBean user) {
        mUser = user;
    }

    @Override
    void changeTheme() {
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int updateView(boolean is24Hour, String date) {
        super.updateView(is24Hour, date);
        // Returns 1 after the base class's update; this card changes no views of its own.
        return 1;
    }
}
