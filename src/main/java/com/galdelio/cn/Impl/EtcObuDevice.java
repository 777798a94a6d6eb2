/*
 * Builds request frames for an OBU link, sends them through the inherited sendAndRecv and reads
 * fixed-offset reply fields into result models. INITIALISATION sets the inherited llcCtrlBit8 flag
 * to true and stores the MAC from its reply in currentMac. GetSecure, TransferChannel and SetMMI
 * put that MAC and a control byte chosen by llcCtrlBit8 into their headers, then flip the flag
 * once a reply arrives, so INITIALISATION is expected to run before them. EventReport sends
 * through comm without waiting for a reply. Each method catches the send and receive exceptions
 * and reports them in the model's rtnValue.
 */
package com.galdelio.cn.Impl;

import com.galdelio.cn.constant.ErrorCode;
import com.galdelio.cn.exceptions.EtcReceiveException;
import com.galdelio.cn.exceptions.EtcSendException;
import com.galdelio.cn.interfaces.IDeviceComm;
import com.galdelio.cn.model.CommonModel;
import com.galdelio.cn.model.EtcInitModel;
import com.galdelio.cn.model.EtcInitialisationModel;
import com.galdelio.cn.model.EtcSMMI_Model;
import com.galdelio.cn.model.EtcSecureModel;
import com.galdelio.cn.model.EtcTransferModel;
import com.galdelio.cn.util.ByteHex;

/**
 * ETC OBU通讯业务方法实现
 */
public class EtcObuDevice extends AbstractDevice {

    private static final String TAG = EtcObuDevice.class.getName();
    //OBU mac地址
    private String currentMac = "00000000";

    /**
     * Passes the device name and transport to AbstractDevice; EventReport later uses comm
     * directly.
     */
    public EtcObuDevice(String dev, IDeviceComm comm) {
        super(dev, comm);
    }

    /**
     * 设备初始化
     *
     * @param time           ETC标准时间
     * @param bstInterval    BST周期
     * @param retryInterval  IS重传间隔时间
     * @param txPower        发射功率
     * @param pllChannelId   射频信道ID
     * @return EtcInitModel
     */
    public EtcInitModel Etc_INIT(String time,
                                 int bstInterval, int retryInterval,
                                 int txPower, int pllChannelId) {
        EtcObuDataBuilder rb = new EtcObuDataBuilder();
        // Command F0 carries the time string as given, then four one-byte settings and the
        // inherited timeout as two bytes; the second argument of appendData is the byte width.
        rb.setCmd("F0")
                .appendData(time)
                .appendData(bstInterval, 1)
                .appendData(retryInterval, 1)
                .appendData(txPower, 1)

                .appendData(pllChannelId, 1)
                .appendData(timeout, 2);

        EtcInitModel res = new EtcInitModel(ErrorCode.RTN_SCCUESS);
        try {
            // Reply layout is byte 0 status, byte 1 a length n, then n bytes of info from byte 2,
            // so the length byte read here decides how much rsuInfo takes.
            EtcObuDataBuilder rf = sendAndRecv(rb);
            {
                res.rsuStatus = rf.getIntData(0, 1);
                res.rlen = rf.getIntData(1, 1);
                res.rsuInfo = rf.getStringData(2, res.rlen);
            }
        } catch (EtcSendException e) {
            // Both send and receive failures report RTN_OBU_NO_RESPONSE here, and the exception's
            // own code is not used.
            res.rtnValue = ErrorCode.RTN_OBU_NO_RESPONSE;
        } catch (EtcReceiveException e) {
            res.rtnValue = ErrorCode.RTN_OBU_NO_RESPONSE;
        }
        return res;
    }

    /**
     * 初始化设备
     *
     * @param beaconId            发起ETC交易的信号源
     * @param time                ETC标准时间
     * @param profile             通信协议
     * @param mandApplicationlist 应用列表
     * @param mandApplication     应用数据
     * @param profilelist         协议列表
     * @return EtcInitialisationModel
     */
    public EtcInitialisationModel INITIALISATION(String beaconId, String time,
                                                 int profile,
                                                 int mandApplicationlist,
                                                 String mandApplication,
                                                 int profilelist) {
        //init
        EtcObuDataBuilder rb = new EtcObuDataBuilder();
        // Command F1 puts two fixed four-byte hex constants before the caller's beacon id and
        // time, followed by profile, application list count, application data and profile list.
        rb.setCmd("F1")
                .appendData("FFFFFFFF")
                .appendData("500391C0")
                .appendData(beaconId)
                .appendData(time)
                .appendData(profile, 1)
                .appendData(mandApplicationlist, 1)
                .appendData(mandApplication)
                .appendData(profilelist, 1);
        EtcInitialisationModel res = new EtcInitialisationModel(ErrorCode.RTN_SCCUESS);
        // Resets the alternating flag so the next F2 frame uses F7; it is set before sending, so
        // it takes effect even if this exchange fails.
        llcCtrlBit8 = true;
        //recv
        try {
            EtcObuDataBuilder rf = sendAndRecv(rb);
            {
                // A nonzero first byte means no VST came back; throwing here lets the catch below
                // record RTN_OBU_NO_RESPONSE.
                res.returnStatus = rf.getIntData(0, 1);
                if (res.returnStatus != 0) {
                    throw new EtcReceiveException(ErrorCode.RTN_OBU_NO_RESPONSE, "没有收到VST");
                }
                // Bytes 1..4 become the MAC used by GetSecure, TransferChannel, SetMMI and
                // EventReport; it is stored before the D0 check, so a frame that fails that check
                // still replaces it.
                currentMac = rf.getStringData(1, 4);
                //parse vst DIS not need
                if (rf.getIntData(8, 1) != 0xD0) {
                    throw new EtcReceiveException(ErrorCode.RTN_OTHER_ERROR, "VST帧结构错误");
                }
                res.profile = rf.getIntData(9, 1);
                res.applicationlist = rf.getIntData(10, 1);
                // Application data runs from byte 13 up to the last 7 bytes; with a 40-byte reply
                // it takes 20 bytes (13..32) and obuConfiguration takes 33..39.
                res.application = rf.getStringData(13, rf.getDataByteLen() - 20);
                res.obuConfiguration = rf.getStringData(rf.getDataByteLen() - 7, 7);
            }
        } catch (EtcSendException e) {
            res.rtnValue = e.getErrorCode();
        } catch (EtcReceiveException e) {
            res.rtnValue = e.getErrorCode();
        }
        return res;
    }

    /**
     * 读取安全认证信息
     *
     * @param accessCredentialsOp 是否带访问凭证，0：不带，1：带
     * @param mode                模式位
     * @param did                 DID
     * @param accessCredentials   访问凭证
     * @param keyIdForEncryptOp   是否带加密密钥ID，0：不带，1：带
     * @param fid                 文件ID
     * @param offset              文件的起始偏移量
     * @param length              读取长度
     * @param randRsu             终端随机数
     * @param keyIdForAuthen      认证密钥ID
     * @param keyIdForEncrypt     加密密钥ID
     * @return EtcSecureModel
     */
    public EtcSecureModel GetSecure(int accessCredentialsOp, int mode, int did,
                                    String accessCredentials, int keyIdForEncryptOp, int fid,
                                    int offset, int length, String randRsu,
                                    int keyIdForAuthen, int keyIdForEncrypt) {
        EtcObuDataBuilder rb = new EtcObuDataBuilder();
        // Header bytes are 01, the stored MAC, 40, F7 or 77 from llcCtrlBit8, 99, then a flag byte
        // at index 8 whose bits 3..0 are credentials present, fixed 1, fixed 0 and mode.
        rb.setCmd("F2")
                .appendData("01")
                .appendData(currentMac)
                .appendData("40")
                .appendData(llcCtrlBit8 ? "F7" : "77")
                .appendData("99")
                .appendData("00")

                .setBit(8, 3, accessCredentialsOp != 0)
                .setBit(8, 2, true)
                .setBit(8, 1, false)
                .setBit(8, 0, mode != 0)

                .appendData(did, 1)
                .appendData(0, 1);
        // 动作参数的位置，带访问凭证时后移
        int tPosi = 11;
        // tPosi is the index where the 14 byte will land: 11 without credentials, or 20 with them
        // because a length byte of 8 plus eight credential bytes come first. So accessCredentials
        // must be 16 hex digits for the bit set at tPosi + 1 to hit the byte after 14.
        if (accessCredentialsOp != 0) {
            tPosi = tPosi + 9;
            rb.appendData(8, 1)
                    .appendData(accessCredentials);
        }
        // The byte after 14 carries keyIdForEncryptOp in its top bit, so 00 becomes 80 when an
        // encryption key id is appended.
        rb.appendData("14")
                .appendData("00")
                .setBit(tPosi + 1, 7, keyIdForEncryptOp != 0);
        // Appends fid, a two-byte offset, a one-byte length and the RSU random as given, then the
        // authentication key id and, only when flagged, the encryption key id.
        rb.appendData(fid, 1)
                .appendData(offset, 2)
                .appendData(length, 1)
                .appendData(randRsu);
        rb.appendData(keyIdForAuthen, 1);
        if (keyIdForEncryptOp != 0) {
            rb.appendData(keyIdForEncrypt, 1);
        }
        EtcSecureModel res = new EtcSecureModel(ErrorCode.RTN_SCCUESS);
        try {
            EtcObuDataBuilder rf = sendAndRecv(rb);
            // The flag flips as soon as a reply is received, before its contents are checked, so a
            // parse error still alternates F7/77; a send or receive exception leaves the flag
            // unchanged.
            llcCtrlBit8 = !llcCtrlBit8;
            {
                // Only a first byte of exactly 1 counts as no response; any other value goes on to
                // the frame checks.
                if (rf.getIntData(0, 1) == 1) {
                    throw new EtcReceiveException(ErrorCode.RTN_OBU_NO_RESPONSE, "GetSecure:OBU无响应");
                }
                //解析 GET SECURE
                if (rf.getIntData(9, 1) != 24) {
                    throw new EtcReceiveException(ErrorCode.RTN_OTHER_ERROR, "接收GetSecure帧结构错误");
                }
                res.did = rf.getIntData(10, 1);
                if (rf.getIntData(11, 1) != 21) {
                    throw new EtcReceiveException(ErrorCode.RTN_OTHER_ERROR, "接收GetSecure帧结构错误");
                }
                res.fid = rf.getIntData(12, 1);
                // File data sits between byte 13 and a 9-byte tail of an 8-byte authenticator plus
                // a status byte; a 40-byte reply gives file length 18 (13..30), authenticator
                // 31..38 and status 39.
                res.length = rf.getDataByteLen() - 22;
                res.file = rf.getStringData(13, res.length);
                res.authenticator = rf.getStringData(rf.getDataByteLen() - 9, 8);
                res.returnStatus = rf.getIntData(rf.getDataByteLen() - 1, 1);
            }
        } catch (EtcSendException e) {
            res.rtnValue = e.getErrorCode();
        } catch (EtcReceiveException e) {
            res.rtnValue = e.getErrorCode();
        }
        return res;
    }

    /**
     * 向卡片传输APDU指令
     *
     * @param mode      模式位
     * @param did       DID
     * @param channelId 通道ID
     * @param apduList  APDU指令条数
     * @param apdu      APDU指令
     * @return EtcTransferModel
     */
    public EtcTransferModel TransferChannel(
            int mode,
            int did,
            int channelId,
            int apduList,
            String apdu) {
        EtcObuDataBuilder rb = new EtcObuDataBuilder();
        // Same header as GetSecure except 91 follows the control byte, and the flag byte's
        // credential bit is always cleared.
        rb.setCmd("F2")
                .appendData("01")
                .appendData(currentMac)
                .appendData("40")
                .appendData(llcCtrlBit8 ? "F7" : "77")
                .appendData("91");
        rb.appendData("00")
                .setBit(8, 3, false)
                .setBit(8, 2, true)
                .setBit(8, 1, false)
                .setBit(8, 0, mode != 0);
        // Appends did, a fixed 3, action code 18, the channel, the APDU count and the APDU string
        // as given.
        rb.appendData(did, 1)
                .appendData(3, 1)
                .appendData("18")
                .appendData(channelId, 1)
                .appendData(apduList, 1)
                .appendData(apdu);
        EtcTransferModel res = new EtcTransferModel(ErrorCode.RTN_SCCUESS);
        try {
            EtcObuDataBuilder rf = sendAndRecv(rb);
            llcCtrlBit8 = !llcCtrlBit8;
            {
                // Every failure here ends as RTN_ERROR: the catch blocks below overwrite the code
                // set before each throw and ignore the exception codes.
                if (rf.getIntData(0, 1) == 1) {
                    res.rtnValue = ErrorCode.RTN_ERROR;
                    throw new EtcReceiveException(ErrorCode.RTN_OBU_NO_RESPONSE, "TransferChannel:OBU无响应");
                }
                //解析
                if (rf.getIntData(9, 1) != 24) {
                    res.rtnValue = ErrorCode.RTN_ERROR;
                    throw new EtcReceiveException(ErrorCode.RTN_OTHER_ERROR, "接收TransferChannel帧结构错误");
                }
                res.did = rf.getIntData(10, 1);
                if (rf.getIntData(11, 1) != 25) {
                    res.rtnValue = ErrorCode.RTN_ERROR;
                    throw new EtcReceiveException(ErrorCode.RTN_OTHER_ERROR, "接收TransferChannel帧结构错误");
                }
                res.channelId = rf.getIntData(12, 1);
                res.apduList = rf.getIntData(13, 1);
                // Data runs from byte 14 to just before the final status byte; a 30-byte reply
                // gives 15 bytes (14..28) and status at 29.
                res.data = rf.getStringData(14, rf.getDataByteLen() - 15);
                res.returnStatus = rf.getIntData(rf.getDataByteLen() - 1, 1);
                res.rtnValue = ErrorCode.RTN_SCCUESS;
            }
        } catch (EtcSendException e) {
            res.rtnValue = ErrorCode.RTN_ERROR;
        } catch (EtcReceiveException e) {
            res.rtnValue = ErrorCode.RTN_ERROR;
        }
        return res;
    }

    /**
     * 用于设置MMI指示
     *
     * @param mode       模式位
     * @param did        DID
     * @param setMMIPara 1字节MMI参数
     * @return EtcSMMI_Model
     */
    public EtcSMMI_Model SetMMI(int mode, int did, int setMMIPara) {
        EtcObuDataBuilder rb = new EtcObuDataBuilder();
        rb.setCmd("F2")
                .appendData("01")
                .appendData(currentMac)
                .appendData("40")
                .appendData(llcCtrlBit8 ? "F7" : "77")
                .appendData("91");
        rb.appendData("00")
                .setBit(8, 3, false)
                .setBit(8, 2, true)
                .setBit(8, 1, false)
                .setBit(8, 0, mode != 0);
        // Appends did, a fixed 4, action code 1A and the one-byte MMI parameter.
        rb.appendData(did, 1)
                .appendData(4, 1)
                .appendData("1A")
                .appendData(setMMIPara, 1);
        EtcSMMI_Model res = new EtcSMMI_Model(ErrorCode.RTN_SCCUESS);
        try {
            EtcObuDataBuilder rf = sendAndRecv(rb);
            llcCtrlBit8 = !llcCtrlBit8;
            {
                if (rf.getIntData(0, 1) == 1) {
                    throw new EtcReceiveException(ErrorCode.RTN_OBU_NO_RESPONSE, "SetMMI:OBU无响应");
                }
                //解析 SETMMI
                if (rf.getIntData(9, 1) != 0x18) {
                    throw new EtcReceiveException(ErrorCode.RTN_OTHER_ERROR, "接收SETMMI帧结构错误");
                }
                res.did = rf.getIntData(10, 1);
                if (rf.getIntData(11, 1) != 27) {
                    throw new EtcReceiveException(ErrorCode.RTN_OTHER_ERROR, "接收SETMMI帧结构错误");
                }
                // Unlike the other F2 replies, status is read at fixed byte 12 rather than from
                // the end of the frame.
                res.returnStatus = rf.getIntData(12, 1);
            }
        } catch (EtcSendException e) {
            res.rtnValue = e.getErrorCode();
        } catch (EtcReceiveException e) {
            res.rtnValue = e.getErrorCode();
        }
        return res;
    }

    /**
     * 事件报告，不需要反馈
     *
     * @param mode      模式位
     * @param did       DID
     * @param eventType 事件类型
     * @return CommonModel
     */
    public CommonModel EventReport(int mode, int did, int eventType) {
        EtcObuDataBuilder rb = new EtcObuDataBuilder();
        // The F3 frame carries the MAC, a fixed four-byte constant, did and event type; mode goes
        // into bit 0 of index 7, the last constant byte.
        rb.setCmd("F3")
                .appendData(currentMac)
                .appendData("40039160")
                .setBit(7, 0, mode != 0);
        rb.appendData(did, 1)
                .appendData(eventType, 1);
        CommonModel res = new CommonModel(ErrorCode.RTN_SCCUESS);
        try {
            // Sent without waiting for a reply, so only send failures reach rtnValue, and
            // llcCtrlBit8 is left as it is.
            comm.send(new ByteHex(rb.toString()).toBytes());
        } catch (EtcSendException e) {
            res.rtnValue = e.getErrorCode();
        }
        return res;
    }

    /**
     * Sends command 16 with one zero byte, passing the string 1 as sendAndRecv's second argument;
     * the reply builder is ignored, so only success or failure is reported.
     */
    public CommonModel QueryRtcTime() {
        EtcObuDataBuilder rb = new EtcObuDataBuilder();
        rb.setCmd("16")
                .appendData(0, 1);
        CommonModel res = new CommonModel(ErrorCode.RTN_SCCUESS);
        try {
            sendAndRecv(rb, "1");
        } catch (EtcReceiveException | EtcSendException e) {
            res.rtnValue = e.getErrorCode();
        }
        return res;
    }

    /**
     * Writes powerLevel as one byte under command BC, passing A as sendAndRecv's second argument,
     * and ignores the returned builder.
     */
    public CommonModel setPowAfterCal(short powerLevel) {
        EtcObuDataBuilder rb = new EtcObuDataBuilder();
        rb.setCmd("BC")
                .appendData(powerLevel, 1);
        CommonModel res = new CommonModel(ErrorCode.RTN_SCCUESS);
        try {
            sendAndRecv(rb, "A");
        } catch (EtcSendException e) {
            res.rtnValue = e.getErrorCode();
        } catch (EtcReceiveException e) {
            res.rtnValue = e.getErrorCode();
        }
        return res;
    }
}
