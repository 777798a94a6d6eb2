/*
 * Integer result codes for the models' rtnValue: zero for success, small positive values for
 * general failure and card-operation outcomes, and negative values for device, OBU and transport
 * failures.
 */
package com.galdelio.cn.constant;

public class ErrorCode {
    /**
     * Every EtcObuDevice result model is built with this value, and failures overwrite it.
     */
    public static final int RTN_SCCUESS = 0x00000000;// 成功
    //通用返回码定义
    public static final int RTN_ERROR = 0x00000001;// 失败
    public static final int RTN_DEVICE_NO_RESPONSE = -100;//无返回数据
    /**
     * EtcObuDevice sets this directly in Etc_INIT and uses it when throwing for a missing VST or a
     * missing OBU answer.
     */
    public static final int RTN_OBU_NO_RESPONSE = -101;//OBU无响应
    public static final int RTN_DEVICE_OCCUPIED = -1001;//设备被占用
    /**
     * EtcObuDevice uses this when a reply frame fails its structure checks.
     */
    public static final int RTN_OTHER_ERROR = -2000;// 其它错误
    public static final int RTN_DEVICE_NOT_OPEN = -1002;//设备未打开
    public static final int RTN_NO_CARD = -1010; //没有卡

    //GetSecure返回码定义
    public static final int RTN_ANTENNA_CONTROLLER_ERROR = -1999;//读取天线控制器错误

    //管道模式
    public static final int RTN_CHANNEL_DEVICE_NO_RESPONSE = -103;//无返回数据


    // 成功
    public static final int READ_CARD_SUCCESS = 0x000000C8;//读卡成功
    public static final int CONNECT_SUCCESS = 0x000000C9;//连接卡片成功
    // 错误
    public static final int CONNECT_ERROR = 0x00000191;//连接卡片失败
    /**
     * Shares the value 0x1F5 with CIRCLE_FAILURE, so a caller comparing the integer cannot tell
     * the two apart.
     */
    public static final int READ_CARD_ERROR = 0x000001F5;//读卡失败
    public static final int READ_MONEY_ERROR = 0x00000192;   //查询余额失败
    public static final int READ_MAC_ERROR = 0x00000193;  //读取MAC失败
    public static final int OPEN_DIS_ERROR = 0x00000194;    //打开电子标签下发消息失败
    public static final int READ_FILE_ERROR = 0x00000195;   //读取文件失败
    public static final int READ_PIN_ERROR = 0x00000196; //PIN校验错误
    public static final int READ_RANDOM_ERROR = 0x00000197;   //读卡片随机数失败
    public static final int JSON_ANALYSIS_ERROR = 0x00000198;   //json数据解析失败
    public static final int EXTERNAL_CERTIFICATION_ERROR = 0x00000199;  //外部认证失败
    public static final int NETWORK_REQUEST_ERROR = 0x000001f4; //网络请求失败
    /**
     * Same integer as READ_CARD_ERROR; a switch over these codes could not list both as separate
     * cases.
     */
    public static final int CIRCLE_FAILURE = 0x000001F5; //循环方式读卡失败达到次数上限
    public static final int CONSUMPTION_INITIALIZATION_ERROR = 0x000001F6; //消费初始化失败

    public static final int RTN_SEND_ERROR = -1004; //发送失败
    public static final int RTN_RECRIVE_ERROR = -1005; //接收失败
}
