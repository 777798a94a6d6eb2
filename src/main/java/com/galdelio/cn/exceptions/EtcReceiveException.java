package com.galdelio.cn.exceptions;

/**
 * Receive-side error from IDeviceComm.receive; carries an int code to CommonException.
 */
public class EtcReceiveException extends CommonException {
    private static final long serialVersionUID = 1L;

    public EtcReceiveException(int errorCode, String erroMessage) {
        super(errorCode,erroMessage);
    }

    public EtcReceiveException(int errorCode) {
        super(errorCode);
    }
}
