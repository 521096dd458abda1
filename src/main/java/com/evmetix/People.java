/*
 * Carries the text fields of an ID card holder's record. Each setter keeps the value exactly as
 * handed in, and each getter returns it unchanged. No value is parsed, validated or converted, so
 * dates and codes stay in whatever text form the caller supplied.
 */
package com.evmetix;

import android.graphics.Bitmap;

/**
 * 身份证持有人信息，由读卡结果填充
 */
public class People {
    private String peopleName;
    private String peopleSex;
    private String peopleNation;
    private String peopleBirthday;
    private String peopleAddress;
    /**
     * A String keeps every character as given, where a numeric field would drop leading zeros.
     */
    private String peopleIDCode;
    private String department;
    private String startDate;
    /**
     * The start and end dates are independent strings; nothing here checks that the end date
     * follows the start date.
     */
    private String endDate;

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    public String getPeopleSex() {
        return peopleSex;
    }

    public void setPeopleSex(String peopleSex) {
        this.peopleSex = peopleSex;
    }

    public String getPeopleNation() {
        return peopleNation;
    }

    public void setPeopleNation(String peopleNation) {
        this.peopleNation = peopleNation;
    }

    public String getPeopleBirthday() {
        return peopleBirthday;
    }

    public void setPeopleBirthday(String peopleBirthday) {
        this.peopleBirthday = peopleBirthday;
    }

    public String getPeopleAddress() {
        return peopleAddress;
    }

    public void setPeopleAddress(String peopleAddress) {
        this.peopleAddress = peopleAddress;
    }

    public String getPeopleIDCode() {
        return peopleIDCode;
    }

    public void setPeopleIDCode(String peopleIDCode) {
        this.peopleIDCode = peopleIDCode;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setModel(byte[] model) {
    }

    public void setHeadImage(Bitmap headImage) {
    }
}
