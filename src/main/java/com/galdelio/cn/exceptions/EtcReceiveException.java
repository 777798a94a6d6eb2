/*
 * Signals a failed IDeviceComm receive and passes an integer error code, with or without a
 * message, up to CommonException.
 */
package com.galdelio.cn.exceptions;

public class EtcReceiveException extends CommonException {
    private static final long serialVersionUID = 1L;

    public EtcReceiveException(int errorCode, String errorMessage) {
        super(errorCode,errorMessage);
    }

    public EtcReceiveException(int errorCode) {
        super(errorCode);
    }
}
