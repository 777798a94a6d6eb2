/*
 * Answers each frame written by send() in memory and stores the reply in a single slot that
 * receive() hands back once and then clears, so every send needs one receive; no reply, as for F3
 * event reports, unknown commands or answering set false, makes receive throw
 * RTN_DEVICE_NO_RESPONSE. F2 actions read a slice of obuFile with a SHA-256-derived authenticator,
 * or pass each APDU on and pop one apduResponses entry for it, giving status 01 once that queue
 * runs dry.
 */
package com.galdelio.cn.stubs;

import com.galdelio.cn.AbstractDriverComm;
import com.galdelio.cn.Impl.EtcObuDataBuilder;
import com.galdelio.cn.constant.ErrorCode;
import com.galdelio.cn.exceptions.EtcReceiveException;
import com.galdelio.cn.exceptions.EtcSendException;
import com.galdelio.cn.util.ByteHex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the roadside reader (RSU) with one OBU in its field, at the far end of the serial
 * line. send() reads each frame and prepares the reply, in the layouts that EtcObuDevice parses;
 * receive() hands it back. The OBU answers the APDUs that reach it from apduResponses, which the
 * user fills, and every APDU and event report is kept in apdus and events.
 */
public class RsuStub extends AbstractDriverComm {
    public final Queue<String> apduResponses = new ConcurrentLinkedQueue<String>();
    public final List<String> apdus = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> events = new ArrayList<String>();
    public String rsuInfo = "0102000A0B0C";
    public String obuMac = "A1B2C3D4";
    public String application = "418729A01A0004002B0000";
    public String obuConfiguration = "00010203040506";
    // The OBU's vehicle file, which GetSecure reads
    public String obuFile = "D4C141313233343500000000000000010000";
    public boolean obuInField = true;
    public boolean answering = true;
    public String dev;
    public int baudRate;
    private byte[] reply;

    @Override
    public void openCommunication(int obuCom, String dev, int baudRate) {
        this.dev = dev;
        this.baudRate = baudRate;
    }

    @Override
    public synchronized void send(String dev, byte[] buffer, int len) throws EtcSendException {
        try {
            String answer = answering ? answer(new EtcObuDataBuilder(new ByteHex(buffer, len).toString())) : null;
            reply = answer == null ? null : new ByteHex(answer).toBytes();
        } catch (EtcReceiveException e) {
            throw new EtcSendException(e.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public synchronized byte[] receive(String dev, int timeout) throws EtcReceiveException {
        if (reply == null) {
            throw new EtcReceiveException(ErrorCode.RTN_DEVICE_NO_RESPONSE, "RSU无响应");
        }
        byte[] frame = reply;
        reply = null;
        return frame;
    }

    @Override
    public void closeCommunication() {
        dev = null;
    }

    private String answer(EtcObuDataBuilder f) throws EtcReceiveException {
        switch (f.getCmd()) {
            case "F0":
                return frame("E0", "00" + hex(rsuInfo.length() / 2) + rsuInfo);
            case "F1":
                if (!obuInField) {
                    return frame("E1", "01");
                }
                // MAC, the link header, VST's D0, profile, application list, two header bytes
                return frame("E1", "00" + obuMac + "C00391" + "D0" + "00" + "01" + "0000" + application + obuConfiguration);
            case "F2":
                return obuInField ? frame("E2", action(f)) : frame("E2", "01");
            case "F3":
                events.add(f.toString());
                return null;
            case "BC":
                return frame("AC", "00");
            case "16":
                return frame("16", "00" + String.format("%08X", System.currentTimeMillis() / 1000));
            default:
                return null;
        }
    }

    // The F2 reply: status, MAC, the request's link header, 18 and the DID, then the action's answer
    private String action(EtcObuDataBuilder f) throws EtcReceiveException {
        int posi = (f.getIntData(8, 1) & 0x08) != 0 ? 20 : 11;
        String head = "00" + obuMac + f.getStringData(5, 4) + "18" + f.getStringData(9, 1);
        switch (f.getIntData(posi, 1)) {
            case 0x14: {
                int offset = f.getIntData(posi + 3, 2);
                String file = obuFile.substring(offset * 2, (offset + f.getIntData(posi + 5, 1)) * 2);
                String authenticator = digest(new ByteHex(file + f.getStringData(posi + 6, 8)).toBytes()).substring(0, 16);
                return head + "15" + f.getStringData(posi + 2, 1) + file + authenticator + "00";
            }
            case 0x18: {
                int count = f.getIntData(posi + 2, 1);
                StringBuilder out = new StringBuilder();
                int p = posi + 3;
                for (int i = 0; i < count; i++) {
                    int len = f.getIntData(p, 1);
                    apdus.add(f.getStringData(p + 1, len));
                    p += 1 + len;
                    String response = apduResponses.poll();
                    if (response == null) {
                        return "01";
                    }
                    out.append(hex(response.length() / 2)).append(response);
                }
                return head + "19" + f.getStringData(posi + 1, 2) + out + "00";
            }
            case 0x1A:
                return head + "1B" + "00";
            default:
                return "01";
        }
    }

    private static String frame(String cmd, String data) {
        return new EtcObuDataBuilder(cmd, data).toString();
    }

    private static String hex(int oneByte) {
        return String.format("%02X", oneByte);
    }

    static String digest(byte[] data) {
        try {
            return new ByteHex(MessageDigest.getInstance("SHA-256").digest(data)).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
