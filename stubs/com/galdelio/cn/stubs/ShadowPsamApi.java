package com.galdelio.cn.stubs;

import android.psam.PsamApi;

import com.galdelio.cn.util.ByteHex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Stand-in for the PSAM reader's native library libPsamApi: a Robolectric shadow of
 * android.psam.PsamApi that plays a reader with a PSAM card in slot 1. A closed reader, an empty
 * slot or an unpowered card answers -1.
 */
@Implements(PsamApi.class)
public class ShadowPsamApi {
    private static final int CARD_SLOT = 1;
    private static final byte[] ATR = new ByteHex("3B6D00000081318673C8CA0A30313233343536").toBytes();
    private static final byte[] VERSION = "PSAM-STUB 1.0".getBytes(StandardCharsets.US_ASCII);
    private final SecureRandom random = new SecureRandom();
    private boolean open;
    private boolean powered;

    @Implementation
    protected int initDeviceEx(String dev, int baudrate) {
        open = true;
        return 0;
    }

    @Implementation
    protected int releaseDev() {
        open = false;
        powered = false;
        return 0;
    }

    @Implementation
    protected int psam_pwr(int turnTime, int slot, byte[] pATR) {
        if (!open || slot != CARD_SLOT) {
            return -1;
        }
        powered = true;
        System.arraycopy(ATR, 0, pATR, 0, ATR.length);
        return ATR.length;
    }

    @Implementation
    protected int psam_apdu(int slot, byte[] dataIn, int dataInLen, byte[] pApduRespRdata) {
        if (!open || !powered || slot != CARD_SLOT || dataInLen < 4) {
            return -1;
        }
        byte[] answer;
        if (dataIn[1] == (byte) 0x84 && dataInLen >= 5) {
            // GET CHALLENGE: Le random bytes
            answer = new byte[(dataIn[4] & 0xFF) + 2];
            random.nextBytes(answer);
            answer[answer.length - 2] = (byte) 0x90;
            answer[answer.length - 1] = 0x00;
        } else if (dataIn[1] == (byte) 0xA4) {
            // SELECT answers 9000 for any file, and nothing is selected, while a real card answers
            // a file it lacks with an error status such as 6A82.
            answer = new byte[]{(byte) 0x90, 0x00};
        } else {
            // INS not supported
            answer = new byte[]{0x6D, 0x00};
        }
        System.arraycopy(answer, 0, pApduRespRdata, 0, answer.length);
        return answer.length;
    }

    @Implementation
    protected int psam_pwd(int slot) {
        if (!open || slot != CARD_SLOT) {
            return -1;
        }
        powered = false;
        return 0;
    }

    @Implementation
    protected int getDevStatus(byte[] mVer) {
        if (!open) {
            return -1;
        }
        System.arraycopy(VERSION, 0, mVer, 0, VERSION.length);
        return VERSION.length;
    }
}
