package com.galdelio.cn.interfaces;

import android.nfc.tech.IsoDep;

import com.galdelio.cn.model.CardOwnerModel;
import com.galdelio.cn.model.CommonModel;
import com.galdelio.cn.model.EtcInitModel;
import com.galdelio.cn.model.EtcInitialisationModel;
import com.galdelio.cn.model.EtcRandModel;
import com.galdelio.cn.model.EtcSMMI_Model;
import com.galdelio.cn.model.EtcSecureModel;
import com.galdelio.cn.model.EtcSysInfoModel;
import com.galdelio.cn.model.EtcTransferModel;
import com.galdelio.cn.model.RequestParamModel;
import com.galdelio.cn.model.UserCardInfoModel;
import com.galdelio.cn.model.VehicleInfoModel;

/**
 * Methods taking a long handle (ref) use the same type that OpenDriver returns. The card file
 * methods take an Android IsoDep instead of a handle.
 */
public interface IEtcObuDriver {
    /**
     * desc:   打开驱动
     * @param devName 驱动路径
     * @param baudrate 波特率
     * @param protocol 通信协议
     */
    long OpenDriver(String devName,int baudrate,int protocol);

    CommonModel CloseDriver(long ref);

    /**
     * Five positional ints follow the time. Swapping two of them still compiles, so keep the
     * argument order exact.
     */
    EtcInitModel InitDriver(long ref,String time,int bstInterval,int retryInterval,int txPower,int pllChannelId,int timeOutValue);

    EtcInitialisationModel InitialisationObu(long ref, String beaconId, String time, int profile, int mandApplicationlist, String mandApplication, int profilelist, int timeOutValue);

    /**
     * Thirteen parameters, most of them int. Misordered arguments are not caught at compile time.
     */
    EtcSecureModel GetSecure(long ref,int accessCredentialsOp, int mode, int did, String accessCredentials, int keyIdForEncryptOp, int fid, int offset,int length,String randRsu,int keyIdForAuthen, int keyIdForEncrypt, int timeOutValue);

    EtcTransferModel TransferChannel(long ref,int mode, int did, int channelId, int apduList, String apdu, int timeOutValue);

    EtcSMMI_Model SetMMI(long ref,int mode,int did,int setMMIPara,int timeOutValue);

    CommonModel EventReport(long ref,int mode,int did,int eventType,int timeOutValue);

    EtcRandModel GetRand(long ref,String getRandApdu,int timeOutValue);

    /*
    * @desc 无线标定后设置RF模块的发射功率
    * */
    CommonModel setPowAfterCal(long ref,short power,int timeOutValue);

    /**
     * Returns a bare int code rather than a model, as do obuRelease, getCardInformation and
     * readLabelEf04.
     */
    int initObu(long ref,int power);

   /*
   * desc 保持和OBU的通信
   * @param timeout 每次通信的超时时间
   */
    void keepConnectOBU(long ref,  int timeout);


   /**
    * Takes no handle, unlike keepConnectOBU.
    */
   void unKeepConnectOBU();

    /*
   * desc: 寻找OBU
   * */
    CommonModel findObu(long ref);

    /*
    * 释放OBU
    * */
    int obuRelease(long ref, boolean set_mmi, boolean event_report);

    /*
    * 读文件15
    * */
    UserCardInfoModel readCard15File(IsoDep isoDep);

    /*
    * 读取卡16 持卡人信息
    * */
    CardOwnerModel readCard16File(IsoDep isoDep);

    /*
    * 读取卡11 车辆信息
    * */
    VehicleInfoModel readCard11File(IsoDep isoDep);

    CommonModel writeCard15File(RequestParamModel requestParamModel, IsoDep isoDep);

    CommonModel writeCard16File(RequestParamModel requestParamModel, IsoDep isoDep);

    CommonModel writeCard11File(RequestParamModel requestParamModel, IsoDep isoDep);

    CommonModel Recharge(RequestParamModel requestParamModel, IsoDep isoDep);

    CommonModel UnRecharge(RequestParamModel requestParamModel, IsoDep isoDep);

    /*
    * 写OBU电子标签
    * */
    CommonModel writeObuVehicle(long ref,int channelType,RequestParamModel requestParamModel,int timeOutValue);

    /*
   * 写OBU电子标签
   * */
    CommonModel writeObuSys(long ref,int channelType,RequestParamModel requestParamModel,int timeOutValue);

    /*
   * 激活OBU
   * */
    CommonModel activeLabel(long ref,int channelType,RequestParamModel requestParamModel,int timeOutValue);

    /*
   * 获取OBU电子标签
   * */
    EtcSysInfoModel readLableSysInfo(long ref, int timeOutValue);

    /*
    * 读设备
    * */
    CommonModel readVehicleInfo(long ref, int timeOutValue);

    /**
     * data is an array, so an implementation can hand text back through its elements while the
     * int carries the status.
     */
    int getCardInformation(long ref, String []data, int timeOutValue);

    /**
     * data is an array for the same reason as in getCardInformation.
     */
    int readLabelEf04(long ref,String[] data,int timeOutValue);

    CommonModel obuCommon(int channelId,long ref,String apdu,int apduList,int timeOutValue);

}
