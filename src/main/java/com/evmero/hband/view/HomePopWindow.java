/*
 * A drop-down menu whose content is built in code: a vertical LinearLayout holding one padded
 * TextView per entry, made by entry() and sized to wrap its content. showPopupWindow places it
 * below the view it is given. Each entry's click handler dismisses the window and then starts the
 * screen's activity from the activity that created the menu.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.detect.PTTDetectActivity;

/**
 * The home screen's "more" menu under the settings button: the band settings and the PTT
 * detection. An entry closes the menu and opens its screen. Taps elsewhere do not close it; the
 * home screen does that.
 */
public class HomePopWindow extends PopupWindow {

    public HomePopWindow(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ContextCompat.getColor(activity, R.color.home_card_background));
        content.addView(entry(activity, R.string.main_tab_setting, BleConnectSuccess.class));
        content.addView(entry(activity, R.string.home_pop_ptt, PTTDetectActivity.class));
        setContentView(content);
        // WRAP_CONTENT in both directions makes the window as wide as its longest entry and as
        // tall as its entries together.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView entry(final Activity activity, int textRes, final Class<? extends Activity> screen) {
        TextView entry = new TextView(activity);
        // A padding of 12 dp converted to pixels, for example 36 px at density 3. The sides get
        // twice this.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        entry.setPadding(padding * 2, padding, padding * 2, padding);
        entry.setText(textRes);
        entry.setTextColor(ContextCompat.getColor(activity, R.color.home_text_primary));
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the new screen starts, so it is no longer open over
                // the home screen on return.
                dismiss();
                activity.startActivity(new Intent(activity, screen));
            }
        });
        return entry;
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }
}
