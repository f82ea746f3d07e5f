/*
 * Builds a checklist of the eight home functions from the stored functionflag string, checks the
 * ones marked shown, and rewrites that string on every tap. getLines runs inside super.initData,
 * when the adapter is built, and fills mFunctions and mShownCount. initData then relies on both.
 * mFunctions is the single map from row position to function, used both to check rows and to save
 * them, so its order must match the adapter's lines.
 */
package com.evmero.hband.activity.account;

import android.content.Intent;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseListActivity;
import com.evmero.hband.modle.BandFunction;
import com.evmero.hband.util.SpUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home cards (the manager card): each function with whether it is shown. A tap shows or hides it, stores
 * the new {@code functionflag} and sends {@code CHANGE_FRAGMENT_LAYOUT}, on which the home screen rebuilds.
 */
public class CustomHomeSettingActivity extends BaseListActivity {
    private static final String TAG = CustomHomeSettingActivity.class.getSimpleName();

    /**
     * FUNCTIONS and NAMES are parallel: NAMES[i] is the title of FUNCTIONS.get(i), so a new
     * function needs an entry at the same index in both arrays.
     */
    private static final List<BandFunction> FUNCTIONS = Arrays.asList(BandFunction.SPORT, BandFunction.SLEEP,
            BandFunction.HEART, BandFunction.BP, BandFunction.SPO2H, BandFunction.HRV, BandFunction.ECG,
            BandFunction.WOMEN);
    private static final int[] NAMES = {R.string.func_sport, R.string.func_sleep, R.string.func_heart,
            R.string.func_bp, R.string.func_spo2h, R.string.func_hrv, R.string.func_ecg, R.string.func_women};

    /** The rows: the shown functions in their stored order, then the hidden ones. */
    private final List<BandFunction> mFunctions = new ArrayList<>();
    /**
     * Count of leading rows in mFunctions that came before the unshow token; set in getLines and
     * read in initData.
     */
    private int mShownCount;

    @Override
    protected void initData() {
        // super.initData calls getLines to build the adapter, so this must run before the loop
        // below reads mShownCount.
        super.initData();
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Shown functions were added first, so rows 0 to mShownCount-1 are exactly the shown ones.
        for (int i = 0; i < mShownCount; i++) {
            mListView.setItemChecked(i, true);
        }
        // In multiple-choice mode the list toggles the tapped row's check before this listener
        // runs, so saving reads the new state.
        mListView.setOnItemClickListener((parent, view, position, id) -> saveFunctions());
    }

    @Override
    protected int getTitleId() {
        return R.string.custom_home_setting;
    }

    @Override
    protected int getRowLayout() {
        return android.R.layout.simple_list_item_multiple_choice;
    }

    @Override
    protected List<String> getLines() {
        boolean shown = true;
        // Tokens after the unshow token count as hidden; tokens not in FUNCTIONS and repeats are
        // skipped, so only the first occurrence of a function sets its place. For
        // "show,a,unshow,b", a is a shown row (mShownCount 1) and b a hidden one.
        for (String value : SpUtil.getString(this, "functionflag", "show,sport,sleep,unshow").split(",")) {
            BandFunction function = BandFunction.getFunction(value);
            if (function == BandFunction.UNSHOW) {
                shown = false;
            } else if (FUNCTIONS.contains(function) && !mFunctions.contains(function)) {
                mFunctions.add(function);
                mShownCount += shown ? 1 : 0;
            }
        }
        List<String> lines = new ArrayList<>();
        // Functions absent from the stored string are appended unchecked, so every function
        // appears exactly once.
        for (BandFunction function : FUNCTIONS) {
            if (!mFunctions.contains(function)) {
                mFunctions.add(function);
            }
        }
        for (BandFunction function : mFunctions) {
            // Each line's title comes from NAMES at the function's index in FUNCTIONS.
            lines.add(getString(NAMES[FUNCTIONS.indexOf(function)]));
        }
        return lines;
    }

    /** Stores "show,<shown>,unshow,<hidden>" in row order and tells the home screen. */
    private void saveFunctions() {
        // Starting both buckets with the marker tokens gives the same shape that getLines parses
        // back.
        StringBuilder shown = new StringBuilder(BandFunction.SHOW.getVlalue());
        StringBuilder hidden = new StringBuilder(BandFunction.UNSHOW.getVlalue());
        for (int i = 0; i < mFunctions.size(); i++) {
            (mListView.isItemChecked(i) ? shown : hidden).append(',').append(mFunctions.get(i).getVlalue());
        }
        String functionValue = shown + "," + hidden;
        Logger.t(TAG).i("functionflag: " + functionValue);
        SpUtil.saveString(this, "functionflag", functionValue);
        // The home screen rebuilds its cards on this local broadcast.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CHANGE_FRAGMENT_LAYOUT"));
    }
}
