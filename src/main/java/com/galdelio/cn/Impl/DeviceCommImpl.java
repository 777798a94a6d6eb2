/*
 * Adapts an AbstractDriverComm into an IDeviceComm bound to one device name, so callers send and
 * receive without passing that name each time. Every successful exchange is logged as hex tagged
 * with the device. Driver exceptions are passed on to the caller unchanged.
 */
package com.galdelio.cn.Impl;

import com.galdelio.cn.AbstractDriverComm;
import com.galdelio.cn.exceptions.EtcReceiveException;
import com.galdelio.cn.exceptions.EtcSendException;
import com.galdelio.cn.interfaces.IDeviceComm;
import com.galdelio.cn.util.ByteHex;
import com.galdelio.cn.util.LogUtils;

public class DeviceCommImpl implements IDeviceComm
{
    private static final String TAG = DeviceCommImpl.class.getName();
    private AbstractDriverComm commDriver;
    private String dev;

    public DeviceCommImpl(String dev, AbstractDriverComm commDriver)
    {
        this.commDriver = commDriver;
        this.dev = dev;
    }

    @Override
    public void send(byte[] data, int send_len) throws EtcSendException
    {
        // The hex text is built before the driver call so the catch block can also log the frame
        // that failed to send.
        String strFrame = new ByteHex(data, send_len).toString();
        try
        {
            commDriver.send(this.dev, data, send_len);
            LogUtils.i(TAG, String.format("[%s]->%s", this.dev, strFrame));
        } catch (EtcSendException e)
        {

            LogUtils.i(TAG, String.format("[%s]发送失败->%s", this.dev, strFrame));
            throw e;
        }
    }

    @Override
    public void send(byte[] data) throws EtcSendException
    {
        send(data, data.length);
    }

    @Override
    public byte[] receive(int timeout) throws EtcReceiveException
    {

        try
        {

            byte[] dataRecv = commDriver.receive(this.dev, timeout);
            String strRecv = new ByteHex(dataRecv).toString();
            // Only successful reads are logged; a failing receive is rethrown without a log line.
            LogUtils.i(TAG, String.format("[%s]<-%s", this.dev, strRecv));
            return dataRecv;


        } catch (EtcReceiveException e)
        {
            throw e;
        }



    }
}
