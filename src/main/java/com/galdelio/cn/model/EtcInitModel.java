/*
 * Result of InitDriver: the value passed to CommonModel plus the public rsuStatus, rlen and
 * rsuInfo fields, which the caller sets directly.
 */
package com.galdelio.cn.model;

/*
* desc: 初始化model
* */
public class EtcInitModel extends CommonModel{
   public int rsuStatus ;
   public int rlen;
   public String rsuInfo;
    public EtcInitModel(int rtnValue){
        super(rtnValue);
    }
}
