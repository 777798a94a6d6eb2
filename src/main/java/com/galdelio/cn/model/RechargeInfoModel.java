/*
 * Holds the values of one card recharge as a mutable bean: card and terminal identity, the amount,
 * the balance before it, a random number, two MAC values plus macData, the transaction number, the
 * key diversification factor, and separate offline and online date-time strings. The fields are
 * private and start null. Outside code reaches them only through plain getters and setters, which
 * do no checks or conversions, so callers must supply every value already in the format they need.
 */
package com.galdelio.cn.model;

public class RechargeInfoModel {
    /**
     * 卡号
     */
    private String cardId;
    /**
     * 充值金额
     */
    private Integer credit;

    /**
     * 终端 设备编号
     */
    private String terminalNo;

    /**
     * 随机数
     */
    private String randomNo;

    /**
     * 充值前余额
     */
    private Long preCredit;

    /**
     * mac1
     */
    private String mac1;

    /**
     * mac2
     */
    private String mac2;


    /**
     * 联网交易序列号
     */
    private String transactNo;

    /**
     * 密钥分散因子
     */
    private String processKey;

    /**
     * 脱机充值 日期时间
     */
    private String chargeDateTime;


    /**
     * Carries no Javadoc of its own and, like mac1 and mac2, is only stored and returned here. No
     * method of this class computes or checks any MAC value.
     */
    private String macData;

    /**
     * 联网充值 日期时间
     */
    private String UnChargeDateTime;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * credit is an Integer while preCredit is a Long, so arithmetic mixing the two widens to long.
     * Either getter returns null until its setter is called, and unboxing that null throws
     * NullPointerException.
     */
    public Integer getCredit() {
        return credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getRandomNo() {
        return randomNo;
    }

    public void setRandomNo(String randomNo) {
        this.randomNo = randomNo;
    }

    public Long getPreCredit() {
        return preCredit;
    }

    public void setPreCredit(Long preCredit) {
        this.preCredit = preCredit;
    }

    public String getMac1() {
        return mac1;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public String getMac2() {
        return mac2;
    }

    public void setMac2(String mac2) {
        this.mac2 = mac2;
    }

    public String getTransactNo() {
        return transactNo;
    }

    public void setTransactNo(String transactNo) {
        this.transactNo = transactNo;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getChargeDateTime() {
        return chargeDateTime;
    }

    public void setChargeDateTime(String chargeDateTime) {
        this.chargeDateTime = chargeDateTime;
    }

    public String getMacData() {
        return macData;
    }

    public void setMacData(String macData) {
        this.macData = macData;
    }

    public String getUnChargeDateTime() {
        return UnChargeDateTime;
    }

    /**
     * Assigns the capitalised UnChargeDateTime field, which holds the online recharge time. It is
     * kept apart from chargeDateTime, which holds the offline one.
     */
    public void setUnChargeDateTime(String unChargeDateTime) {
        UnChargeDateTime = unChargeDateTime;
    }

    @Override
    public String toString() {
        // Lists every field and quotes the String ones, so an unset field prints as null. mac1,
        // mac2, macData and processKey all appear in full in the output.
        return "RechargeInfoModel{" +
                "cardId='" + cardId + '\'' +
                ", credit=" + credit +
                ", terminalNo='" + terminalNo + '\'' +
                ", randomNo='" + randomNo + '\'' +
                ", preCredit=" + preCredit +
                ", mac1='" + mac1 + '\'' +
                ", mac2='" + mac2 + '\'' +
                ", transactNo='" + transactNo + '\'' +
                ", processKey='" + processKey + '\'' +
                ", chargeDateTime='" + chargeDateTime + '\'' +
                ", macData='" + macData + '\'' +
                ", UnChargeDateTime='" + UnChargeDateTime + '\'' +
                '}';
    }
}
