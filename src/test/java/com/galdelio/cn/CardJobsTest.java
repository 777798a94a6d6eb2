/*
 * Tests the driver's user card jobs against Robolectric IsoDep cards, each with a queue of
 * transceive answers, and a local key server stub that records every request. The read tests check
 * how files 0015, 0016 and 0011 are cut into fields. The write, Recharge and UnRecharge tests
 * check the APDUs sent and the channel and body of each key server request. The remaining tests
 * map each failure point to the status or return code it produces.
 */
package com.galdelio.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.nfc.tech.IsoDep;

import com.galdelio.cn.interfaces.IEtcObuDriver;
import com.galdelio.cn.model.CardOwnerModel;
import com.galdelio.cn.model.CommonModel;
import com.galdelio.cn.model.RequestParamModel;
import com.galdelio.cn.model.UserCardInfoModel;
import com.galdelio.cn.model.VehicleInfoModel;
import com.galdelio.cn.stubs.KeyServerStub;
import com.galdelio.cn.util.ByteHex;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    private static final String OK = "9000";
    /**
     * 43 bytes in total, the length IccCard.READ_15 asks for (0x2B). It starts with provider 8
     * bytes, card type, version and the 10-byte card number, followed by the two dates and the
     * plate.
     */
    private static final String FILE_15 = "B1B1BEA911010001" + "16" + "40" + "11011901230000012345" + "20240101" + "20340101"
            + "BEA9413132333435" + "00000000" + "00" + "01" + "01";
    /**
     * 55 bytes, the length READ_16 asks for (0x37). Owner ID 00 and staff ID 01 come first, then
     * the owner name padded to 20 bytes. The 18-character licence number follows as ASCII padded
     * to 32 bytes, and the licence type 02 ends it.
     */
    private static final String FILE_16 = "00" + "01" + "D5C5C8FD" + "00".repeat(16)
            + new ByteHex("110101199001011234".getBytes()).toString() + "00".repeat(14) + "02";
    /**
     * 39 bytes, the length READ_11 asks for (0x27). The hex fields match the assertions: 1194 is
     * length 4500, 0708 width 1800, 05DC height 1500 and 0A8C wheel base 2700.
     */
    private static final String FILE_11 = "0001" + "BEA9413132333435" + "00".repeat(8) + "01" + "0B" + "02" + "14"
            + "1194" + "0708" + "05DC" + "0A8C" + "04" + "0100000000000000";
    private static KeyServerStub keyServer;
    /**
     * Obtained through SharedRsu, the same way ObuJobsTest gets its driver.
     */
    private final IEtcObuDriver driver = SharedRsu.driver();

    @BeforeClass
    public static void startKeyServer() throws Exception {
        keyServer = new KeyServerStub();
    }

    @AfterClass
    public static void stopKeyServer() {
        keyServer.stop();
    }

    @Before
    public void clearRequests() {
        // The tests index keyServer.requests from 0, so requests left by earlier tests are cleared
        // first.
        keyServer.requests.clear();
    }

    // A card that answers the driver's APDUs in this order
    private static IsoDep card(String... answers) {
        // ShadowIsoDep.newInstance makes an IsoDep with no tag behind it; each transceive call
        // then returns the next queued answer.
        IsoDep isoDep = ShadowIsoDep.newInstance();
        LinkedList<byte[]> queue = new LinkedList<byte[]>();
        for (String answer : answers) {
            queue.add(new ByteHex(answer).toBytes());
        }
        ((ShadowIsoDep) Shadow.extract(isoDep)).setTransceiveResponseQueue(queue);
        return isoDep;
    }

    private static RequestParamModel param(String url) {
        RequestParamModel param = new RequestParamModel();
        param.setUrl(url);
        param.setChannelID("CARD01");
        param.setChannelID2("CARD02");
        param.setCardID("11011901230000012345");
        param.setDegree("02");
        param.setMac("04D695000A0102030405");
        param.setMacLength("000A");
        param.setMoney(10000);
        param.setTerminalNo("112233445566");
        param.setType("02");
        param.setCircleInit("805000020B01000027101122334455660F");
        return param;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(int request) {
        // Each recorded request is a map holding channelID and body. This returns the body of the
        // given request, counted from 0 since the last clear.
        return (Map<String, Object>) keyServer.requests.get(request).get("body");
    }

    // Robolectric's card, keeping the commands it is sent
    @Implements(IsoDep.class)
    public static class ShadowRecordingIsoDep extends ShadowIsoDep {
        private final List<String> commands = new ArrayList<String>();

        @Override
        @Implementation
        protected byte[] transceive(byte[] data) throws IOException {
            // Recorded before delegating, so a command is logged even when its queued answer makes
            // the driver stop.
            commands.add(new ByteHex(data).toString());
            return super.transceive(data);
        }
    }

    @Test
    public void readCard15File() {
        // Four answers: two bare 9000s, the 0015 file, and the balance 000003E8, which is 1000.
        UserCardInfoModel info = driver.readCard15File(card(OK, OK, FILE_15 + OK, "000003E8" + OK));
        assertEquals(200, info.getStatus());
        // The provider comes back lower-case, although FILE_15 holds it upper-case.
        assertEquals("b1b1bea911010001", info.getProvider());
        assertEquals("16", info.getCardType());
        assertEquals("11011901230000012345", info.getCardId());
        assertEquals("20240101", info.getSignedDate());
        assertEquals("20340101", info.getExpiredDate());
        // Compared after trim, since the plate fills a fixed-width field.
        assertEquals("京A12345", info.getVehicleNumber().trim());
        assertEquals(Integer.valueOf(1), info.getPlateColor());
        assertEquals(1000, info.getBalance());
    }

    @Test
    public void readCard16File() {
        // Two answers: a bare 9000 and the 0016 file.
        CardOwnerModel owner = driver.readCard16File(card(OK, FILE_16 + OK));
        assertEquals(200, owner.getStatus());
        assertEquals("张三", owner.getOwnerName());
        assertEquals("110101199001011234", owner.getOwnerLicenseNumber());
        assertEquals("00", owner.getOwnerId());
        assertEquals("01", owner.getStaffId());
        assertEquals("02", owner.getOwnerLicenseType());
    }

    @Test
    public void readCard11File() {
        VehicleInfoModel vehicle = driver.readCard11File(card(OK, OK, FILE_11 + OK));
        assertEquals(200, vehicle.getStatus());
        // 0001 is discount type 1; further on, 0B is vehicle type 11 and 14 is weight 20.
        assertEquals(Short.valueOf((short) 1), vehicle.getDiscountType());
        assertEquals("京A12345", vehicle.getLicenseNo().trim());
        assertEquals(Integer.valueOf(1), vehicle.getLicenseColor());
        assertEquals(Integer.valueOf(11), vehicle.getVehicleType());
        assertEquals(Integer.valueOf(2), vehicle.getVehicleClass());
        assertEquals(Integer.valueOf(20), vehicle.getVehicleWeight());
        assertEquals(Integer.valueOf(4500), vehicle.getVehicleLength());
        assertEquals(Integer.valueOf(1800), vehicle.getVehicleWidth());
        assertEquals(Integer.valueOf(1500), vehicle.getVehicleHeight());
        assertEquals(Integer.valueOf(2700), vehicle.getVehicleWheelBase());
        assertEquals(Integer.valueOf(4), vehicle.getVehicleWheelCount());
        assertEquals("0100000000000000", vehicle.getStationList());
    }

    @Test
    @Config(shadows = ShadowRecordingIsoDep.class)
    public void writeCard15And11FilesAfterExternalAuthentication() {
        // Each pass gets a fresh card script, so the loop checks the same flow for file 0015 and
        // then for file 0011.
        RequestParamModel param = param(keyServer.getUrl());
        for (int file = 0; file < 2; file++) {
            // Seven answers per write. The eight-byte 0102030405060708 goes to the key server as
            // randomCode, and A1A2A3A4 is later sent in initMAC.
            IsoDep isoDep = card(OK, OK, OK, "0102030405060708" + OK, OK, "A1A2A3A4" + OK, OK);
            CommonModel written = file == 0 ? driver.writeCard15File(param, isoDep) : driver.writeCard11File(param, isoDep);
            assertEquals(0, written.rtnValue);
            assertEquals("9000", written.getData());
            // Extracted per pass because each card() call makes a new IsoDep with its own record.
            List<String> commands = ((ShadowRecordingIsoDep) Shadow.extract(isoDep)).commands;
            // the write carries the MAC that the key server computed for the second request
            assertEquals("04D695000A0102030405" + KeyServerStub.mac("CARD02", body(2 * file + 1)), commands.get(commands.size() - 1));
        }
        // Two key server requests per write: the first on CARD01 carries the card's random, and
        // the second on CARD02 carries the padded initMAC and the APDU to sign.
        assertEquals(4, keyServer.requests.size());
        assertEquals("CARD01", keyServer.requests.get(2).get("channelID"));
        assertEquals("0102030405060708", body(2).get("randomCode"));
        assertEquals("CARD02", keyServer.requests.get(3).get("channelID"));
        // The four-byte random A1A2A3A4 is lower-cased and padded with four zero bytes to make the
        // eight-byte initMAC.
        assertEquals("a1a2a3a400000000", body(3).get("initMAC"));
        assertEquals("04D695000A0102030405", body(3).get("mac"));
    }

    @Test
    public void writeCard16File() {
        // Only one key server request is made here, with no CARD01 step before it.
        CommonModel written = driver.writeCard16File(param(keyServer.getUrl()), card(OK, "A1A2A3A4" + OK, OK));
        assertEquals(0, written.rtnValue);
        assertEquals("9000", written.getData());
        assertEquals("a1a2a3a400000000", body(0).get("initMAC"));
        assertEquals("000A", body(0).get("macLength"));
    }

    @Test
    public void rechargeCard() {
        // balance 1000, online serial 0001, key version, algorithm, random, MAC1
        String initAnswer = "000003E8" + "0001" + "01" + "00" + "11223344" + "55667788";
        // Four answers: two bare 9000s, the initialisation answer, and the four-byte AABBCCDD that
        // ends the job. The result data is that last answer with its 9000, lower-cased.
        CommonModel loaded = driver.Recharge(param(keyServer.getUrl()), card(OK, OK, initAnswer + OK, "AABBCCDD" + OK));
        assertEquals(0, loaded.rtnValue);
        assertEquals("aabbccdd9000", loaded.getData());
        // The process key input is the card's random 11223344, its online serial 0001, and 8000.
        assertEquals("11223344" + "0001" + "8000", body(0).get("processKey"));
        assertEquals("55667788", body(0).get("mac"));
        // MAC data: balance 000003E8, amount 10000 as 00002710, type 02, and the terminal number.
        assertEquals("000003E8" + "00002710" + "02" + "112233445566", body(0).get("macData"));
        assertEquals("CARD02", keyServer.requests.get(1).get("channelID"));
        assertTrue(((String) body(1).get("macData")).startsWith("00002710" + "02" + "112233445566"));
        // 0012 is 18 bytes: amount 4, type 1, terminal 6, and the seven bytes that follow them.
        assertEquals("0012", body(1).get("macLength"));
    }

    @Test
    public void unRechargeCard() {
        RequestParamModel param = param(keyServer.getUrl());
        param.setMoney(500);
        // balance, offline serial 0002, overdraft, key version, algorithm, random
        String initAnswer = "000003E8" + "0002" + "000000" + "01" + "00" + "99887766";
        // Here the initialisation answer comes second, and the job ends on the eight-byte
        // 0A0B0C0D0E0F1011 answer.
        CommonModel unloaded = driver.UnRecharge(param, card(OK, initAnswer + OK, OK, "0A0B0C0D0E0F1011" + OK));
        assertEquals(0, unloaded.rtnValue);
        assertEquals("0a0b0c0d0e0f10119000", unloaded.getData());
        // The unload process key ends in 0000, where the load's ended in 8000.
        assertEquals("99887766" + "0002" + "0000", body(0).get("processKey"));
        // 500 is 000001F4, and the transaction type here is 09 even though the parameter holds 02.
        assertTrue(((String) body(0).get("macData")).startsWith("000001F4" + "09" + "112233445566"));
    }

    @Test
    public void noCardFailsEveryJob() {
        RequestParamModel param = param(keyServer.getUrl());
        // With no card, the read jobs report status 401, and the write and load jobs return 1.
        assertEquals(401, driver.readCard15File(null).getStatus());
        assertEquals(401, driver.readCard16File(null).getStatus());
        assertEquals(401, driver.readCard11File(null).getStatus());
        assertEquals(1, driver.writeCard16File(param, null).rtnValue);
        assertEquals(1, driver.Recharge(param, null).rtnValue);
        assertEquals(1, driver.UnRecharge(param, null).rtnValue);
    }

    @Test
    public void cardRefusingWithAnotherStatusWord() {
        // The balance answer 6985 lacks 9000, so the read reports 402.
        UserCardInfoModel info = driver.readCard15File(card(OK, OK, FILE_15 + OK, "6985"));
        assertEquals(402, info.getStatus());
        assertEquals(501, driver.readCard16File(card(OK, "6A82")).getStatus());
        // Each failing answer sits where the job expects 9000; the code reported depends on the
        // job and on the step that failed.
        assertEquals(406, driver.writeCard15File(param(keyServer.getUrl()), card(OK, OK, "63C2")).rtnValue);
        assertEquals(404, driver.Recharge(param(keyServer.getUrl()), card(OK, "63C2")).rtnValue);
        String initAnswer = "000003E8" + "0002" + "000000" + "01" + "00" + "99887766";
        assertEquals(1, driver.UnRecharge(param(keyServer.getUrl()), card(OK, initAnswer + OK, "6A82")).rtnValue);
    }

    @Test
    public void fileStartingWithFfIsEmpty() {
        // Only the first byte changes to FF and the rest of each file stays valid, so the FF alone
        // makes these reads report 501.
        assertEquals(501, driver.readCard16File(card(OK, "FF" + FILE_16.substring(2) + OK)).getStatus());
        assertEquals(501, driver.readCard11File(card(OK, OK, "FF" + FILE_11.substring(2) + OK)).getStatus());
    }

    @Test
    public void emptyKeyServerAnswerFailsTheWrite() throws Exception {
        // Port 0 lets the system choose a free port; the handler answers 200 with no body (length
        // -1).
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            RequestParamModel param = param("http://127.0.0.1:" + empty.getAddress().getPort() + "/");
            // The empty key server answer makes the write return 408.
            assertEquals(408, driver.writeCard16File(param, card(OK, "A1A2A3A4" + OK)).rtnValue);
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void keyServerUnreachable() throws Exception {
        // Started and stopped at once, so its URL points at a port where nothing listens.
        KeyServerStub gone = new KeyServerStub();
        gone.stop();
        RequestParamModel param = param(gone.getUrl());
        // The card answers up to the key server request, and the refused connection then makes the
        // job return 1.
        assertEquals(1, driver.writeCard15File(param, card(OK, OK, OK, "0102030405060708" + OK)).rtnValue);
        String initAnswer = "000003E8" + "0001" + "01" + "00" + "11223344" + "55667788";
        assertEquals(1, driver.Recharge(param, card(OK, OK, initAnswer + OK)).rtnValue);
    }
}
