/*
 * Holds the parsed content of an OBU EF04 file together with an int Status for the outcome of the
 * read. Amounts and counts are boxed Long, so a field that was never filled stays null rather than
 * 0, while parts such as the traffic record, entrance encoding, digest and province info are
 * strings. Each field has a plain getter and setter, and toString prints all of them.
 */
package com.galdelio.cn.model;

/*
* desc ef04文件内容
* **/
public class ObuEf04ContentEntity {
    private int  Status;
    private String trafficRecord;
    /**
     * Stored as a string only; this class does not parse it or compare it with anything.
     */
    private String card15ContentBefore;
    /**
     * Getters return the boxed value as it is, so unboxing one, for example long t =
     * getVehcileUserType(), throws NullPointerException while the field is still null.
     */
    private Long vehcileUserType;
    private Long provincesCount;
    /**
     * fee, payFee and disCountFee are independent fields and none is computed from the others
     * here, so the code that fills them must keep them consistent.
     */
    private Long fee;
    private  Long payFee;
    private Long disCountFee;
    private Long totalCount;
    private Long feeMileage;
    private Long noCardCount;
    private String entranceEncoding;
    /**
     * The province-level and overall accumulated amounts are set separately, and this class never
     * sums one from the other.
     */
    private Long provincesAccumulatedTransactionAmount;
    private Long accumulatedTransactionAmount;
    private String reserve;
    private String encryptionDigest;
    private String provincesInfo;

    public int getStatus() {
        return Status;
    }

    /**
     * Assigns without using this because the parameter is the lowercase status while the field is
     * Status; renaming one to match the other would turn this into a self-assignment.
     */
    public void setStatus(int status) {
        Status = status;
    }

    public String getTrafficRecord() {
        return trafficRecord;
    }

    public void setTrafficRecord(String trafficRecord) {
        this.trafficRecord = trafficRecord;
    }

    public String getCard15ContentBefore() {
        return card15ContentBefore;
    }

    public void setCard15ContentBefore(String card15ContentBefore) {
        this.card15ContentBefore = card15ContentBefore;
    }

    public Long getVehcileUserType() {
        return vehcileUserType;
    }

    public void setVehcileUserType(Long vehcileUserType) {
        this.vehcileUserType = vehcileUserType;
    }

    public Long getProvincesCount() {
        return provincesCount;
    }

    public void setProvincesCount(Long provincesCount) {
        this.provincesCount = provincesCount;
    }

    public Long getFee() {
        return fee;
    }

    public void setFee(Long fee) {
        this.fee = fee;
    }

    public Long getPayFee() {
        return payFee;
    }

    public void setPayFee(Long payFee) {
        this.payFee = payFee;
    }

    public Long getDisCountFee() {
        return disCountFee;
    }

    public void setDisCountFee(Long disCountFee) {
        this.disCountFee = disCountFee;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public Long getFeeMileage() {
        return feeMileage;
    }

    public void setFeeMileage(Long feeMileage) {
        this.feeMileage = feeMileage;
    }

    public Long getNoCardCount() {
        return noCardCount;
    }

    public void setNoCardCount(Long noCardCount) {
        this.noCardCount = noCardCount;
    }

    public String getEntranceEncoding() {
        return entranceEncoding;
    }

    public void setEntranceEncoding(String entranceEncoding) {
        this.entranceEncoding = entranceEncoding;
    }

    public Long getProvincesAccumulatedTransactionAmount() {
        return provincesAccumulatedTransactionAmount;
    }

    public void setProvincesAccumulatedTransactionAmount(Long provincesAccumulatedTransactionAmount) {
        this.provincesAccumulatedTransactionAmount = provincesAccumulatedTransactionAmount;
    }

    public Long getAccumulatedTransactionAmount() {
        return accumulatedTransactionAmount;
    }

    public void setAccumulatedTransactionAmount(Long accumulatedTransactionAmount) {
        this.accumulatedTransactionAmount = accumulatedTransactionAmount;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    public String getEncryptionDigest() {
        return encryptionDigest;
    }

    public void setEncryptionDigest(String encryptionDigest) {
        this.encryptionDigest = encryptionDigest;
    }

    public String getProvincesInfo() {
        return provincesInfo;
    }

    public void setProvincesInfo(String provincesInfo) {
        this.provincesInfo = provincesInfo;
    }

    /**
     * Strings are quoted and Long values are printed bare, so an amount that was never set shows
     * as fee=null.
     */
    @Override
    public String toString() {
        return "ObuEf04ContentEntity{" +
                "Status=" + Status +
                ", trafficRecord='" + trafficRecord + '\'' +
                ", card15ContentBefore='" + card15ContentBefore + '\'' +
                ", vehcileUserType=" + vehcileUserType +
                ", provincesCount=" + provincesCount +
                ", fee=" + fee +
                ", payFee=" + payFee +
                ", disCountFee=" + disCountFee +
                ", totalCount=" + totalCount +
                ", feeMileage=" + feeMileage +
                ", noCardCount=" + noCardCount +
                ", entranceEncoding='" + entranceEncoding + '\'' +
                ", provincesAccumulatedTransactionAmount=" + provincesAccumulatedTransactionAmount +
                ", accumulatedTransactionAmount=" + accumulatedTransactionAmount +
                ", reserve='" + reserve + '\'' +
                ", encryptionDigest='" + encryptionDigest + '\'' +
                ", provincesInfo='" + provincesInfo + '\'' +
                '}';
    }
}
