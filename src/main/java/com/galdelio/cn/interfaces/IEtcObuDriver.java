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
 * Methods taking a long handle (did, nDevHandle, handle) use the same type that OpenDriver
 * returns. The card file methods take an Android IsoDep instead of a handle.
 */
public interface IEtcObuDriver {
    /**
     * desc:   打开驱动
     * @param devPath 驱动路径
     * @param speed 波特率
     * @param timeoutMs 延时
     */
    long OpenDriver(String devPath,int speed,int timeoutMs);

    CommonModel CloseDriver(long did);

    /**
     * Seven positional ints follow the path. Swapping two of them still compiles, so keep the
     * argument order exact.
     */
    EtcInitModel InitDriver(long did,String sRdbPath,int user,int overTimeMs,int bpsRate,int rfRate,int subCardType);

    EtcInitialisationModel InitialisationObu(long did, String rsuId, String rsuInfo, int rlen, int fcn, String options, int channel, int overTimeMs);

    /**
     * Thirteen parameters, most of them int. Misordered arguments are not caught at compile time.
     */
    EtcSecureModel GetSecure(long did,int channelId, int type, int am, String key, int alg, int flag, int overTimeMs,int retry,String rsuSn,int retend, int trycount, int sleentime);

    EtcTransferModel TransferChannel(long did,int channe, int sApdus, int apduList, int fcn, String data, int overTimeMs);

    EtcSMMI_Model SetMMI(long did,int channe,int loop,int wait,int type);

    CommonModel EventReport(long did,int channe,int rpLen,int modelType,int etype);

    EtcRandModel GetRand(long did,String rsuInfo,int len);

    /*
    * @desc 等电流延时
    * */
    CommonModel setPowAfterCal(long did,short ageTime,int retryTimes);

    /**
     * Returns a bare int code rather than a model, as do obuRelease, getCardInformation and
     * readLabelEf04.
     */
    int initObu(long nDevHandle,int nRetryTimes);

   /*
   * desc 保持和OBU的通信
   * @param nCnntRetryNum 重试次数
   */
    void keepConnectOBU(long handle,  int nCnntRetryNum);


   /**
    * Takes no handle, unlike keepConnectOBU.
    */
   void unKeepConnectOBU();

    /*
   * desc: 寻找OBU
   * */
    CommonModel findObu(long handle);

    /*
    * 释放OBU
    * */
    int obuRelease(long nDevHandle, boolean bSucc, boolean printFailInfo);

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
    CommonModel writeObuVehicle(long nDevHandle,int industry,RequestParamModel requestParamModel,int wait);

    /*
   * 写OBU电子标签
   * */
    CommonModel writeObuSys(long nDevHandle,int industry,RequestParamModel requestParamModel,int wait);

    /*
   * 激活OBU
   * */
    CommonModel activeLabel(long nDevHandle,int rlen,RequestParamModel requestParamModel,int wait);

    /*
   * 获取OBU电子标签
   * */
    EtcSysInfoModel readLableSysInfo(long nDevHandle, int nReadType);

    /*
    * 读设备
    * */
    CommonModel readVehicleInfo(long nDevHandle, int nReadType);

    /**
     * csInfo is an array, so an implementation can hand text back through its elements while the
     * int carries the status.
     */
    int getCardInformation(long nDevHandle, String []csInfo, int nTimeoutMs);

    /**
     * sFile is an array for the same reason as csInfo in getCardInformation.
     */
    int readLabelEf04(long nDevHandle,String[] sFile,int wait);

    /**
     * The timeout here is in seconds. Other methods take milliseconds (timeoutMs, overTimeMs).
     */
    CommonModel obuCommon(int signatureFlag,long hDevHandle,String pData,int dataLen,int timeoutSeconds);

}
