/*
 * Result of TransferChannel, the APDU pass-through call: the value passed to CommonModel plus the
 * public did, channelId, apduList and response data fields and two separate status ints, Status
 * and returnStatus.
 */
package com.galdelio.cn.model;

/*
* desc: 消息透传 EtcTransferModel
* */
public class EtcTransferModel extends CommonModel {
    public int did;
    public int channelId;
    public  int apduList;
    public String data;
    public int Status;
    public int returnStatus;

    public EtcTransferModel(int rtnValue) {
        super(rtnValue);
    }

    /**
     * Lists both Status and returnStatus but nothing from CommonModel, because super.toString is
     * not called.
     */
    @Override
    public String toString() {
        return "EtcTransferModel{" +
                "did=" + did +
                ", channelId=" + channelId +
                ", apduList=" + apduList +
                ", data='" + data + '\'' +
                ", Status=" + Status +
                ", returnStatus=" + returnStatus +
                '}';
    }
}
