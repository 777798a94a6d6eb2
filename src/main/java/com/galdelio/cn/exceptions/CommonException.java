/*
 * Checked exception that carries an int error code beside its message. The one-argument
 * constructor leaves the message null, and callers read the code back through getErrorCode.
 */
package com.galdelio.cn.exceptions;

/**
 * Checked base of the driver's exceptions; carries an int error code beside the message.
 */
public class CommonException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public CommonException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public CommonException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
