/*
 * Sends battery, language and firmware-update commands to the app's local broadcast under
 * "bbc_batter_server", and handles the band's battery reply. settingLanguage reads the phone's
 * default locale and packs it into a 20-byte 0xF4 frame. getReturnData stores the battery level
 * from byte 4 of a reply in preferences and then broadcasts "battery_update_level". enterOadCmd is
 * static, so it can be called with just a Context and no handler instance.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.util.SpUtil;

import java.util.Locale;

public class BatteryHandler {

	private static final String TAG = BatteryHandler.class.getSimpleName();
	Context mContext;

	public BatteryHandler(Context context) {
		this.mContext = context;
	}

	public void readBattery(){
		sendCmd(BleProfile.READ_BATTERY, "读取电量");
	}


	/**设置语言*/
	public void settingLanguage() {
		String mlanguage = Locale.getDefault().getLanguage();
		Logger.t(TAG).i("language=" + mlanguage);
		sendCmd(getLangageByte(mlanguage), "设置语言-中文");
	}

	/**
	 * Frame layout: [0] 0xF4, [1] language code, [2] the same code or 0x0C for Traditional
	 * Chinese, [3] zero, [4] 0 for Chinese and 1 otherwise. For example, "en" gives F4 02 02 00
	 * 01.
	 */
	private byte[] getLangageByte(String language) {
		
		byte[] data = new byte[20];
		data[0] = (byte) 0xF4;
		data[1] = getCountryCmd(language);
		data[2] = data[1];
		//是否支持繁体中文
		if (isTraditionalChinese()){
			data[2] = 0x0c;
		}
		data[4] = (byte) isChina(language);
		return data;
	}



	/**
	 * Any language other than zh returns false at once. For zh, the country TW or HK means
	 * Traditional. Otherwise the display name is checked for "繁體", and on API 21+ a "Hant" or
	 * "Hans" script overrides that result; any other script keeps it.
	 */
	private boolean isTraditionalChinese() {
		
		String defaultlanguage = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		String displayLanguage = Locale.getDefault().getDisplayLanguage();
		boolean isTraditionChinese=false;
		if (defaultlanguage.equalsIgnoreCase("zh")) {
			if (country.equalsIgnoreCase("tw") || country.equalsIgnoreCase("hk")) {
				isTraditionChinese = true;
			} else {
				isTraditionChinese = displayLanguage.contains("繁體");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					// 5.0系统繁体中文判断
					String script = Locale.getDefault().getScript();
					if (script.equals("Hant")) {
						isTraditionChinese = true;
					} else if (script.equals("Hans")) {
						isTraditionChinese = false;
					}
				}
			}
		}else{
			return false;
		}
	    return isTraditionChinese;
}

	/**
	 * Each line overwrites the code only when its language matches, so at most one assignment
	 * takes effect. A language missing from the chain keeps -26 (0xE6). The codes run 1 to 11 and
	 * then 13 to 23.
	 */
	private byte getCountryCmd(String language) {
		byte countryCmd = -26;
		countryCmd = (byte) ((new Locale("zh").getLanguage().equals(language) == true) ? 1: countryCmd);
		countryCmd = (byte) ((new Locale("en").getLanguage().equals(language) == true) ? 2: countryCmd);
		 countryCmd = (byte) ((new Locale("ja").getLanguage().equals(language) == true) ? 3:countryCmd);
		 countryCmd = (byte) ((new Locale("ko").getLanguage().equals(language) == true) ? 4:countryCmd);
		 countryCmd = (byte) ((new Locale("de").getLanguage().equals(language) == true) ? 5:countryCmd);
		 countryCmd = (byte) ((new Locale("ru").getLanguage().equals(language) == true) ? 6:countryCmd);
		 countryCmd = (byte) ((new Locale("es").getLanguage().equals(language) == true) ? 7:countryCmd);
		 countryCmd = (byte) ((new Locale("it").getLanguage().equals(language) == true) ? 8:countryCmd);
		 countryCmd = (byte) ((new Locale("fr").getLanguage().equals(language) == true) ? 9:countryCmd);
		 countryCmd = (byte) ((new Locale("vi").getLanguage().equals(language) == true) ? 10:countryCmd);
		 countryCmd = (byte) ((new Locale("pt").getLanguage().equals(language) == true) ? 11:countryCmd);
		 countryCmd = (byte) ((new Locale("th").getLanguage().equals(language) == true) ? 13:countryCmd);
		 countryCmd = (byte) ((new Locale("pl").getLanguage().equals(language) == true) ? 14:countryCmd);
		 countryCmd = (byte) ((new Locale("sv").getLanguage().equals(language) == true) ? 15:countryCmd);
		 countryCmd = (byte) ((new Locale("tr").getLanguage().equals(language) == true) ? 16:countryCmd);
		 countryCmd = (byte) ((new Locale("nl").getLanguage().equals(language) == true) ? 17:countryCmd);
		 countryCmd = (byte) ((new Locale("cs").getLanguage().equals(language) == true) ? 18:countryCmd);
		 countryCmd = (byte) ((new Locale("ar").getLanguage().equals(language) == true) ? 19:countryCmd);
		 countryCmd = (byte) ((new Locale("hu").getLanguage().equals(language) == true) ? 20:countryCmd);
		 countryCmd = (byte) ((new Locale("el").getLanguage().equals(language) == true) ? 21:countryCmd);
		 countryCmd = (byte) ((new Locale("ro").getLanguage().equals(language) == true) ? 22:countryCmd);
		 countryCmd = (byte) ((new Locale("sk").getLanguage().equals(language) == true) ? 23:countryCmd);
		return countryCmd;
	}

	/**
	 * 判断是否是中文，若是则返回0，否则返回1
	 */
	private byte isChina(String language) {
		// Compared against the normalised code of new Locale("zh"), the same way getCountryCmd
		// compares.
		return (byte) ((new Locale("zh").getLanguage().equals(language) == true) ? 0 : 1);
	}

	public void sendCmd(byte[] order, String optionName) {
		Intent intent = new Intent("bbc_batter_server");
		intent.putExtra("ble_cmd", order);
		intent.putExtra("ble_optinon", optionName);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/*返回的数据格式
	 * [1]mode [3]状态 [4]电量等级（0~4）
	 * */
	public void getReturnData(byte[] data) {
		// Replies shorter than 5 bytes are ignored without storing or broadcasting anything; a
		// null array throws on the length check.
		if (data.length < 5)
			return;
		byte mode = data[1];
		byte number = data[2];
		byte curElectric = data[3];
		byte modleOne = data[4];
		// getBatteryModle and getBatteryState have empty bodies, so only data[4] changes anything
		// that is stored.
		getBatteryModle(mode);
		getBatteryState(curElectric);
		int battery = getBatteryLevel(modleOne);
		// The update broadcast carries no extras; the level exists only in the
		// "info_battery_level" preference written just before it.
		SpUtil.saveInt(mContext, "info_battery_level", battery);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("battery_update_level"));
		
	}
	
		public static void enterOadCmd(Context context) {
		Logger.t(TAG).e(" 发命令进入固件升级模式 ");
		Intent intent = new Intent("bbc_batter_server");
		// The command bytes come from BleProfile.OAD_CMD, not from a frame built in this class.
		intent.putExtra("ble_cmd", BleProfile.OAD_CMD);
		intent.putExtra("ble_optinon", "发命令进入固件升级模式");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	private void getBatteryModle(byte modle) {

	}

	private void getBatteryState(byte state) {

	}

	/**
	 * Values 0 to 4 map to themselves; any other byte, including a negative one, gives 0. For
	 * example, 7 gives 0.
	 */
	private int getBatteryLevel(byte number) {
		int levelTemp = 0;
		if (number == 0) {
			levelTemp = 0;
		} else if (number == 1) {
			levelTemp = 1;
		} else if (number == 2) {
			levelTemp = 2;
		} else if (number == 3) {
			levelTemp = 3;
		} else if (number == 4) {
			levelTemp = 4;
		}
		return levelTemp;
	}
}
