/*
 * Drives the factory's PSAM device under Robolectric. It initialises the device, opens a slot and
 * sends APDUs to it, closes the slot and then the device, and reads the version string.
 */
package android.psam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galdelio.cn.ObuDriverFactory;
import com.galdelio.cn.util.ByteHex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PsamDeviceTest {

    @Test
    public void workPsamReader() {
        PsamDevice psam = ObuDriverFactory.getPsamInstance();
        assertEquals(0, psam.init("/dev/ttyS2", 115200));
        // Slot 0 has no card, so opening it gives null instead of an answer-to-reset.
        assertNull(psam.psamOpen(0));
        byte[] atr = psam.psamOpen(1);
        assertNotNull(atr);
        assertEquals(0x3B, atr[0]);

        byte[] challenge = psam.psamApdu(1, ByteHex.hexString2Bytes("0084000008"), 5);
        // Eight random bytes plus the two-byte status word make 10 bytes, so the status starts at
        // hex character 16.
        assertEquals(10, challenge.length);
        assertEquals("9000", new ByteHex(challenge).toString().substring(16));
        // A read the device does not accept comes back as the bare status word 6D00.
        assertArrayEquals(ByteHex.hexString2Bytes("6D00"), psam.psamApdu(1, ByteHex.hexString2Bytes("00B0000008"), 5));

        assertEquals(0, psam.psamClose(1));
        // Once psamClose has run, the slot answers APDUs with null.
        assertNull(psam.psamApdu(1, ByteHex.hexString2Bytes("0084000008"), 5));
        byte[] version = psam.getVersion();
        assertEquals(128, version.length);
        assertEquals("PSAM-STUB 1.0", new String(version, 0, 13, StandardCharsets.US_ASCII));
        assertEquals(0, psam.close());
        assertNull(psam.getVersion());
    }
}
