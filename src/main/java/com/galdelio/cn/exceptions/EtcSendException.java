/*
 * Signals a failed IDeviceComm send and hands an error code, with or without a message, to
 * CommonException's constructors.
 */
package com.galdelio.cn.exceptions;

public class EtcSendException extends CommonException {
    private static final long serialVersionUID = 1L;

    public EtcSendException(int errorCode, String errorMessage) {
        super(errorCode,errorMessage);
    }
    public EtcSendException(int errorCode) {
        super(errorCode);
    }
}
