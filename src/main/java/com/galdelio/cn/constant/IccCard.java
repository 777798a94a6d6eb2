package com.galdelio.cn.constant;

import com.galdelio.cn.util.ByteHex;

/**
 * ETC用户卡指令
 */
public class IccCard {
    //选择主目录3F00
    public static final byte[] CMD_START = ByteHex.hexString2Bytes("00A40000023F00");
    //选择应用目录1001
    public static final byte[] SWITCH_PBOC = ByteHex.hexString2Bytes("00A40000021001");
    //读0015文件，43字节
    public static final byte[] READ_15 = ByteHex.hexString2Bytes("00B095002B");
    //读0016文件，55字节
    public static final byte[] READ_16 = ByteHex.hexString2Bytes("00B0960037");
    //读0011车辆信息文件，39字节
    public static final byte[] READ_11 = ByteHex.hexString2Bytes("00B0910027");
    //读余额
    public static final byte[] READ_19 = ByteHex.hexString2Bytes("805C000204");
    //校验PIN
    public static final byte[] PIN = ByteHex.hexString2Bytes("0020000003123456");
    //取4字节随机数
    public static final byte[] CMD_GET_RANDOM4 = ByteHex.hexString2Bytes("0084000004");
    //取8字节随机数
    public static final byte[] CMD_GET_RANDOM8 = ByteHex.hexString2Bytes("0084000008");
    //复合消费初始化，后接金额(4字节)和终端编号(6字节)
    public static final String _PRE_CONSUME_INIT = "805003020B01";
    //更新0019复合消费记录
    public static final String _RESET_0019 = "80DCAAC82BAA29" + "0000000000000000000000000000000000000000000000000000000000000000000000000000000000";
    //消费，后接交易日期时间(7字节)和MAC1(4字节)
    public static final String _PRE_CONSUME = "805401000F00000001";
}
