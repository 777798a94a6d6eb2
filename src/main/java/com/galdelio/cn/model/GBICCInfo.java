/*
 * Keeps IC card issue, user and balance information as strings. The fields are private and this
 * class declares no accessors for them.
 */
package com.galdelio.cn.model;

/**
 * desc:IC卡/OBU的状态信息
 */
public class GBICCInfo {

    private String IccIssueInfo;   // IC卡发行信息
    private String IccUniTolInfo;  // IC卡用户信息
    private String IccBalance;     // ETC用户卡卡内余额信息（分）
}
