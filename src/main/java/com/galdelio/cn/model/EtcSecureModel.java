/*
 * Result of GetSecure: the value given to CommonModel plus public fields for did, fid, length, the
 * file text, the authenticator and a return status.
 */
package com.galdelio.cn.model;

public class EtcSecureModel  extends CommonModel {
    public int did;
    public int fid;
    public int length;
    public String file;
    public String authenticator;
    public int returnStatus;
    public EtcSecureModel(int rtnValue) {
        super(rtnValue);
    }
}
