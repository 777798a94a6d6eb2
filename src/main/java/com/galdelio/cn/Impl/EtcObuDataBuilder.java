/*
 * Builds and parses hex-text frames: the 55AA marker, a sequence byte, a two-byte data length, a
 * command, data, and an XOR check byte. Outgoing frames are assembled with the fluent append and
 * setBit calls and serialised by toString, which recomputes the length and check byte on each
 * call. The string constructor does the reverse, slicing a received frame at fixed offsets and
 * rejecting it when the check byte does not match. Data is stored as hex text, two characters per
 * byte.
 */
package com.galdelio.cn.Impl;

import android.util.Log;

import com.galdelio.cn.constant.ErrorCode;
import com.galdelio.cn.exceptions.EtcReceiveException;
import com.galdelio.cn.util.ByteHex;

public class EtcObuDataBuilder
{
    private static final String TAG = EtcObuDataBuilder.class.getName();
    private static final String STX = "55AA";
    private static int rsctl_low = 0;

    /**
     * Steps a shared counter 1 to 8 and then back to 0, giving "01" through "08", then "00". It is
     * synchronized because every frame built for sending draws from it.
     */
    private static synchronized String getRSCTL()
    {
        rsctl_low++;
        if (rsctl_low > 8)
            rsctl_low = 0;
        return "0" + rsctl_low;
    }

    private String cmd;
    private String rsctl;
    private String len;
    private StringBuilder data;

    public EtcObuDataBuilder(String cmd, String data)
    {
        this.cmd = cmd;
        this.data = new StringBuilder(data);

        this.rsctl = getRSCTL();
        this.len = getLEN();

    }

    public EtcObuDataBuilder(String strFrame) throws EtcReceiveException
    {
        // Offsets count hex characters: 4-5 sequence, 6-9 length, 10-11 command. Data is
        // everything from 12 up to the final two check characters.
        rsctl = strFrame.substring(4, 6);
        len = strFrame.substring(6, 10);
        cmd = strFrame.substring(10, 12);

        int dataIndex = 12;
        int wholeLen = strFrame.length();
        String bbcStr = strFrame.substring(wholeLen - 2);
        data = new StringBuilder(strFrame.substring(dataIndex, wholeLen - 2));

        if (!bbcStr.equals(getBBC()))
        {
            throw new EtcReceiveException(ErrorCode.RTN_DEVICE_NO_RESPONSE, "接收帧BBC校验失败");

        }
    }

    public EtcObuDataBuilder()
    {
        this.rsctl = getRSCTL();
        data = new StringBuilder();
    }

    public EtcObuDataBuilder setCmd(String cmd)
    {
        this.cmd = cmd;
        return this;
    }

    public String getCmd()
    {
        return this.cmd;
    }

    public int getDataByteLen()
    {
        return this.data.length() / 2;
    }

    /**
     * Byte offsets are doubled into character offsets, e.g. startByte 2 with lenByte 3 reads
     * characters 4 to 9.
     */
    public String getStringData(int startByte, int lenByte)
    {
        return this.data.substring(startByte * 2, (startByte + lenByte) * 2);
    }

    public int getIntData(int startByte, int lenByte) throws EtcReceiveException
    {
        try
        {
            if (this.data.length() == 0)
            {
                throw new EtcReceiveException(ErrorCode.RTN_OBU_NO_RESPONSE, "接收帧数据为空");
            }
            String intData = this.data.substring(startByte * 2, (startByte + lenByte) * 2);
            // Parses the slice as hex, e.g. "0102" gives 258. Any failure, including offsets
            // beyond the data, is rethrown as the same empty-data error.
            return Integer.parseInt(intData, 16);
        } catch (Exception e)
        {

            Log.e(TAG, "getIntData: " + e.getMessage());

            throw new EtcReceiveException(ErrorCode.RTN_OBU_NO_RESPONSE, "接收帧数据为空");
        }
    }

    // Truncates or right-pads with '0' to exactly len characters
    public EtcObuDataBuilder appendData(String data, int len)
    {
        if (data.length() > len)
        {
            this.data.append(data.substring(0, len));
        } else if (data.length() <= len)
        {
            this.data.append(data);
            for (int i = 0; i < len - data.length(); i++)
            {
                this.data.append("0");
            }
        }
        return this;
    }

    public EtcObuDataBuilder appendData(String data)
    {
        this.data.append(data);
        return this;
    }

    public EtcObuDataBuilder appendData(long intData, int lenByte)
    {
        // Appends intData as uppercase hex padded to lenByte bytes, e.g. 300 with lenByte 2
        // appends "012C". A wider value keeps all its digits.
        this.data.append(String.format("%0" + lenByte * 2 + "X", intData));
        return this;
    }

    public EtcObuDataBuilder setBit(int bytePosi, int bitPosi, boolean setValue)
    {
        String byteStr = this.data.substring(bytePosi * 2, (bytePosi + 1) * 2);
        byte byteValue = (byte) Integer.parseInt(byteStr, 16);
        // bitPosi 0 is the least significant bit, e.g. setting bit 3 of 0x01 gives 0x09.
        byte cBit = (byte) (1 << bitPosi);

        if (setValue)
            byteValue |= cBit;
        else
            byteValue &= ~cBit;

        this.data.replace(bytePosi * 2, (bytePosi + 1) * 2, String.format("%02X", byteValue));
        return this;

    }

    private String getBBC()
    {
        byte bbc = 0;
        byte[] bytes = new ByteHex(rsctl + len + cmd + data.toString()).toBytes();

        for (int i = 0; i < bytes.length; ++i)
        {
            bbc ^= bytes[i];
        }

        return String.format("%02X", bbc);

    }

    private String getLEN()
    {
        // Counts bytes, not characters: 10 hex characters of data give "0005".
        return String.format("%04X", this.data.length() / 2);
    }



    @Override
    public String toString()
    {
        // The length is refreshed here because appends made after construction change the data.
        this.len = getLEN();
        return STX + rsctl + len + cmd + data.toString() + getBBC();
    }
}
