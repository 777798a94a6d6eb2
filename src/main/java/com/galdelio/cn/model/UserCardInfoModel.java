/*
 * Holds the values read from a user card: identity, type, version, issuer, start and end dates,
 * plate number and colour, user type, vehicle model, balance and status. The fields are plain
 * values behind getters and setters with no checks or conversions. Dates and most codes are kept
 * as strings.
 */
package com.galdelio.cn.model;

public class UserCardInfoModel {
    /**
     * 卡识别号
     */
    private String CardId;
    /**
     * 卡类型
     */
    private String CardType;
    /**
     * 卡版本号
     */
    private String CardVersion;
    /**
     * 发卡方标识
     */
    private String Provider;
    /**
     * 卡片启用日期
     */
    private String SignedDate;
    /**
     * 卡片终止日期
     */
    private String ExpiredDate;
    /**
     * 车牌号
     */
    private String VehicleNumber;
    /**
     * 用户类型
     */
    private String UserType;
    /**
     * 牌照颜色
     */
    private Integer PlateColor;
    /**
     * 车型
     */
    private String VehicleMode;
    /**
     * 卡余额
     */
    public long Balance;
    /**
     * 卡状态
     */
    private int Status;

    public String getCardId() {
        return CardId;
    }

    public void setCardId(String cardId) {
        CardId = cardId;
    }

    public String getCardType() {
        return CardType;
    }

    public void setCardType(String cardType) {
        CardType = cardType;
    }

    public String getCardVersion() {
        return CardVersion;
    }

    public void setCardVersion(String cardVersion) {
        CardVersion = cardVersion;
    }

    public String getProvider() {
        return Provider;
    }

    public void setProvider(String provider) {
        Provider = provider;
    }

    public String getSignedDate() {
        return SignedDate;
    }

    public void setSignedDate(String signedDate) {
        SignedDate = signedDate;
    }

    public String getExpiredDate() {
        return ExpiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        ExpiredDate = expiredDate;
    }

    public String getVehicleNumber() {
        return VehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        VehicleNumber = vehicleNumber;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public Integer getPlateColor() {
        return PlateColor;
    }

    public void setPlateColor(Integer plateColor) {
        PlateColor = plateColor;
    }

    public String getVehicleMode() {
        return VehicleMode;
    }

    public void setVehicleMode(String vehicleMode) {
        VehicleMode = vehicleMode;
    }

    /**
     * Status is a primitive int, so a card that was never set reports 0 rather than null, and
     * Balance likewise starts at 0. PlateColor is an Integer and stays null until set.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * Balance is also declared public, so code can read or assign it directly without going
     * through this getter.
     */
    public long getBalance() {
        return Balance;
    }

    /**
     * Unlike the other setters, this one returns this, so a balance update can be chained onto
     * further calls. The value is stored exactly as given: nothing checks it against zero or
     * negative amounts.
     */
    public UserCardInfoModel setBalance(long balance) {
        Balance = balance;
        return this;
    }
}
