/*
 * Mutable bag of strings and one int with no checks. Every string starts null and money starts at
 * 0, and the jobs read the values as they are. Each field a job needs must therefore be set before
 * that job runs.
 */
package com.galdelio.cn.model;

/**
 * What an application fills for the write, Recharge and UnRecharge jobs: the key server and its
 * channels, and the values that the MACs are computed from.
 */
public class RequestParamModel {
    /**
     * 密钥服务地址
     */
    private String url;
    /**
     * 通道号
     */
    private String channelID;
    /**
     * 第二步的通道号
     */
    private String channelID2;
    /**
     * 卡号
     */
    private String cardID;
    /**
     * 密钥分散级数
     */
    private String degree;
    /**
     * 待计算MAC的APDU
     */
    private String mac;
    /**
     * MAC数据长度
     */
    private String macLength;
    /**
     * MAC初始值
     */
    private String initMAC;
    /**
     * OBU编号
     */
    private String obuID;
    /**
     * 圈存初始化指令
     */
    private String circleInit;
    /**
     * 终端编号
     */
    private String terminalNo;
    /**
     * 交易类型
     */
    private String type;
    /**
     * 金额（分）
     */
    private int money;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getChannelID2() {
        return channelID2;
    }

    /**
     * Used for the second key server request when a job makes two, such as the MAC request that
     * follows authentication in the card write tests.
     */
    public void setChannelID2(String channelID2) {
        this.channelID2 = channelID2;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    /**
     * Hex APDU that the key server computes a MAC over; the card write then sends this APDU
     * followed by that MAC.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Four hex digits of byte count, for example 000A for the ten-byte APDU 04D695000A0102030405.
     */
    public String getMacLength() {
        return macLength;
    }

    public void setMacLength(String macLength) {
        this.macLength = macLength;
    }

    public String getInitMAC() {
        return initMAC;
    }

    public void setInitMAC(String initMAC) {
        this.initMAC = initMAC;
    }

    public String getObuID() {
        return obuID;
    }

    public void setObuID(String obuID) {
        this.obuID = obuID;
    }

    public String getCircleInit() {
        return circleInit;
    }

    public void setCircleInit(String circleInit) {
        this.circleInit = circleInit;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Goes into the MAC data as eight hex digits; in the recharge test, 10000 becomes 00002710.
     */
    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
