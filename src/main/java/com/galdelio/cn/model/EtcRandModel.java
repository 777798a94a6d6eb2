/*
 * Result of GetRand: status is 0 on success, and data holds the OBU's answer prefixed with its
 * byte length.
 */
package com.galdelio.cn.model;

/*
* desc: 获取随机数
* */
public class EtcRandModel {
    private String data;
    private int status;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
