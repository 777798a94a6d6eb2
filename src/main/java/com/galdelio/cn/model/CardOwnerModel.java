/*
 * Mutable holder for the cardholder details that readCard16File returns: five string fields plus
 * an int Status, each with a plain getter and setter, and a toString that prints them all.
 */
package com.galdelio.cn.model;

public class CardOwnerModel {
    private String ownerId;
    private String staffId;
    private String ownerName;
    private String ownerLicenseNumber;
    private String ownerLicenseType;

    /**
     * setStatus assigns to this field without using this, which works only because its parameter
     * is the lowercase status, so keep the two names distinct if either is renamed.
     */
    private  int Status;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerLicenseNumber() {
        return ownerLicenseNumber;
    }

    public void setOwnerLicenseNumber(String ownerLicenseNumber) {
        this.ownerLicenseNumber = ownerLicenseNumber;
    }

    public String getOwnerLicenseType() {
        return ownerLicenseType;
    }

    public void setOwnerLicenseType(String ownerLicenseType) {
        this.ownerLicenseType = ownerLicenseType;
    }

    /**
     * String fields are quoted and Status is not, so a field that was never set prints as
     * ownerId='null'.
     */
    @Override
    public String toString() {
        return "CardOwnerModel{" +
                "ownerId='" + ownerId + '\'' +
                ", staffId='" + staffId + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", ownerLicenseNumber='" + ownerLicenseNumber + '\'' +
                ", ownerLicenseType='" + ownerLicenseType + '\'' +
                ", Status=" + Status +
                '}';
    }
}
