/*
 * Checks the band command handlers without a band. Each command leaves as one local
 * "bbc_batter_server" broadcast whose "ble_cmd" extra holds the bytes and whose "ble_optinon"
 * extra holds a label. Each reply is handed straight to the handler's parser, which stores values
 * in SpUtil, returns a status or a bean, or broadcasts "battery_update_level". Broadcasts are
 * caught in sent after the main looper is idled, and tests that change the default Locale rely on
 * tearDown to put it back.
 */
package com.evmero.hband.ble.readmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.BatterManagerBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Jobs 17-21: the band commands as the app sends them and the replies as it reads them. */
@RunWith(RobolectricTestRunner.class)
public class BandCommandHandlersTest {

    private Context context;
    private final List<Intent> sent = new ArrayList<>();
    /**
     * The default is captured when the test object is built, before any test changes it, so
     * tearDown can restore the JVM-wide value for later tests.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter("bbc_batter_server");
        filter.addAction("battery_update_level");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
    }

    private Intent onlySent() {
        // Local broadcasts arrive only once the main looper runs, and exactly one must have been
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    private void saveUser(String sex) {
        ContentValues values = new ContentValues();
        values.put("sex", sex);
        values.put("stature", "175");
        values.put("weight", "68.5");
        values.put("age", 30);
        values.put("target_step", "10000");
        values.put("target_sleep_time", "7.5");
        // Height, weight and targets are stored as text and age as a number; setPerson reads them
        // back from the user table.
        SqlHelperUtil.getInstance(context).getWritableDatabase().insert("user", null, values);
    }

    @Test
    public void readBatterySendsCommandAndReplyStoresLevel() {
        BatteryHandler handler = new BatteryHandler(context);
        handler.readBattery();
        Intent cmd = onlySent();
        assertEquals("bbc_batter_server", cmd.getAction());
        assertArrayEquals(BleProfile.READ_BATTERY, cmd.getByteArrayExtra("ble_cmd"));
        assertEquals("读取电量", cmd.getStringExtra("ble_optinon"));

        sent.clear();
        // A five-byte reply whose last byte, 3, is the level.
        handler.getReturnData(new byte[]{BleProfile.READ_BATTERY[0], 1, 0, 0, 3});
        assertEquals("battery_update_level", onlySent().getAction());
        assertEquals(3, SpUtil.getInt(context, "info_battery_level", -1));
    }

    @Test
    public void batteryReplyRules() {
        BatteryHandler handler = new BatteryHandler(context);
        handler.getReturnData(new byte[]{BleProfile.READ_BATTERY[0], 1, 0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a reply under 5 bytes is dropped", sent.isEmpty());
        assertEquals(-1, SpUtil.getInt(context, "info_battery_level", -1));

        handler.getReturnData(new byte[]{BleProfile.READ_BATTERY[0], 1, 0, 0, 9});
        assertEquals("a level out of 0..4 is stored as 0", 0, SpUtil.getInt(context, "info_battery_level", -1));
    }

    @Test
    public void settingLanguageSendsPhoneLanguage() {
        Locale.setDefault(Locale.FRENCH);
        new BatteryHandler(context).settingLanguage();
        // Locale.FRENCH yields 9 at indexes 1 and 2 and 1 at index 4, behind the 0xF4 header, with
        // the command padded to 20 bytes.
        byte[] cmd = onlySent().getByteArrayExtra("ble_cmd");
        assertEquals(20, cmd.length);
        assertEquals((byte) 0xF4, cmd[0]);
        assertEquals(9, cmd[1]);
        assertEquals(9, cmd[2]);
        assertEquals(1, cmd[4]);
    }

    @Test
    public void languageRules() {
        // Both commands go out before the single idle, so sent holds them in call order:
        // traditional Chinese at 0 and Finnish at 1.
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        new BatteryHandler(context).settingLanguage();
        Locale.setDefault(new Locale("fi"));
        new BatteryHandler(context).settingLanguage();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] chinese = sent.get(0).getByteArrayExtra("ble_cmd");
        assertEquals(1, chinese[1]);
        assertEquals("traditional Chinese", 0x0c, chinese[2]);
        assertEquals("Chinese", 0, chinese[4]);
        byte[] unknown = sent.get(1).getByteArrayExtra("ble_cmd");
        // The expected value compares as a signed Java byte, so -26 is 0xE6 on the wire.
        assertEquals("an unlisted language", -26, unknown[1]);
    }

    @Test
    public void enterOadCmdSendsOadCommand() {
        BatteryHandler.enterOadCmd(context);
        Intent cmd = onlySent();
        assertArrayEquals(BleProfile.OAD_CMD, cmd.getByteArrayExtra("ble_cmd"));
        assertEquals("发命令进入固件升级模式", cmd.getStringExtra("ble_optinon"));
    }

    @Test
    public void setPersonSendsStoredUser() {
        saveUser("F");
        PersonHandle handle = new PersonHandle(context);
        handle.setPerson();
        byte[] cmd = onlySent().getByteArrayExtra("ble_cmd");
        // Worked from saveUser("F"): the 0xA3 header, height 175, weight 68.5 cut to 68, age 30, 0
        // for female, a target of 10000 steps as 0x27 0x10, and 7.5 hours of sleep as 450 minutes,
        // 0x01 0xC2.
        assertArrayEquals(new byte[]{(byte) 0xA3, (byte) 175, 68, 30, 0, 0x27, 0x10, 0x01, (byte) 0xC2}, cmd);

        // The reply's second byte decides the status: 1 means success, 0 means failure, and any
        // other value or a missing byte means unknown.
        assertEquals(PersonHandle.personInfoSetting.SETTING_PERSONINF_SUCCESS, handle.getReturnData(new byte[]{(byte) 0xA3, 1}));
        assertEquals(PersonHandle.personInfoSetting.SETTING_PERSONINF_FAIL, handle.getReturnData(new byte[]{(byte) 0xA3, 0}));
        assertEquals(PersonHandle.personInfoSetting.SETTING_PERSONINF_UNKONW, handle.getReturnData(new byte[]{(byte) 0xA3, 5}));
        assertEquals(PersonHandle.personInfoSetting.SETTING_PERSONINF_UNKONW, handle.getReturnData(new byte[]{(byte) 0xA3}));
    }

    @Test
    public void setPersonRules() {
        new PersonHandle(context).setPerson();
        assertArrayEquals("no user: nine zero bytes", new byte[9], onlySent().getByteArrayExtra("ble_cmd"));

        sent.clear();
        // Only the sex byte at index 4 is checked; for "M" it is 1, where "F" gave 0.
        saveUser("M");
        new PersonHandle(context).setPerson();
        assertEquals("any sex but F is male", 1, onlySent().getByteArrayExtra("ble_cmd")[4]);
    }

    @Test
    public void readAllDaySendsCommandAndReplyGivesBean() {
        BatterManagerHandler handler = new BatterManagerHandler(context);
        // The history command is 0xEF 1 0xFE padded with zeros to 20 bytes, the same bytes
        // BleConnectManagerTest finds last written after connecting.
        handler.readAllDay();
        byte[] expected = new byte[20];
        expected[0] = (byte) 0xEF;
        expected[1] = 1;
        expected[2] = (byte) 0xFE;
        assertArrayEquals(expected, onlySent().getByteArrayExtra("ble_cmd"));

        // The bean takes its address from the last connected address in SpUtil, so that address is
        // saved before parsing.
        SpUtil.saveString(context, "ble_last_connect_address", "AA:BB:CC:DD:EE:FF");
        byte[] reply = new byte[20];
        reply[0] = (byte) 0xEF;
        reply[1] = 1;
        reply[2] = 1;
        reply[3] = 2;
        reply[4] = 0x2C;
        reply[5] = 0x01;
        reply[12] = (byte) 0x90;
        reply[13] = 0x01;
        reply[15] = 1;
        reply[16] = 2;
        // Traced from the reply: the day offset 2 at byte 3 gives the date two days back, 0x2C
        // 0x01 read low byte first give 0x012C = 300 cycles, 0x90 0x01 give 0x0190 = 400 current,
        // and bytes 15 and 16 give battery state 1 and charge state 2.
        BatterManagerBean bean = handler.handerBattery(reply);
        String text = bean.toString();
        assertTrue(text, text.contains("address=AA:BB:CC:DD:EE:FF"));
        assertTrue(text, text.contains("dayName=" + DateUtil.getoffetday(-2)));
        assertTrue(text, text.contains("totalCycle=300"));
        assertTrue(text, text.contains("current=400"));
        assertTrue(text, text.contains("batState=1, chgState=2"));
        assertTrue(text, text.contains("deviceVersion=00.01.01.00"));
        assertTrue(text, text.contains("appVersion=574"));
        assertTrue(text, text.contains("appType=Android"));
    }

    @Test
    public void batteryHistoryRules() {
        BatterManagerHandler handler = new BatterManagerHandler(context);
        byte[] reply = new byte[20];
        reply[1] = 1;
        reply[2] = 2;
        // Byte 2 must be 1 for a history reply, so the 2 here makes handerBattery return null.
        assertNull("wrong sub-command", handler.handerBattery(reply));
        reply[2] = 1;
        assertNull("too short", handler.handerBattery(new byte[]{(byte) 0xEF, 1, 1}));
        assertNull(handler.handerBattery(null));
    }
}
