/*
 * Snapshot of one ID card read. fromPeople copies nine values from the reader's People object, and
 * with only getters public, the fields cannot change after that copy.
 */
package cn.solbedor.mobile.idcard.reader.dg.model;

import com.evmetix.People;

import java.io.Serializable;

/**
 * 身份证信息，读卡成功后发给JS
 */
public class IDCardInfo implements Serializable {

    /**
     * 姓名
     */
    private String name;

    /**
     * 性别
     */
    private String sex;

    /**
     * 民族
     */
    private String nation;

    /**
     * 出生日期
     */
    private String birthday;

    /**
     * 住址
     */
    private String address;

    /**
     * 身份证号
     */
    private String idCode;

    /**
     * 签发机关
     */
    private String department;

    /**
     * 有效期起始日期
     */
    private String startDate;

    /**
     * 有效期截止日期
     */
    private String endDate;

    /**
     * Each getter result is stored as returned, with no trimming, formatting or null check, so a
     * null value from People stays null here. The People object itself is not kept.
     */
    public static IDCardInfo fromPeople(People people) {
        IDCardInfo info = new IDCardInfo();
        info.name = people.getPeopleName();
        info.sex = people.getPeopleSex();
        info.nation = people.getPeopleNation();
        info.birthday = people.getPeopleBirthday();
        info.address = people.getPeopleAddress();
        info.idCode = people.getPeopleIDCode();
        // These three come from People getters without the People prefix, unlike the six above.
        info.department = people.getDepartment();
        info.startDate = people.getStartDate();
        info.endDate = people.getEndDate();
        return info;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getIdCode() {
        return idCode;
    }

    public String getDepartment() {
        return department;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
