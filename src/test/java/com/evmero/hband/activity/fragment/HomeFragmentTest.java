/*
 * Drives HomeFragment inside MainActivity in Robolectric: the steps shown, the card order from
 * functionflag, the connection and reconnect bars, live step broadcasts, PTT, sharing and
 * navigation. reset() clears static state before each test, and start() builds the activity and
 * finds the fragment. After each click or broadcast, settle() runs the main looper and joins the
 * fragment's two worker threads, so the database loads finish before the checks. opened() reads
 * the next started activity, and cards() turns the card container into a short string of names.
 */
package com.evmero.hband.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.internal.DebouncingOnClickListener;

import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.account.CustomHomeSettingActivity;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.ShowBackActivity;
import com.evmero.hband.activity.connected.detect.PTTDetectActivity;
import com.evmero.hband.activity.history.HistoryActivity;
import com.evmero.hband.activity.history.SportHistroyActivity;
import com.evmero.hband.ble.BleConnectManager;
import com.evmero.hband.ble.BleScanActivity;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** Jobs 1, 2 and 10-15: the home screen's mechanics, through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity act;
    private HomeFragment home;

    /** Static state of earlier tests: the broadcast manager keeps their context, ButterKnife a click block. */
    @Before
    public void reset() throws Exception {
        // A static flag on MainActivity; it is reset because static state outlives a single test.
        MainActivity.isReadTenMinuteData = false;
        for (Field f : new Field[]{BleConnectManager.class.getDeclaredField("sInstance"),
                LocalBroadcastManager.class.getDeclaredField("mInstance"),
                DebouncingOnClickListener.class.getDeclaredField("enabled")}) {
            f.setAccessible(true);
            // The single boolean field, ButterKnife's debounce flag, is set to true so clicks are
            // accepted again. The singleton fields are nulled, so the next getInstance builds
            // fresh ones for this test's context.
            f.set(null, f.getType() == boolean.class ? true : null);
        }
    }

    private void start() throws Exception {
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = (HomeFragment) act.getSupportFragmentManager().findFragmentById(R.id.main_container);
        settle();
    }

    /** Main looper runs, waiting each time for the fragment's worker threads, and a little for its other threads. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Either thread may not exist yet, and the 2-second join stops a stuck worker from
            // hanging the test.
            for (Thread worker : new Thread[]{home.mThread, home.mThreadSport}) {
                if (worker != null) {
                    worker.join(2000);
                }
            }
            Thread.sleep(10);
        }
    }

    private View v(int id) {
        return home.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) throws Exception {
        v(id).performClick();
        settle();
    }

    private void send(Intent intent) throws Exception {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        settle();
    }

    /** Checks the screen the last click opened (null: none). */
    private Intent opened(Class<?> s) {
        // Each call consumes one started intent, so the next check only sees activities started
        // after this one.
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(s == null ? null : s.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The cards by root id, "line" for a divider, "manager" for the manager card. */
    private String cards() {
        ViewGroup container = (ViewGroup) v(R.id.home_layout_container);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            View card = container.getChildAt(i);
            // A card with an id is named by its resource entry with "fragment_home_" stripped. A
            // card without an id is "manager" if it holds item_manager_tv, and "line" otherwise.
            s.append(i > 0 ? "," : "").append(card.getId() != View.NO_ID
                    ? app.getResources().getResourceEntryName(card.getId()).replace("fragment_home_", "")
                    : card.findViewById(R.id.item_manager_tv) != null ? "manager" : "line");
        }
        return s.toString();
    }

    @Test
    public void launcherShowsHeadTodayCircleAndDefaultCards() throws Exception {
        start();
        assertEquals(app.getString(R.string.main_tab_home), text(R.id.head_tv_center));
        // With an empty database, today's step count shows as 0.
        assertEquals("0", text(R.id.fragment_home_currnetStep));
        assertEquals("sport,line,lay_sleep,manager", cards());
    }

    @Test
    public void dayTabReloadsCircleAndCardsForThatDay() throws Exception {
        String yesterday = DateUtil.getOffsetDate(DateUtil.getToday(), -1);
        // The row is inserted before start, so loading the yesterday tab finds it.
        SqlHelperUtil.getInstance(app).getWritableDatabase().execSQL(
                "INSERT INTO sport (date, step) VALUES (?, ?)", new Object[]{yesterday, 3000});
        start();
        click(R.id.fragment_home_tv_yesterday_linear);
        assertEquals("3000", text(R.id.fragment_home_currnetStep));
        v(R.id.fragment_home_sport).performClick();
        // The sport card passes the day that is shown as the "day" extra to the history screen.
        assertEquals(yesterday, opened(SportHistroyActivity.class).getStringExtra("day"));
    }

    @Test
    public void cardListFollowsFunctionflag() throws Exception {
        // show skipped (still counted for the divider), unshow ends the list
        SpUtil.saveString(app, "functionflag", "show,women,show,hrv,unshow,sport");
        start();
        // sport follows unshow, so it gets no card.
        assertEquals("lay_women,line,lay_hrv,manager", cards());
    }

    @Test
    public void managerCardOpensTheSettingWhoseChangeRebuildsCards() throws Exception {
        start();
        v(R.id.item_manager_tv).performClick();
        Intent setting = opened(CustomHomeSettingActivity.class);
        ListView list = Robolectric.buildActivity(CustomHomeSettingActivity.class, setting).setup().get()
                .findViewById(R.id.list_view);
        list.performItemClick(null, 2, 2); // heart
        settle();
        // The setting screen's change broadcast makes home rebuild the cards, and heart appears
        // after sleep with a divider before it.
        assertEquals("sport,line,lay_sleep,line,lay_rate,manager", cards());
    }

    @Test
    public void connectionBarFollowsStoredStateAndLinkBroadcasts() throws Exception {
        // The connection state, name and battery are stored before start, because the bar is
        // filled from them when the screen opens.
        SpUtil.saveBoolean(app, "ble_is_connect_device_success", true);
        SpUtil.saveString(app, "ble_last_connect_name", "B7");
        SpUtil.saveInt(app, "info_battery_level", 4);
        start();
        assertTrue(shown(R.id.fragment_home_connectview));
        assertEquals("B7", text(R.id.fragment_home_connectview_name));
        assertEquals(R.drawable.hband_home_head_battery_icon4, shadowOf(
                ((ImageView) v(R.id.fragment_home_connectview_battery)).getDrawable()).getCreatedFromResId());
        send(new Intent("read_device_data_start"));
        assertTrue(shown(R.id.fragment_home_readstate));
        send(new Intent("read_device_data_finish"));
        assertEquals(app.getString(R.string.home_fgm_endreading), text(R.id.fragment_home_readstate_tv));
        // The reading bar hides on a delay, so the looper is advanced two seconds before its
        // absence is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shown(R.id.fragment_home_readstate));
        SpUtil.saveBoolean(app, "ble_is_connect_device_success", false);
        send(new Intent("bbc_disconnected_device_success"));
        assertEquals(app.getString(R.string.command_ble_disconnect_toast), text(R.id.setting_disconnect));
        send(new Intent("scan_device_ovet_time"));
        assertEquals(app.getString(R.string.reconnect_overtime), text(R.id.setting_disconnect));
    }

    private boolean reconnecting() throws Exception {
        // Sends a reconnect broadcast with an address and reports whether the reconnect bar became
        // visible.
        send(new Intent("auto_connect_ing").putExtra("auto_scan_address", "C0:01"));
        return shown(R.id.fragment_home_reconnectview);
    }

    @Test
    public void reconnectBarNeedsLocationBluetoothAndPermission() throws Exception {
        // A reconnect bar needs location on, Bluetooth on and fine location granted. The test sets
        // all three, then turns off one at a time.
        ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        ShadowBluetoothAdapter bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bluetooth.setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        assertTrue(reconnecting());
        // The bar text is the reconnecting string, a colon, and the address from the broadcast.
        assertEquals(app.getString(R.string.reconnecting) + ":C0:01", text(R.id.head_reconnect_tv));
        location.setLocationEnabled(false);
        assertFalse(reconnecting());
        assertTrue(shown(R.id.fragment_home_disconnectview));
        // With location off, the disconnect bar shows instead, and the GPS dialog is open.
        assertTrue(home.mGpsDialog.isShowing());
        location.setLocationEnabled(true);
        assertTrue(reconnecting());
        bluetooth.setEnabled(false);
        assertFalse(reconnecting());
        bluetooth.setEnabled(true);
        assertTrue(reconnecting());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertFalse(reconnecting());
    }

    @Test
    public void connectBarsOpenTheScanOnlyOnceWithin1000ms() throws Exception {
        start();
        click(R.id.fragment_home_disconnectview);
        opened(BleScanActivity.class);
        click(R.id.fragment_home_reconnectview);
        // A second click within 1000 ms starts nothing.
        opened(null);
        // Waiting a full second lets the next click pass.
        Thread.sleep(1000);
        click(R.id.fragment_home_reconnectview);
        opened(BleScanActivity.class);
    }

    @Test
    public void liveStepsAreSavedAndShownForToday() throws Exception {
        start();
        SqlHelperUtil db = SqlHelperUtil.getInstance(app);
        // The command's last two bytes, 0x3039, equal 12345, the value the screen is expected to
        // show and save.
        send(new Intent("read_current_sport_oprate").putExtra("ble_cmd", new byte[]{(byte) 0xA8, 0, 0x30, 0x39}));
        assertEquals("12345", text(R.id.fragment_home_currnetStep));
        assertEquals(12345, db.getSportData(DateUtil.getToday()).getStepCount());
        click(R.id.fragment_home_tv_yesterday_linear);
        send(new Intent("read_current_sport_sportmodel_oprate")
                .putExtra("ble_cmd", new byte[]{(byte) 0xA9, 0, 0x30, 0x3A, 0, 90, 0, 0x10, 0}));
        // Yesterday is on screen, so the display does not change, while today's stored row still
        // gets 12346.
        assertEquals("0", text(R.id.fragment_home_currnetStep)); // yesterday shown
        assertEquals(12346, db.getSportData(DateUtil.getToday()).getStepCount());
    }

    @Test
    public void pttOpensOnlyWhenConnectedAndNotReading() throws Exception {
        start();
        click(R.id.fragment_home_img_ptt);
        // Without a connection, the PTT button only shows a toast.
        assertEquals(app.getString(R.string.command_ble_disconnect_toast), ShadowToast.getTextOfLatestToast());
        SpUtil.saveBoolean(app, "ble_is_connect_device_success", true);
        send(new Intent("read_device_data_start"));
        click(R.id.fragment_home_img_ptt);
        assertEquals(app.getString(R.string.home_fgm_isreading), ShadowToast.getTextOfLatestToast());
        // While a read is running, it shows the reading toast and opens nothing.
        opened(null);
        send(new Intent("read_device_data_finish"));
        click(R.id.fragment_home_img_ptt);
        opened(PTTDetectActivity.class);
        send(new Intent("ptt_model_state").putExtra("state", "open"));
        // "open" runs the button's frame animation, and "close" hides the button.
        assertTrue(((AnimationDrawable) v(R.id.fragment_home_img_ptt).getBackground()).isRunning());
        send(new Intent("ptt_model_state").putExtra("state", "close"));
        assertFalse(shown(R.id.fragment_home_img_ptt));
        // a removed screen no longer listens
        act.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        send(new Intent("ptt_model_state").putExtra("state", "open"));
        // The button stays GONE from the earlier close, which shows the removed fragment ignored
        // the broadcast.
        assertEquals(View.GONE, home.mHomePttImg.getVisibility());
    }

    @Test
    public void shareSendsHeadPlusWholeScrollContent() throws Exception {
        start();
        click(R.id.head_img_right);
        Intent chooser = null;
        // The chooser does not start within a single settle() call, so it is polled for up to 50
        // rounds.
        for (int i = 0; i < 50 && chooser == null; i++) {
            settle();
            chooser = shadowOf(act).getNextStartedActivity();
        }
        // The chooser carries the real share intent in EXTRA_INTENT, and that intent's type is
        // checked.
        assertEquals("image/png", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File png = new File(app.getCacheDir(), "share/home_share.png");
        View content = ((ViewGroup) v(R.id.homescrollview)).getChildAt(0);
        // The saved image is as tall as the head plus the scroll view's whole child, not just the
        // part on screen.
        assertEquals(v(R.id.homehead).getHeight() + content.getHeight(), BitmapFactory.decodeFile(png.getPath()).getHeight());
    }

    @Test
    public void headAndSettingsNavigate() throws Exception {
        start();
        click(R.id.head_img_right0);
        opened(HistoryActivity.class);
        click(R.id.fragment_home_connectview_setting);
        opened(BleConnectSuccess.class);
        // With detect_function set, the settings button opens the pop menu instead of the settings
        // screen.
        SpUtil.saveBoolean(app, "detect_function", true);
        click(R.id.fragment_home_connectview_setting);
        assertTrue(home.mHomePop.isShowing());
        // The menu does not close on outside taps, so this click on the circle closes it through
        // the home screen.
        click(R.id.fragment_home_circle_layout);
        assertFalse(home.mHomePop.isShowing());
        for (int i = 1; i < 8; i++) {
            click(R.id.home_head_img);
        }
        // Seven taps on the head image open nothing.
        opened(null);
        click(R.id.home_head_img);
        // The eighth tap opens the stored-data screen.
        opened(ShowBackActivity.class);
    }
}
