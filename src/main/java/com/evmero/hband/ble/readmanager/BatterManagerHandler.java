/*
 * Builds a battery-history read request, hands it to a local broadcast under the action
 * "bbc_batter_server", and turns the 20-byte reply into a BatterManagerBean. The constructor
 * caches the phone brand, the system version and a fixed app version code. handerBattery rejects
 * any reply that is null, shorter than 20 bytes or not headed 0x01 0x01 by returning null. On each
 * call it reads the last connected address, the firmware version and the device number from
 * storage and copies them into the bean with the decoded fields.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.BatterManagerBean;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.PhoneUtil;
import com.evmero.hband.util.SpUtil;

public class BatterManagerHandler {

    public static final String TAG = "BatterManagerHandler";
    Context mContext;

    String mAddress;
    String mOadVersion;
    int mVersionCode;
    String mDeviceNumber;
    String mBand;
    String mSysversion;

    public BatterManagerHandler(Context context) {
        this.mContext = context;
        // The fixed app version code; it is sent as a string in every bean.
        mVersionCode = 574;
        mBand = PhoneUtil.getBand();
        mSysversion = PhoneUtil.getSysversion();

    }

    /*发送命令*/
    public void readAllDay() {
        Logger.t(TAG).i("电池信息:读取");
        // Operation 1 with parameter 0xFE (-2 as a signed byte); bytes 3 to 19 stay zero.
        sendCmd(readBatteryData((byte) 1, (byte) -2));
    }

    private byte[] readBatteryData(byte operation, byte parameter) {
        // Fixed 20-byte frame; Java zero-fills every byte not set below.
        byte[] data = new byte[20];
        data[0] = (byte) 0xEF;
        data[1] = operation;
        data[2] = parameter;
        return data;
    }

    public void sendCmd(byte[] cmd) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "读取电池信息");
        // The command is only broadcast inside this app; whatever receives "bbc_batter_server"
        // takes the bytes from the "ble_cmd" extra.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    public BatterManagerBean handerBattery(byte[] returnData) {
        if (returnData == null || returnData.length < 20 || returnData[1] != 0x01
                || returnData[2] != 0x01) {
            return null;
        }

        /**
         * The specific meaning of each position is as follows:<br>
         * 01 MODEL
         * 02 SUB_CMD
         * 03 DAY
         * 04～05 TOTAL_CYCLE
         * 06～07 PURE_CYCLE
         * 08～09 REMOVABLE_CYCLE
         * 10～11 BUILT_IN_CYCLE
         * 12～14 CURRENT
         * 15 BAT_STATE
         * 16 CHG_STATE
         **/

        BatterManagerBean batterManagerBean = new BatterManagerBean();
        String[] strs = ConvertHelper.byte2HexToStrArr(returnData);
        int[] ints = ConvertHelper.byte2HexToIntArr(returnData);
        // The day byte is negated and passed to DateUtil.getoffetday, so a value of 2 becomes an
        // offset of -2.
        String dayName = DateUtil.getoffetday(-ints[3]);
        // Two-byte fields are little-endian: the high byte's hex comes first in the string. For
        // example, strs[4] = "2C" and strs[5] = "01" give "012C", which is 300.
        int totalCycle = Integer.valueOf(strs[5] + strs[4], 16);
        int pureCycle = Integer.valueOf(strs[7] + strs[6], 16);
        int removableCycle = Integer.valueOf(strs[9] + strs[8], 16);
        int builtinCycle = Integer.valueOf(strs[11] + strs[10], 16);
        // Three bytes, little-endian. For example, 10, 27, 00 in bytes 12 to 14 give "002710",
        // which is 10000; the maximum of 0xFFFFFF still fits a positive int.
        int current = Integer.valueOf(strs[14] + strs[13] + strs[12], 16);
        int batState = ints[15];
        int chgState = ints[16];
        String bleTime = ConvertHelper.byte2HexForIOS(returnData);
        // Read on every call rather than in the constructor, so a newly connected device's address
        // is picked up; the default is an empty string.
        mAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        mOadVersion = SpUtil.getString(mContext, "info_oadverison_fortest", "00.01.01.00");
        mDeviceNumber = BleInfoUtil.getDeviceNumber(mContext);

        batterManagerBean.setBatterManagerInfo(mAddress, dayName, totalCycle, pureCycle, removableCycle, builtinCycle, current, batState, chgState, bleTime);
        batterManagerBean.setDeviceVersion(mOadVersion);
        batterManagerBean.setDeviceNumber(mDeviceNumber);
        String versionCode = mVersionCode + "";
        batterManagerBean.setAppVersion(versionCode);
        batterManagerBean.setPhoneName(mBand);
        batterManagerBean.setPhoneVersion(mSysversion);
        batterManagerBean.setAppType("Android");
        return batterManagerBean;
    }

}
