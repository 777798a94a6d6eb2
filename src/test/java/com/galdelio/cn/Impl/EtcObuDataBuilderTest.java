/*
 * Checks the frame builder's layout, its rolling sequence number, and its bit and data editing. It
 * also checks that parsing refuses a received frame whose checksum fails and that reading from
 * empty data fails.
 */
package com.galdelio.cn.Impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galdelio.cn.exceptions.EtcReceiveException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EtcObuDataBuilderTest {

    @Test
    public void builtFrameCarriesLenAndBbcWorkedByHand() {
        String frame = new EtcObuDataBuilder("C0", "0102").toString();
        // The sequence byte changes with every frame built, so the test reads it back rather than
        // fixing it. In the BBC, the two 02 bytes cancel and C0 ^ 01 leaves C1, so the expected
        // value is RSCTL ^ C1.
        int rsctl = Integer.parseInt(frame.substring(4, 6), 16);
        // BBC = RSCTL ^ 00 ^ 02 ^ C0 ^ 01 ^ 02
        assertEquals(String.format("55AA%02X0002C00102%02X", rsctl, rsctl ^ 0xC1), frame);
        // The length field, characters 6 to 10, counts only data bytes: 256 bytes give 0100.
        assertEquals("0100", new EtcObuDataBuilder("C0", "00".repeat(256)).toString().substring(6, 10));
    }

    @Test
    public void rsctlRunsFromOneToEightThenZero() {
        // A radix of 10 is enough because the sequence stays below 9, one digit after a leading
        // zero.
        int previous = Integer.parseInt(new EtcObuDataBuilder("C0", "").toString().substring(4, 6));
        for (int i = 0; i < 10; i++) {
            int rsctl = Integer.parseInt(new EtcObuDataBuilder("C0", "").toString().substring(4, 6));
            assertEquals((previous + 1) % 9, rsctl);
            previous = rsctl;
        }
    }

    @Test
    public void setBitAndAppendDataShapeTheData() {
        EtcObuDataBuilder builder = new EtcObuDataBuilder("C0", "80")
                .setBit(0, 0, true)
                .setBit(0, 7, false)
                .appendData("ABC", 6)
                .appendData("123456", 4);
        // 80 with bit 0 set is 81, and with bit 7 cleared it is 01. ABC is padded on the right to
        // 6 characters, and 123456 is cut to 4.
        assertEquals("01ABC0001234", builder.getStringData(0, builder.getDataByteLen()));
    }

    @Test
    public void receivedFrameWithWrongBbcIsRefused() {
        String frame = new EtcObuDataBuilder("E0", "00").toString();
        // Only the last byte, the BBC, is switched between 00 and 01, so it no longer matches.
        String broken = frame.substring(0, frame.length() - 2) + (frame.endsWith("00") ? "01" : "00");
        try {
            new EtcObuDataBuilder(broken);
            fail();
        } catch (EtcReceiveException e) {
            assertEquals(-100, e.getErrorCode());
        }
    }

    @Test
    public void getIntDataOnEmptyDataFails() {
        try {
            new EtcObuDataBuilder().getIntData(0, 1);
            fail();
        } catch (EtcReceiveException e) {
            assertEquals(-101, e.getErrorCode());
        }
    }
}
