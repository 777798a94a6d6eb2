/*
 * Runs one OBU read through the driver against a scripted reader. The RsuStub is loaded with three
 * OBU answers and registered with the factory. The driver instance then opens a channel,
 * initialises, finds the OBU, reads its system information, releases it and closes, printing each
 * result.
 */
package com.galdelio.cn.example;

import com.galdelio.cn.ObuDriverFactory;
import com.galdelio.cn.interfaces.IEtcObuDriver;
import com.galdelio.cn.stubs.RsuStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An app's part: register the serial transport, open the reader, initialise it, find the OBU,
 * read its system information, release it and close. Robolectric is the Android host and RsuStub
 * plays the reader with an OBU in its field.
 * Run: mvn -B test -Dtest=ObuDriverExample
 */
@RunWith(RobolectricTestRunner.class)
public class ObuDriverExample {

    @Test
    public void readObuSystemInformation() {
        RsuStub rsu = new RsuStub();
        // The OBU's answers to selecting 3F00, reading its system file and reading its ID
        rsu.apduResponses.add("9000");
        // Twenty-seven bytes of system file content followed by status word 9000, the answer to
        // the driver's second APDU.
        rsu.apduResponses.add("B1B1BEA911010001" + "01" + "10" + "1101190100000001" + "20240101" + "20340101" + "00" + "9000");
        rsu.apduResponses.add("01020304" + "9000");
        // After this, the factory's driver sends its frames to the stub instead of a serial
        // device.
        ObuDriverFactory.registerCommunicateDriver(rsu);

        IEtcObuDriver driver = ObuDriverFactory.getObuInstance();
        // Every later call on this channel takes the returned handle.
        long fd = driver.OpenDriver("/dev/ttyS3", 115200, 3000);
        System.out.println("OpenDriver: " + fd);
        System.out.println("initObu: " + driver.initObu(fd, 20));
        System.out.println("findObu: " + driver.findObu(fd).getRtnValue());
        System.out.println("readLableSysInfo: " + driver.readLableSysInfo(fd, 1000));
        System.out.println("obuRelease: " + driver.obuRelease(fd, true, true));
        System.out.println("CloseDriver: " + driver.CloseDriver(fd).getRtnValue());
    }
}
