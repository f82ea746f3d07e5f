/*
 * Base for the home screen's data cards: the constructor binds annotated views with ButterKnife,
 * setContext supplies the fragment and activity, and updateView records the date and clock mode
 * and then posts changeTheme to the UI thread. setContext must run before updateView, because
 * updateView dereferences mHomeActivity.
 */
package com.evmero.hband.activity.homehold;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.evmero.hband.activity.fragment.HomeFragment;

public abstract class BaseViewHolder implements View.OnClickListener {


    Context mHomeContext;
    Activity mHomeActivity;
    HomeFragment mHomeFragment;
    String mHomeDate;
    boolean mHomeModelIs24;


    public BaseViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public void setContext(HomeFragment mHomeFragment, Activity mHomeActivity) {
        this.mHomeFragment = mHomeFragment;
        this.mHomeActivity = mHomeActivity;
        mHomeContext = mHomeActivity.getApplicationContext();

    }

    /**
     * Returns 0; subclass overrides call this first and then return 1.
     */
    public int updateView(boolean modelIs24, String date) {
        mHomeDate = date;
        mHomeModelIs24 = modelIs24;
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeTheme();
            }
        });

        return 0;
    }

    abstract void changeTheme();

    public abstract void onFragmentPause();

    public abstract void onFragmentResume();


}
