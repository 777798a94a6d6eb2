/*
 * Runs the driver's OBU jobs over the shared reader stub RSU and a local key server stub. Before
 * each test the stub answers with an OBU in its field, its queues of scripted answers, recorded
 * APDUs and events are emptied, and a channel is opened. The channel is closed after each test.
 * Tests script OBU answers with obuAnswers, then check return codes, parsed fields and the exact
 * APDUs the stub recorded.
 */
package com.galdelio.cn;

import static com.galdelio.cn.SharedRsu.RSU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdelio.cn.Impl.DeviceCommImpl;
import com.galdelio.cn.Impl.EtcObuDataBuilder;
import com.galdelio.cn.Impl.EtcObuDevice;
import com.galdelio.cn.interfaces.IDeviceComm;
import com.galdelio.cn.interfaces.IEtcObuDriver;
import com.galdelio.cn.model.CommonModel;
import com.galdelio.cn.model.EtcInitModel;
import com.galdelio.cn.model.EtcInitialisationModel;
import com.galdelio.cn.model.EtcRandModel;
import com.galdelio.cn.model.EtcSMMI_Model;
import com.galdelio.cn.model.EtcSecureModel;
import com.galdelio.cn.model.EtcSysInfoModel;
import com.galdelio.cn.model.EtcTransferModel;
import com.galdelio.cn.model.RequestParamModel;
import com.galdelio.cn.model.UnisObuVehicleInfo;
import com.galdelio.cn.stubs.KeyServerStub;
import com.galdelio.cn.util.ByteHex;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ObuJobsTest {
    /**
     * 27 bytes: issuer 8, type, version, SAM ID 8, two dates of 4 bytes each, and the tear flag.
     * That is 0x1B, the length readLableSysInfo asks for in 00B081001B.
     */
    private static final String SYS_INFO = "B1B1BEA911010001" + "01" + "10" + "1101190100000001" + "20240101" + "20340101" + "00";
    private static KeyServerStub keyServer;
    private IEtcObuDriver driver;
    private long fd;

    @BeforeClass
    public static void startKeyServer() throws Exception {
        keyServer = new KeyServerStub();
    }

    @AfterClass
    public static void stopKeyServer() {
        keyServer.stop();
    }

    @Before
    public void open() {
        // Tests change these flags, so each test starts from a reader that answers with an OBU in
        // its field.
        RSU.answering = true;
        RSU.obuInField = true;
        RSU.apduResponses.clear();
        RSU.apdus.clear();
        RSU.events.clear();
        keyServer.requests.clear();
        driver = SharedRsu.driver();
        // Every test uses this handle, and close() releases it afterwards.
        fd = driver.OpenDriver("/dev/ttyS3", 115200, 3000);
    }

    @After
    public void close() {
        driver.CloseDriver(fd);
    }

    private void obuAnswers(String... responses) {
        // Answers are used in order, one for each APDU the stub passes to the OBU.
        Collections.addAll(RSU.apduResponses, responses);
    }

    @Test
    public void openAndCloseReaderChannel() {
        assertTrue(fd > 0);
        assertEquals("/dev/ttyS3", RSU.dev);
        assertEquals(115200, RSU.baudRate);
        assertEquals(0, driver.CloseDriver(fd).rtnValue);
        // Closing a handle that is already closed returns -1002.
        assertEquals(-1002, driver.CloseDriver(fd).rtnValue);
    }

    @Test
    public void initialiseRoadsideReader() {
        EtcInitModel init = driver.InitDriver(fd, "5F000000", 10, 48, 20, 0, 1000);
        assertEquals(0, init.rtnValue);
        assertEquals(RSU.rsuInfo, init.rsuInfo);
        assertEquals(0, driver.initObu(fd, 20));
        assertEquals(0, driver.setPowAfterCal(fd, (short) 15, 1000).rtnValue);
        // QueryRtcTime is called on a device built directly over the stub, not through the driver.
        assertEquals(0, new EtcObuDevice("/dev/ttyS3", new DeviceCommImpl("/dev/ttyS3", RSU)).QueryRtcTime().rtnValue);
    }

    @Test
    public void findObuInFieldAndMissIt() {
        EtcInitialisationModel vst = driver.InitialisationObu(fd, "00000001", "5F000000", 0, 1, "418729a01a0004002b", 0, 1000);
        assertEquals(0, vst.rtnValue);
        assertEquals(RSU.application, vst.application);
        assertEquals(RSU.obuConfiguration, vst.obuConfiguration);
        assertEquals(0, driver.findObu(fd).rtnValue);

        RSU.obuInField = false;
        vst = driver.InitialisationObu(fd, "00000001", "5F000000", 0, 1, "418729a01a0004002b", 0, 1000);
        // With no OBU, the initialisation reports returnStatus 1 and rtnValue -101, and findObu
        // then returns 1.
        assertEquals(1, vst.returnStatus);
        assertEquals(-101, vst.rtnValue);
        assertEquals(1, driver.findObu(fd).rtnValue);
    }

    @Test
    public void getSecureReadsFileWithAndWithoutCredentials() {
        // Offset 2 and length 4 bytes select hex characters 4 to 12 of the stub's file; the
        // authenticator is 8 bytes, or 16 hex characters.
        EtcSecureModel plain = driver.GetSecure(fd, 0, 1, 1, null, 0, 1, 2, 4, "0102030405060708", 0, 0, 1000);
        assertEquals(0, plain.rtnValue);
        assertEquals(4, plain.length);
        assertEquals(RSU.obuFile.substring(4, 12), plain.file);
        assertEquals(16, plain.authenticator.length());

        // With a key given, and offset 0 and length 3, the file is the first six hex characters.
        EtcSecureModel credited = driver.GetSecure(fd, 1, 1, 1, "1122334455667788", 1, 1, 0, 3, "0102030405060708", 0, 1, 1000);
        assertEquals(0, credited.rtnValue);
        assertEquals(RSU.obuFile.substring(0, 6), credited.file);
    }

    @Test
    public void passApdusToObu() {
        obuAnswers("AABB9000");
        // The command's first byte, 05, is the APDU length, and the stub records only 00B0840001.
        // The answer comes back behind its own length byte, 04.
        EtcTransferModel transfer = driver.TransferChannel(fd, 1, 1, 2, 1, "0500B0840001", 1000);
        assertEquals(0, transfer.rtnValue);
        assertEquals("04AABB9000", transfer.data);
        assertEquals("00B0840001", RSU.apdus.get(0));

        obuAnswers("9000", "6A82");
        // 07 prefixes the seven-byte select, and the answer 9000 comes back as 029000.
        CommonModel common = driver.obuCommon(2, fd, "0700A40000023F00", 1, 1000);
        assertEquals(0, common.rtnValue);
        assertEquals("029000", common.getData());
        // The second scripted answer, 6A82, is not 9000, so this call returns 1.
        assertEquals(1, driver.obuCommon(2, fd, "0700A4000002DF09", 1, 1000).rtnValue);

        obuAnswers("01020304" + "9000");
        // The fourth APDU since the clear: one transfer, two obuCommon calls, then this one.
        EtcRandModel rand = driver.GetRand(fd, "050084000004", 1000);
        assertEquals(0, rand.getStatus());
        // 06 is the byte count of 01020304 plus 9000.
        assertEquals("06010203049000", rand.getData());
        assertEquals("0084000004", RSU.apdus.get(3));
    }

    @Test
    public void releaseObu() {
        EtcSMMI_Model mmi = driver.SetMMI(fd, 1, 1, 0, 1000);
        assertEquals(0, mmi.rtnValue);
        assertEquals(0, mmi.returnStatus);
        assertEquals(0, driver.EventReport(fd, 1, 1, 0, 1000).rtnValue);
        assertEquals(0, driver.obuRelease(fd, true, true));
        // These three calls leave two events with the stub.
        assertEquals(2, RSU.events.size());
    }

    @Test
    public void keepObuLinkAlive() throws InterruptedException {
        // Polls the OBU until unKeepConnectOBU runs. The sleeps give it 700 ms to poll, then 300
        // ms for a poll in progress to finish.
        driver.keepConnectOBU(fd, 1000);
        Thread.sleep(700);
        driver.unKeepConnectOBU();
        Thread.sleep(300);
        int polls = RSU.apdus.size();
        assertTrue(polls > 0);
        assertEquals("00B0840001", RSU.apdus.get(0));
        Thread.sleep(500);
        // No poll happens after the stop: the count is unchanged half a second later.
        assertEquals(polls, RSU.apdus.size());
    }

    @Test
    public void readObuSystemInformation() {
        obuAnswers("9000", SYS_INFO + "9000", "01020304" + "9000");
        EtcSysInfoModel info = driver.readLableSysInfo(fd, 1000);
        assertEquals(0, info.getStatus());
        assertTrue(info.isObuOK());
        assertEquals("B1B1BEA911010001", info.getObuIssueUser());
        assertEquals("01", info.getObuType());
        assertEquals("10", info.getObuVersion());
        assertEquals("1101190100000001", info.getObuSamId());
        assertEquals("20240101", info.getEnableDate());
        assertEquals("20340101", info.getUnableDate());
        assertEquals("00", info.getObuTearFlag());
        assertEquals("01020304", info.getObuId());
        // Select 3F00, read 0x1B bytes of the system file, then fetch the 4-byte value that
        // becomes obuId.
        assertEquals(List.of("00A40000023F00", "00B081001B", "80F6000304"), RSU.apdus);
    }

    @Test
    public void readObuVehicleInformation() {
        String vehicle = "BEA9413132333435";
        obuAnswers("9000", "1122334455667788" + "9000", vehicle + "9000");
        CommonModel read = driver.readVehicleInfo(fd, 1000);
        assertEquals(0, read.rtnValue);
        // 176 hex characters, or 88 bytes: the answer with its 9000, padded with zeros.
        assertEquals(176, read.getData().length());
        assertTrue(read.getData().startsWith(vehicle + "9000000"));
        // The third APDU carries the 8 random bytes from the second answer; 3B is 59.
        assertEquals("00B400000A" + "1122334455667788" + "3B00", RSU.apdus.get(2));
        obuAnswers("6A82", "6A82");
        // Both scripted answers are 6A82, and the read returns 1.
        assertEquals(1, driver.readVehicleInfo(fd, 1000).rtnValue);
    }

    @Test
    public void readUserCardInsideObu() {
        obuAnswers("9000", "AA" + "9000", "9000", "BB" + "9000", "CC" + "9000", "000003E8" + "9000");
        String[] data = new String[3];
        assertEquals(0, driver.getCardInformation(fd, data, 1000));
        // Each answer is stored behind its byte length, so AA9000, three bytes, becomes 03AA9000.
        assertEquals("03AA9000", data[0]);
        // The 0015 read and the record read are joined in data[1].
        assertEquals("03BB9000" + "03CC9000", data[1]);
        assertEquals("06000003E89000", data[2]);
        // The user card inside the OBU is reached in this order: 3F00, its 0016 file, application
        // 1001, file 0015, a record, and the balance.
        assertEquals(List.of("00A40000023F00", "00B0960037", "00A40000021001", "00B095002B", "00B201CC2B", "805C000204"), RSU.apdus);
    }

    @Test
    public void readObuEf04() {
        obuAnswers("9000", "9000", "9000", "A1" + "9000", "B2" + "9000");
        String[] data = new String[2];
        assertEquals(0, driver.readLabelEf04(fd, data, 1000));
        assertEquals("03A19000", data[0]);
        assertEquals("03B29000", data[1]);
        // The fourth APDU, after three commands answered 9000, reads 0x5B (91) bytes at offset
        // 0x013A (314).
        assertEquals("00B0013A5B", RSU.apdus.get(3));
    }

    @Test
    public void writeObuWithKeyServerMac() {
        UnisObuVehicleInfo vehicle = new UnisObuVehicleInfo();
        vehicle.setLicenseNo("京A12345");
        vehicle.setLicenseColor(11);
        vehicle.setVehicleType(1);
        vehicle.setVehicleUserType(0);
        vehicle.setLength(4500);
        vehicle.setWidth(18);
        vehicle.setHeight(15);
        vehicle.setWheelNo(4);
        vehicle.setAxlesNo(2);
        vehicle.setWheelBase(2700);
        vehicle.setOverSeat(5);
        vehicle.setDescription("");
        vehicle.setEngineNo("4A313233");
        // The EF01 content with its APDU header serves as the MAC data sent to the key server.
        RequestParamModel param = obuParam(vehicle.getEf01ContentWithHeader());

        // One 9000 for each of the three writes below.
        obuAnswers("9000", "9000", "9000");
        CommonModel written = driver.writeObuVehicle(fd, 2, param, 1000);
        assertEquals(0, written.rtnValue);
        assertEquals("9000", written.getData());
        assertEquals(0, driver.writeObuSys(fd, 2, param, 1000).rtnValue);
        assertEquals(0, driver.activeLabel(fd, 2, param, 1000).rtnValue);

        // 04D681003F and the 59-byte record, then the 4-byte MAC: 0x44 bytes
        assertEquals(3, RSU.apdus.size());
        String apdu = RSU.apdus.get(0);
        // 136 hex characters.
        assertEquals(0x44 * 2, apdu.length());
        // The written APDU starts with the MAC data the key server signed.
        assertTrue(apdu.startsWith(param.getMac().toUpperCase()));
        // Characters 34 to 38 hold 000B, the licence colour 11 set above.
        assertEquals("000B", apdu.substring(34, 38));
        Map<String, Object> request = keyServer.requests.get(0);
        assertEquals("OBU01", request.get("channelID"));
        assertEquals(param.getMac(), ((Map<?, ?>) request.get("body")).get("mac"));
        // obuID travels in the request body, with channel OBU01 around it.
        assertEquals("1101190100000001", ((Map<?, ?>) request.get("body")).get("obuID"));
    }

    private RequestParamModel obuParam(String mac) {
        RequestParamModel param = new RequestParamModel();
        param.setUrl(keyServer.getUrl());
        param.setChannelID("OBU01");
        param.setDegree("02");
        param.setObuID("1101190100000001");
        param.setInitMAC("0000000000000000");
        param.setMac(mac);
        param.setMacLength("0040");
        return param;
    }

    @Test
    public void readerThatDoesNotAnswerFailsEveryJob() {
        RSU.answering = false;
        // With the reader silent, each job returns its own failure code: -101, 1, -100, or status
        // 405.
        assertEquals(-101, driver.InitDriver(fd, "5F000000", 10, 48, 20, 0, 1000).rtnValue);
        assertEquals(1, driver.initObu(fd, 20));
        assertEquals(1, driver.findObu(fd).rtnValue);
        assertEquals(-100, driver.setPowAfterCal(fd, (short) 15, 1000).rtnValue);
        assertEquals(405, driver.readLableSysInfo(fd, 1000).getStatus());
        assertEquals(1, driver.readVehicleInfo(fd, 1000).rtnValue);
    }

    @Test
    public void obuThatDoesNotAnswerGivesNonzeroStatus() {
        RSU.obuInField = false;
        // These OBU-level commands fail while the reader itself still answers.
        assertEquals(1, driver.TransferChannel(fd, 1, 1, 2, 1, "0500B0840001", 1000).rtnValue);
        assertEquals(-101, driver.GetSecure(fd, 0, 1, 1, null, 0, 1, 0, 4, "0102030405060708", 0, 0, 1000).rtnValue);
        assertEquals(-101, driver.SetMMI(fd, 1, 1, 0, 1000).rtnValue);
        assertEquals(1, driver.obuRelease(fd, true, false));
        assertEquals(1, driver.getCardInformation(fd, new String[3], 1000));
    }

    @Test
    public void replyWithAnotherCommandIsRefused() {
        // A transport that ignores sends and answers every receive with an E1 frame.
        IDeviceComm crossed = new IDeviceComm() {
            @Override
            public void send(byte[] data, int length) {
            }

            @Override
            public void send(byte[] data) {
            }

            @Override
            public byte[] receive(int length) {
                return new ByteHex(new EtcObuDataBuilder("E1", "00").toString()).toBytes();
            }
        };
        EtcObuDevice device = new EtcObuDevice("/dev/ttyS3", crossed);
        // The device refuses a reply whose command differs from the one it expects and returns
        // -2000.
        assertEquals(-2000, device.setPowAfterCal((short) 15).rtnValue);
        assertEquals(-2000, device.SetMMI(1, 1, 0).rtnValue);
    }

    @Test
    public void writeObuWithKeyServerUnreachable() {
        RequestParamModel param = obuParam("04D681003F00");
        // Nothing listens on port 1, so the key server request fails.
        param.setUrl("http://127.0.0.1:1/");
        assertEquals(408, driver.writeObuVehicle(fd, 2, param, 1000).rtnValue);
        // The failed MAC request stops the job before any APDU reaches the OBU.
        assertTrue(RSU.apdus.isEmpty());
    }
}
