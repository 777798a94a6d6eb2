/*
 * Checked exception that carries only a message, because it extends Exception directly.
 */
package com.galdelio.cn.exceptions;

public class HttpUtilsException extends Exception {

    public HttpUtilsException(String message){
        super(message);
    }
}
