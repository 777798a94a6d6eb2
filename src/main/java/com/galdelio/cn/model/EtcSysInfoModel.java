/*
 * Holds the OBU system information that readLableSysInfo returns. Unlike the other result models
 * it does not extend CommonModel, so the int Status field carries the outcome. Apart from Status
 * and the isObuOK flag every field is a string, and each field has a plain getter and setter.
 */
package com.galdelio.cn.model;

/*
* desc:获取OBU电子标签信息
* */
public class EtcSysInfoModel{
    private String obuId;
    /**
     * Because of the is prefix, the accessors are isObuOK() and setObuOK(), and setObuOK assigns
     * without this because its parameter is named obuOK.
     */
    private boolean isObuOK;
    private String obuIssueUser;
    private String obuType;
    private String  obuVersion;
    private String obuSN;
    /**
     * The enable and disable dates are plain strings that nothing here parses, so their format is
     * whatever the code filling them supplies.
     */
    private String enableDate;
    private String unableDate;
    private String obuTearFlag;
    private String obuBattery;
    private String obuSamId;
    private String obuSubSN;
    private String obuRemark1;

    private String  obuRemark2;


    /**
     * Setting it is the only way this class reports an outcome, yet toString leaves it out, so
     * logging this object does not show whether the read succeeded.
     */
    private int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getObuId() {
        return obuId;
    }

    public void setObuId(String obuId) {
        this.obuId = obuId;
    }

    public boolean isObuOK() {
        return isObuOK;
    }

    public void setObuOK(boolean obuOK) {
        isObuOK = obuOK;
    }

    public String getObuIssueUser() {
        return obuIssueUser;
    }

    public void setObuIssueUser(String obuIssueUser) {
        this.obuIssueUser = obuIssueUser;
    }

    public String getObuType() {
        return obuType;
    }

    public void setObuType(String obuType) {
        this.obuType = obuType;
    }

    public String getObuVersion() {
        return obuVersion;
    }

    public void setObuVersion(String obuVersion) {
        this.obuVersion = obuVersion;
    }

    public String getObuSN() {
        return obuSN;
    }

    public void setObuSN(String obuSN) {
        this.obuSN = obuSN;
    }

    public String getEnableDate() {
        return enableDate;
    }

    public void setEnableDate(String enableDate) {
        this.enableDate = enableDate;
    }

    public String getUnableDate() {
        return unableDate;
    }

    public void setUnableDate(String unableDate) {
        this.unableDate = unableDate;
    }

    public String getObuTearFlag() {
        return obuTearFlag;
    }

    public void setObuTearFlag(String obuTearFlag) {
        this.obuTearFlag = obuTearFlag;
    }

    public String getObuBattery() {
        return obuBattery;
    }

    public void setObuBattery(String obuBattery) {
        this.obuBattery = obuBattery;
    }

    public String getObuSamId() {
        return obuSamId;
    }

    public void setObuSamId(String obuSamId) {
        this.obuSamId = obuSamId;
    }

    public String getObuSubSN() {
        return obuSubSN;
    }

    public void setObuSubSN(String obuSubSN) {
        this.obuSubSN = obuSubSN;
    }

    public String getObuRemark1() {
        return obuRemark1;
    }

    public void setObuRemark1(String obuRemark1) {
        this.obuRemark1 = obuRemark1;
    }

    public String getObuRemark2() {
        return obuRemark2;
    }

    public void setObuRemark2(String obuRemark2) {
        this.obuRemark2 = obuRemark2;
    }

    /**
     * Prints every field except Status and quotes the strings, so a value that was never set
     * appears as obuId='null'.
     */
    @Override
    public String toString() {
        return "EtcSysInfoModel{" +
                "obuId='" + obuId + '\'' +
                ", isObuOK=" + isObuOK +
                ", obuIssueUser='" + obuIssueUser + '\'' +
                ", obuType='" + obuType + '\'' +
                ", obuVersion='" + obuVersion + '\'' +
                ", obuSN='" + obuSN + '\'' +
                ", enableDate='" + enableDate + '\'' +
                ", unableDate='" + unableDate + '\'' +
                ", obuTearFlag='" + obuTearFlag + '\'' +
                ", obuBattery='" + obuBattery + '\'' +
                ", obuSamId='" + obuSamId + '\'' +
                ", obuSubSN='" + obuSubSN + '\'' +
                ", obuRemark1='" + obuRemark1 + '\'' +
                ", obuRemark2='" + obuRemark2 + '\'' +
                '}';
    }
}
