package com.evmero.hband.modle;

/**
 * The app's user: body values and daily targets, as stored in the user table.
 */
public class UserBean {

    private String sex;
    private String stature;
    private String weight;
    private int age;
    private String targetStep;
    private String targetSleepTime;

    /**
     * @param sex             "F" for female, "M" for male
     * @param targetSleepTime hours, e.g. "7.5"
     */
    public UserBean(String sex, String stature, String weight, int age, String targetStep, String targetSleepTime) {
        this.sex = sex;
        this.stature = stature;
        this.weight = weight;
        this.age = age;
        this.targetStep = targetStep;
        this.targetSleepTime = targetSleepTime;
    }

    public String getSex() {
        return sex;
    }

    public String getStature() {
        return stature;
    }

    public String getWeight() {
        return weight;
    }

    public int getAge() {
        return age;
    }

    public String getTargetStep() {
        return targetStep;
    }

    public String getTargetSleepTime() {
        return targetSleepTime;
    }
}
