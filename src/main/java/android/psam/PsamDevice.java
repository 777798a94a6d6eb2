/*
 * Turns the native PsamApi calls into a byte-array interface: init opens the port, psamOpen powers
 * a slot and returns its ATR, psamApdu exchanges a command, and psamClose and close power down and
 * release. Each native read returns a byte count, so results are copied into an array of exactly
 * that length, or null when the count is zero or negative.
 */
package android.psam;

import android.util.Log;

public class PsamDevice {

	private static final String TAG = PsamDevice.class.getSimpleName();
	private PsamApi posApi = new PsamApi();

	public int init(String port, int baudrate) {
		return posApi.initDeviceEx(port, baudrate);
	}

	public int close() {
		return posApi.releaseDev();
	}

	public byte[] psamOpen(int psamID) {
		byte[] atr = new byte[64];
		// 500 is passed as the TurnTime argument, and ret is the number of ATR bytes written into
		// atr.
		int ret = posApi.psam_pwr(500, psamID, atr);
		Log.d(TAG, "psam_pwr ret " + ret);
		if (ret <= 0) {
			Log.e(TAG, "ATR is invalid");
			return null;
		}
		byte[] res = new byte[ret];
		System.arraycopy(atr, 0, res, 0, ret);
		return res;
	}

	public byte[] psamApdu(int psamID, byte[] apduCmd, int len) {
		byte[] resp = new byte[512];
		int ret = posApi.psam_apdu(psamID, apduCmd, len, resp);
		Log.d(TAG, "psam_apdu ret " + ret);
		if (ret <= 0) {
			Log.e(TAG, "apdu commond send failed");
			return null;
		}
		byte[] res = new byte[ret];
		System.arraycopy(resp, 0, res, 0, ret);
		return res;
	}

	public int psamClose(int psamID) {
		return posApi.psam_pwd(psamID);
	}

	public byte[] getVersion() {
		byte[] version = new byte[128];
		int ret = posApi.getDevStatus(version);
		if (ret <= 0) {
			Log.e(TAG, "psam power down error!");
			return null;
		}
		// Unlike the other reads, the full 128-byte buffer is returned without trimming to ret.
		return version;
	}

}
