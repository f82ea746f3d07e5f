/*
 * Builds a 9-byte 0xA3 frame from the stored user profile and broadcasts it locally under
 * "bbc_batter_server" for sending. getReturnData reads the band's reply and turns its flag byte
 * into one of three personInfoSetting outcomes.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;

public class PersonHandle {

    private static final String TAG = PersonHandle.class.getSimpleName();
    Context mContext;


    public PersonHandle(Context context) {
        this.mContext = context;
    }

    public void setPerson() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", getPersonCmd());
        intent.putExtra("ble_optinon", "设置个人信息");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private byte[] getPersonCmd() {
        byte[] data = new byte[9];
        // When no user is stored, every byte stays zero, including the header, and that frame is
        // still broadcast.
        UserBean userbean = SqlHelperUtil.getUserbean(mContext);
        if (userbean != null) {
            String sex = userbean.getSex();
            // Any value other than "F" counts as male (1); a null sex throws.
            int mIsMale = sex.equals("F") ? 0 : 1;

            String stature = userbean.getStature();
            String weight = userbean.getWeight();
            String mTargetStep = userbean.getTargetStep();
            String mTargetSleepTime = userbean.getTargetSleepTime();

            int mStature = BaseUtil.getInterValue(stature);
            int mWeight = BaseUtil.getInterValue(weight);
            int age = userbean.getAge();
            int mTargetStepInt = BaseUtil.getInterValue(mTargetStep);
            // The sleep target is stored in hours and sent in minutes. For example, "7.5" gives
            // 450.
            int sleepAim = (int) (BaseUtil.getFloatValue(mTargetSleepTime) * 60);
            Logger.t(TAG).i("sleepAim:" + sleepAim);
            data[0] = (byte) 0xA3;
            // Height, weight and age each go out as a single byte taken from element 3 of
            // ConvertHelper.intToBytes.
            data[1] = ConvertHelper.intToBytes(mStature)[3];
            data[2] = ConvertHelper.intToBytes(mWeight)[3];
            data[3] = ConvertHelper.intToBytes(age)[3];
            data[4] = (byte) mIsMale;
            // The cast to short keeps only the low 16 bits, so a step target above 65535 wraps.
            // For example, 70000 becomes 4464.
            data[5] = ConvertHelper.hiUint16((short) mTargetStepInt);
            data[6] = ConvertHelper.loUint16((short) mTargetStepInt);
            data[7] = ConvertHelper.hiUint16((short) sleepAim);
            data[8] = ConvertHelper.loUint16((short) sleepAim);
        }
        return data;
    }

    /**
     * The three outcomes of a set-profile reply; UNKONW covers both short replies and unrecognised
     * flag values.
     */
    public enum personInfoSetting {
        SETTING_PERSONINF_SUCCESS,
        SETTING_PERSONINF_FAIL,
        SETTING_PERSONINF_UNKONW

    }

    /*返回的数据格式
     * [1] 设置成功标志:0x01成功,0x00失败
     * */
    public personInfoSetting getReturnData(byte[] data) {
        // A reply needs at least two bytes to hold the flag at index 1.
        if (data.length < 2)
            return personInfoSetting.SETTING_PERSONINF_UNKONW;
        byte mode = data[1];
        if (mode == 0x01)
            return personInfoSetting.SETTING_PERSONINF_SUCCESS;
        else if (mode == 0x00)
            return personInfoSetting.SETTING_PERSONINF_FAIL;
        else
            return personInfoSetting.SETTING_PERSONINF_UNKONW;
    }

}
