/*
 * Input parameters for device initialisation. Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString for these fields.
 */
package com.galdelio.cn.model;

import lombok.Data;

/**
 *初始化设备接口调入参数
 */
@Data
public class InitialDeviceRequest {
    private short laneMode;
    private short waitTime;
    private short txPower;
    private short pllChannelId;
    private short transClass;
    private short psamSlotNo;
    private short channelId;
    private  String rsuId;
    private String rsuVersion;
    private long deviceFd; //设备句柄
}
