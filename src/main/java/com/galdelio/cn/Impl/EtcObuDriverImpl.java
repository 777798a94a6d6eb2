/*
 * Drives roadside-unit access to an OBU through one shared AbstractDriverComm, and a contactless
 * card through Android IsoDep. OpenDriver registers an EtcObuDevice under a numeric handle. Every
 * OBU call looks that handle up, sets the device timeout and delegates, so helpers such as
 * readLableSysInfo, readVehicleInfo and obuCommon become TransferChannel calls with fixed hex
 * commands. Card reads run on the caller's thread and parse fixed hex offsets after dropping the
 * first response byte and the trailing status word. Writes, recharge and unrecharge run a Runnable
 * on a new thread that the caller joins: each posts card values to a server through HttpUtils,
 * unwraps the nested DataBean and Messages JSON, and sends the returned MAC to the card or OBU.
 */
package com.galdelio.cn.Impl;

import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.galdelio.cn.AbstractDriverComm;
import com.galdelio.cn.constant.ErrorCode;
import com.galdelio.cn.constant.IccCard;
import com.galdelio.cn.exceptions.CommonException;
import com.galdelio.cn.interfaces.IEtcObuDriver;
import com.galdelio.cn.model.CardOwnerModel;
import com.galdelio.cn.model.CommonModel;
import com.galdelio.cn.model.DataBean;
import com.galdelio.cn.model.EtcInitModel;
import com.galdelio.cn.model.EtcInitialisationModel;
import com.galdelio.cn.model.EtcRandModel;
import com.galdelio.cn.model.EtcSMMI_Model;
import com.galdelio.cn.model.EtcSecureModel;
import com.galdelio.cn.model.EtcSysInfoModel;
import com.galdelio.cn.model.EtcTransferModel;
import com.galdelio.cn.model.Messages;
import com.galdelio.cn.model.RechargeInfoModel;
import com.galdelio.cn.model.RequestParamModel;
import com.galdelio.cn.model.UserCardInfoModel;
import com.galdelio.cn.model.VehicleInfoModel;
import com.galdelio.cn.util.ByteHex;
import com.galdelio.cn.util.ConvertUtil;
import com.galdelio.cn.util.HttpUtils;
import com.galdelio.cn.util.LogUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class EtcObuDriverImpl implements IEtcObuDriver {

    private static final String TAG = EtcObuDriverImpl.class.getName();

    /**
     * 设备生成器
     */
    private AtomicLong deviceIdGenerator = new AtomicLong(1);
    /**
     * 驱动封装
     */
    private AbstractDriverComm commDriver;

    /**
     * 设备容器
     * key long类型 value为封装公用接口
     */
    private Map<Long, EtcObuDevice> deviceContainer;

    private Handler mHandler = new Handler();

    /**
     * One Gson instance serves every runnable, both to serialise request maps and for the
     * two-level parse, where DataBean's message string is itself JSON for Messages.
     */
    private Gson gson;
    /**
     * Scratch values written by write16Runnable: the card reply hex, the random with its first
     * byte and status word stripped, and the padded init MAC. setNewStr also writes newStr, and
     * write15Runnable writes newRandom.
     */
    private String rtnHex;
    private String newStr;
    /**
     * Static, so every instance shares this one slot. All three file writers store the raw HTTP
     * response text here before parsing it; readCard15File declares a local of the same name and
     * never touches it.
     */
    private static String result;
    private String newRandom;

    /**
     * Last server envelope and inner message parsed by write16Runnable and write15Runnable;
     * write11Runnable and the OBU runnables use locals instead.
     */
    private DataBean dataBean;
    private Messages messages;

    /**
     * Stores newStr and returns this so calls can be chained. write16Runnable overwrites the same
     * field with the random it strips from the card.
     */
    public EtcObuDriverImpl setNewStr(String newStr) {
        this.newStr = newStr;
        return this;
    }

    /**
     * 判断卡片返回的数据是否足够截取指定长度（不含首字节和状态字）
     */
    private static boolean hasHexData(byte[] response, int dataLength) {
        // Works on hex text, two characters per byte. The six extra characters cover the leading
        // byte (2) and the two-byte status word (4) that callers remove with substring(2, length -
        // 4).
        String hex = ByteHex.bytesToHexString(response);
        // Example: readCard15File passes 86, so the reply needs at least 92 hex characters, 46
        // bytes. With 0 the check only guarantees three bytes, which keeps the stripping substring
        // in range. A null conversion counts as too short.
        return hex != null && hex.length() >= dataLength + 6;
    }

    /**
     * 构造方法
     */
    public EtcObuDriverImpl(AbstractDriverComm commDriver) {
        this.commDriver = commDriver;
        // Handles appear here only after OpenDriver succeeds and leave only through CloseDriver;
        // every OBU method below fails with RTN_DEVICE_NOT_OPEN for a handle not in this map.
        deviceContainer = new HashMap<>();
        gson = new Gson();
    }

    /**
     * 打开OBU设备
     *
     * @return >0,返回设备句柄值; <0, 返回错误码
     **/
    @Override
    public long OpenDriver(String devName, int baudrate, int protocol) {
        // The shared link opens first. If that throws CommonException nothing is registered and
        // the caller gets RTN_DEVICE_NOT_OPEN instead of a handle.
        try {
            commDriver.openCommunication(protocol, devName, baudrate);
        } catch (CommonException e) {
            e.printStackTrace();
            return ErrorCode.RTN_DEVICE_NOT_OPEN;
        }

        // Each handle gets its own DeviceCommImpl and EtcObuDevice for devName, but both sit on
        // the one commDriver given to the constructor.
        DeviceCommImpl deviceComm = new DeviceCommImpl(devName, commDriver);

        EtcObuDevice device = new EtcObuDevice(devName, deviceComm);
        // The generator starts at 1 and increments before use, so the first handle is 2 and later
        // ones keep rising; a closed handle's number is never handed out again.
        long fd = deviceIdGenerator.incrementAndGet();
        //加入设备容器
        deviceContainer.put(fd, device);
        return fd;
    }

    /**
     * 关闭驱动
     *
     * @param ref 调用OpenDriver返回的打开的句柄
     * @return CommonModel
     */
    @Override
    public CommonModel CloseDriver(long ref) {
        // An unknown or already closed handle returns RTN_DEVICE_NOT_OPEN without touching the
        // link.
        EtcObuDevice device = deviceContainer.get(ref);

        if (device == null) {
            return new CommonModel(ErrorCode.RTN_DEVICE_NOT_OPEN);
        }

        // The link closed here is the single commDriver shared by all handles, so it closes for
        // every open handle even though only ref is removed from the map.
        commDriver.closeCommunication();
        deviceContainer.remove(ref);

        return new CommonModel(ErrorCode.RTN_SCCUESS);
    }

    /**
     * 无线模块初始化
     */
    @Override
    public EtcInitModel InitDriver(long ref, String time, int bstInterval, int retryInterval, int txPower, int pllChannelId, int timeOutValue) {
        // Pattern shared by every OBU wrapper below: look up the handle, answer
        // RTN_DEVICE_NOT_OPEN on a miss, set the device timeout, then delegate the remaining
        // arguments unchanged.
        EtcObuDevice device = deviceContainer.get(ref);

        if (device == null) {
            return new EtcInitModel(ErrorCode.RTN_DEVICE_NOT_OPEN);
        }

        // The timeout is applied to the device before the call so the delegated request runs with
        // timeOutValue.
        device.setTimeout(timeOutValue);
        return device.Etc_INIT(time, bstInterval, retryInterval, txPower, pllChannelId);
    }

    /**
     * OBU初始化
     */
    @Override
    public EtcInitialisationModel InitialisationObu(long ref, String beaconId, String time, int profile, int mandApplicationlist, String mandApplication, int profilelist, int timeOutValue) {
        EtcObuDevice device = deviceContainer.get(ref);

        if (device == null) {
            return new EtcInitialisationModel(ErrorCode.RTN_DEVICE_NOT_OPEN);
        }

        device.setTimeout(timeOutValue);
        return device.INITIALISATION(beaconId, time, profile, mandApplicationlist, mandApplication, profilelist);
    }

    /**
     * 获取车载安全模块信息
     */
    @Override
    public EtcSecureModel GetSecure(long ref, int accessCredentialsOp, int mode, int did, String accessCredentials,
                                    int keyIdForEncryptOp, int fid, int offset, int length, String randRsu,
                                    int keyIdForAuthen, int keyIdForEncrypt, int timeOutValue) {
        // All eleven security parameters pass straight through in the same order; this wrapper
        // neither checks nor converts them.
        EtcObuDevice device = deviceContainer.get(ref);

        if (device == null) {
            return new EtcSecureModel(ErrorCode.RTN_DEVICE_NOT_OPEN);
        }

        device.setTimeout(timeOutValue);
        return device.GetSecure(accessCredentialsOp, mode, did, accessCredentials, keyIdForEncryptOp, fid, offset,
                length, randRsu, keyIdForAuthen, keyIdForEncrypt);
    }


    /**
     * Every higher-level OBU helper in this class funnels through this method, picking channelId,
     * apduList and a concatenated hex apdu, and then parses the data string of the returned model.
     */
    @Override
    public EtcTransferModel TransferChannel(long ref, int mode, int did, int channelId, int apduList, String apdu, int timeOutValue) {
        EtcObuDevice device = deviceContainer.get(ref);

        if (device == null) {
            return new EtcTransferModel(ErrorCode.RTN_DEVICE_NOT_OPEN);
        }

        device.setTimeout(timeOutValue);
        return device.TransferChannel(mode, did, channelId, apduList, apdu);
    }

    /**
     * 人机信息同步
     */
    @Override
    public EtcSMMI_Model SetMMI(long ref, int mode, int did, int setMMIPara, int timeOutValue) {
        EtcObuDevice device = deviceContainer.get(ref);

        if (device == null) {
            return new EtcSMMI_Model(ErrorCode.RTN_DEVICE_NOT_OPEN);
        }
        device.setTimeout(timeOutValue);
        return device.SetMMI(mode, did, setMMIPara);
    }

    /**
     * 事件通知
     */
    @Override
    public CommonModel EventReport(long ref, int mode, int did, int eventType, int timeOutValue) {
        // On a miss the result is an EtcTransferModel, handed back as this method's CommonModel.
        EtcObuDevice device = deviceContainer.get(ref);

        if (device == null) {
            return new EtcTransferModel(ErrorCode.RTN_DEVICE_NOT_OPEN);
        }
        device.setTimeout(timeOutValue);
        return device.EventReport(mode, did, eventType);
    }

    /**
     * 获取随机数
     */
    @Override
    public EtcRandModel GetRand(long ref, String getRandApdu, int timeOutValue) {
        // The result status is only ever RTN_SCCUESS or READ_FILE_ERROR; the device's own error
        // code is not carried over.
        EtcRandModel randModel = new EtcRandModel();
        //获取随机数
        EtcTransferModel tcRes = TransferChannel(ref, 1, 1, 2, 1, getRandApdu, timeOutValue);
        // Success needs a zero Status and non-null data from a single-apdu call on channel 2; the
        // caller supplies the whole command hex in getRandApdu.
        if (tcRes.Status == 0 && tcRes.data != null) {
            randModel.setData(tcRes.data);
            randModel.setStatus(ErrorCode.RTN_SCCUESS);
        } else {
            randModel.setStatus(ErrorCode.READ_FILE_ERROR);
        }
        return randModel;
    }

    /**
     * 无线标定后设置RF模块的发射功率
     */
    @Override
    public CommonModel setPowAfterCal(long ref, short power, int timeOutValue) {
        EtcObuDevice device = deviceContainer.get(ref);

        if (device == null) {
            return new EtcTransferModel(ErrorCode.RTN_DEVICE_NOT_OPEN);
        }
        device.setTimeout(timeOutValue);
        return device.setPowAfterCal(power);
    }


    @Override
    public int initObu(long ref, int power) {
        // Seconds since the epoch written as eight uppercase hex digits; for example 255 seconds
        // gives 000000FF. findObu builds the same string.
        String time = String.format("%08X", System.currentTimeMillis() / 1000);
        // Fixed values 0x0A and 0x30 for the two interval arguments, channel 0 and a timeout of
        // 1000; only the transmit power comes from the caller.
        EtcInitModel rsuInitRes = InitDriver(ref, time, 0x0A, 0x30, power, 0, 1000);
        if (rsuInitRes.rtnValue == ErrorCode.RTN_SCCUESS) {
            // After a successful init the power is set to 15. That result is not checked, so
            // initObu reports success even if this step fails.
            setPowAfterCal(ref, (short) 15, 1000);
        } else {
            return ErrorCode.RTN_ERROR;
        }
        return ErrorCode.RTN_SCCUESS;
    }

    @Override
    public CommonModel findObu(long ref) {
        CommonModel commonModel = new CommonModel();
        String time = String.format("%08X", System.currentTimeMillis() / 1000);
        // The same hex time string is passed as both beaconId and time, with profile 0, one
        // mandatory application given as a fixed hex string, and a timeout of 2000.
        EtcInitialisationModel initialisationObu = InitialisationObu(ref, time, time, 0x00, 0x01, "418729a01a0004002b", 0x00, 2000);
        // An OBU counts as found only when initialisation returns RTN_SCCUESS and a non-empty
        // application string; every other case is RTN_ERROR.
        if (initialisationObu.getRtnValue() == ErrorCode.RTN_SCCUESS && !"".equals(initialisationObu.getApplication())) {
            commonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
        }else {
            commonModel.setRtnValue(ErrorCode.RTN_ERROR);
        }
        return commonModel;
    }

    @Override
    public int obuRelease(long ref, boolean set_mmi, boolean event_report) {
        // With both flags, SetMMI and then EventReport are both always sent and both must succeed.
        // With one flag only that request goes out. With neither, nothing is sent and RTN_ERROR
        // comes back.
        if (set_mmi && event_report) {
            EtcSMMI_Model smmi_model = SetMMI(ref, 1, 1, 0, 1000);
            CommonModel commonModel = EventReport(ref, 1, 1, 0, 1000);
            Log.e(TAG, "obuRelease1: " + smmi_model.getRtnValue() + " " + commonModel.getRtnValue());

            if (smmi_model.getRtnValue() == ErrorCode.RTN_SCCUESS && commonModel.getRtnValue() == ErrorCode.RTN_SCCUESS) {
                return ErrorCode.RTN_SCCUESS;
            }
            return ErrorCode.RTN_ERROR;
        } else if (set_mmi) {
            EtcSMMI_Model smmi_model = SetMMI(ref, 1, 1, 0, 1000);
            Log.e(TAG, "obuRelease2: " + smmi_model.getRtnValue());
            if (smmi_model.getRtnValue() == ErrorCode.RTN_SCCUESS) {
                return ErrorCode.RTN_SCCUESS;
            }
            return ErrorCode.RTN_ERROR;
        } else if (event_report) {
            CommonModel commonModel = EventReport(ref, 1, 1, 0, 1000);
            Log.e(TAG, "obuRelease3: " + commonModel.getRtnValue());
            if (commonModel.getRtnValue() == ErrorCode.RTN_SCCUESS) {
                return ErrorCode.RTN_SCCUESS;
            }
            return ErrorCode.RTN_ERROR;
        }
        return ErrorCode.RTN_ERROR;
    }

    /**
     * Timer of the current keep-alive loop; each keepConnectOBU replaces it and unKeepConnectOBU
     * cancels it.
     */
    Timer timer = null;

    /**
     * Read by the timer thread on every tick; unKeepConnectOBU clears it so a tick that fires
     * around the cancel sends nothing.
     */
    boolean isRun = true;

    @Override
    public void keepConnectOBU(final long ref, final int timeout) {
        // Stopping any earlier loop first means at most one Timer from this instance sends
        // keep-alive reads at a time.
        unKeepConnectOBU();
        isRun = true;
        timer = new Timer();
        // First tick after 200 ms, then one every 200 ms on the Timer's own thread. These
        // TransferChannel calls therefore run alongside whatever the caller sends on the same
        // handle, and their replies are ignored.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("mHandler", "run: mHandler====timerTask" + isRun);
                if (isRun) {
                    TransferChannel(ref, 1, 1, 2, 1, "0500b0840001", timeout);
                    isRun = true;
                }
            }
        }, 200, 200);
    }

    @Override
    public void unKeepConnectOBU() {
        // The flag is cleared before cancel so a tick already queued skips its command; with no
        // loop started, timer is null and only the flag changes.
        isRun = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 读取15文件
     */
    @Override
    public UserCardInfoModel readCard15File(IsoDep isoDep) {
        //构造读卡对象
        UserCardInfoModel cardInfo = new UserCardInfoModel();
        //如果卡为null
        if (isoDep == null) {
            // A null tag reports CONNECT_ERROR without any card I/O.
            cardInfo.setStatus(ErrorCode.CONNECT_ERROR);
            return cardInfo;
        }
        // These locals shadow the static result field, so reading a card never disturbs the HTTP
        // response slot used by the writers.
        String result = "";
        String newResult = "";
        try {
            //设置超时时间
            isoDep.setTimeout(5000);
            // The 5000 timeout set just above applies before connect, so every transceive below is
            // bounded by it.
            isoDep.connect();
            if (isoDep.isConnected()) {
                byte[] bytSelectDF01 = isoDep.transceive(IccCard.CMD_START);
                // A rejected reply here returns early with no status set by this method; the
                // finally block still closes the tag.
                if (!ByteHex.checkRs(bytSelectDF01)) {
                    return cardInfo;
                }
                bytSelectDF01 = isoDep.transceive(IccCard.SWITCH_PBOC);
                if (!ByteHex.checkRs(bytSelectDF01)) {
                    return cardInfo;
                }
                bytSelectDF01 = isoDep.transceive(IccCard.READ_15);
                // checkRs must accept the reply and hasHexData must guarantee 86 data characters,
                // because the parsing below reads up to offset 86 of the stripped hex.
                if (ByteHex.checkRs(bytSelectDF01) && hasHexData(bytSelectDF01, 86)) {//结果正确
                    result = ByteHex.bytesToHexString(bytSelectDF01);
                    LogUtils.i(TAG, "获取数据15文件：" + result);
                    // Drops the first byte (2 characters) and the status word (4 characters);
                    // every offset below counts hex characters, two per byte.
                    newResult = result.substring(2, result.length() - 4);
                    // Parsed layout, kept as hex text: 0-16 provider (8 bytes), 16-18 card type,
                    // 18-20 version, 20-40 card id (10 bytes), 40-48 signed date, 48-56 expiry
                    // date.
                    cardInfo.setProvider(newResult.substring(0, 16));
                    cardInfo.setCardType(newResult.substring(16, 18));
                    cardInfo.setCardVersion(newResult.substring(18, 20));
                    cardInfo.setCardId(newResult.substring(20, 40));
                    cardInfo.setSignedDate(newResult.substring(40, 48));
                    cardInfo.setExpiredDate(newResult.substring(48, 56));
                    // Hex 56-80 is 12 bytes turned back into raw bytes and decoded as GBK. If the
                    // charset is missing, the vehicle number stays unset and parsing goes on.
                    byte[] change = ByteHex.hexToBin(newResult.substring(56, 80));
                    try {
                        cardInfo.setVehicleNumber(new String(change, "gbk"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    cardInfo.setUserType(newResult.substring(80, 82));
                    // Plate colour is the only field here converted to a number; user type and
                    // vehicle mode stay as two-character hex.
                    cardInfo.setPlateColor(ByteHex.hex2decimal(newResult.substring(82, 84)));
                    cardInfo.setVehicleMode(newResult.substring(84, 86));
                    // Success is set before the balance read, so a failed READ_19 below replaces
                    // it with READ_MONEY_ERROR while the file 15 fields stay filled.
                    cardInfo.setStatus(ErrorCode.READ_CARD_SUCCESS);

                    bytSelectDF01 = isoDep.transceive(IccCard.READ_19);
                    // Only three bytes are required here, because the balance is whatever lies
                    // between the first byte and the status word.
                    if (ByteHex.checkRs(bytSelectDF01) && hasHexData(bytSelectDF01, 0)) {
                        result = ByteHex.bytesToHexString(bytSelectDF01);
                        LogUtils.i(TAG, "获取数据19文件：" + result);
                        // The balance is parsed only when the card type read at hex 16-18 is 16 or
                        // 17, and both branches convert the same way. Any other type leaves the
                        // balance unset while the status stays READ_CARD_SUCCESS.
                        if ("16".equals(cardInfo.getCardType())) {
                            newResult = result.substring(2, result.length() - 4);
                            long money = ByteHex.hexStrToLong(newResult);
                            Log.e(TAG, "readCard15File: " + money);
                            cardInfo.setBalance(money);
                        } else if ("17".equals(cardInfo.getCardType())) {
                            newResult = result.substring(2, result.length() - 4);
                            long money = ByteHex.hexStrToLong(newResult);
                            cardInfo.setBalance(money);
                        }

                    } else {//结果有问题
                        cardInfo.setStatus(ErrorCode.READ_MONEY_ERROR);
                    }
                } else {//结果有问题
                    // Reached when READ_15 is rejected or too short; the status is then the
                    // generic RTN_ERROR.
                    cardInfo.setStatus(ErrorCode.RTN_ERROR);
                }
            }
        } catch (IOException e) {
            // Any I/O failure in connect or transceive, including the tag leaving the field, maps
            // to CONNECT_ERROR.
            e.printStackTrace();
            //卡异常
            cardInfo.setStatus(ErrorCode.CONNECT_ERROR);
        } finally {
            // Runs on every exit path, the early returns included, and closes the tag only if it
            // is still connected.
            try {
                if (isoDep != null && isoDep.isConnected()) {
                    isoDep.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cardInfo;
    }

    /**
     * 读取16文件
     */
    @Override
    public CardOwnerModel readCard16File(IsoDep isoDep) {
        //初始化对象
        CardOwnerModel cardOwner = new CardOwnerModel();
        //判断当前卡是否为空
        if (isoDep == null) {
            // A null tag reports CONNECT_ERROR without any I/O.
            cardOwner.setStatus(ErrorCode.CONNECT_ERROR);
            return cardOwner;
        }
        try {
            //设置超时时间
            isoDep.setTimeout(5000);
            isoDep.connect();
            //判断一下当前是否连接
            if (isoDep.isConnected()) {
                // A rejected CMD_START returns early with no status set here; finally still closes
                // the tag.
                byte[] bytSelectDF02 = isoDep.transceive(IccCard.CMD_START);
                if (!ByteHex.checkRs(bytSelectDF02)) {
                    return cardOwner;
                }
                // Unlike the file 15 and 11 reads, no SWITCH_PBOC is sent before this read.
                bytSelectDF02 = isoDep.transceive(IccCard.READ_16);
                //判断是否正确
                if (ByteHex.checkRs(bytSelectDF02) && hasHexData(bytSelectDF02, 110)) {
                    //进行转换可以查看文件
                    String result = ByteHex.bytesToHexString(bytSelectDF02);
                    //截取返回来的值
                    String newResult = result.substring(2, result.length() - 4);
                    //判断如果等于ff就代表没有值可以输出
                    if (!"ff".equals(newResult.substring(0, 2))) {
                        // The whole stripped payload becomes bytes, so hex offset 2n is byte n.
                        // Owner id is byte 0 and staff id byte 1, and the licence type at hex
                        // 108-110 is byte 54, which the 110-character check keeps in range.
                        byte[] change = ByteHex.hexToBin(newResult);
                        //持卡人名称
                        cardOwner.setOwnerName(ByteHex.byteToString(change, 2, 20));
                        //持卡人驾照号
                        cardOwner.setOwnerLicenseNumber(ByteHex.byteToString(change, 22, 32));
                        //持卡人标识
                        cardOwner.setOwnerId(newResult.substring(0, 2));
                        //单位员工标识
                        cardOwner.setStaffId(newResult.substring(2, 4));
                        //准驾车型
                        cardOwner.setOwnerLicenseType(newResult.substring(108, 110));
                        cardOwner.setStatus(ErrorCode.READ_CARD_SUCCESS);
                    } else {
                        // A first byte of ff is treated as an empty file and reported as
                        // READ_CARD_ERROR, the same code as a rejected read.
                        cardOwner.setStatus(ErrorCode.READ_CARD_ERROR);
                    }
                } else {//发送数据的时候有问题
                    cardOwner.setStatus(ErrorCode.READ_CARD_ERROR);
                }
            }
        } catch (IOException e) {
            // I/O failures give CONNECT_ERROR; finally closes a tag that is still connected.
            e.printStackTrace();
            cardOwner.setStatus(ErrorCode.CONNECT_ERROR);
        } finally {
            try {//关闭释放连接
                if (isoDep != null && isoDep.isConnected()) {
                    isoDep.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cardOwner;
    }

    /**
     * 读取11文件
     */
    @Override
    public VehicleInfoModel readCard11File(IsoDep isoDep) {
        //初始化对象
        VehicleInfoModel vehicleInfoModel = new VehicleInfoModel();
        //判断当前卡是否为空
        if (isoDep == null) {
            // A null tag reports CONNECT_ERROR without any I/O.
            vehicleInfoModel.setStatus(ErrorCode.CONNECT_ERROR);
            return vehicleInfoModel;
        }
        try {
            //设置超时时间
            isoDep.setTimeout(5000);
            isoDep.connect();
            //判断一下当前是否连接
            if (isoDep.isConnected()) {
                //发送数据
                byte[] bytSelectDF09 = isoDep.transceive(IccCard.CMD_START);
                //判断是否正确
                if (ByteHex.checkRs(bytSelectDF09)) {
                    // Same opening as readCard15File, CMD_START then SWITCH_PBOC, but a rejected
                    // step here sets READ_CARD_ERROR instead of returning early.
                    bytSelectDF09 = isoDep.transceive(IccCard.SWITCH_PBOC);
                    if (ByteHex.checkRs(bytSelectDF09)) {
                        // The 78-character check covers the last field read, the station list at
                        // hex 62-78.
                        bytSelectDF09 = isoDep.transceive(IccCard.READ_11);
                        //判断是否正确
                        if (ByteHex.checkRs(bytSelectDF09) && hasHexData(bytSelectDF09, 78)) {
                            //进行转换可以查看文件
                            String result = ByteHex.bytesToHexString(bytSelectDF09);
                            //截取返回来的值
                            String newResult = result.substring(2, result.length() - 4);
                            //判断如果等于ff就代表没有值可以输出
                            if (!"ff".equals(newResult.substring(0, 2))) {
                                // Hex 0-4 is two bytes parsed as one integer and narrowed to
                                // short.
                                vehicleInfoModel.setDiscountType((short) ByteHex.hexToInt(newResult.substring(0, 4)));
                                // Hex 4-36 is the 16-byte licence number decoded as GBK; a missing
                                // charset leaves it unset and parsing goes on.
                                byte[] change = ByteHex.hexToBin(newResult.substring(4, 36));
                                try {
                                    vehicleInfoModel.setLicenseNo(new String(change, "gbk"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // Single-byte fields (colour, type, class, weight, wheel count) go
                                // through hex2decimal; two-byte fields (length, width, height,
                                // wheel base at 44-60) go through hexToInt.
                                vehicleInfoModel.setLicenseColor(ByteHex.hex2decimal(newResult.substring(36, 38)));
                                vehicleInfoModel.setVehicleType(ByteHex.hex2decimal(newResult.substring(38, 40)));
                                vehicleInfoModel.setVehicleClass(ByteHex.hex2decimal(newResult.substring(40, 42)));
                                vehicleInfoModel.setVehicleWeight(ByteHex.hex2decimal(newResult.substring(42, 44)));
                                vehicleInfoModel.setVehicleLength(ByteHex.hexToInt(newResult.substring(44, 48)));
                                vehicleInfoModel.setVehicleWidth(ByteHex.hexToInt(newResult.substring(48, 52)));
                                vehicleInfoModel.setVehicleHeight(ByteHex.hexToInt(newResult.substring(52, 56)));
                                vehicleInfoModel.setVehicleWheelBase(ByteHex.hexToInt(newResult.substring(56, 60)));
                                vehicleInfoModel.setVehicleWheelCount(ByteHex.hex2decimal(newResult.substring(60, 62)));
                                // The station list stays as 16 hex characters, eight bytes,
                                // without conversion.
                                vehicleInfoModel.setStationList(newResult.substring(62, 78));
                                vehicleInfoModel.setStatus(ErrorCode.READ_CARD_SUCCESS);
                            } else {
                                vehicleInfoModel.setStatus(ErrorCode.READ_CARD_ERROR);
                            }
                        } else {
                            vehicleInfoModel.setStatus(ErrorCode.READ_CARD_ERROR);
                        }
                    } else {
                        vehicleInfoModel.setStatus(ErrorCode.READ_CARD_ERROR);
                    }

                } else {
                    vehicleInfoModel.setStatus(ErrorCode.READ_CARD_ERROR);
                }

            } else {
                //没有连接上
                vehicleInfoModel.setStatus(ErrorCode.CONNECT_ERROR);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Here I/O errors give READ_CARD_ERROR, not CONNECT_ERROR as in the other two reads;
            // CONNECT_ERROR is kept for a tag that does not connect.
            vehicleInfoModel.setStatus(ErrorCode.READ_CARD_ERROR);
        } catch (NumberFormatException e) {
            // A malformed hex field that makes a parse throw NumberFormatException also ends as
            // READ_CARD_ERROR, and any fields parsed before it stay in the model.
            e.printStackTrace();
            vehicleInfoModel.setStatus(ErrorCode.READ_CARD_ERROR);
        } finally {
            try {//关闭释放连接
                if (isoDep != null && isoDep.isConnected()) {
                    isoDep.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return vehicleInfoModel;
    }

    /**
     * 写15文件
     */
    @Override
    public CommonModel writeCard15File(RequestParamModel paramModel, IsoDep isoDep) {
        // The runnable fills commonModel on a new thread while the caller blocks in join, so the
        // call stays synchronous. This shared CommonModel instance is the only way the result
        // comes back.
        CommonModel commonModel = new CommonModel();
        Thread thread = new Thread(new write15Runnable(commonModel, paramModel, isoDep));
        thread.start();
        try {
            // If the waiting thread is interrupted, join ends early and the model is returned as
            // filled so far while the worker keeps running.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return commonModel;
    }

    /**
     * 写16文件
     */
    @Override
    public CommonModel writeCard16File(RequestParamModel paramModel, IsoDep isoDep) {
        // Same start-and-join pattern as writeCard15File, with write16Runnable doing the work.
        CommonModel commonModel = new CommonModel();
        Thread thread = new Thread(new write16Runnable(commonModel, paramModel, isoDep));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return commonModel;
    }

    /**
     * 写11文件
     */
    @Override
    public CommonModel writeCard11File(RequestParamModel paramModel, IsoDep isoDep) {
        // Same start-and-join pattern, with write11Runnable doing the work.
        CommonModel commonModel = new CommonModel();
        Thread thread = new Thread(new write11Runnable(commonModel, paramModel, isoDep));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return commonModel;
    }


    /**
     * 写16文件
     */

    class write16Runnable implements Runnable {

        /**
         * Result holder created by writeCard16File; run writes rtnValue and data into it before
         * the caller's join returns.
         */
        private CommonModel rCommonModel;

        private RequestParamModel rParamModel;

        private IsoDep rIsoDep;

        public write16Runnable(CommonModel commonModel, RequestParamModel paramModel, IsoDep isoDep) {
            this.rCommonModel = commonModel;
            this.rParamModel = paramModel;
            this.rIsoDep = isoDep;
        }

        /**
         * Sequence: CMD_START, a 4-byte random, one HTTP request that turns the padded random and
         * the caller's MAC data into a MAC, then the caller's mac hex plus that MAC sent to the
         * card. There is no directory switch, PIN or external authentication step as in the file
         * 15 and 11 writes.
         */
        @Override
        public void run() {
            Log.e(TAG, "write16Runnable: 开始写16文件");
            try {
                // A null tag reports RTN_ERROR here, not CONNECT_ERROR as in the reads.
                if (rIsoDep == null) {

                    rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);

                } else {
                    //把用户的IoSDEP拿过来设置获取的时间是5S
                    rIsoDep.setTimeout(5000);
                    //进行卡输出端的自动连接
                    rIsoDep.connect();
                    //判断连接上了才执行
                    if (rIsoDep.isConnected()) {
                        //发送片选
                        byte[] mainFile = rIsoDep.transceive(IccCard.CMD_START);
                        // A rejected CMD_START gives OPEN_DIS_ERROR; the return still runs
                        // finally, which closes the tag.
                        if (!ByteHex.checkRs(mainFile)) {
                            rCommonModel.setRtnValue(ErrorCode.OPEN_DIS_ERROR);
                            return;
                        }
                        //获取四字节随机数
                        mainFile = rIsoDep.transceive(IccCard.CMD_GET_RANDOM4);
                        //进行一个判断
                        if (ByteHex.checkRs(mainFile) && hasHexData(mainFile, 0)) {
                            //把返回的四字节随机数转换
                            rtnHex = ByteHex.bytesToHexString(mainFile);
                            //截取出来后面为9000的
                            newStr = rtnHex.substring(2, rtnHex.length() - 4);
                            //初始化MAC右侧补0
                            newRandom = ConvertUtil.getInstance().addZeroForNumRight(newStr, 16);

                            // The random values set just above go into the instance fields rtnHex,
                            // newStr and newRandom, not locals, so they keep their last values
                            // after the run. Body: degree, cardID, the padded random as initMAC, a
                            // computed macLength, and the caller's mac.
                            Map<String, Object> objectMap = new HashMap<String, Object>();
                            objectMap.put("degree", rParamModel.getDegree());
                            //用户卡
                            objectMap.put("cardID", rParamModel.getCardID());
                            //初始化mac
                            objectMap.put("initMAC", newRandom);
                            // macLength is derived from the caller's mac through
                            // getStrLengthToHexLength with width 4, whereas write15Runnable and
                            // write11Runnable pass getMacLength from the request unchanged.
                            objectMap.put("macLength", ConvertUtil.getInstance().getStrLengthToHexLength(rParamModel.getMac(),4));
                            objectMap.put("mac", rParamModel.getMac());

                            //构造map
                            Map<String, Object> newMap3 = HttpUtils.getInstance().getOrganedHttpMsg(objectMap, rParamModel.getChannelID());
                            //发送http
                            result = HttpUtils.getInstance().postJson(rParamModel.getUrl(), gson.toJson(newMap3));

                            //解析json
                            dataBean = gson.fromJson(result, DataBean.class);
                            // The response is JSON twice over, because DataBean's message is a
                            // JSON string parsed into Messages. No null or status check happens
                            // here; a bad response throws and the generic catch below reports it.
                            messages = gson.fromJson(dataBean.getMessage(), Messages.class);
                            // The MAC that validate3MAC extracts from the server data is appended
                            // to the caller's mac hex to form the complete command sent to the
                            // card.
                            String _3mac = ByteHex.validate3MAC(messages.getData());
                            String newMac = objectMap.get("mac") + _3mac;
                            Log.e(TAG, "16文件写入Mac: " + newMac);

                            //写入mac
                            mainFile = rIsoDep.transceive(ByteHex.hexString2Bytes(newMac));

                            // The reply is kept without its first byte, so both branches below
                            // return the trailing status word to the caller in data.
                            String resultState = ByteHex.bytesToHexString(mainFile);
                            Log.e(TAG, "16文件返回: " + resultState);
                            String newResultState = resultState.substring(2, resultState.length());
                            //判断返回值
                            if (ByteHex.checkRs(mainFile)) {
                                rCommonModel.setData(newResultState);
                                rCommonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                            } else {
                                rCommonModel.setData(newResultState);
                                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                            }
                        } else {
                            // A rejected or too short random reply gives READ_RANDOM_ERROR before
                            // any HTTP request is made.
                            rCommonModel.setRtnValue(ErrorCode.READ_RANDOM_ERROR);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // postJson and transceive both declare IOException; either failure ends as
                // RTN_ERROR.
                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure in this run, such as a null envelope or a message that does
                // not parse, ends as JSON_ANALYSIS_ERROR.
                rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
            } finally {
                //关闭检查卡
                try {
                    // Closes on every exit path, the early return above included.
                    if (rIsoDep != null && rIsoDep.isConnected()) {
                        rIsoDep.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 写15文件
     */

    class write15Runnable implements Runnable {
        /**
         * Result holder created by writeCard15File and filled before its join returns.
         */
        private CommonModel rCommonModel;

        private RequestParamModel rParamModel;

        private IsoDep rIsoDep;

        public write15Runnable(CommonModel commonModel, RequestParamModel paramModel, IsoDep isoDep) {
            this.rCommonModel = commonModel;
            this.rParamModel = paramModel;
            this.rIsoDep = isoDep;
        }

        /**
         * Sequence: CMD_START, SWITCH_PBOC, PIN, an 8-byte random, a first request on channelID
         * whose answer goes to the card in the step logged as external authentication, then a
         * 4-byte random, a second request on channelID2 that returns the MAC, and the caller's mac
         * hex with that MAC appended. Each failed step sets its own ErrorCode and skips the rest.
         */
        @Override
        public void run() {
            Log.e(TAG, "write15Runnable： 开始写15文件");
            try {
                if (rIsoDep == null) {
                    rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);

                } else {
                    //把用户的IoSDEP拿过来设置获取的时间是5S
                    rIsoDep.setTimeout(5000);
                    //进行卡输出端的自动连接
                    rIsoDep.connect();
                    //判断连接上了才执行
                    if (rIsoDep.isConnected()) {
                        //发送片选
                        byte[] mainFile = rIsoDep.transceive(IccCard.CMD_START);
                        // A rejected CMD_START maps to OPEN_DIS_ERROR, as does a rejected
                        // SWITCH_PBOC just below, which returns early through finally.
                        if (ByteHex.checkRs(mainFile)) {
                            //切换目录
                            mainFile = rIsoDep.transceive(IccCard.SWITCH_PBOC);
                            if (!ByteHex.checkRs(mainFile)) {
                                rCommonModel.setRtnValue(ErrorCode.OPEN_DIS_ERROR);
                                return;
                            }
                            //PIN码认证
                            mainFile = rIsoDep.transceive(IccCard.PIN);

                            //进行一个判断
                            if (ByteHex.checkRs(mainFile)) {
                                // PIN accepted; a rejection instead gives READ_PIN_ERROR.
                                Log.e(TAG, "write15Runnable: PIN码认证成功");
                                //获取8字节随机数
                                mainFile = rIsoDep.transceive(IccCard.CMD_GET_RANDOM8);
                                //进行一个判断
                                if (ByteHex.checkRs(mainFile) && hasHexData(mainFile, 0)) {
                                    // The rtnHex and newStr declared next are locals of this block
                                    // and shadow the instance fields; the inner step later reuses
                                    // these same locals.
                                    Log.e(TAG, "write15Runnable: 获取随机码成功 " + ByteHex.bytesToHexString(mainFile));
                                    //把返回的随机数转换
                                    String rtnHex = ByteHex.bytesToHexString(mainFile);
                                    //截取出来后面为9000的
                                    String newStr = rtnHex.substring(2, rtnHex.length() - 4);

                                    // The first request carries only cardID and the stripped
                                    // 8-byte random as randomCode. This map is reused and extended
                                    // for the second request, so randomCode is sent again there.
                                    Map<String, Object> objectMap = new HashMap<String, Object>();
                                    //卡号
                                    objectMap.put("cardID", rParamModel.getCardID());
                                    //随机数
                                    objectMap.put("randomCode", newStr);
                                    //构造json
                                    Map<String, Object> newMap1 = HttpUtils.getInstance().getOrganedHttpMsg(objectMap, rParamModel.getChannelID());
                                    //发送http
                                    result = HttpUtils.getInstance().postJson(rParamModel.getUrl(), gson.toJson(newMap1));
                                    //解析json
                                    dataBean = gson.fromJson(result, DataBean.class);
                                    // A null envelope or a non-zero status stops the flow with
                                    // JSON_ANALYSIS_ERROR before anything more goes to the card.
                                    if (dataBean != null && dataBean.getStatus() == 0) {
                                        messages = gson.fromJson(dataBean.getMessage(), Messages.class);

                                        // Server data from character 22 onward is the payload. It
                                        // goes after the fixed hex prefix, and simpleAPDU frames
                                        // the whole string using its length in hex characters.
                                        String newDes = messages.getData().substring(22, messages.getData().length());
                                        String strCmd = "0082000108" + newDes;
                                        byte[] bytes = ByteHex.simpleAPDU(strCmd.length(), strCmd);

                                        // A reply that passes checkRs means the card accepted the
                                        // server's answer; otherwise the result is
                                        // EXTERNAL_CERTIFICATION_ERROR.
                                        mainFile = rIsoDep.transceive(bytes);
                                        if (ByteHex.checkRs(mainFile)) {
                                            Log.e(TAG, "write15Runnable: 外部认证成功 " + strCmd);
                                            // A fresh 4-byte random, separate from the 8-byte one,
                                            // seeds the init MAC for the second request.
                                            mainFile = rIsoDep.transceive(IccCard.CMD_GET_RANDOM4);
                                            //进行一个判断
                                            if (ByteHex.checkRs(mainFile) && hasHexData(mainFile, 0)) {
                                                Log.e(TAG, "write15Runnable: 获取四位随机数");
                                                //把返回的四字节随机数转换
                                                rtnHex = ByteHex.bytesToHexString(mainFile);
                                                Log.e(TAG, "run: " + rtnHex);
                                                //截取出来后面为9000的
                                                newStr = rtnHex.substring(2, rtnHex.length() - 4);
                                                //初始化MAC右侧补0
                                                newRandom = ConvertUtil.getInstance().addZeroForNumRight(newStr, 16);
                                                // newRandom, set just above, is the instance field,
                                                // unlike rtnHex and newStr here. The second request
                                                // adds degree, initMAC, macLength and mac and is
                                                // addressed to channelID2 instead of channelID.
                                                objectMap.put("degree", rParamModel.getDegree());
                                                objectMap.put("cardID", rParamModel.getCardID());
                                                objectMap.put("initMAC", newRandom);
                                                objectMap.put("macLength", rParamModel.getMacLength());
                                                objectMap.put("mac", rParamModel.getMac());
                                                //构造map
                                                Map<String, Object> newMap2 = HttpUtils.getInstance().getOrganedHttpMsg(objectMap, rParamModel.getChannelID2());
                                                //发送http
                                                result = HttpUtils.getInstance().postJson(rParamModel.getUrl(), gson.toJson(newMap2));
                                                //解析json
                                                dataBean = gson.fromJson(result, DataBean.class);
                                                // Same envelope check as the first request; the
                                                // inner message is parsed only when the status is 0.
                                                if (dataBean != null && dataBean.getStatus() == 0) {
                                                    messages = gson.fromJson(dataBean.getMessage(), Messages.class);
                                                    //返回的3mac值
                                                    String _3mac = ByteHex.validate3MAC(messages.getData());
                                                    // The card command is the caller's mac hex followed
                                                    // by the MAC extracted from the second response. The
                                                    // card's reply is kept without its first byte, so
                                                    // the status word ends the returned data.
                                                    String newMac = rParamModel.getMac() + _3mac;
                                                    Log.e(TAG, "15文件写入mac: " + newMac);

                                                    //写入mac
                                                    mainFile = rIsoDep.transceive(ByteHex.hexString2Bytes(newMac));
                                                    String resultState = ByteHex.bytesToHexString(mainFile);
                                                    Log.e(TAG, "15文件返回: " + resultState);
                                                    String newResultState = resultState.substring(2, resultState.length());
                                                    //判断返回值
                                                    if (ByteHex.checkRs(mainFile)) {
                                                        rCommonModel.setData(newResultState);
                                                        rCommonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                                                    } else {
                                                        rCommonModel.setData(newResultState);
                                                        rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                                                    }
                                                } else {
                                                    rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                                                }
                                            } else {
                                                rCommonModel.setRtnValue(ErrorCode.READ_RANDOM_ERROR);
                                            }
                                        } else {
                                            rCommonModel.setRtnValue(ErrorCode.EXTERNAL_CERTIFICATION_ERROR);
                                        }

                                    } else {
                                        rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                                    }
                                } else {
                                    rCommonModel.setRtnValue(ErrorCode.READ_RANDOM_ERROR);
                                }
                            } else {
                                rCommonModel.setRtnValue(ErrorCode.READ_PIN_ERROR);
                            }
                        } else {
                            rCommonModel.setRtnValue(ErrorCode.OPEN_DIS_ERROR);
                        }
                    } else {
                        rCommonModel.setRtnValue(ErrorCode.CONNECT_ERROR);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Card or HTTP I/O failures give RTN_ERROR; finally closes the tag on every path.
                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
            } finally {
                //关闭检查卡
                try {
                    if (rIsoDep != null && rIsoDep.isConnected()) {
                        rIsoDep.close();

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 写11文件
     */

    class write11Runnable implements Runnable {
        private CommonModel rCommonModel;

        private RequestParamModel rParamModel;

        private IsoDep rIsoDep;

        public write11Runnable(CommonModel commonModel, RequestParamModel paramModel, IsoDep isoDep) {
            this.rCommonModel = commonModel;
            this.rParamModel = paramModel;
            this.rIsoDep = isoDep;
        }


        /**
         * Same steps, order and error codes as write15Runnable, but every intermediate value
         * (envelopes, messages, randoms, init MAC) is a local of this run; only the static result
         * field is shared with the other writers.
         */
        @Override
        public void run() {
            Log.e(TAG, "write11Runnable: 开始写11文件");
            try {
                if (rIsoDep == null) {
                    rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);

                } else {
                    //把用户的IoSDEP拿过来设置获取的时间是5S
                    rIsoDep.setTimeout(5000);
                    //进行卡输出端的自动连接
                    rIsoDep.connect();
                    //判断连接上了才执行
                    if (rIsoDep.isConnected()) {
                        //发送片选
                        byte[] mainFile = rIsoDep.transceive(IccCard.CMD_START);
                        if (ByteHex.checkRs(mainFile)) {
                            //切换目录
                            mainFile = rIsoDep.transceive(IccCard.SWITCH_PBOC);
                            if (!ByteHex.checkRs(mainFile)) {
                                rCommonModel.setRtnValue(ErrorCode.OPEN_DIS_ERROR);
                                return;
                            }

                            //PIN码认证
                            mainFile = rIsoDep.transceive(IccCard.PIN);

                            //进行一个判断
                            if (ByteHex.checkRs(mainFile)) {
                                Log.e(TAG, "write11Runnable: PIN码认证成功");
                                //获取8字节随机数
                                mainFile = rIsoDep.transceive(IccCard.CMD_GET_RANDOM8);
                                //进行一个判断
                                if (ByteHex.checkRs(mainFile) && hasHexData(mainFile, 0)) {
                                    Log.e(TAG, "write11Runnable: 获取随机码成功 " + ByteHex.bytesToHexString(mainFile));
                                    //把返回的随机数转换
                                    String rtnHex = ByteHex.bytesToHexString(mainFile);
                                    //截取出来后面为9000的
                                    String newStr = rtnHex.substring(2, rtnHex.length() - 4);

                                    // bodyMap is reused for the second request, so cardID and
                                    // randomCode from the first request are sent again alongside
                                    // the MAC fields.
                                    Map<String, Object> bodyMap = new HashMap<String, Object>();
                                    bodyMap.put("cardID", rParamModel.getCardID());
                                    bodyMap.put("randomCode", newStr);

                                    //构造json
                                    Map<String, Object> newMap1 = HttpUtils.getInstance().getOrganedHttpMsg(bodyMap, rParamModel.getChannelID());
                                    //发送http
                                    result = HttpUtils.getInstance().postJson(rParamModel.getUrl(), gson.toJson(newMap1));
                                    //解析json
                                    DataBean dataBean = gson.fromJson(result, DataBean.class);
                                    // A null envelope or a non-zero status gives
                                    // JSON_ANALYSIS_ERROR before any card command.
                                    if (dataBean != null && dataBean.getStatus() == 0) {
                                        Messages messages = gson.fromJson(dataBean.getMessage(), Messages.class);
                                        // Characters from index 22 of the server data follow the
                                        // fixed prefix, and simpleAPDU frames the hex string using
                                        // its character count.
                                        String newDes = messages.getData().substring(22, messages.getData().length());
                                        String strCmd = "0082000108" + newDes;
                                        byte[] bytes = ByteHex.simpleAPDU(strCmd.length(), strCmd);

                                        mainFile = rIsoDep.transceive(bytes);
                                        if (ByteHex.checkRs(mainFile)) {
                                            Log.e(TAG, "write11Runnable: 外部认证成功 " + strCmd);
                                            mainFile = rIsoDep.transceive(IccCard.CMD_GET_RANDOM4);
                                            //进行一个判断
                                            if (ByteHex.checkRs(mainFile) && hasHexData(mainFile, 0)) {
                                                Log.e(TAG, "write11Runnable: 获取四位随机数");
                                                //把返回的四字节随机数转换
                                                String rtnHex4 = ByteHex.bytesToHexString(mainFile);
                                                Log.e(TAG, "run: " + rtnHex4);
                                                //截取出来后面为9000的
                                                String newStr4 = rtnHex4.substring(2, rtnHex4.length() - 4);
                                                //初始化MAC右侧补0
                                                String newRandom = ConvertUtil.getInstance().addZeroForNumRight(newStr4, 16);

                                                // The second request goes to channelID2 with the
                                                // padded 4-byte random as initMAC and macLength
                                                // taken from the request as given.
                                                bodyMap.put("degree", rParamModel.getDegree());
                                                bodyMap.put("cardID", rParamModel.getCardID());
                                                bodyMap.put("initMAC", newRandom);
                                                bodyMap.put("macLength", rParamModel.getMacLength());
                                                bodyMap.put("mac", rParamModel.getMac());
                                                //构造map
                                                Map<String, Object> newMap2 = HttpUtils.getInstance().getOrganedHttpMsg(bodyMap, rParamModel.getChannelID2());
                                                //发送http
                                                result = HttpUtils.getInstance().postJson(rParamModel.getUrl(), gson.toJson(newMap2));
                                                //解析json
                                                DataBean dataBean1 = gson.fromJson(result, DataBean.class);
                                                if (dataBean1 != null && dataBean1.getStatus() == 0) {
                                                    Messages messages1 = gson.fromJson(dataBean1.getMessage(), Messages.class);
                                                    //返回的3mac值
                                                    String _3mac = ByteHex.validate3MAC(messages1.getData());
                                                    // bodyMap's mac is the caller's mac put there above,
                                                    // so the card command is that hex followed by the
                                                    // extracted MAC.
                                                    String newMac = bodyMap.get("mac") + _3mac;
                                                    Log.e(TAG, "11文件写入mac: " + newMac);

                                                    //写入mac
                                                    mainFile = rIsoDep.transceive(ByteHex.hexString2Bytes(newMac));
                                                    String resultState = ByteHex.bytesToHexString(mainFile);
                                                    Log.e(TAG, "11文件返回: " + resultState);
                                                    // The reply is kept without its first byte, so the
                                                    // caller sees the trailing status word on both
                                                    // outcomes.
                                                    String newResultState = resultState.substring(2, resultState.length());
                                                    //判断返回值
                                                    if (ByteHex.checkRs(mainFile)) {
                                                        rCommonModel.setData(newResultState);
                                                        rCommonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                                                    } else {
                                                        rCommonModel.setData(newResultState);
                                                        rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                                                    }

                                                } else {
                                                    rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                                                }
                                            } else {
                                                rCommonModel.setRtnValue(ErrorCode.READ_RANDOM_ERROR);
                                            }
                                        } else {
                                            rCommonModel.setRtnValue(ErrorCode.EXTERNAL_CERTIFICATION_ERROR);
                                        }

                                    } else {
                                        rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                                    }
                                } else {
                                    rCommonModel.setRtnValue(ErrorCode.READ_RANDOM_ERROR);
                                }
                            } else {
                                rCommonModel.setRtnValue(ErrorCode.READ_PIN_ERROR);
                            }

                        } else {
                            rCommonModel.setRtnValue(ErrorCode.OPEN_DIS_ERROR);
                        }
                    } else {
                        rCommonModel.setRtnValue(ErrorCode.CONNECT_ERROR);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Card or HTTP I/O failures give RTN_ERROR.
                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
            } finally {
                //关闭检查卡
                try {
                    if (rIsoDep != null && rIsoDep.isConnected()) {
                        rIsoDep.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public CommonModel Recharge(RequestParamModel paramModel, IsoDep isoDep) {
        // Same start-and-join pattern; the recharge runnable fills commonModel before join
        // returns.
        CommonModel commonModel = new CommonModel();
        Thread thread = new Thread(new recharge(commonModel, paramModel, isoDep));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return commonModel;
    }

    @Override
    public CommonModel UnRecharge(RequestParamModel paramModel, IsoDep isoDep) {
        // Same start-and-join pattern, with unRecharge doing the work.
        CommonModel commonModel = new CommonModel();
        Thread thread = new Thread(new unRecharge(commonModel, paramModel, isoDep));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return commonModel;
    }

    /**
     * 写车辆信息
     */
    @Override
    public CommonModel writeObuVehicle(long ref, int channelType, RequestParamModel paramModel, int timeOutValue) {
        // The three OBU writers take no card tag: their runnables talk to the server and send the
        // MAC through TransferChannel on handle ref with timeOutValue.
        CommonModel commonModel = new CommonModel();
        Thread thread = new Thread(new writeObuVehicle(paramModel, commonModel, ref, timeOutValue));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return commonModel;
    }

    /**
     * 写OBU系统信息
     */
    @Override
    public CommonModel writeObuSys(long ref, int channelType, RequestParamModel paramModel, int timeOutValue) {
        CommonModel commonModel = new CommonModel();
        Thread thread = new Thread(new writeObuSys(paramModel, commonModel, ref, timeOutValue));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return commonModel;
    }

    /**
     * 激活电子标签
     */
    @Override
    public CommonModel activeLabel(long ref, int channelType, RequestParamModel paramModel, int timeOutValue) {
        CommonModel commonModel = new CommonModel();
        Thread thread = new Thread(new activeLabel(paramModel, commonModel, ref, timeOutValue));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return commonModel;
    }

    /**
     * 读取OBU系统信息
     */
    @Override
    public EtcSysInfoModel readLableSysInfo(long ref, int timeOutValue) {
        EtcSysInfoModel etcSysInfoModel = new EtcSysInfoModel();
        // One channel call carries three commands (apduList 3) in one hex string, and their
        // replies come back joined in data.
        EtcTransferModel transferModel = TransferChannel(ref, 1, 1, 2, 3, "0700A40000023F000500B081001B0580F6000304", timeOutValue);
        if (transferModel.rtnValue == ErrorCode.RTN_SCCUESS && transferModel.data != null) {
            // Replies are split on 9000. String.split drops trailing empty pieces, so three
            // replies that each end in 9000 give exactly three strings, and the check below needs
            // at least three; strs[0], the first reply, is not read.
            String[] strs = transferModel.data.split("9000");
            // strs[1] 为系统信息，strs[2] 为OBU编号
            if (strs.length > 2) {
                Log.e(TAG, "readLableSysInfo: " + strs[1]);
                etcSysInfoModel.setObuOK(true);
                //根据返回值，转换成系统对应的信息
                String obuSystemHex = strs[1];
                // Each reply piece begins with two extra characters that are skipped. System
                // fields: issuer 2-18 (8 bytes), type 18-20, version 20-22, SAM id 22-38 (8
                // bytes), start and end dates 38-46 and 46-54, tear flag 54-56.
                etcSysInfoModel.setObuIssueUser(obuSystemHex.substring(2, 18));
                etcSysInfoModel.setObuType(obuSystemHex.substring(18, 20));
                etcSysInfoModel.setObuVersion(obuSystemHex.substring(20, 22));
                etcSysInfoModel.setObuSamId(obuSystemHex.substring(22, 38));
                etcSysInfoModel.setEnableDate(obuSystemHex.substring(38, 46));
                etcSysInfoModel.setUnableDate(obuSystemHex.substring(46, 54));
                etcSysInfoModel.setObuTearFlag(obuSystemHex.substring(54, 56));
                // The OBU id is the third reply without its first two characters.
                etcSysInfoModel.setObuId(strs[2].substring(2, strs[2].length()));
                etcSysInfoModel.setStatus(ErrorCode.RTN_SCCUESS);
            } else {
                etcSysInfoModel.setStatus(ErrorCode.READ_FILE_ERROR);
            }
        } else {
            // A failed transfer and a reply with too few pieces both report READ_FILE_ERROR.
            etcSysInfoModel.setStatus(ErrorCode.READ_FILE_ERROR);
        }
        return etcSysInfoModel;
    }

    /**
     * 读取车辆信息
     */
    @Override
    public CommonModel readVehicleInfo(long ref, int timeOutValue) {
        CommonModel vehicleInfo = new CommonModel();

        // Two commands go out together. The second reply, without its two-character prefix,
        // becomes the random embedded in the read command.
        EtcTransferModel transferModel = TransferChannel(ref, 1, 1, 2, 2, "0700A4000002DF01050084000008", timeOutValue);
        if (transferModel.rtnValue == ErrorCode.RTN_SCCUESS && transferModel.data != null) {
            String[] strs = transferModel.data.split("9000");
            // With fewer than two pieces the model is returned as constructed, with no error code
            // set here.
            if (strs.length < 2) {
                return vehicleInfo;
            }
            String rand = strs[1].substring(2, strs[1].length());
            // The read command is a fixed head, the random from the previous reply and a fixed
            // tail, sent as a single apdu.
            String hex = "0F00B400000A" + rand + "3B00";
            EtcTransferModel tcRes = TransferChannel(ref, 1, 1, 2, 1, hex, timeOutValue);
            // This check reads Status while the first transfer check reads rtnValue; a failure
            // here leaves the model's return value as constructed.
            if (tcRes.Status == 0 && tcRes.data != null) {
                //根据返回值，转换成系统对应的信息
                if (!"9000".equals(tcRes.data.substring(tcRes.data.length() - 4, tcRes.data.length()))) {
                    vehicleInfo.setRtnValue(ErrorCode.RTN_ERROR);
                } else {
                    // Drops the first two characters; the trailing 9000 just checked stays part of
                    // the data.
                    String result = tcRes.data.substring(2, tcRes.data.length());
                    if (result == null) {
                        vehicleInfo.setRtnValue(ErrorCode.RTN_ERROR);
                    } else {
                        // A short result is padded on the right with the character 0 to exactly
                        // 176; for example, 170 characters get six zeros. Longer results pass
                        // through unchanged.
                        if (result.length() < 176) {
                            int length = result.length();
                            int a = 176 - length;
                            for (int i = 0; i < a; i++) {
                                // Adding the int 0 to a String appends the character 0, one per
                                // pass.
                                result += 0;
                            }
                        }
                        vehicleInfo.setData(result);
                        vehicleInfo.setRtnValue(ErrorCode.RTN_SCCUESS);
                    }
                }
            }
        }
        return vehicleInfo;
    }

    /**
     * 读卡片信息
     */
    @Override
    public int getCardInformation(long ref, String[] data, int timeOutValue) {
        // Uses channel 1, whereas the label helpers use channel 2. Select replies are ignored and
        // only the reads are checked; data needs at least three slots.
        TransferChannel(ref, 1, 1, 1, 1, "0700A40000023F00", timeOutValue);

        // The first read fills data[0] when it succeeds; a failure leaves that slot as it was and
        // the method goes on.
        EtcTransferModel transferModel = TransferChannel(ref, 1, 1, 1, 1, "0500B096" + "0037", timeOutValue);
        if (transferModel.rtnValue == ErrorCode.RTN_SCCUESS && transferModel.data != null) {
            data[0] = transferModel.data;
        }

        // The concatenated pieces give one select command; its reply is also ignored.
        TransferChannel(ref, 1, 1, 1, 1, "0700A4000002" + "10" + "01", timeOutValue);

        // Two reads are sent together (apduList 2). This is the only step whose failure makes the
        // method return RTN_ERROR.
        transferModel = TransferChannel(ref, 1, 1, 1, 2, "0500B095" + "002B" + "0500B201CC2B", timeOutValue);
        Log.e(TAG, "getCardInformation: " + transferModel);
        if (transferModel.rtnValue == ErrorCode.RTN_SCCUESS && transferModel.data != null) {
            data[1] = transferModel.data;
        } else {
            return ErrorCode.RTN_ERROR;
        }

        // The third read fills data[2] when it succeeds; a failure here still returns RTN_SCCUESS.
        transferModel = TransferChannel(ref, 1, 1, 1, 1, "05805C000204", timeOutValue);
        if (transferModel.rtnValue == ErrorCode.RTN_SCCUESS && transferModel.data != null) {
            data[2] = transferModel.data;
        }
        return ErrorCode.RTN_SCCUESS;
    }

    /**
     * 读取标签EF04文件
     */
    @Override
    public int readLabelEf04(long ref, String[] data, int timeOutValue) {
        // Three selects walk the file path before reading. Their replies are not checked, so a
        // failed select shows up only as a failed read; data needs at least two slots.
        TransferChannel(ref, 1, 1, 2, 1, "0700A40000023F00", timeOutValue);
        TransferChannel(ref, 1, 1, 2, 1, "0700A4000002DF01", timeOutValue);
        TransferChannel(ref, 1, 1, 2, 1, "0700A4000002EF04", timeOutValue);
        // Required read: a failure returns RTN_ERROR and the second read is never sent.
        EtcTransferModel transferModel = TransferChannel(ref, 1, 1, 2, 1, "0500B001" + "3A5B", timeOutValue);
        if (transferModel.rtnValue == ErrorCode.RTN_SCCUESS && transferModel.data != null) {
            data[0] = transferModel.data;
        } else {
            return ErrorCode.RTN_ERROR;
        }

        // Optional read: a failure leaves data[1] untouched and the method still reports success.
        transferModel = TransferChannel(ref, 1, 1, 2, 1, "0500B001"  + "9550", timeOutValue);
        if (transferModel.rtnValue == ErrorCode.RTN_SCCUESS && transferModel.data != null) {
            data[1] = transferModel.data;
        }
        return ErrorCode.RTN_SCCUESS;
    }

    @Override
    public CommonModel obuCommon(int channelId, long ref, String apdu, int apduList, int timeOutValue) {
        CommonModel commonModel = new CommonModel();
        // Generic pass-through with mode 1 and did 1 fixed; the channel, command count and hex
        // come from the caller.
        EtcTransferModel tcRes = TransferChannel(ref, 1, 1, channelId, apduList, apdu, timeOutValue);
        // Success needs a zero Status and a reply ending in 9000; the full reply, status word
        // included, is returned in data.
        if (tcRes.Status == 0 && tcRes.data != null) {
            //根据返回值，转换成系统对应的信息
            if (!"9000".equals(tcRes.data.substring(tcRes.data.length() - 4, tcRes.data.length()))) {
                commonModel.setRtnValue(ErrorCode.RTN_ERROR);
            } else {
                commonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                commonModel.setData(tcRes.data);
            }
        } else {
            commonModel.setRtnValue(ErrorCode.RTN_ERROR);
        }
        return commonModel;
    }
    /**
     * 写车辆信息
     */
    class writeObuVehicle implements Runnable {
        /**
         * Request, result holder, device handle and timeout, captured when writeObuVehicle builds
         * the runnable and read on the worker thread.
         */
        private RequestParamModel rParamModel;
        private CommonModel rCommonModel;
        private long rFd;
        private int rTimeout;

        public writeObuVehicle(RequestParamModel rParamModel, CommonModel rCommonModel, long rFd, int rTimeout) {
            this.rParamModel = rParamModel;
            this.rCommonModel = rCommonModel;
            this.rFd = rFd;
            this.rTimeout = rTimeout;
        }

        /**
         * No card random is read here. The request carries initMAC from the caller, the server's
         * MAC is checked and extracted, and a length byte, the caller's mac and that MAC go out in
         * one TransferChannel call on channel 2.
         */
        @Override
        public void run() {
            Map<String, Object> objectMap = new HashMap<String, Object>();

            objectMap.put("degree", rParamModel.getDegree());
            objectMap.put("obuID", rParamModel.getObuID());
            objectMap.put("initMAC", rParamModel.getInitMAC());
            objectMap.put("macLength", rParamModel.getMacLength());
            objectMap.put("mac", rParamModel.getMac());

            // getOrganedHttpMsg wraps the body for channelID, and its returned map replaces
            // objectMap before serialising.
            objectMap = HttpUtils.getInstance().getOrganedHttpMsg(objectMap, rParamModel.getChannelID());

            String json = gson.toJson(objectMap);
            String resultJson = null;
            try {
                resultJson = HttpUtils.getInstance().postJson(rParamModel.getUrl(), json);
                Log.e(TAG, "Json: " + resultJson);
                DataBean dataBean = gson.fromJson(resultJson, DataBean.class);
                // Both layers must succeed, envelope status 0 and inner code "0"; either failing
                // gives JSON_ANALYSIS_ERROR. A null envelope or message throws and reaches the
                // same code through the catch.
                if (dataBean.getStatus() == 0) {
                    Messages messages = gson.fromJson(dataBean.getMessage(), Messages.class);
                    if (messages.getCode().equals("0")) {
                        String _3MAC = messages.getData();
                        // If isRightSJLReturn rejects the server data, run returns without writing
                        // a status, so the caller gets the model as constructed.
                        if (ByteHex.isRightSJLReturn(_3MAC)) {
                            _3MAC = ByteHex.validate3MAC(_3MAC);
                        } else {
                            return;
                        }

                        // The leading byte counts the bytes of mac plus MAC. Example: a
                        // 32-character mac and an 8-character MAC make 40 characters, 20 bytes,
                        // written as 14. An odd total is rounded down by the integer division.
                        int length = rParamModel.getMac().length() + _3MAC.length();
                        String macLength = String.format("%02X", length / 2);
                        String hex = macLength + rParamModel.getMac() + _3MAC;

                        Log.e(TAG, "写入mac: " + hex + "macLength: " + macLength);
                        // Sent as one apdu on channel 2 of the handle captured from
                        // writeObuVehicle.
                        EtcTransferModel commonModel = TransferChannel(rFd, 1, 1, 2, 1, hex, rTimeout);
                        if (commonModel.getRtnValue() == ErrorCode.RTN_SCCUESS && commonModel.data != null) {
                            //根据返回值，转换成系统对应的信息
                            if (!"9000".equals(commonModel.data.substring(commonModel.data.length() - 4, commonModel.data.length()))) {
                                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                            } else {
                                // Only the last four characters, the status word, are returned as
                                // data.
                                rCommonModel.setData(commonModel.data.substring(commonModel.data.length() - 4, commonModel.data.length()));
                                rCommonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                            }
                        } else {
                            rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                        }

                    } else {
                        rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                    }
                } else {
                    rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // HTTP I/O failures are also reported as JSON_ANALYSIS_ERROR, so the code alone
                // does not tell them apart from a bad response.
                rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
            }
        }
    }

    /**
     * 写OBU系统信息
     */
    class writeObuSys implements Runnable {
        private RequestParamModel rParamModel;
        private CommonModel rCommonModel;
        private long rFd;
        private int rTimeout;

        public writeObuSys(RequestParamModel rParamModel, CommonModel rCommonModel, long rFd, int rTimeout) {
            this.rParamModel = rParamModel;
            this.rCommonModel = rCommonModel;
            this.rFd = rFd;
            this.rTimeout = rTimeout;
        }

        /**
         * Same request fields, checks, length byte and error codes as writeObuVehicle; only the
         * data returned on success differs.
         */
        @Override
        public void run() {
            Map<String, Object> objectMap1 = new HashMap<String, Object>();

            objectMap1.put("degree", rParamModel.getDegree());
            objectMap1.put("obuID", rParamModel.getObuID());
            objectMap1.put("initMAC", rParamModel.getInitMAC());
            objectMap1.put("macLength", rParamModel.getMacLength());
            objectMap1.put("mac", rParamModel.getMac());
            objectMap1 = HttpUtils.getInstance().getOrganedHttpMsg(objectMap1, rParamModel.getChannelID());
            String json = gson.toJson(objectMap1);

            Log.e(TAG, "writeObuSys: " + json);
            String resultJson = null;
            try {
                resultJson = HttpUtils.getInstance().postJson(rParamModel.getUrl(), json);
                DataBean dataBean = gson.fromJson(resultJson, DataBean.class);
                if (dataBean.getStatus() == 0) {
                    Messages messages = gson.fromJson(dataBean.getMessage(), Messages.class);
                    if (messages.getCode().equals("0")) {
                        String _3MAC = messages.getData();
                        if (ByteHex.isRightSJLReturn(_3MAC)) {
                            _3MAC = ByteHex.validate3MAC(_3MAC);
                        } else {
                            // Server data rejected by isRightSJLReturn ends the run with no status
                            // set.
                            return;
                        }

                        int length = rParamModel.getMac().length() + _3MAC.length();
                        String macLength = String.format("%02X", length / 2);
                        String hex = macLength + rParamModel.getMac() + _3MAC;
                        Log.e(TAG, "写入mac: " + hex + "macLength: " + macLength);
                        EtcTransferModel commonModel = TransferChannel(rFd, 1, 1, 2, 1, hex, rTimeout);
                        if (commonModel.getRtnValue() == ErrorCode.RTN_SCCUESS && commonModel.data != null) {
                            //根据返回值，转换成系统对应的信息
                            if (!"9000".equals(commonModel.data.substring(commonModel.data.length() - 4, commonModel.data.length()))) {
                                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                            } else {
                                // Unlike writeObuVehicle and activeLabel, data keeps the whole
                                // reply minus its first two characters, not just the status word.
                                rCommonModel.setData(commonModel.data.substring(2, commonModel.data.length()));
                                rCommonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                            }
                        } else {
                            rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                        }

                    } else {
                        rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                    }
                } else {
                    rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                }
            } catch (IOException e) {
                e.printStackTrace();
                rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
            }
        }
    }

    /**
     * 激活电子标签
     */
    class activeLabel implements Runnable {
        private RequestParamModel rParamModel;
        private CommonModel rCommonModel;
        private long rFd;
        private int rTimeout;

        public activeLabel(RequestParamModel rParamModel, CommonModel rCommonModel, long rFd, int rTimeout) {
            this.rParamModel = rParamModel;
            this.rCommonModel = rCommonModel;
            this.rFd = rFd;
            this.rTimeout = rTimeout;
        }

        /**
         * Same steps and results as writeObuVehicle: initMAC and mac from the request, MAC from
         * the server, length-prefixed command on channel 2, status word returned as data.
         */
        @Override
        public void run() {
            Map<String, Object> objectMap1 = new HashMap<String, Object>();

            objectMap1.put("degree", rParamModel.getDegree());
            objectMap1.put("obuID", rParamModel.getObuID());
            objectMap1.put("initMAC", rParamModel.getInitMAC());
            objectMap1.put("macLength", rParamModel.getMacLength());
            objectMap1.put("mac", rParamModel.getMac());
            objectMap1 = HttpUtils.getInstance().getOrganedHttpMsg(objectMap1, rParamModel.getChannelID());
            String json = gson.toJson(objectMap1);
            try {
                String resultJson = HttpUtils.getInstance().postJson(rParamModel.getUrl(), json);
                DataBean dataBean = gson.fromJson(resultJson, DataBean.class);
                if (dataBean.getStatus() == 0) {
                    Messages messages = gson.fromJson(dataBean.getMessage(), Messages.class);
                    if (messages.getCode().equals("0")) {
                        String _3MAC = messages.getData();
                        if (ByteHex.isRightSJLReturn(_3MAC)) {
                            _3MAC = ByteHex.validate3MAC(_3MAC);
                        } else {
                            return;
                        }

                        // Length byte derived as in writeObuVehicle: total hex characters of mac
                        // and MAC, halved, as two uppercase hex digits.
                        int length = rParamModel.getMac().length() + _3MAC.length();
                        String macLength = String.format("%02X", length / 2);
                        String hex = macLength + rParamModel.getMac() + _3MAC;
                        Log.e(TAG, "写入mac: " + hex + "macLength: " + macLength);
                        EtcTransferModel commonModel = TransferChannel(rFd, 1, 1, 2, 1, hex, rTimeout);
                        if (commonModel.getRtnValue() == ErrorCode.RTN_SCCUESS && commonModel.data != null) {
                            //根据返回值，转换成系统对应的信息
                            if (!"9000".equals(commonModel.data.substring(commonModel.data.length() - 4, commonModel.data.length()))) {
                                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                            } else {
                                rCommonModel.setData(commonModel.data.substring(commonModel.data.length() - 4, commonModel.data.length()));
                                rCommonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                            }
                        } else {
                            rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                        }

                    } else {
                        rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                    }
                } else {
                    rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                }
            } catch (IOException e) {
                e.printStackTrace();
                rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
            }
        }
    }

    /**
     * Loads credit onto the card: SWITCH_PBOC, PIN, the caller's init command, then two requests,
     * the first sending the card's MAC with its MAC data and the second returning the MAC that
     * goes into the final card command together with the charge time. Recharge creates it, waits
     * on its thread and returns rCommonModel.
     */
    class recharge implements Runnable {

        private CommonModel rCommonModel;

        private RequestParamModel rParamModel;

        private IsoDep rIsoDep;

        public recharge(CommonModel commonModel, RequestParamModel paramModel, IsoDep isoDep) {
            this.rCommonModel = commonModel;
            this.rParamModel = paramModel;
            this.rIsoDep = isoDep;
        }

        @Override
        public void run() {

            try {
                if (rIsoDep == null) {

                    rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);

                } else {

                    //把用户的IoSDEP拿过来设置获取的时间是5S
                    rIsoDep.setTimeout(5000);
                    //进行卡输出端的自动连接
                    rIsoDep.connect();
                    //判断连接上了才执行
                    if (rIsoDep.isConnected()) {

                        //切换目录
                        byte[] mainFile = rIsoDep.transceive(IccCard.SWITCH_PBOC);
                        //进行一个判断
                        if (ByteHex.checkRs(mainFile)) {
                            // Unlike the file writers, no CMD_START is sent before the directory
                            // switch.
                            Log.e(TAG, "recharge: 进入目录");
                            //PIN码认证
                            mainFile = rIsoDep.transceive(IccCard.PIN);

                            //进行一个判断
                            if (ByteHex.checkRs(mainFile)) {

                                //发送初始化圈存指令
                                mainFile = rIsoDep.transceive(ByteHex.hexString2Bytes(rParamModel.getCircleInit()));
                                //判断返回值是否正确
                                if (ByteHex.checkRs(mainFile)) {

                                    String result = ByteHex.bytesToHexString(mainFile);
                                    // Stripped init reply in hex characters: 0-8 balance before
                                    // the load (4 bytes), 8-12 transaction number, 16-24 random,
                                    // 24-32 card MAC; 12-16 is not read. No length check comes
                                    // first, so a short reply throws and is caught below as
                                    // RTN_ERROR.
                                    String newResult = result.substring(2, result.length() - 4);
                                    RechargeInfoModel cardInfo = new RechargeInfoModel();
                                    cardInfo.setCardId(rParamModel.getCardID());
                                    cardInfo.setCredit(rParamModel.getMoney());
                                    cardInfo.setTerminalNo(rParamModel.getTerminalNo());
                                    cardInfo.setRandomNo(newResult.substring(16, 24));

                                    // The balance is decoded from 4 bytes by bigBytesToInt and
                                    // widened to long for preCredit.
                                    byte[] sbin = ByteHex.hexToBin(newResult.substring(0, 8));
                                    // 截取圈存前金额
                                    int balance = ByteHex.bigBytesToInt(sbin, 4);
                                    cardInfo.setPreCredit((long) balance);
                                    //拿到初始化返回的mac1、交易序列号
                                    cardInfo.setMac1(newResult.substring(24, 32));
                                    // processKey is random, then transaction number, then the
                                    // fixed 8000, 16 hex characters in all; for example, random
                                    // 11223344 and number 0005 give 1122334400058000.
                                    cardInfo.setTransactNo(newResult.substring(8, 12));
                                    //组织processKey
                                    final String processKey = newResult.substring(16, 24) + newResult.substring(8, 12) + "8000";
                                    //过程MAC组织数据
                                    final String macData = ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().longToHexStr(cardInfo.getPreCredit()), 8) +
                                            ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(rParamModel.getMoney()), 8) + "02" +
                                            rParamModel.getTerminalNo();

                                    // macData joins the balance before load and the amount, each
                                    // turned to hex and left-padded by addZeroForNumLeft to 8
                                    // characters, then the fixed 02 and the terminal number.
                                    Log.e(TAG, "macData: " + macData);
                                    cardInfo.setProcessKey(processKey);

                                    //充值日期时间
                                    cardInfo.setChargeDateTime(ConvertUtil.getInstance().getNowDateTime("yyyyMMddHHmmss"));
                                    // The charge time is taken once, before either request, and
                                    // the same value goes into the second MAC data and the final
                                    // card command, so the time the MAC covers is the time the
                                    // card receives.
                                    cardInfo.setMacData(macData);
                                    //构造圈存过程，获取mac2
                                    Map<String, Object> objectMap1 = new HashMap<String, Object>();
                                    //卡号
                                    objectMap1.put("cardID", String.valueOf(rParamModel.getCardID()));
                                    // First request on channelID: cardID as a string, processKey,
                                    // the card's MAC as mac, macData and its length from
                                    // getStrLengthToHexLength with width 4.
                                    objectMap1.put("processKey", processKey);
                                    //过程数据mac1
                                    objectMap1.put("mac", cardInfo.getMac1());
                                    objectMap1.put("macLength", ConvertUtil.getInstance().getStrLengthToHexLength(macData, 4));
                                    objectMap1.put("macData", cardInfo.getMacData());
                                    String jsonStr = gson.toJson(HttpUtils.getInstance().getOrganedHttpMsg(objectMap1, rParamModel.getChannelID()));
                                    Log.e(TAG, "Post json: " + jsonStr);
                                    //获取返回值
                                    String resultJson = HttpUtils.getInstance().postJson(rParamModel.getUrl(), jsonStr);
                                    Log.e(TAG, "recharge Json: " + resultJson);
                                    DataBean dataBean = gson.fromJson(resultJson, DataBean.class);
                                    // A null or non-zero envelope here gives JSON_ANALYSIS_ERROR.
                                    if (dataBean != null && dataBean.getStatus() == 0) {
                                        Messages messages2 = gson.fromJson(dataBean.getMessage(), Messages.class);
                                        String mac1 = messages2.getData();
                                        // The server data is only checked here and not used
                                        // further; a rejection gives READ_MAC_ERROR.
                                        if (ByteHex.isRightSJLReturn(mac1)) {
                                            //组织mac2
                                            String newMacData = ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(cardInfo.getCredit()), 8) + "02" +
                                                    cardInfo.getTerminalNo() + cardInfo.getChargeDateTime();
                                            // Second request on channelID2: type, cardID, the same
                                            // processKey, and new MAC data of amount (8 hex), 02,
                                            // terminal number and charge time, with its length.
                                            Map<String, Object> objectMap2 = new HashMap<String, Object>();
                                            objectMap2.put("type", rParamModel.getType());
                                            objectMap2.put("cardID", rParamModel.getCardID());
                                            objectMap2.put("processKey", cardInfo.getProcessKey());
                                            objectMap2.put("macLength", ConvertUtil.getInstance().getStrLengthToHexLength(newMacData, 4));
                                            objectMap2.put("macData", newMacData);
                                            String newJsonStr = gson.toJson(HttpUtils.getInstance().getOrganedHttpMsg(objectMap2, rParamModel.getChannelID2()));
                                            String newResultJson = HttpUtils.getInstance().postJson(rParamModel.getUrl(), newJsonStr);
                                            Log.e(TAG, "recharge Json2: " + newResultJson);
                                            DataBean newDataBean = gson.fromJson(newResultJson, DataBean.class);
                                            if (newDataBean != null && newDataBean.getStatus() == 0) {
                                                Messages messages3 = gson.fromJson(newDataBean.getMessage(), Messages.class);
                                                String calcMAC2 = messages3.getData();
                                                // Characters 18-26 of the server data are taken as
                                                // the 4-byte MAC and placed after the 14-digit
                                                // charge time, so 22 hex characters follow the fixed
                                                // head of the final command.
                                                String sDateMac2 = cardInfo.getChargeDateTime() + calcMAC2.substring(18, 26);
                                                String command = "805200000B" + sDateMac2;
                                                Log.e(TAG, "command: " + command);
                                                // This final command is the only card write in the
                                                // flow; its reply without the first byte is returned
                                                // as data whether or not it passes checkRs.
                                                mainFile = rIsoDep.transceive(ByteHex.hexString2Bytes(command));
                                                String resultState = ByteHex.bytesToHexString(mainFile);
                                                String newResultState = resultState.substring(2, resultState.length());
                                                Log.e(TAG, "recharge Result State: " + newResultState);
                                                if (ByteHex.checkRs(mainFile)) {
                                                    rCommonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                                                    rCommonModel.setData(newResultState);
                                                } else {
                                                    rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                                                    rCommonModel.setData(newResultState);
                                                }

                                            } else {
                                                //圈存过程函数组包裹错误
                                                rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                                            }
                                        } else {
                                            //圈存过程包裹数据错误
                                            rCommonModel.setRtnValue(ErrorCode.READ_MAC_ERROR);
                                        }
                                    } else {
                                        rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                                    }
                                } else {
                                    // A rejected init command reports READ_CARD_ERROR before any
                                    // HTTP request.
                                    rCommonModel.setRtnValue(ErrorCode.READ_CARD_ERROR);
                                }
                            } else {
                                rCommonModel.setRtnValue(ErrorCode.OPEN_DIS_ERROR);
                            }
                        }

                    } else {
                        rCommonModel.setRtnValue(ErrorCode.CONNECT_ERROR);
                    }
                }
            } catch (IOException e) {
                // Card or HTTP I/O failures, and any runtime failure such as a short reply
                // reaching substring, report RTN_ERROR.
                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
            } finally {
                //关闭检查卡
                try {
                    if (rIsoDep != null && rIsoDep.isConnected()) {
                        rIsoDep.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Debits the card: SWITCH_PBOC, a consume init built from the amount and terminal number, one
     * request that returns the MAC, a reset command, then the consume command carrying the time
     * and that MAC. Unlike recharge, no PIN is sent. UnRecharge creates it and joins its thread.
     */
    class unRecharge implements Runnable {

        private CommonModel rCommonModel;

        private RequestParamModel rParamModel;

        private IsoDep rIsoDep;

        public unRecharge(CommonModel commonModel, RequestParamModel paramModel, IsoDep isoDep) {
            this.rCommonModel = commonModel;
            this.rParamModel = paramModel;
            this.rIsoDep = isoDep;
        }

        @Override
        public void run() {

            try {
                if (rIsoDep == null) {

                    rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);

                } else {

                    //把用户的IoSDEP拿过来设置获取的时间是5S
                    rIsoDep.setTimeout(5000);
                    //进行卡输出端的自动连接
                    rIsoDep.connect();
                    //判断连接上了才执行
                    if (rIsoDep.isConnected()) {

                        //切换目录
                        byte[] mainFile = rIsoDep.transceive(IccCard.SWITCH_PBOC);
                        //进行一个判断
                        if (ByteHex.checkRs(mainFile)) {
                            Log.e(TAG, "进入目录");
                            // The debit time is captured once here and reused in the MAC data and
                            // the final consume command, so both carry the same 14 digits.
                            RechargeInfoModel sdkUnChargeEntity = new RechargeInfoModel();
                            sdkUnChargeEntity.setCredit(rParamModel.getMoney());
                            sdkUnChargeEntity.setTerminalNo(rParamModel.getTerminalNo());
                            sdkUnChargeEntity.setUnChargeDateTime(ConvertUtil.getInstance().getNowDateTime("yyyyMMddHHmmss"));
                            sdkUnChargeEntity.setCardId(rParamModel.getCardID());

                            // Consume init is the IccCard prefix, the amount as 8 left-padded hex
                            // characters and the terminal number, sent as one hex command.
                            String tmp = IccCard._PRE_CONSUME_INIT + ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(sdkUnChargeEntity.getCredit()), 8) + sdkUnChargeEntity.getTerminalNo();
                            mainFile = rIsoDep.transceive(ByteHex.hexString2Bytes(tmp));
                            if (ByteHex.checkRs(mainFile)) {
                                String retTmp = ByteHex.bytesToHexString(mainFile);
                                // Stripped reply: transaction number at hex 8-12, random at 22-30.
                                // No length check comes first, so a short reply throws and ends as
                                // RTN_ERROR.
                                retTmp = retTmp.substring(2, retTmp.length() - 4);


                                System.out.println(tmp + "-------eee-------com.galdelio.cn.Impl.DeviceCommImpl====" + retTmp);
                                //截取随机数和传输序列号
                                String transactNo = retTmp.substring(8, 12);
                                String random = retTmp.substring(22, 30);

                                sdkUnChargeEntity.setTransactNo(transactNo);
                                sdkUnChargeEntity.setRandomNo(random);
                                //组织processKey
                                final String processKey = sdkUnChargeEntity.getRandomNo() + sdkUnChargeEntity.getTransactNo() + "0000";
                                //过程MAC组织数据
                                final String macData = ConvertUtil.getInstance().addZeroForNumLeft(ConvertUtil.getInstance().intToHexStr(sdkUnChargeEntity.getCredit()), 8) + "09" +
                                        sdkUnChargeEntity.getTerminalNo()
                                        + sdkUnChargeEntity.getUnChargeDateTime();

                                // processKey is random, transaction number and 0000, 16 hex
                                // characters; macData is amount (8 hex), 09, terminal number and
                                // the debit time.
                                sdkUnChargeEntity.setProcessKey(processKey);

                                sdkUnChargeEntity.setMacData(macData);

                                Log.e(TAG, "------- 数据组织 ------- " + sdkUnChargeEntity.toString());

                                //构造消费请求
                                Map<String, Object> objectMap2 = new HashMap<String, Object>();
                                objectMap2.put("type", rParamModel.getType());
                                objectMap2.put("cardID", sdkUnChargeEntity.getCardId());
                                objectMap2.put("processKey", sdkUnChargeEntity.getProcessKey());
                                // Request on channelID: type, cardID, processKey, macData and its
                                // length from getStrLengthToHexLength with width 4.
                                objectMap2.put("macLength", ConvertUtil.getInstance().getStrLengthToHexLength(macData, 4));
                                objectMap2.put("macData", macData);
                                Log.e(TAG, gson.toJson(objectMap2) + "--------------com.galdelio.cn.Impl.DeviceCommImpl");
                                //传给接口
                                String json = gson.toJson(HttpUtils.getInstance().getOrganedHttpMsg(objectMap2, rParamModel.getChannelID()));
                                String result = HttpUtils.getInstance().postJson(rParamModel.getUrl(), json);
                                DataBean dataBean = gson.fromJson(result, DataBean.class);
                                // The envelope is not null-checked; a null throws and the generic
                                // catch reports RTN_ERROR. A non-zero status gives
                                // JSON_ANALYSIS_ERROR.
                                if (dataBean.getStatus() == 0) {
                                    Messages messages = gson.fromJson(dataBean.getMessage(), Messages.class);
                                    String calcMAC2 = messages.getData();
                                    if (ByteHex.isRightSJLReturn(calcMAC2)) {
                                        // Server data from index 18 onward is kept, and its first
                                        // 8 characters become the MAC in the consume command.
                                        sdkUnChargeEntity.setMac1(calcMAC2.substring(18));
                                        // The reset command goes between the server reply and the
                                        // consume command; if the card rejects it, its reply is
                                        // returned with RTN_ERROR and the consume is never sent.
                                        mainFile = rIsoDep.transceive(ByteHex.hexString2Bytes(IccCard._RESET_0019));
                                        String resultState = ByteHex.bytesToHexString(mainFile);
                                        String newResultState = resultState.substring(2, resultState.length());
                                        if (ByteHex.checkRs(mainFile)) {
                                            String mac1 = sdkUnChargeEntity.getMac1().substring(0, 8);
                                            // The consume command is the IccCard prefix, the debit
                                            // time and the 8-character MAC, uppercased as a whole
                                            // before conversion to bytes.
                                            String tmp1 = IccCard._PRE_CONSUME + sdkUnChargeEntity.getUnChargeDateTime() + mac1;
                                            //圈提消费
                                            mainFile = rIsoDep.transceive(ByteHex.hexString2Bytes(tmp1.toUpperCase()));
                                            resultState = ByteHex.bytesToHexString(mainFile);
                                            newResultState = resultState.substring(2, resultState.length());
                                            System.out.println(newResultState + "]]]]]]]]" + tmp.toUpperCase() + "--------------com.galdelio.cn.Impl.DeviceCommImpl");
                                            // The reply without its first byte goes into data on
                                            // both outcomes.
                                            if (ByteHex.checkRs(mainFile)) {
                                                rCommonModel.setData(newResultState);
                                                rCommonModel.setRtnValue(ErrorCode.RTN_SCCUESS);
                                            } else {
                                                rCommonModel.setData(newResultState);
                                                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                                            }
                                        } else {

                                            rCommonModel.setData(newResultState);
                                            rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
                                        }
                                    } else {
                                        rCommonModel.setRtnValue(ErrorCode.READ_MAC_ERROR);
                                    }
                                } else {

                                    rCommonModel.setRtnValue(ErrorCode.JSON_ANALYSIS_ERROR);
                                }
                            } else {
                                // A rejected consume init gives CONSUMPTION_INITIALIZATION_ERROR
                                // before any HTTP request.
                                rCommonModel.setRtnValue(ErrorCode.CONSUMPTION_INITIALIZATION_ERROR);
                            }
                        }

                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
            } catch (Exception e) {
                e.printStackTrace();
                rCommonModel.setRtnValue(ErrorCode.RTN_ERROR);
            } finally {
                //关闭检查卡
                try {
                    if (rIsoDep != null && rIsoDep.isConnected()) {
                        rIsoDep.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
