/*
 * Holds static shared instances: a registered communication driver, one EtcObuDriverImpl built
 * lazily from it, and one PsamDevice. Register the driver before the first getObuInstance call,
 * because the OBU driver is created only once, with whichever driver is set at that moment.
 */
package com.galdelio.cn;

import android.psam.PsamDevice;

import com.galdelio.cn.Impl.EtcObuDriverImpl;
import com.galdelio.cn.interfaces.IEtcObuDriver;

public class ObuDriverFactory {
    private static AbstractDriverComm mCommDriver;
    private static EtcObuDriverImpl rsuDriver;
    private static PsamDevice psamDevice;

    public static void registerCommunicateDriver(AbstractDriverComm commDriver)
    {
        mCommDriver = commDriver;
    }

    public synchronized static PsamDevice getPsamInstance()
    {
        if (null == psamDevice)
        {
            psamDevice = new PsamDevice();

        }
        return psamDevice;
    }

    public synchronized static IEtcObuDriver getObuInstance()
    {
        if (null == rsuDriver)
        {
            rsuDriver = new EtcObuDriverImpl(mCommDriver);
        }
        return rsuDriver;
    }

}
