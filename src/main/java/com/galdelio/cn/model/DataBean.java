/*
 * Holds a key server answer as a status code and a message string, both set and read through plain
 * accessors.
 */
package com.galdelio.cn.model;

/**
 * The key server's answer; message holds a Messages object as JSON text.
 */
public class DataBean {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
