/*
 * Result holder shared by driver calls: an int return code plus an optional data string. The tests
 * treat 0 as success.
 */
package com.galdelio.cn.model;

import com.galdelio.cn.constant.ErrorCode;

/**
 * Base of the driver's results. A model made without a value starts at RTN_ERROR, so a path that
 * never sets it reports failure.
 */
public class CommonModel {
    /**
     * Public, so callers and tests read it directly as well as through getRtnValue.
     */
    public int rtnValue;
    private String data;

    public CommonModel() {
        this(ErrorCode.RTN_ERROR);
    }

    public CommonModel(int rtnValue) {
        this.rtnValue = rtnValue;
    }

    public int getRtnValue() {
        return rtnValue;
    }

    public void setRtnValue(int rtnValue) {
        this.rtnValue = rtnValue;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
