/*
 * Holds one day's battery history for the band. setBatterManagerInfo fills the ten values read
 * from the band in a single call, and the six separate setters add the device, app and phone
 * details. The setters may be called in any order, before or after it. Within this class the
 * fields are read only by toString. A field never set stays null or 0.
 */
package com.evmero.hband.modle;

/**
 * One day of the band's battery history, with the app and phone that read it.
 */
public class BatterManagerBean {

    private String address;
    private String dayName;
    private int totalCycle;
    private int pureCycle;
    private int removableCycle;
    private int builtinCycle;
    private int current;
    private int batState;
    private int chgState;
    private String bleTime;
    private String deviceVersion;
    private String deviceNumber;
    private String appVersion;
    private String phoneName;
    private String phoneVersion;
    private String appType;

    /**
     * Overwrites all ten band values at once. A second call replaces them all but leaves the six
     * device, app and phone fields as they were.
     */
    public void setBatterManagerInfo(String address, String dayName, int totalCycle, int pureCycle,
                                     int removableCycle, int builtinCycle, int current, int batState,
                                     int chgState, String bleTime) {
        this.address = address;
        this.dayName = dayName;
        this.totalCycle = totalCycle;
        this.pureCycle = pureCycle;
        this.removableCycle = removableCycle;
        this.builtinCycle = builtinCycle;
        this.current = current;
        this.batState = batState;
        this.chgState = chgState;
        this.bleTime = bleTime;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields as name=value pairs in declaration order. Strings are joined as
        // they are, so an unset text field prints as "null".
        return "BatterManagerBean{address=" + address + ", dayName=" + dayName + ", totalCycle=" + totalCycle
                + ", pureCycle=" + pureCycle + ", removableCycle=" + removableCycle + ", builtinCycle=" + builtinCycle
                + ", current=" + current + ", batState=" + batState + ", chgState=" + chgState + ", bleTime=" + bleTime
                + ", deviceVersion=" + deviceVersion + ", deviceNumber=" + deviceNumber + ", appVersion=" + appVersion
                + ", phoneName=" + phoneName + ", phoneVersion=" + phoneVersion + ", appType=" + appType + "}";
    }
}
