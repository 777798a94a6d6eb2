/*
 * Registers the one static RsuStub with ObuDriverFactory and returns the factory's driver, so the
 * stub's queued APDU responses and recorded APDUs and events carry over from one test to the next.
 */
package com.galdelio.cn;

import com.galdelio.cn.interfaces.IEtcObuDriver;
import com.galdelio.cn.stubs.RsuStub;

/**
 * ObuDriverFactory keeps its first driver while Robolectric keeps the sandbox, so every test
 * class registers this one RSU stand-in.
 */
final class SharedRsu {
    static final RsuStub RSU = new RsuStub();

    static IEtcObuDriver driver() {
        ObuDriverFactory.registerCommunicateDriver(RSU);
        return ObuDriverFactory.getObuInstance();
    }
}
