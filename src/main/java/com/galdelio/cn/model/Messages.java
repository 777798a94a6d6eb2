/*
 * Plain holder for the code and data strings, filled through setters and read back through
 * getters.
 */
package com.galdelio.cn.model;

/**
 * The key server's result inside DataBean.message; data is the encryptor's reply string.
 */
public class Messages {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
