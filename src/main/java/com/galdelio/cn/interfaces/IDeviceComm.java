/*
 * Byte-level device channel: send writes a whole buffer or its first length bytes, and receive
 * takes a timeout and returns bytes. Failures surface as EtcSendException or EtcReceiveException,
 * both of which carry an error code.
 */
package com.galdelio.cn.interfaces;

import com.galdelio.cn.exceptions.EtcReceiveException;
import com.galdelio.cn.exceptions.EtcSendException;

public interface IDeviceComm {
    void send(byte[] data,int length) throws EtcSendException;
    void send(byte[] data) throws EtcSendException;
    byte[] receive(int timeout) throws EtcReceiveException;
}
