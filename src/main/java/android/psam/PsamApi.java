/*
 * Loads the native PsamApi library once, when the class initialises, and declares the device and
 * PSAM slot calls that it implements. A failed load is caught and printed, not rethrown, so
 * mLoadLibraryOk records whether the native calls can be used.
 */
package android.psam;

public class PsamApi {

	public static boolean mLoadLibraryOk = false;

	static {
		try {
			System.loadLibrary("PsamApi");
			mLoadLibraryOk = true;
		} catch (Exception | UnsatisfiedLinkError ex) {
			ex.printStackTrace();
			mLoadLibraryOk = false;
		}
	}

	public native int releaseDev();

	public native int initDeviceEx(String dev, int baudrate);

	public native int psam_pwr(int TurnTime, int slot, byte[] pATR);

	public native int psam_apdu(int slot, byte[] dataIn, int dataInLen, byte[] pApduRespRdata);

	public native int psam_pwd(int slot);

	public native int getDevStatus(byte[] mVer);


}
