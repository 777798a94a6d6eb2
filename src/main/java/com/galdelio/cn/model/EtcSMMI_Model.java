/*
 * Result of SetMMI: the value passed to CommonModel plus the public did and returnStatus fields.
 */
package com.galdelio.cn.model;

public class EtcSMMI_Model extends CommonModel {

    public int did;
    /**
     * desc 返回状态
     * */
    public int returnStatus;

    public EtcSMMI_Model(int rtnValue) {
        super(rtnValue);
    }
}
