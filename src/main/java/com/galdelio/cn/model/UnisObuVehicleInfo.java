/*
 * Holds a vehicle's plate, colour, type, dimensions, wheel and axle counts, seats, owner and
 * engine values. It serialises a fixed selection of them, in a fixed order, into one concatenated
 * string built with ConvertUtil's singleton helpers. getEF01Content produces that body, and
 * getEf01ContentWithHeader puts a constant header string in front of it. The remaining methods are
 * plain accessors and a toString.
 */
package com.galdelio.cn.model;

import com.galdelio.cn.util.ConvertUtil;

public class UnisObuVehicleInfo {
    /**
     * 车牌牌照
     */
    private String licenseNo;
    /**
     * 牌照颜色
     */
    private Integer licenseColor;
    /**
     * 车辆类型
     */
    private Integer vehicleType;
    /**
     * 车辆用户类型
     */
    private Integer vehicleUserType;
    /**
     * 长
     */
    private Integer length;
    /**
     * 宽
     */
    private Integer width;
    /**
     * 高
     */
    private Integer height;
    /**
     * 轮胎数目
     */
    private Integer wheelNo;
    /**
     * 轮轴数目
     */
    private Integer axlesNo;
    /**
     * 核载重量
     */
    private Integer overWeight;
    /**
     * 核准载客量
     */
    private Integer overSeat;
    /**
     * 轴距
     */
    private Integer wheelBase;
    /**
     * 发动机号
     */
    private String engineNo;

    /**
     * An ordinary accessor for description, even though it sits among the fields. The content
     * builder pads description as given, with no hex conversion.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 车主（16byte)
     */
    private String description;
    /**
     * 备用1
     */
    private String remark1;
    /**
     * 备用2
     */
    private String remark2;

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public Integer getLicenseColor() {
        return licenseColor;
    }

    public void setLicenseColor(Integer licenseColor) {
        this.licenseColor = licenseColor;
    }

    public Integer getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(Integer vehicleType) {
        this.vehicleType = vehicleType;
    }

    public Integer getVehicleUserType() {
        return vehicleUserType;
    }

    public void setVehicleUserType(Integer vehicleUserType) {
        this.vehicleUserType = vehicleUserType;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWheelNo() {
        return wheelNo;
    }

    public void setWheelNo(Integer wheelNo) {
        this.wheelNo = wheelNo;
    }

    public Integer getAxlesNo() {
        return axlesNo;
    }

    public void setAxlesNo(Integer axlesNo) {
        this.axlesNo = axlesNo;
    }

    public Integer getOverWeight() {
        return overWeight;
    }

    public void setOverWeight(Integer overWeight) {
        this.overWeight = overWeight;
    }

    public Integer getOverSeat() {
        return overSeat;
    }

    public void setOverSeat(Integer overSeat) {
        this.overSeat = overSeat;
    }

    public Integer getWheelBase() {
        return wheelBase;
    }

    public void setWheelBase(Integer wheelBase) {
        this.wheelBase = wheelBase;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    /**
     * Appends thirteen pieces in a set order. First comes the plate through getGBHexHanzi with 24.
     * Next are ten Integers, each turned by intToHexStr and left-padded by addZeroForNumLeft. Last
     * come description and engineNo, padded with 32 each. The widths passed add up to
     * 24+4+2+2+4+2+2+2+2+4+6+32+32 = 118. overWeight, remark1 and remark2 never reach the string.
     */
    public String getEF01Content() {
        StringBuffer sb = new StringBuffer();
        sb.append(ConvertUtil.getInstance().getGBHexHanzi(this.getLicenseNo(), 24));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getLicenseColor()), 4));
        // Every Integer field read here must be set first: a null one throws NullPointerException
        // when it is unboxed.
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getVehicleType()), 2));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getVehicleUserType()), 2));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getLength()), 4));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getWidth()), 2));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getHeight()), 2));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getWheelNo()), 2));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getAxlesNo()), 2));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getWheelBase()), 4));
        // overSeat is the only value given width 6, and it follows wheelBase here although it is
        // declared before it. The order of these appends, not the field order, fixes where each
        // value sits in the output.
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(this.getOverSeat()), 6));
        // description and engineNo skip intToHexStr and getGBHexHanzi, so whatever text they hold
        // is padded and appended as is.
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(this.getDescription(), 32));
        sb.append(ConvertUtil.getInstance().addZeroForNumLeft(this.getEngineNo(), 32));
        return sb.toString();
    }

    /**
     * Puts a constant header in front of the body. The body is rebuilt on every call because
     * nothing is cached, so a field changed in between shows up in the next result.
     */
    public String getEf01ContentWithHeader() {
        return "04D681003F" + getEF01Content();
    }

    @Override
    public String toString() {
        // Lists all sixteen fields, including overWeight, remark1 and remark2, which the content
        // builder leaves out.
        return "UnisObuVehicleInfo{" +
                "licenseNo='" + licenseNo + '\'' +
                ", licenseColor=" + licenseColor +
                ", vehicleType=" + vehicleType +
                ", vehicleUserType=" + vehicleUserType +
                ", length=" + length +
                ", width=" + width +
                ", height=" + height +
                ", wheelNo=" + wheelNo +
                ", axlesNo=" + axlesNo +
                ", overWeight=" + overWeight +
                ", overSeat=" + overSeat +
                ", wheelBase=" + wheelBase +
                ", engineNo='" + engineNo + '\'' +
                ", description='" + description + '\'' +
                ", remark1='" + remark1 + '\'' +
                ", remark2='" + remark2 + '\'' +
                '}';
    }
}
