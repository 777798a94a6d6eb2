package com.galdelio.cn;

import com.galdelio.cn.exceptions.CommonException;
import com.galdelio.cn.exceptions.EtcReceiveException;
import com.galdelio.cn.exceptions.EtcSendException;

/**
 * Transport that the application registers through ObuDriverFactory. dev names the channel that
 * each call targets.
 */
public abstract class AbstractDriverComm {
    /**
     * 打开设备通道
     * @throws CommonException
     * @param obuCom
     * @param dev
     * @param baudRate
     */
    public abstract void openCommunication(int obuCom, String dev, int baudRate) throws CommonException;

    /**
     * 向设备发送一帧数据
     * @param dev
     * @param buffer
     * @param len
     * @throws EtcSendException
     */
    public abstract void send(String dev, byte[] buffer, int len) throws EtcSendException;

    /**
     * 向设备发送一帧数据
     * @param dev
     * @param buffer
     * @throws EtcSendException
     */
    public void send(String dev, byte[] buffer) throws EtcSendException
    {
        // Sends the whole array. A null buffer throws NullPointerException here, before any driver
        // code runs.
        send(dev, buffer, buffer.length);
    }

    /**
     * 从设备接收数据
     * @param dev
     * @param timeout
     * @return
     * @throws EtcReceiveException
     */
    public abstract byte[] receive(String dev, int timeout) throws EtcReceiveException;

    /**
     * 释放设备，关闭通道
     */
    public abstract void closeCommunication();
}
