/*
 * Base class for devices that share one IDeviceComm channel. Each request is an EtcObuDataBuilder
 * frame, sent as bytes, then one reply is read within this.timeout and parsed back. The reply is
 * accepted only if its command code matches the request. Locking on comm keeps each send paired
 * with its own receive when several devices share the channel.
 */
package com.galdelio.cn.Impl;

import com.galdelio.cn.constant.ErrorCode;
import com.galdelio.cn.exceptions.EtcReceiveException;
import com.galdelio.cn.exceptions.EtcSendException;
import com.galdelio.cn.interfaces.IDeviceComm;
import com.galdelio.cn.util.ByteHex;

public class AbstractDevice
{
    protected  IDeviceComm comm;
    protected int timeout;
    protected  String dev;
    protected  boolean llcCtrlBit8;

    public AbstractDevice(String dev, IDeviceComm comm)
    {
        this.dev=dev;
        this.comm=comm;
    }
    public void setTimeout(int timeout)
    {
        this.timeout=timeout;
    }

    public String  getDev()
    {
        return this.dev;
    }

    protected EtcObuDataBuilder sendAndRecv(EtcObuDataBuilder sendFrame) throws EtcSendException, EtcReceiveException{
        return sendAndRecv(sendFrame,"E");
    }

    protected EtcObuDataBuilder  sendAndRecv(EtcObuDataBuilder sendFrame, String targetCmdLetter) throws EtcSendException, EtcReceiveException
    {
        String strRecv;
        synchronized (comm) {
            comm.send(new ByteHex(sendFrame.toString()).toBytes());
            strRecv=new ByteHex(comm.receive(this.timeout)).toString();
        }
        EtcObuDataBuilder rf=new EtcObuDataBuilder(strRecv);
        // The expected code is the target letter plus the request code minus its first character,
        // e.g. request "C1" with the default "E" expects "E1".
        if(rf.getCmd().equals(targetCmdLetter+sendFrame.getCmd().substring(1)))
            return rf;
        else
        {
            throw new EtcReceiveException(ErrorCode.RTN_OTHER_ERROR,"接收到错误的指令帧");
        }
    }


}
