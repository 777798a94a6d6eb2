/*
 * Holds a vehicle's discount type, plate, plate colour, type, class, total weight, length, width,
 * height, wheelbase, wheel count, a station list string and a status flag. Every setter returns
 * this, so a record can be filled in one chained expression. For example, new
 * VehicleInfoModel().setLicenseNo(no).setLicenseColor(c).setStatus(1) yields the filled object. No
 * setter validates or converts its argument.
 */
package com.galdelio.cn.model;

public class VehicleInfoModel {
    /**
     * 享受优惠类型
     */
    private Short  discountType;
    /**
     * 牌照
     */
    private String  licenseNo;
    /**
     * 牌照颜色
     */
    private Integer licenseColor;
    /**
     * 车型
     */
    private Integer  vehicleType;
    /**
     * 车种
     */
    private Integer  vehicleClass;
    /**
     * 总重
     */
    private Integer  vehicleWeight;
    /**
     * 长
     */
    private Integer  vehicleLength ;
    /**
     * 宽
     */
    private Integer  vehicleWidth;
    /**
     * 高
     */
    private Integer  vehicleHeight;
    /**
     * 轴距
     */
    private Integer  vehicleWheelBase ;
    /**
     * 轮胎数
     */
    private Integer  vehicleWheelCount;
    /**
     * 协议版本
     */
    private String  stationList = "0100000000000000";
    /**
     * 是否是保存状态
     */
    private int Status;

    /**
     * discountType is a Short, so a caller holding an int must cast it or pass a Short value to
     * the setter.
     */
    public Short getDiscountType() {
        return discountType;
    }

    public VehicleInfoModel setDiscountType(Short discountType) {
        this.discountType = discountType;
        return this;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public VehicleInfoModel setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
        return this;
    }

    public Integer getLicenseColor() {
        return licenseColor;
    }

    public VehicleInfoModel setLicenseColor(Integer licenseColor) {
        this.licenseColor = licenseColor;
        return this;
    }

    public Integer getVehicleType() {
        return vehicleType;
    }

    public VehicleInfoModel setVehicleType(Integer vehicleType) {
        this.vehicleType = vehicleType;
        return this;
    }

    public Integer getVehicleClass() {
        return vehicleClass;
    }

    public VehicleInfoModel setVehicleClass(Integer vehicleClass) {
        this.vehicleClass = vehicleClass;
        return this;
    }

    public Integer getVehicleWeight() {
        return vehicleWeight;
    }

    public VehicleInfoModel setVehicleWeight(Integer vehicleWeight) {
        this.vehicleWeight = vehicleWeight;
        return this;
    }

    public Integer getVehicleLength() {
        return vehicleLength;
    }

    public VehicleInfoModel setVehicleLength(Integer vehicleLength) {
        this.vehicleLength = vehicleLength;
        return this;
    }

    public Integer getVehicleWidth() {
        return vehicleWidth;
    }

    public VehicleInfoModel setVehicleWidth(Integer vehicleWidth) {
        this.vehicleWidth = vehicleWidth;
        return this;
    }

    public Integer getVehicleHeight() {
        return vehicleHeight;
    }

    public VehicleInfoModel setVehicleHeight(Integer vehicleHeight) {
        this.vehicleHeight = vehicleHeight;
        return this;
    }

    public Integer getVehicleWheelBase() {
        return vehicleWheelBase;
    }

    public VehicleInfoModel setVehicleWheelBase(Integer vehicleWheelBase) {
        this.vehicleWheelBase = vehicleWheelBase;
        return this;
    }

    public Integer getVehicleWheelCount() {
        return vehicleWheelCount;
    }

    public VehicleInfoModel setVehicleWheelCount(Integer vehicleWheelCount) {
        this.vehicleWheelCount = vehicleWheelCount;
        return this;
    }

    /**
     * Starts as the fixed 16-character string assigned at its declaration rather than null. A
     * record that never calls setStationList still carries that value, and passing null to the
     * setter replaces it.
     */
    public String getStationList() {
        return stationList;
    }

    public VehicleInfoModel setStationList(String stationList) {
        this.stationList = stationList;
        return this;
    }

    /**
     * Status is a primitive int that defaults to 0. The other fields are wrappers or strings that
     * stay null until they are set, apart from stationList.
     */
    public int getStatus() {
        return Status;
    }

    /**
     * Stores whatever int it is given; nothing here limits the flag to particular values.
     */
    public VehicleInfoModel setStatus(int status) {
        Status = status;
        return this;
    }
}
